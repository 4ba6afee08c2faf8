/*
 * Shows course highlight sections, each as a title, a two-column grid of at most four highlights,
 * and a "more" link. The link hands the whole section to the owning CourseFrag. Each bind works
 * out the grid height from the capped highlight count and attaches a new HighlightAdapter for that
 * section. The section list is shared with the caller, not copied.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.HighlightSection;
import calvovo.ctf.smartlearning.fragment.course.CourseFrag;
import calvovo.ctf.smartlearning.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class HighLightSectionAdapter extends RecyclerView.Adapter<HighLightSectionAdapter.HighLightSectionViewHolder> {
    Context context;
    List<HighlightSection> sections = new ArrayList<>();
    CourseFrag fragment;
    public HighLightSectionAdapter(Context context, CourseFrag fragment, List<HighlightSection> sections) {
        this.context = context;
        this.sections = sections;
        this.fragment = fragment;
    }
    @NonNull
    @Override
    public HighLightSectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HighLightSectionViewHolder(LayoutInflater.from(context).inflate(R.layout.highlight_section_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HighLightSectionViewHolder holder, int position) {
        HighlightSection section = sections.get(position);
        holder.title.setText(section.getTitle());
        int rowHeigth = 80;

        int numOfCol = 2;
        // Rows come from dividing the capped count by the column count and rounding up. For
        // example, 3 highlights give 3/2 = 1 plus a remainder, so 2 rows. Seven highlights are
        // capped to 4, giving exactly 2 rows. An empty section gives 0 rows and a zero-height
        // grid.
        int arraySize = section.getHighlights().size() > 4 ? 4 : section.getHighlights().size();
        int numOfRow = (arraySize / numOfCol);
        if(arraySize%numOfCol>0){
            numOfRow++;
        }
        GridLayoutManager manager = new GridLayoutManager(context, numOfCol);
        holder.highlight_recycler.setLayoutManager(manager);
        // subList is a view over the section's list, so the inner adapter shows its first four
        // items without copying them.
        holder.highlight_recycler.setAdapter(new HighlightAdapter(context, section.getHighlights().size() > 4 ? section.getHighlights().subList(0, 4): section.getHighlights(), fragment));
        ViewGroup.LayoutParams params = holder.highlight_recycler.getLayoutParams();
        // Height is rowHeigth dp per row, turned into pixels, so two rows take 160 dp. Setting it
        // here makes the nested grid exactly as tall as its rows.
        params.height = (int) Utilities.dpToPixel(rowHeigth*numOfRow, context);
        holder.highlight_recycler.setLayoutParams(params);

        // Both branches set the visibility because holders are reused. Without the else branch, a
        // recycled row could keep showing "more" for a short section.
        if( section.getHighlights().size() > 4){
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openHighlightSection(section);
                }
            });
        }
        else{
            // INVISIBLE keeps the link's layout space, while GONE would remove it.
            holder.more.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    class HighLightSectionViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.course_section_title_text)
        TextView title;
        @BindView(R.id.course_section_more)
        TextView more;
        @BindView(R.id.course_section_grid)
        RecyclerView highlight_recycler;

        public HighLightSectionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
