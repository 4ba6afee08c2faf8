/*
 * Plays one video in a VideoPlayer using the url, title and transition flag from the launching
 * intent, and starts it as soon as the screen is created. The activity's pause and resume drive
 * the player's own pause and resume, a back press first leaves the player's full-screen window,
 * and destroy releases the videos held by GSYVideoManager.
 */
package calvovo.ctf.smartlearning.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.customview.VideoPlayer;

/**
 * Plays one submitted video full screen (VideoFrag.playVideo). Extras: "url" (an mp4 or HLS
 * address), "name" (the title) and "TRANSITION" (true when opened with the shared-element
 * transition named "IMG_TRANSITION").
 */
public class PlayActivity extends AppCompatActivity {

    protected VideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity_layout);
        videoPlayer = findViewById(R.id.play_video_player);

        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        // The transition name is set only when the caller asked for the shared-element transition;
        // otherwise the view has none.
        if (getIntent().getBooleanExtra("TRANSITION", false))
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION");

        videoPlayer.setAllowVideoFastForward(true);
        // A null name becomes an empty title.
        videoPlayer.setUp(url, false, name != null ? name : "");
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onBackPressed() {
        // When the player was full screen, back only leaves that window and the activity stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this))
            return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
