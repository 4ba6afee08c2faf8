/*
 * Shows one video banner in the cover slider. newInstance stores the Banner in the arguments, and
 * onCreate reads it back. onCreateView binds the GSY player and sets it up with the banner's url.
 * onPause pauses the player, and onDestroyView releases it before unbinding the view.
 */
package calvovo.ctf.smartlearning.fragment.coverSlider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Banner;

/**
 * A video banner slide, the sibling of SliderImageFrag: the banner's url plays in the slide's
 * player when the user starts it, and pauses when the slide is left.
 */
public class SliderVideoFrag extends Fragment {
    protected View v;
    protected Unbinder unbinder;
    protected Banner banner;

    @BindView(R.id.coverslider_video)
    StandardGSYVideoPlayer videoplayer;

    public static SliderVideoFrag newInstance(Banner banner) {
        SliderVideoFrag f = new SliderVideoFrag();
        Bundle args = new Bundle();
        args.putSerializable("info", banner);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "info" key must match the one newInstance writes.
        banner = (Banner) getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.slider_video_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupVideo();
        return v;
    }

    public void setupVideo() {
        try {
            // The second argument asks the player to cache while it plays; the title is left
            // empty.
            videoplayer.setUp(banner.getUrl(), true, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Player errors are only logged, so pausing the fragment still completes.
            videoplayer.onVideoPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Released before unbind, while videoplayer still refers to the bound view.
            videoplayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbinder.unbind();
        super.onDestroyView();
    }
}
