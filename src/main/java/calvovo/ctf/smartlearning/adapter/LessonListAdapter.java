/*
 * Shows a course's lessons as a list, one row per Lesson in the list given to the constructor.
 * onBindViewHolder fills the title and picks which date line to show from the lesson's completion,
 * start, check-in and face-to-face data. It then loads the icon through GlideApp and routes row
 * clicks to the owning CourseInfoFrag through enterLesson. The adapter keeps the caller's list
 * object itself, so later changes to that list appear only once the RecyclerView is notified.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.LessonItemViewHolder> {
    /**
     * This empty list is always replaced by the constructor argument; a null argument would make
     * getItemCount throw.
     */
    List<Lesson> lessons = new ArrayList<>();
    Context context;
    CourseInfoFrag frag;

    public LessonListAdapter(Context context, CourseInfoFrag frag, List<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
        this.frag = frag;
    }

    @NonNull
    @Override
    public LessonListAdapter.LessonItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own layout params apply.
        return new LessonListAdapter.LessonItemViewHolder(LayoutInflater.from(context).inflate(R.layout.course_lesson_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LessonListAdapter.LessonItemViewHolder holder, int position) {
        final Lesson lesson = lessons.get(position);
        holder.name_text.setText(lesson.getTitle());
        // getCompleted is checked for null before it is unboxed, so a null completion flag takes
        // the not-completed branch.
        if(lesson.getCompleted()!=null && lesson.getCompleted()){
            holder.finish_icon.setVisibility(View.VISIBLE);
            if(lesson.getEndDate()!=null) {
                holder.date_text.setVisibility(View.VISIBLE);
                // Only the text before the first space of the end date is shown, so a value like
                // "day time" shows just "day"; a value with no space is shown whole.
                holder.date_text.setText(context.getString(R.string.Complete_Date_, lesson.getEndDate().split(" ")[0]));
            }
            else holder.date_text.setVisibility(View.GONE);
        } else {
            // INVISIBLE, unlike GONE, keeps the finish icon's space in the row's layout.
            holder.finish_icon.setVisibility(View.INVISIBLE);
            if(lesson.getStartDate()!=null){
                holder.date_text.setVisibility(View.VISIBLE);
                // For face-to-face lessons that have a check-in date, the check-in date replaces
                // the start date; both are cut at the first space, as above.
                if(lesson.getFaceToFace() && lesson.getCheckInDate()!=null){
                    holder.date_text.setText(context.getString(R.string.CheckIn_Date_, lesson.getCheckInDate().split(" ")[0]));
                }
                else {
                    holder.date_text.setText(context.getString(R.string.Start_Date_, lesson.getStartDate().split(" ")[0]));
                }
            }
            else holder.date_text.setVisibility(View.GONE);
        }
        // With a URL, the icon is center-cropped, given 16-pixel rounded corners and cross-faded
        // in. Without one, the Glide request still pending on this recycled ImageView is cleared
        // first, so an earlier row's load cannot finish into it after the placeholder is set.
        if(lesson.getIconUrl()!=null){
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
            GlideApp.with(context).load(lesson.getIconUrl()).fallback(R.drawable.icon_courses_noimage).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(holder.icon);
        }
        else {
            GlideApp.with(context).clear(holder.icon);
            holder.icon.setImageResource(R.drawable.icon_courses_noimage);
        }
        // A new listener is set on every bind, replacing the previous row's listener, so a click
        // always reaches the lesson currently shown.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.enterLesson(lesson);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    class LessonItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.course_lesson_icon)
        ImageView icon;

        @BindView(R.id.course_lesson_name_text)
        TextView name_text;

        @BindView(R.id.course_lesson_date_text)
        TextView date_text;

        @BindView(R.id.course_lesson_finish_btn)
        View finish_icon;

        @BindView(R.id.lesson_item_background)
        RelativeLayout background;

        View v;

        public LessonItemViewHolder(@NonNull View itemView) {
            super(itemView);
            v=itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
