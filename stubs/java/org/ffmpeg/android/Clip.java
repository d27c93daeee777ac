// Stand-in for android-ffmpeg-java's Clip: a media file path and the output settings the app sets.
package org.ffmpeg.android;

public class Clip {
    public String path;
    public String videoFps;
    public int width;
    public int height;
    public int videoBitrate;
    public String videoCodec;
    public String audioCodec;

    public Clip(String path) {
        this.path = path;
    }
}
