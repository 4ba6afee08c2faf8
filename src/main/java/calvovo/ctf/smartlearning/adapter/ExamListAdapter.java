/*
 * Shows exams as list cells with a title, a time range, a computer-or-paper icon and a quota or
 * registration status. A tap opens an ExamRegFrag inside the hosting RootFrag. When regExams is
 * non-null, each cell also reads the registration at the same position, so the two lists must be
 * parallel and the tap opens that registration. Otherwise the tap starts registration for the exam
 * with the given mode, or shows an alert when no public quota remains.
 */
package calvovo.ctf.smartlearning.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.exam.ExamRegFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.ExamViewHolder> {
    Context context;
    RootFrag frag;
    List<Exam> exams = new ArrayList<>();
    List<ExamRegistration> regExams = new ArrayList<>();
    /**
     * Passed unchanged to ExamRegFrag.newInstance when an unregistered exam is tapped.
     */
    int mode = 0;

    public ExamListAdapter(Context context, RootFrag frag, List<Exam> exams, List<ExamRegistration> regExams, int mode) {
        this.context = context;
        this.frag = frag;
        this.exams = exams;
        this.regExams = regExams;
        this.mode = mode;
    }


    @NonNull
    @Override
    public ExamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.exam_cell_layout, parent, false);
        return new ExamViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ExamViewHolder holder, final int position) {

        try {

            Exam exam = exams.get(position);

            try {
                // Zero or negative remaining quota shows the full label. Otherwise the Remains_
                // string is followed by the count, so 3 gives that text then "3".
                if (exam.remainingPublicQuota <= 0) {
                    holder.quota.setText(R.string._Full);
                } else {
                    holder.quota.setText(context.getString(R.string.Remains_) + exam.remainingPublicQuota);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.title.setText(exam.title);
            // The start and end dates must match this pattern including milliseconds. A
            // ParseException skips to the outer catch, leaving the time, icon, status and click
            // listener as a recycled holder had them.
            SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");

            Date s = full.parse(exam.startDate);
            Date e = full.parse(exam.endDate);

            // Only the hours and minutes of start and end are shown, for example 09:00-11:30.
            holder.datetime.setText(time.format(s) + "-" + time.format(e));
            // Any mode string containing "computer" gets the monitor icon; every other mode gets
            // the pencil.
            holder.icon.setImageResource((exam.mode.contains("computer")) ? (R.drawable.monitor) : (R.drawable.pencil));

            // In registration mode the quota text set above is overwritten. A non-empty result
            // string wins over the status text.
            if (regExams != null) {
                ExamRegistration regExam = regExams.get(position);
                if (regExam.result != null && regExam.result.result != null && !regExam.result.result.equals("")) {
                    holder.quota.setText(Utilities.getResultText(regExam, context));
                } else {
                    holder.quota.setText(Utilities.getStatusText(regExam, context));
                }

                // Hides the host's children and swaps in the registration detail, adding it to the
                // back stack so Back returns to this list.
                holder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        frag.hideAll();
                        ExamRegFrag newFrag = ExamRegFrag.newInstance(regExams.get(position));
                        FragmentTransaction transaction = frag.getFragmentManager().beginTransaction();
                        transaction.replace(frag.getChildFragID(), newFrag, "Exam Reg").addToBackStack(null).commit();
                    }
                });
            } else {
                holder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The quota is checked again on tap against the exam captured at bind
                        // time, so a full exam only shows an alert.
                        if (exam.remainingPublicQuota > 0) {
                            frag.hideAll();
                            ExamRegFrag newFrag = ExamRegFrag.newInstance(exam, mode);
                            FragmentTransaction transaction = frag.getFragmentManager().beginTransaction();
                            transaction.replace(frag.getChildFragID(), newFrag, "Exam Reg").addToBackStack(null).commit();
                        } else {
                            DialogUtil.simpleAlert(context, context.getString(R.string.__Full, exam.title));
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    class ExamViewHolder extends RecyclerView.ViewHolder {
        View v;
        @BindView(R.id.cell_title_view)
        ConstraintLayout titleView;
        @BindView(R.id.exam_cell_title_icon)
        ImageView icon;
        @BindView(R.id.exam_cell_title_text)
        TextView title;
        @BindView(R.id.exam_datetime_text)
        TextView datetime;
        @BindView(R.id.exam_quota_text)
        TextView quota;

        public ExamViewHolder(@NonNull View itemView) {
            super(itemView);
            // v keeps the whole cell, so the click listeners respond to a tap anywhere on the row.
            v = itemView;
            ButterKnife.bind(this, itemView);
        }

    }
}
