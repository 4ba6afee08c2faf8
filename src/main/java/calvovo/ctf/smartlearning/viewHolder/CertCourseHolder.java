/*
 * Renders one course row in a tree view of certificates. createNodeView inflates the layout, binds
 * the widgets, then fills the start date, title, score, certificate icon and rounded cover image
 * from a CourseItem. The icon state comes from the status text of the item's ECertstatus: Latest
 * makes it shown and active, Incomplete or Processing makes it shown but dimmed and inert, and
 * anything else, or a null status, hides it. A tap on an active icon asks BOCMainActivity to
 * download the certificate for the course id.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.ECertstatus;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class CertCourseHolder extends TreeNode.BaseNodeViewHolder<CertCourseHolder.CourseItem> {
    @BindView(R.id.course_course_name_text)
    TextView name_text;
    @BindView(R.id.course_image)
    ImageView image;
    @BindView(R.id.course_course_box)
    View box;
    @BindView(R.id.course_course_data_text)
    TextView data;
    @BindView(R.id.course_course_score_text)
    TextView score;
    @BindView(R.id.ecert_icon)
    ImageView ecertIcon;

    /**
     * Set only by the Fragment constructor; the Context constructor leaves fragment and loading
     * null.
     */
    Fragment fragment;
    View loading;


    public CertCourseHolder(Context context) {
        super(context);
    }

    public CertCourseHolder(Fragment frag) {
        super(frag.getContext());
        fragment = frag;
        // The fragment's context must be a MainBase, or this cast throws.
        loading = ((MainBase) context).getLoading();
    }

    @Override
    public View createNodeView(final TreeNode node, final CourseItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.cert_course_layout, null, false);

        ButterKnife.bind(this, view);

        // Start dates are parsed as yyyy-MM-dd HH:mm:ss and shown as the date part only; a parse
        // failure is printed and leaves the date text as the layout had it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date data_date = sdf.parse(value.course.getStartDate());
            data.setText(context.getString(R.string.Start_Data_) + " " + date_sdf.format(data_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        name_text.setText(value.title);
        if (value.course != null) {
            Integer course_Score = null;
            // A null score shows "--"; otherwise the intValue of the score follows the label.
            if (value.course.getScore() != null) {
                course_Score = value.course.getScore().intValue();
                score.setText(context.getString(R.string.Score) + ": " + course_Score);
            } else {
                score.setText(context.getString(R.string.Score) + ": --");
            }
        }

        Timber.d("course ID:%s", value.course.id);
        boolean showEcertIcon = false;
        boolean enbaleEcertDownload = false;

        // Incomplete or processing certificates show a disabled icon; only the latest one can be downloaded
        if (value.eCertstatus != null) {
            // Matching uses contains, so any status text that includes these words counts; if both
            // kinds appear, Incomplete or Processing wins because it is tested first.
            if (value.eCertstatus.status.contains("Incomplete") || value.eCertstatus.status.contains("Processing")) {
                Timber.d("status:Incomplete|Processing");
                showEcertIcon = true;
            } else if (value.eCertstatus.status.contains("Latest")) {
                Timber.d("status:Incomplete|Processing");
                showEcertIcon = true;
                enbaleEcertDownload = true;
            }
        }

        if (showEcertIcon) {
            ecertIcon.setVisibility(View.VISIBLE);
        } else {
            ecertIcon.setVisibility(View.GONE);
        }


        // An active icon is fully opaque and downloads on tap; otherwise it sits at 0.3 opacity
        // with a listener that only logs, so a tap does nothing more.
        if (enbaleEcertDownload) {
            ecertIcon.setAlpha(1f);
            ecertIcon.setOnClickListener(view1 -> {

                try {
                    // The download needs a non-empty certId, yet the request passes the course id.
                    // A missing certId shows a toast, and any exception, including a context that
                    // is not a BOCMainActivity, is printed and swallowed.
                    if (value.eCertstatus.certId != null && value.eCertstatus.certId.length() > 0) {
                        ((BOCMainActivity) context).certDownload(value.course.id);

                    } else {
                        Toast.makeText(context, "Can not find cert id", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } else {
            ecertIcon.setAlpha(0.3f);
            ecertIcon.setOnClickListener(v -> {
                Timber.d("empty click function");
            });

        }


        RequestOptions requestOptions = new RequestOptions();
        // Center crop runs before the 5-pixel rounded corners, so the corners are cut from the
        // cropped image.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));
        GlideApp
                .with(context)
                .load(value.course.coverUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image);

        return view;
    }


    /**
     * Row value for the tree; the Course constructor copies its title, while the String
     * constructor sets only title and leaves course and eCertstatus null.
     */
    public static class CourseItem {
        public Course course;
        public ECertstatus eCertstatus;
        public String title = "";

        public CourseItem(Course c, ECertstatus e) {
            course = c;
            title = c.getTitle();
            eCertstatus = e;
        }

        public CourseItem(String s) {
            title = s;
        }
    }

}
