/*
 * Shows a blurred dialog listing submitted videos, one row per video, each labelled with its
 * creation time. The list is passed in as a serializable argument under Info and read back in
 * onCreate, then handed to an inner ArrayAdapter when the view is built. Tapping a row closes the
 * dialog and asks the target fragment, which must be a VideoFrag, to play that video's attachment
 * as HLS.
 */
package calvovo.ctf.smartlearning.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Video;
import calvovo.ctf.smartlearning.fragment.course.video.VideoFrag;

import java.util.ArrayList;

public class SubmittedVideoDialog extends SupportBlurDialogFragment {

    ArrayList<Video> videos;
    Unbinder unbinder;
    SubmittedVideoListAdapter adapter;
    View v;

    @BindView(R.id.submitted_video_list)
    ListView videoList;

    public static SubmittedVideoDialog newInstance(ArrayList<Video> videos) {

        Bundle args = new Bundle();
        args.putSerializable("Info", videos);
        SubmittedVideoDialog fragment = new SubmittedVideoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked; the value is whatever ArrayList newInstance stored.
        videos = (ArrayList<Video>) getArguments().getSerializable("Info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.submitted_video_layout,container,false);
        unbinder = ButterKnife.bind(this,v);
        adapter = new SubmittedVideoListAdapter(getContext(), R.layout.submitted_video_item, videos);
        videoList.setAdapter(adapter);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a dialog that is destroyed before onCreateView ever ran.
        if (unbinder != null)
            unbinder.unbind();
    }

    class SubmittedVideoListAdapter extends ArrayAdapter<Video>{

        Context context;

        public SubmittedVideoListAdapter(Context context, int resource, ArrayList<Video> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null)
                v = LayoutInflater.from(context).inflate(R.layout.submitted_video_item, parent, false);

            // Binding with the adapter as target points play and filename at this row's views, so
            // the next line writes into the correct row even when convertView is reused.
            ButterKnife.bind(this,v);

            filename.setText(getItem(position).getCreatedAt());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    // The dialog is dismissed before playback starts. The target fragment must be
                    // a VideoFrag, because the cast throws otherwise, and a null target makes the
                    // call fail.
                    Video item = getItem(position);
                    dismiss();
                    ((VideoFrag) getTargetFragment()).playHLS(v, item.getAttachment());
                }
            });

            return v;
        }

        @BindView(R.id.submitted_video_play)
        ImageButton play;

        @BindView(R.id.submitted_video_filename)
        TextView filename;

    }
}
