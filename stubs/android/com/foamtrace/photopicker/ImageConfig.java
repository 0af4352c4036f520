// Stand-in for the foamtrace PhotoPicker's image filter: smallest size and accepted types.
package com.foamtrace.photopicker;

import java.io.Serializable;

public class ImageConfig implements Serializable {
    public int minHeight;
    public int minWidth;
    public String[] mimeType;
}
