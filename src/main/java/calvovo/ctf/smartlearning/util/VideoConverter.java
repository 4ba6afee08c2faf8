package calvovo.ctf.smartlearning.util;

// VideoConverter, written from its callers: it holds the
// FFmpeg instance that VideoFrag loads, so that MainBase can stop a running compression when the
// user cancels.

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

public class VideoConverter {

    private static FFmpeg ffmpeg;

    private VideoConverter() {
    }

    /** Set by VideoFrag once the FFmpeg binary is loaded. */
    public static void setFFmpeg(FFmpeg instance) {
        ffmpeg = instance;
    }

    /** The instance set by VideoFrag; null when none is set. Check exist() first. */
    public static FFmpeg ffmpeg() {
        return ffmpeg;
    }

    public static boolean exist() {
        return ffmpeg != null;
    }

    /** Called when VideoFrag is destroyed. */
    public static void remove() {
        ffmpeg = null;
    }
}
