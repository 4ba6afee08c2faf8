/*
 * Lesson screen where a user records or picks videos, keeps them in a folder named after the item
 * id, compresses picked ones with FFmpeg, uploads them encrypted and plays past submissions. Any
 * change to the folder is announced by posting OnVideoCaptureEvent. updateVideoList handles that
 * event on the main thread by rescanning the folder and rebuilding videoFiles and its adapter.
 * compressAndCopyList and submitVideo each drain a shared list one entry per call, then call
 * themselves again when that entry finishes. onCreate sets the item, the folder, a localhost file
 * server and the FFmpeg instance, all of which the later steps rely on.
 */
package calvovo.ctf.smartlearning.fragment.course.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vincent.filepicker.filter.entity.VideoFile;

import fi.iki.elonen.SimpleWebServer;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.MyVideoPickActivity;
import calvovo.ctf.smartlearning.activity.PlayActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Item;
import calvovo.ctf.smartlearning.data.Video;
import calvovo.ctf.smartlearning.dialog.VideoCameraDialog;
import calvovo.ctf.smartlearning.events.OnVideoCaptureEvent;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.VideoConverter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class VideoFrag extends Fragment{

    /**
     * Lesson item passed through newInstance; its id names the video folder and its content id
     * keys both server calls.
     */
    protected Item item;
    /**
     * Per-item folder holding recorded, picked and compressed videos; updateVideoList treats its
     * listing as the source of videoFiles.
     */
    protected File videoFolder;
    /**
     * Local HTTP server over the HLS folder, started in onCreate and stopped in onDestroy.
     */
    protected SimpleWebServer webServer;
    protected KeyTools keyTools;
    /**
     * Looper thread whose Handler is published into backHandler from inside run, so backHandler
     * stays null until that thread gets going.
     */
    protected Thread backThread;
    /**
     * Local videos shown in the list and consumed as the upload queue by submitVideo; replaced
     * wholesale on each rescan.
     */
    protected ArrayList<File> videoFiles = new ArrayList<>();
    protected ArrayList<Video> submittedVideos = new ArrayList<>();
    protected View loading;
    protected Handler backHandler;
    protected View v;
    protected Unbinder unbinder;

    /**
     * The fragment must be created here, because onCreate reads the item back from the Info
     * argument.
     */
    public static VideoFrag newInstance(Item item){
        Bundle args = new Bundle();
        args.putSerializable("Info",item);
        VideoFrag fragment = new VideoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.video_list) ListView videoList;
    @BindView(R.id.video_back_btn) ImageButton backBtn;
    protected VideoListAdapter videoListAdapter;
    @BindView(R.id.video_title_text) TextView title;
    @BindView(R.id.video_question_content) TextView question;

    /**
     * Ensures the HLS folder exists, then serves it on localhost port 8080. A start failure is
     * only logged, which leaves webServer set so onDestroy can still stop it.
     */
    protected void startHlsFileServer() {
        if(!FileUtil.baseHLSFolder.exists()){
            FileUtil.baseHLSFolder.mkdirs();
        }
        webServer = new SimpleWebServer("localhost", 8080,FileUtil.baseHLSFolder, true);
        try {
            webServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for the fragment's lifetime; onDestroy clears the same flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The item must be read first because the folder path below is built from its id; for
        // example, id 42 gives <baseFolder>/42/.
        item = (Item)getArguments().getSerializable("Info");
        videoFolder = new File(FileUtil.baseFolder.getPath() + "/" + item.getId() + "/");
        if(!videoFolder.exists()){
            videoFolder.mkdirs();
        }
        keyTools = KeyTools.getInstance(getContext());
        // Casting to MainBase requires the host activity to be one; the loading-overlay calls
        // elsewhere check for that instead.
        loading = ((MainBase)getActivity()).getLoading();
        startHlsFileServer();
        // Background looper thread: Looper.prepare then loop keeps it alive until onDestroy quits
        // its looper, and errors escaping the loop are only logged.
        backThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    backHandler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backThread.start();

        // The FFmpeg binary load reports nothing back. Only an unsupported device is surfaced, as
        // a toast, and the instance is handed to VideoConverter either way so compressAndCopyList
        // can reach it.
        FFmpeg ffmpeg = FFmpeg.getInstance(getActivity());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(getActivity(), R.string.FFmpegcompressioncannotbeexecuteonthisdevice, Toast.LENGTH_SHORT).show();
        }
        VideoConverter.setFFmpeg(ffmpeg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.video_frag_layout,container,false);
        // Views must be bound before title and question are filled; the Unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this,v);
        title.setText(item.getTitle());
        question.setText(item.getDescription());
        return v;
    }

    /**
     * Runs on the main thread for each OnVideoCaptureEvent posted while the fragment is started,
     * rebuilding videoFiles from the folder listing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoList(OnVideoCaptureEvent evt) {
        videoFiles = new ArrayList<>(Arrays.asList(videoFolder.listFiles()));
        Iterator<File> fileIterator = videoFiles.iterator();
        while (fileIterator.hasNext()) {
            File file = fileIterator.next();
            // Any entry whose metadata does not report a video track, such as a non-video file, is
            // deleted from disk and dropped from the list.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getActivity(), Uri.fromFile(file));
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            // Release is guarded so that a failure there cannot stop the scan.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isVideo = "yes".equals(hasVideo);
            if(!isVideo){
                FileUtil.deleteFolder(file);
                fileIterator.remove();
            }
        }
        // A fresh adapter replaces the old one instead of updating it, since videoFiles is now a
        // new list object.
        videoListAdapter = new VideoListAdapter(getContext(),R.layout.video_activity_item,videoFiles);
        videoList.setAdapter(videoListAdapter);
    }

    /**
     * Routes clicks on a second view, identified by a raw resource id, to the same hide logic.
     */
    @OnClick(2131362942)
    public void hidePast2(){
        hidePast();
    }

    /**
     * Tapping the past-submissions overlay hides it, but only while it is visible.
     */
    @OnClick(R.id.past_video_box) public void hidePast(){
        if(isShowingPast()) {
            past.setVisibility(View.GONE);
        }
    }

    public boolean isShowingPast(){
        return past.getVisibility() == View.VISIBLE;
    }

    /**
     * Fetches and shows past submissions only when the overlay is hidden, so taps while it is open
     * make no request.
     */
    @OnClick(R.id.submitted_past_videos_btn) public void pastSubmission(){
        if(!isShowingPast()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).showLoading();
                    }
                }
            });
            // The request is keyed by the item's content id and sent with the secure header built
            // from the context.
            Call<BaseResponse> call = APIService.get().SubmittedVideos(HeaderBuilder.SecureHeader(getContext()), item.getContentId());
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }
                        }
                    });
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        // ResponseHandler.Checker yields the payload string or null, and null is
                        // treated as having no submissions.
                        String data = ResponseHandler.Checker(getContext(), baseResponse);
                        if (data != null) {
                            // The payload is parsed as a JSON array of Video, then the overlay
                            // opens with a new adapter over it.
                            submittedVideos = new Gson().fromJson(data, new TypeToken<ArrayList<Video>>() {
                            }.getType());
                            past.setVisibility(View.VISIBLE);
                            adapter = new SubmittedVideoListAdapter(getContext(), R.layout.submitted_video_item, submittedVideos);
                            pastVideoList.setAdapter(adapter);
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), R.string.Youhaventsubmitanyvideo, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (response.code() == 401) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((MainBase) getActivity()).logoutAction();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), getString(R.string.Serverreturn) + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }
                        }
                    });
                }
            });
        }
    }

    @BindView(R.id.past_video_box) RelativeLayout past;
    @BindView(R.id.submitted_video_list) ListView pastVideoList;
    protected SubmittedVideoListAdapter adapter;

    /**
     * Rows for server-side submissions: each row shows its creation time and plays its attachment
     * through playHLS when tapped.
     */
    class SubmittedVideoListAdapter extends ArrayAdapter<Video>{

        /**
         * All rows share these fields: each getView call rebinds them to the row being built, so
         * they stay valid only until the next call.
         */
        @BindView(R.id.submitted_video_play) ImageButton play;
        @BindView(R.id.submitted_video_filename) TextView filename;
        Context context;

        public SubmittedVideoListAdapter(Context context, int resource, ArrayList<Video> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if(v==null){
                v = LayoutInflater.from(context).inflate(R.layout.submitted_video_item,parent,false);
            }
            // Binding here runs the adapter's ViewBinding class, which overwrites play and
            // filename with this row's views; the returned Unbinder is not kept.
            ButterKnife.bind(this,v);
            filename.setText(getItem(position).getCreatedAt());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up at click time from the captured position, not when the
                    // row is built.
                    Video item = getItem(position);
                    playHLS(view, item.getAttachment());
                }
            });
            return v;
        }
    }

    /**
     * Picks the playback route from the attachment. An mp4 stream plays the plain url, and an m3u8
     * stream plays the stream url after its key is written to disk. Anything else is reported as
     * not ready.
     */
    public void playHLS(View v, Attachment attachment){
        try {
            Log.e("HLS", "playHLS");
            //Play Video
            if(attachment.getType().contains("video") && attachment.getUrl() != null && attachment.getStreamUrl() != null && attachment.getStreamUrl().contains(".mp4")) {
                playVideo(v, attachment.getUrl(), attachment.getName());
            }else if(attachment.getType().contains("video") && attachment.getStreamUrl() != null && attachment.getStreamUrl().contains(".m3u8")) {
                // The stored key is Base64, and only the first 16 decoded bytes are written. A
                // 32-byte key is cut to 16, while a shorter one is padded with zero bytes by
                // Arrays.copyOf.
                byte[] hlskey = Base64.decode(attachment.getKey().getBytes(), Base64.DEFAULT);
                byte[] cipherKey = Arrays.copyOf(hlskey, 16);
                FileUtil.byteToFile(cipherKey, FileUtil.hlsKeyFile);
                playVideo(v, attachment.getStreamUrl(), attachment.getName());
            }else {
                Toast.makeText(getActivity(),R.string.VideoisnotyetreadyPlswait,Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rows for local files in videoFolder. Tapping a row plays the file by its file URI, and the
     * remove button deletes the file and posts a rescan event so updateVideoList rebuilds this
     * adapter.
     */
    class VideoListAdapter extends ArrayAdapter<File>{

        @BindView(R.id.video_play) ImageButton play;
        @BindView(R.id.video_filename) TextView filename;
        @BindView(R.id.video_remove_btn) ImageButton remove;
        Context context;

        public VideoListAdapter(Context context, int resource, List<File> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if(v==null){
                v = LayoutInflater.from(context).inflate(R.layout.video_activity_item,parent,false);
            }
            // As in the submitted adapter, this rebinds the shared play, filename and remove
            // fields to the current row.
            ButterKnife.bind(this,v);
            filename.setText(getItem(position).getName());
            filename.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(v, Uri.fromFile(getItem(position)).toString(),getItem(position).getName());
                }
            });
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting alone would leave the row showing; the posted event makes the list
                    // rebuild from the folder.
                    FileUtil.deleteFolder(getItem(position));
                    EventBus.getDefault().post(new OnVideoCaptureEvent());
                }
            });
            return v;
        }
    }


    /**
     * Opens the picker for up to five mp4 files without camera capture; the result comes back as
     * request 512.
     */
    @OnClick(R.id.video_select_btn)
    public void videoFileSelect(){
        Intent intent = new Intent(getActivity(), MyVideoPickActivity.class);
        intent.putExtra("IsNeedCamera", false);
        intent.putExtra("MaxNumber", 5);
        intent.putExtra("Suffix", new String[]{"mp4"});
        // The activity, not this fragment, starts the request, so onActivityResult below sees the
        // result only if the activity passes it on.
        getActivity().startActivityForResult(intent, 512);
    }

    /**
     * Picked videos still waiting for compression; compressAndCopyList removes one per run.
     */
    protected ArrayList<VideoFile> list = new ArrayList<>();


    /**
     * Deletes every file in the current list at once, then posts an event so the emptied folder is
     * rescanned.
     */
    @OnClick(R.id.video_delete_btn)
    public void delVideo(){
        for (File file:videoFiles){
            file.delete();
        }
        EventBus.getDefault().post(new OnVideoCaptureEvent());
    }

    @OnClick(R.id.video_camera_btn)
    public void startVideoCam(){
        // The output name is the current time in whole seconds plus .mp4, inside the item folder.
        File target = new File(videoFolder,(System.currentTimeMillis()/1000) + ".mp4");
            // Lollipop and later record through the in-app camera dialog. Older devices fall back
            // to the system capture intent, whose result returns as request 611.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                VideoCameraDialog dialog = VideoCameraDialog.newInstance(target.getPath());
                dialog.show(getFragmentManager(), "Camera");
            }else {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 600);//10mins
                    // Quality 0 asks the capture app for its low-quality setting.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10491520L);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takeVideoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri videoURI = FileProvider.getUriForFile(getContext(),
                                "calvovo.itrain.boclife.fileProvider",
                                target);
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                    } else {
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
                    }
                    getActivity().startActivityForResult(takeVideoIntent, 611);
                }
            }
    }

    /**
     * Upload needs both a connection and at least one local video, and each failure case gets its
     * own message.
     */
    @OnClick(R.id.video_submit_btn)
    public void submitVideoBtn(){
        if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
            if(videoFiles.size()>0){
                submitVideo();
            }else {
                Toast.makeText(getActivity(), R.string.Youdonothaveanyvideofilereadyforsubmission, Toast.LENGTH_SHORT).show();
            }
        } else {
            DialogUtil.connectionFail(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled picks or recordings leave the folder
        // unchanged.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 512: {
                    // The picker returns its selection under ResultPickVideo, and this list
                    // becomes the compression queue.
                    list = data.getParcelableArrayListExtra("ResultPickVideo");
                    // Drop picked videos longer than 10 minutes
                    Iterator<VideoFile> iterator = list.iterator();
                    while (iterator.hasNext()){
                        VideoFile videoFile = iterator.next();
                        // Durations are in milliseconds, so a clip of 600001 ms is dropped with a
                        // toast while one of exactly 600000 ms is kept.
                        if(videoFile.getDuration() > 600000L) {
                            Toast.makeText(getContext(), R.string.TheVideoistoolong_Pleaseuploadvideowithin10mins, Toast.LENGTH_SHORT).show();
                            iterator.remove();
                        }
                    }
                    compressAndCopyList();
                }
                break;
                case 611: {
                    // The capture intent wrote its output straight into the item folder, so only a
                    // rescan is needed.
                    EventBus.getDefault().post(new OnVideoCaptureEvent());
                }
                break;
                case 612: {
                    // The returned content URI is resolved to a file path, copied into the item
                    // folder under its own name and picked up by a rescan.
                    Uri uri = data.getData();
                    File temp = new File(FileUtil.getPath(getContext(),uri));
                    File target = new File(videoFolder,temp.getName());
                    FileUtil.copy(temp,target);
                    EventBus.getDefault().post(new OnVideoCaptureEvent());
                }
                break;
            }
        }
    }

    /**
     * Source length in whole seconds, set when an FFmpeg run starts and read by getProgress; 0
     * means unknown and yields 0%.
     */
    long videoLengthInSec;
    /**
     * Captures the clock after time= in FFmpeg's progress output; the dot is outside the character
     * class, so time=00:01:30.50 yields 00:01:30.
     */
    Pattern pattern = Pattern.compile("time=([\\d\\w:]+)");

    /**
     * Handles one queued video per call. The head of list is removed and encoded into a new file
     * in the folder, and onFinish calls this method again for the next one. When the queue is
     * empty, it hides the overlay and posts a rescan so the new files appear.
     */
    protected void compressAndCopyList(){
        if(list!=null && list.size()>0){
            final VideoFile file = list.remove(0);
            int i = 1;
            // The loop picks a free name: if <seconds>.mp4 exists it tries <seconds>_1.mp4,
            // <seconds>_2.mp4 and so on.
            File target = new File(videoFolder, (System.currentTimeMillis() / 1000) + ".mp4");
            while (target.exists()){
                target = new File(videoFolder, (System.currentTimeMillis() / 1000) + "_" + i + ".mp4");
                i++;
            }
            final File save = target;
            // Re-encodes to H.264 at 24 fps and 480 lines high, with the width scaled to keep the
            // aspect ratio and rounded to an even number, plus mono AAC audio at 96k.
            String encodeOptions = "-c:v libx264 -preset ultrafast -acodec aac -r 24 -ac 1 -crf 28 -vf scale=-2:480 -maxrate 400 -pix_fmt yuv420p -b:a 96k";
            List<String> cmdArgs = new ArrayList<>(Arrays.asList("-y", "-i", file.getPath()));
            // Options are split on single spaces, so each one must stay a single token with no
            // quoting.
            cmdArgs.addAll(Arrays.asList(encodeOptions.split(" ")));
            // FFmpeg takes the output path last, and -y at the front lets it overwrite without
            // prompting.
            cmdArgs.add(save.getAbsolutePath());
            try {
                if(VideoConverter.exist()){
                    // The cancellable overlay is given the output file before encoding starts.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).showCancellableLoadingForVideo(save);
                            }
                        }
                    });
                    VideoConverter.ffmpeg().execute(cmdArgs.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onStart() {
                            // Source length is measured at start so that progress lines can be
                            // turned into percentages.
                            getVideoLength(file.getPath());
                        }

                        @Override
                        public void onProgress(final String message) {
                            // Each progress line replaces the overlay text with the source name
                            // and a percentage, for example clip.mp4: 50%.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && getActivity() instanceof MainBase) {
                                        ((MainBase) getActivity()).showCancellableLoadingForVideo(
                                                file.getName() + ": " + getProgress(message) + "%");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(String message) {

                        }

                        @Override
                        public void onSuccess(String message) {

                        }

                        // onFinish runs whether encoding succeeded or failed, so the queue moves
                        // on past a bad file.
                        @Override
                        public void onFinish() {
                            compressAndCopyList();
                        }
                    });
                }
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).hideCancellableLoadingForVideo();
                    }
                }
            });
            EventBus.getDefault().post(new OnVideoCaptureEvent());
        }
    }

    /**
     * MediaPlayer.create returns null when it cannot open the path, which leaves the length at 0.
     * Otherwise milliseconds are truncated to seconds, so 95800 ms gives 95.
     */
    protected void getVideoLength(String mVideoPath){
        MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(mVideoPath));
        if (mp == null) {
            videoLengthInSec = 0;
            return;
        }
        videoLengthInSec = TimeUnit.MILLISECONDS.toSeconds(mp.getDuration());
        mp.release();
        Log.d("ContentValues", "onStart: VideoLeng -> " + videoLengthInSec);
    }

    /**
     * Only lines containing speed are parsed, and the captured clock must have three
     * colon-separated parts. Worked case: time=00:01:30 gives 0*3600 + 1*60 + 30 = 90 s, and with
     * a 180 s source (90*100)/180 = 50%.
     */
    protected long getProgress(String message) {
        if (message.contains("speed")) {
            Matcher m = pattern.matcher(message);
            m.find();
            String tempTime = String.valueOf(m.group(1));
            Log.d("ContentValues", "getProgress: tempTime " + tempTime);
            String[] arrayTime = tempTime.split(":");

            long currentTime = TimeUnit.HOURS.toSeconds(Long.parseLong(arrayTime[0]))
                    + TimeUnit.MINUTES.toSeconds(Long.parseLong(arrayTime[1]))
                    + Long.parseLong(arrayTime[2]);

            long percent = videoLengthInSec > 0 ? (currentTime*100) / videoLengthInSec : 0;
            Log.d("ContentValues", "currentTime -> " + currentTime + "s % -> " + percent);
            return percent;
        }
        return 0;
    }

    /**
     * Uploads one local video per call. The head of videoFiles is read whole, encrypted by
     * keyTools and posted under the item's content id. Success deletes the file, posts a rescan
     * and calls this method for the next one, while any error status ends the chain. When the list
     * is empty, it hides the overlay.
     */
    public void submitVideo(){
        if(videoFiles!=null && videoFiles.size()>0) {
            final File file = videoFiles.remove(0);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).showCancellableLoadingForVideo(file.getName());
                    }
                }
            });
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
                buf.read(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                // A file that cannot be read is skipped, and the next one is tried.
                submitVideo();
                return;
            }
            // The encrypted payload map gains keyTools' public key as device_key before it becomes
            // the request body.
            Map<String, String> dataMap = keyTools.encrypt(bytes);
            dataMap.put("device_key", keyTools.getPublicKey());
            final Call<BaseResponse> submitVideo = APIService.get().SubmitVideo(HeaderBuilder.SecureVideoHeader(getContext()), item.getContentId(), Convert.mapToBody(dataMap));
            submitVideo.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The uploaded file is deleted before the rescan, so it does not
                            // reappear in videoFiles.
                            FileUtil.deleteFolder(file);
                            EventBus.getDefault().post(new OnVideoCaptureEvent());
                            submitVideo();
                        } else {
                            // On a 401 the overlay is hidden, the user is told the session
                            // expired, and the host activity logs out.
                            if (response.code() == 401) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                                ((MainBase) getActivity()).hideCancellableLoadingForVideo();
                                            }
                                            Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((MainBase) getActivity()).logoutAction();
                            } else if (response.code() == 422) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null && getActivity() instanceof MainBase) {
                                            ((MainBase) getActivity()).hideCancellableLoadingForVideo();
                                        }
                                        DialogUtil.errorDialog(getContext(), getString(R.string.Submissionisdisabledforthisactivity), new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                close();
                                            }
                                        });
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null && getActivity() instanceof MainBase) {
                                            ((MainBase) getActivity()).hideCancellableLoadingForVideo();
                                        }
                                        DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn) + response.code());
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideCancellableLoadingForVideo();
                            }
                            DialogUtil.connectionFail(getContext());
                        }
                    });
                }
            });
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).hideCancellableLoadingForVideo();
                    }
                }
            });
        }
    }

    /**
     * Teardown steps that may throw are grouped in one try, so the playing flag, the server and
     * the looper thread are still released after them.
     */
    @Override
    public void onDestroy() {
        try {
            unbinder.unbind();
            VideoConverter.remove();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
            e.printStackTrace();
        }
        Timber.d("onDestroy set playing = false");
        LessonInfoFrag.playing = false;
        webServer.stop();
        if (backHandler != null) {
            // Quitting the looper lets backThread's run return, which ends the thread.
            backHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
            super.onPause();
            Timber.d("onPause set playing = false");
            LessonInfoFrag.playing = false;
    }

    /**
     * Registration follows the started state, so updateVideoList fires only between onStart and
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.video_back_btn)
    public void close(){
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting in onResume, after onStart has registered, forces a rescan each time the screen
        // returns, for example after the camera or picker.
        EventBus.getDefault().post(new OnVideoCaptureEvent());
    }

    /**
     * Starts PlayActivity with the url and name. On Lollipop and later the tapped view is the
     * shared element named IMG_TRANSITION; otherwise a fade is used.
     */
    protected void playVideo(View v, String url, String name){
        Intent videoActivity = new Intent(getContext(),PlayActivity.class) ;
        videoActivity.putExtra("TRANSITION", true);
        videoActivity.putExtra("url", url);
        videoActivity.putExtra("name", name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair<View, String> pair = new Pair<View, String>(v, "IMG_TRANSITION");
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            ActivityCompat.startActivity(getActivity(), videoActivity, optionsCompat.toBundle());
        }else {
            getActivity().startActivity(videoActivity);
            getActivity().overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
        }
    }
}
