/*
 * Renders an evaluation form in a RecyclerView, turning each Question into a multiple-choice,
 * open-text, scale, section-header or footer row chosen by getItemViewType from the question's
 * type string. Answers for one evaluation live in a single JSONObject, read and written through
 * SharedPreference.getEvalAns/setEvalAns and keyed by question id. Every user edit re-reads that
 * object, puts the new answer and writes it back. The multiple-choice and scale binds also seed a
 * default answer and save it. The footer row posts the submit Runnable given to the constructor,
 * and positions index questions directly, so headers and footer are entries of the same list.
 */
package calvovo.ctf.smartlearning.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Choice;
import calvovo.ctf.smartlearning.data.Evaluation;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    Evaluation evaluation;
    List<Question> questions;
    LayoutInflater inflater;
    /**
     * Submit action handed to each footer holder that onCreateViewHolder creates; the adapter
     * never runs it directly.
     */
    Runnable sumbit;

    public EvalAdapter(Context context, Evaluation evaluation, List<Question> questions, Runnable sumbit) {
        this.context = context;
        this.questions = questions;
        this.evaluation = evaluation;
        this.sumbit = sumbit;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Codes match getItemViewType: 1 multiple choice, 2 open text, 3 scale, -1 header, -2
        // footer. getItemViewType returns only these five, so the null fallback is not reached
        // from it.
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.mc_choice_layout, parent, false);
                return new MCViewHolder(v);
            case 2:
                v = inflater.inflate(R.layout.textbox_layout, parent, false);
                return new TextViewHolder(v);
            case 3:
                v = inflater.inflate(R.layout.slider_bar_layout, parent, false);
                return new SliderViewHolder(v);
            case -1:
                v = inflater.inflate(R.layout.eval_section_header_layout, parent, false);
                return new HeaderViewHolder(v);
            case -2:
                v = inflater.inflate(R.layout.eval_footer_layout, parent, false);
                return new FooterViewHolder(v, sumbit);
            default:
                break;
        }
        return null;
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding, such as a JSONException or a failed list lookup, is
        // printed and swallowed, leaving the row partly bound instead of crashing the list.
        try {
            if (holder != null) {
                final Question question = questions.get(position);
                switch (holder.getItemViewType()) {
                    case 1:
                        if (holder instanceof MCViewHolder) {
                            final MCViewHolder viewHolder = (MCViewHolder) holder;
                            viewHolder.content.setText(question.getContent());

                            // A multiple-choice answer is stored as an object mapping each choice
                            // id to whether it is ticked. If one exists, the holder reuses that
                            // very object; otherwise it starts from an empty one.
                            JSONObject json = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), context);

                            if (json.has(String.valueOf(question.getId()))) {
                                viewHolder.choice = json.getJSONObject(String.valueOf(question.getId()));
                            } else {
                                viewHolder.choice = new JSONObject();
                            }

                            // Recycled holders still hold the previous question's choice views, so
                            // the container is emptied before one view per choice is added.
                            viewHolder.list.removeAllViews();
                            for (final Choice choice : question.body.choices) {
                                View v = LayoutInflater.from(context).inflate(R.layout.choice_layout, null);

                                TextView content = v.findViewById(R.id.mc_choice_content);
                                content.setText(choice.getContent());

                                // A choice already in the map keeps its stored tick state. A
                                // choice not yet recorded is added as false, and its tick is left
                                // as inflated.
                                if (viewHolder.choice.has(String.valueOf(choice.id))) {
                                    // a selected choice shows its tick
                                    ImageView kick = v.findViewById(R.id.mc_choice_kick);
                                    kick.setVisibility((viewHolder.choice.getBoolean(String.valueOf(choice.id))) ? (View.VISIBLE) : (View.INVISIBLE));
                                } else {
                                    viewHolder.choice.put(String.valueOf(choice.id), false);
                                }

                                // A click flips the tick and stores the new visibility as the
                                // answer, so the view and the saved map agree; for example, a
                                // hidden tick becomes visible and the map gets true for this
                                // choice id. It re-reads the stored answers before putting this
                                // question's map, which keeps answers saved by other rows since
                                // this row was bound.
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ImageView kick = v.findViewById(R.id.mc_choice_kick);
                                            kick.setVisibility((kick.getVisibility() == View.VISIBLE) ? (View.INVISIBLE) : (View.VISIBLE));
                                            viewHolder.choice.put(String.valueOf(choice.id), (kick.getVisibility() == View.VISIBLE));
                                            JSONObject json = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), context);
                                            json.put(String.valueOf(question.getId()), viewHolder.choice);
                                            SharedPreference.setEvalAns(String.valueOf(evaluation.getId()), json, context);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                viewHolder.list.addView(v);
                            }
                            // Saved once after the loop so the false defaults added for new
                            // choices are persisted even if the user never taps.
                            json.put(String.valueOf(question.getId()), viewHolder.choice);
                            SharedPreference.setEvalAns(String.valueOf(evaluation.getId()), json, context);
                        }
                        break;
                    case 2:
                        if (holder instanceof TextViewHolder) {
                            final TextViewHolder viewHolder = (TextViewHolder) holder;
                            // A recycled holder still carries the watcher from its previous
                            // question; removing it first stops the setText below from being saved
                            // under that old question's id.
                            if (viewHolder.watcher != null) {
                                viewHolder.ans.removeTextChangedListener(viewHolder.watcher);
                            }
                            JSONObject json = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), context);
                            try {
                                if (json.has(String.valueOf(question.getId()))) {
                                    viewHolder.ans.setText(json.getString(String.valueOf(question.getId())));
                                    json.put(String.valueOf(question.getId()), viewHolder.ans.getText().toString().trim());
                                } else {
                                    viewHolder.ans.setText(" ");
                                    json.put(String.valueOf(question.getId()), "N/A");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each edit re-reads the stored answers and saves this question's text
                            // trimmed, so leading or trailing spaces are never stored.
                            viewHolder.watcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    JSONObject json = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), context);
                                    try {
                                        json.put(String.valueOf(question.getId()), s.toString().trim());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SharedPreference.setEvalAns(String.valueOf(evaluation.getId()), json, context);
                                }
                            };
                            // Added only after setText, so filling the field from storage does not
                            // itself trigger a write.
                            viewHolder.ans.addTextChangedListener(viewHolder.watcher);
                            viewHolder.content.setText(question.getContent());
                        }
                        break;
                    case 3:
                        if (holder instanceof SliderViewHolder) {
                            SliderViewHolder viewHolder = (SliderViewHolder) holder;
                            try {
                                // Attached before the max and progress are set, so those calls
                                // also pass through this listener and save under this question's
                                // id; fromUser is ignored, so programmatic changes are stored like
                                // user ones.
                                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        JSONObject json = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), context);
                                        try {
                                            json.put(String.valueOf(question.getId()), progress);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        SharedPreference.setEvalAns(String.valueOf(evaluation.getId()), json, context);
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });

                                JSONObject json = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), context);
                                // A scale of n maps to progress 0..n-1 and is labelled 1..n. For
                                // example, scale 5 gives max 4, a default progress of 4 / 2 = 2
                                // (the middle step), and end numbers 1 and 5.
                                viewHolder.seekBar.setMax(question.getBody().getScale() - 1);
                                viewHolder.seekBar.setProgress(viewHolder.seekBar.getMax() / 2);
                                try {
                                    // A saved value replaces the midpoint default. Either way the
                                    // current progress is put back and saved, so an unanswered
                                    // scale question is recorded at its midpoint.
                                    if (json.has(String.valueOf(question.getId())))
                                        viewHolder.seekBar.setProgress(json.getInt(String.valueOf(question.getId())));
                                    json.put(String.valueOf(question.getId()), viewHolder.seekBar.getProgress());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SharedPreference.setEvalAns(String.valueOf(evaluation.getId()), json, context);
                                viewHolder.content.setText(question.getContent());
                                viewHolder.min.setText(question.getBody().getMinLabelContent());
                                viewHolder.max.setText(question.getBody().getMaxLabelContent());
                                viewHolder.min_num.setText(String.valueOf(1));
                                viewHolder.max_num.setText(String.valueOf(question.getBody().getScale()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case -1:
                        if (holder instanceof HeaderViewHolder) {
                            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                            // Header rows reuse the Question's content as the section title.
                            viewHolder.eval_section_header.setText(question.getContent());
                        }
                        break;
                    case -2:
                        if (holder instanceof FooterViewHolder) {
                            final FooterViewHolder viewHolder = (FooterViewHolder) holder;
                            // The new listener replaces the one from any previous bind. The click
                            // posts the submit Runnable to a Handler on the clicking thread's
                            // looper, so it runs on a later pass rather than inside the click
                            // callback.
                            viewHolder.submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new Handler().post(viewHolder.submit_call);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Every list entry is a row, headers and footer included.
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the question's type string to a view type. The string "-2" marks the footer, and
        // any other unrecognised string becomes a section header (-1).
        switch (questions.get(position).getType()) {
            case "EvaluationMcBody":
                return 1;
            case "EvaluationOpenBody":
                return 2;
            case "EvaluationScaleBody":
                return 3;
            case "-2":
                return -2;
            default:
                break;
        }
        return -1;
    }

    static class MCViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.eval_mc_question_content)
        TextView content;
        @BindView(R.id.eval_queation_mc_choice_list)
        LinearLayout list;
        /**
         * Map of choice id to ticked. Each bind replaces it with the stored object or a new one,
         * and the click listener changes it in place before saving it.
         */
        JSONObject choice = new JSONObject();

        public MCViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields from itemView, which is why the holder's
            // views are set before onBindViewHolder runs.
            ButterKnife.bind(this, itemView);
            choice = new JSONObject();
        }


    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_question_content)
        TextView content;
        @BindView(R.id.text_question_ans)
        EditText ans;
        /**
         * The watcher currently attached to ans, kept so the next bind of this holder can detach
         * it.
         */
        TextWatcher watcher;

        public TextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SliderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.slider_question_content)
        TextView content;
        @BindView(R.id.slider_question_seekbar)
        SeekBar seekBar;
        @BindView(R.id.slider_question_max)
        TextView max;
        @BindView(R.id.slider_question_min)
        TextView min;
        @BindView(R.id.slider_question_max_number)
        TextView max_num;
        @BindView(R.id.slider_question_min_number)
        TextView min_num;

        public SliderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.eval_footer_submit_btn)
        View submit;
        /**
         * The Runnable that a footer click posts; it is the adapter's sumbit.
         */
        Runnable submit_call;

        public FooterViewHolder(View itemView, Runnable submit) {
            super(itemView);
            this.submit_call = submit;
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.eval_section_header)
        TextView eval_section_header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
