/*
 * Shows a quiz's options as square, centred buttons and keeps their picked flags. A tap toggles
 * the option; when quizType is 1 it first clears every other option, so at most one stays picked.
 * After each tap the whole list redraws, and the listener hears true when at least one option is
 * picked. getSelectedValue folds the picks into one int of or-ed bits.
 */
package common;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.sale.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The answer sheet's option buttons. A single-choice quiz (type 1) keeps one option picked, a
 * multiple-choice one any number; the listener hears whether anything is picked.
 */
public class QuizOptionAdapter extends RecyclerView.Adapter<QuizOptionAdapter.Holder> {
    private final List<QuizOption> options;
    private int quizType;
    private Function1<? super Boolean, Unit> selectedListener;

    public QuizOptionAdapter(List<QuizOption> options, int quizType) {
        this.options = options;
        this.quizType = quizType;
    }

    public void setOnSelectedListener(Function1<? super Boolean, Unit> listener) {
        this.selectedListener = listener;
    }

    /**
     * Replaces the held list's contents in place. The list passed to the constructor must be
     * mutable, and it is changed itself.
     */
    public void setData(int quizType, List<QuizOption> data) {
        this.quizType = quizType;
        options.clear();
        options.addAll(data);
        notifyDataSetChanged();
    }

    /** The picked options' bits or-ed together (0 for none). */
    public int getSelectedValue() {
        int value = 0;
        for (QuizOption option : options) {
            if (option.isSelected()) {
                // Example: with values 1, 2 and 4 and the first and third options picked, the
                // result is 1 | 4 = 5.
                value |= option.getValue();
            }
        }
        return value;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = parent.getResources().getDimensionPixelSize(R.dimen.live_tool_answer_sheet_item_size);
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final QuizOption option = options.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(option.getLabel());
        view.setSelected(option.isSelected());
        view.setBackgroundResource(option.isSelected()
                ? R.drawable.live_tool_bg_answer_action_enable : R.drawable.live_tool_bg_answer_action_disable);
        view.setTextColor(ContextCompat.getColor(view.getContext(), option.isSelected()
                ? R.color.white : R.color.live_tool_text_color_answer_item_normal));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before the clear below, so tapping the one picked option in a
                // single-choice quiz unpicks it instead of picking it again.
                boolean picked = !option.isSelected();
                if (quizType == 1) {
                    for (QuizOption other : options) {
                        other.setSelected(false);
                    }
                }
                option.setSelected(picked);
                // Redraws every row, because the clear may have changed rows other than this one.
                notifyDataSetChanged();
                if (selectedListener != null) {
                    // Tests the or-ed bits, so an option whose value is 0 counts as nothing
                    // picked.
                    selectedListener.invoke(getSelectedValue() != 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
