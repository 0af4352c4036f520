// Stand-in for the foamtrace PhotoPicker's selection mode.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE, MULTI
}
