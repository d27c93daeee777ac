// Stand-in for android-ffmpeg-java's FfmpegController (no native ffmpeg here): processVideo copies the input clip to the output.
package org.ffmpeg.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FfmpegController {
    public FfmpegController(Context context, File fileTemp) throws IOException {
    }

    /** Copies in.path to out.path unchanged and reports exit 0, or exit 1 when the copy fails. */
    public Clip processVideo(Clip in, Clip out, boolean enableExperimental, ShellUtils.ShellCallback sc) throws Exception {
        int exit = 0;
        try {
            Files.copy(new File(in.path).toPath(), new File(out.path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            sc.shellOut(e.toString());
            exit = 1;
        }
        sc.processComplete(exit);
        return out;
    }
}
