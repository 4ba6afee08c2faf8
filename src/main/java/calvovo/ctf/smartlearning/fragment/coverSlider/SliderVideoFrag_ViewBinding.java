/*
 * Binds the required StandardGSYVideoPlayer into SliderVideoFrag.videoplayer and throws if the
 * layout lacks that id. unbind nulls the field and the target.
 */
package calvovo.ctf.smartlearning.fragment.coverSlider;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import calvovo.ctf.smartlearning.R;

public class SliderVideoFrag_ViewBinding implements Unbinder {
    private SliderVideoFrag target;

    public SliderVideoFrag_ViewBinding(SliderVideoFrag target, View source) {
        this.target = target;

        target.videoplayer = Utils.findRequiredViewAsType(source, R.id.coverslider_video, "field 'videoplayer'", StandardGSYVideoPlayer.class);
    }

    @Override
    public void unbind() {
        SliderVideoFrag target = this.target;
        // A repeated unbind fails fast here and does not silently null fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoplayer = null;
    }
}
