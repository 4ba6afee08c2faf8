/*
 * Renders one learning-map row in a certificate tree view. createNodeView inflates the layout,
 * binds the widgets and fills the start date and title from an LMItem. The certificate icon
 * appears only for a Latest status with a positive learning map id; a tap asks BOCMainActivity to
 * download that map's certificate by item id, and in every other case the icon is gone.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.LearningMapCertstatus;
import calvovo.ctf.smartlearning.data.LearningMapItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CertLearningMapHolder extends TreeNode.BaseNodeViewHolder<CertLearningMapHolder.LMItem> {
    @BindView(R.id.course_course_name_text)
    TextView name_text;
    @BindView(R.id.course_image)
    ImageView image;
    @BindView(R.id.course_course_box)
    View box;
    @BindView(R.id.course_course_data_text)
    TextView data;
    @BindView(R.id.ecert_icon)
    ImageView ecertIcon;

    Fragment fragment;
    View loading;


    public CertLearningMapHolder(Context context) {
        super(context);
    }

    public CertLearningMapHolder(Fragment frag) {
        super(frag.getContext());
        fragment = frag;
        // The fragment's context must be a MainBase, or this cast throws.
        loading = ((MainBase) context).getLoading();
    }

    @Override
    public View createNodeView(final TreeNode node, final LMItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.cert_lm_layout, null, false);

        ButterKnife.bind(this, view);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A null start date skips the date line; a date not in yyyy-MM-dd HH:mm:ss format is
            // printed and also leaves the line unset.
            if (value.item.startDate!=null) {
                Date data_date = sdf.parse(value.item.startDate);
                data.setText(context.getString(R.string.Start_Data_) + " " + date_sdf.format(data_date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        name_text.setText(value.title);
        // All four conditions must hold; for example, status Latest with learningMapID 0 or null
        // still hides the icon.
        if (value.certstatus != null && value.certstatus.status.contains("Latest") && value.certstatus.learningMapID != null && value.certstatus.learningMapID > 0) {
            ecertIcon.setVisibility(View.VISIBLE);
            ecertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BOCMainActivity) context).LearningMapCertDownload(value.item.id);
                }
            });
        } else {
            ecertIcon.setVisibility(View.GONE);
        }

        return view;
    }


    public static class LMItem {
        public LearningMapItem item;
        public LearningMapCertstatus certstatus;
        public String title = "";

        public LMItem(LearningMapItem c, LearningMapCertstatus e) {
            item = c;
            title = c.title;
            certstatus = e;
        }

        /**
         * Title-only item; item and certstatus stay null.
         */
        public LMItem(String s) {
            title = s;
        }
    }

}
