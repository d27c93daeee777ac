// Stand-in for android-ffmpeg-java's ShellUtils: only the callback interface the app implements.
package org.ffmpeg.android;

public class ShellUtils {
    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
