// Stand-in for NiceVideoPlayer's clarity entry: a named quality and its video url.
package com.xiao.nicevideoplayer;

public class Clarity {
    public final String grade;
    public final String p;
    public final String videoUrl;

    public Clarity(String grade, String p, String videoUrl) {
        this.grade = grade;
        this.p = p;
        this.videoUrl = videoUrl;
    }
}
