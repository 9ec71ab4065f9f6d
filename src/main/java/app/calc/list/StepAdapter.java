/*
 * Shows a calculation as a list of step strings, one per row, in the item_calculate_step layout.
 * Each row shows the first operand as numerator over denominator, then the operator, then the
 * second operand in the same way. onBindViewHolder splits each string at its first space and at
 * "/", and swaps operator letters for symbols. A divider under each row is hidden on the last one.
 */
package app.calc.list;


import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ffhbjccfp.R;

import java.util.List;

public class StepAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Step strings in display order; null counts as an empty list.
     */
    public List<String> steps;

    public StepAdapter(Context context, List<String> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StepViewHolder holder = new StepViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_calculate_step, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StepViewHolder stepViewHolder = (StepViewHolder) holder;
        String step_item = steps.get(position);
        // A recycled holder starts empty, so no field keeps text from an earlier step.
        stepViewHolder.firstNumView.setText("");
        stepViewHolder.firstDenominatorView.setText("");
        stepViewHolder.symbolView.setText("");
        stepViewHolder.secondNumView.setText("");
        stepViewHolder.secondDenominatorView.setText("");
        // A null or empty step leaves the row blank and returns before the divider's visibility is
        // set.
        if (TextUtils.isEmpty(step_item))
            return;

        // a step is "first" or "first X second" with a one-letter operator; A, S, M, D stand for + - × ÷
        if (step_item.indexOf(" ") < 1) {
            if (!step_item.contains("/")) {
                // A step with no "/" is shown as stored, with no letter replaced.
                stepViewHolder.firstNumView.setText(step_item);
            } else {
                String num_item = step_item.substring(0, step_item.indexOf("/"));
                String denominator_item = step_item.substring(step_item.indexOf("/") + 1, step_item.length());
                // Letters are replaced inside the operand too, so "1A2/3" shows "1 + 2" over 3.
                stepViewHolder.firstNumView.setText(num_item.replace("A", " + ").replace("S", " - ")
                        .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
                stepViewHolder.firstDenominatorView.setText(denominator_item.replace("A", " + ").replace("S", " - ")
                        .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
            }
        } else {
            // Example: "1/2 M 3/4" has its first space at index 3. The first operand is "1/2", the
            // operator is the "M" at index 4, and the second operand starts at index 6. The row
            // shows 1 over 2, then ×, then 3 over 4.
            String FirstNum_item = step_item.substring(0, step_item.indexOf(" "));
            String SecondNum_item = step_item.substring(step_item.indexOf(" ") + 3, step_item.length());
            String symbol = step_item.substring(step_item.indexOf(" ") + 1, step_item.indexOf(" ") + 2);
            stepViewHolder.symbolView.setText(symbol.replace("A", " + ").replace("S", " - ")
                    .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
            // An operand without "/" is a whole number and shows in the numerator place.
            if (FirstNum_item.contains("/")) {
                String num_item = FirstNum_item.substring(0, FirstNum_item.indexOf("/"));
                String denominator_item = FirstNum_item.substring(FirstNum_item.indexOf("/") + 1, FirstNum_item.length());
                // Only in this place does "S" become a bare "-" with no spaces, so "S1" shows as
                // "-1".
                stepViewHolder.firstNumView.setText(num_item.replace("A", " + ").replace("S", "-")
                        .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
                stepViewHolder.firstDenominatorView.setText(denominator_item.replace("A", " + ").replace("S", " - ")
                        .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
            } else {
                stepViewHolder.firstNumView.setText(FirstNum_item);
            }
            if (SecondNum_item.contains("/")) {
                String num_item = SecondNum_item.substring(0, SecondNum_item.indexOf("/"));
                String denominator_item = SecondNum_item.substring(SecondNum_item.indexOf("/") + 1, SecondNum_item.length());
                stepViewHolder.secondNumView.setText(num_item.replace("A", " + ").replace("S", " - ")
                        .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
                stepViewHolder.secondDenominatorView.setText(denominator_item.replace("A", " + ").replace("S", " - ")
                        .replace("M", " \u00D7 ").replace("D", " \u00F7 "));
            } else {
                stepViewHolder.secondNumView.setText(SecondNum_item);
            }
        }
        // The divider is set both ways because holders are reused, and only the last step hides
        // it.
        if (position == steps.size() - 1)
            stepViewHolder.lineView.setVisibility(View.GONE);
        else
            stepViewHolder.lineView.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero steps.
        return steps != null ? steps.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout.
        return 0;
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {
        public TextView firstNumView;
        public TextView secondNumView;
        public TextView firstDenominatorView;
        public TextView secondDenominatorView;
        public TextView symbolView;
        /**
         * The divider drawn below a step.
         */
        public FrameLayout lineView;

        public StepViewHolder(View itemView) {
            super(itemView);
            firstNumView = itemView.findViewById(R.id.first_num);
            firstDenominatorView = itemView.findViewById(R.id.first_denominator);
            secondNumView = itemView.findViewById(R.id.second_num);
            secondDenominatorView = itemView.findViewById(R.id.second_denominator);
            symbolView = itemView.findViewById(R.id.tv_symbol);
            lineView = itemView.findViewById(R.id.line);
        }
    }
}
