/*
 * Shows saved fraction calculations from a list of FractionData, with one fixed layout per row.
 * Each row has three lines of three text cells. They hold the whole part, numerator and
 * denominator of the first operand, the second operand and the result, and the row also has an
 * operator cell and a date label. onBindViewHolder splits the stored expression and result strings
 * at spaces, "_" and "/" to fill these cells. Taps and long presses on a row's item layout read
 * the position saved in its tag and go to the listener, which callers set through the public
 * field; with no listener set, touches do nothing.
 */
package app.calc.list;


import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.calc.HistoryItemListener;
import app.util.DateUtil;
import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;
import com.ffhbjccfp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the caller after construction; the click handlers cast it to HistoryItemListener.
     */
    public HistoryListener listener;
    public List<FractionData> records;
    public final LayoutInflater inflater;
    /**
     * Formats the date of records that were not created today.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public HistoryAdapter(Context context, List<FractionData> list) {
        inflater = LayoutInflater.from(context);
        records = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.fraction_history_item_layout, parent, false);
        // Tags the view with its view type, which is always 0; onBindViewHolder replaces this tag
        // with the position.
        v.setTag(viewType);

        return new HistoryViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        // The click handlers read the item layout's tag, so it must hold the position this row was
        // bound at.
        holder.itemView.setTag(position);
        viewHolder.itemLayout.setTag(position);

        FractionData data = records.get(position);
        if (data != null){
            String expression = data.getExpression();//表达式
            String result = data.getResult();//结果
            // The date and the operand cells are filled only for a non-empty expression; the
            // result below is filled either way.
            if (!TextUtils.isEmpty(expression)){
                //时间
                Calendar calendar= Calendar.getInstance();
                calendar.setTimeInMillis(data.getCreateTime());
                // Records created today get the fixed label instead of a formatted date.
                if (DateUtil.isToday(calendar.getTime())) {
                    viewHolder.createTimeView.setText("今天");
                } else {
                    viewHolder.createTimeView.setText(dateFormat.format(calendar.getTime()));
                }

                //表达式
                viewHolder.row1Text1.setText("");
                viewHolder.row1Text2.setText("");
                viewHolder.row1Text3.setText("");

                // Each cell is blanked before parsing because the branches below fill only some
                // cells. A reused holder would otherwise keep an earlier record's digits.
                viewHolder.row2Text1.setText("");
                viewHolder.row2Text2.setText("");
                viewHolder.row2Text3.setText("");

                viewHolder.row3Text1.setText("");
                viewHolder.row3Text2.setText("");
                viewHolder.row3Text3.setText("");

                viewHolder.symbolView.setText("");
                // numbers look like "whole_numerator/denominator"; each row shows whole, numerator, denominator
                String num_element;
                if(expression.indexOf(" ") < 1) {
                    // Example: "3/4" puts 3 and 4 in the numerator and denominator cells and
                    // leaves the whole cell blank.
                    if (expression.contains("/") && !expression.contains("_")) {
                        num_element = expression.substring(0,expression.indexOf("/"));
                        viewHolder.row1Text2.setText(num_element);
                        num_element = expression.substring(expression.indexOf("/") + 1,expression.length());
                        viewHolder.row1Text3.setText(num_element);
                    }else if (!expression.contains("/") && expression.contains("_")) {
                        // Example: "2_" shows 2 as the whole part; any text after "_" is not
                        // shown.
                        num_element = expression.substring(0,expression.indexOf("_"));
                        viewHolder.row1Text1.setText(num_element);
                    }else if (expression.contains("/") && expression.contains("_")) {
                        // Example: "1_2/3" fills the three cells with 1, 2 and 3; the "_" must
                        // come before the "/".
                        num_element = expression.substring(0, expression.indexOf("_"));
                        viewHolder.row1Text1.setText(num_element);
                        num_element = expression.substring(expression.indexOf("_") + 1,expression.indexOf("/"));
                        viewHolder.row1Text2.setText(num_element);
                        num_element = expression.substring(expression.indexOf("/") + 1,expression.length());
                        viewHolder.row1Text3.setText(num_element);
                    }else if (!expression.contains("/") && !expression.contains("_")) {
                        viewHolder.row1Text1.setText(expression);
                    }
                }else {//first num
                    // Example: "1_2/3 A 3/4" splits into the first operand "1_2/3", the operator
                    // "A" and the second operand "3/4". The second operand starts three characters
                    // after the first space, so exactly one space must sit on each side of a
                    // one-character operator.
                    String FirstNum_item = expression.substring(0,expression.indexOf(" "));
                    //second num
                    String SecondNum_item = expression.substring(expression.indexOf(" ") + 3,expression.length());
                    //symbol
                    String symbol = expression.substring(expression.indexOf(" ") + 1,expression.indexOf(" ") + 2);
                    // Only "S" is turned into a minus; any other operator letter is shown as
                    // stored.
                    viewHolder.symbolView.setText(symbol.replace("S","-"));//replace -
                    //line 1
                    if (!FirstNum_item.contains("/") && FirstNum_item.contains("_")) {
                        num_element = FirstNum_item.substring(0,FirstNum_item.indexOf("_"));
                        viewHolder.row1Text1.setText(num_element);
                    }else if (FirstNum_item.contains("/") && !FirstNum_item.contains("_")) {
                        num_element = FirstNum_item.substring(0,FirstNum_item.indexOf("/"));
                        viewHolder.row1Text2.setText(num_element);
                        num_element = FirstNum_item.substring(FirstNum_item.indexOf("/") + 1,FirstNum_item.length());
                        viewHolder.row1Text3.setText(num_element);
                    }else if (FirstNum_item.contains("/") && FirstNum_item.contains("_")) {
                        num_element = FirstNum_item.substring(0,FirstNum_item.indexOf("_"));
                        viewHolder.row1Text1.setText(num_element);
                        num_element = FirstNum_item.substring(FirstNum_item.indexOf("_") + 1,FirstNum_item.indexOf("/"));
                        viewHolder.row1Text2.setText(num_element);
                        num_element = FirstNum_item.substring(FirstNum_item.indexOf("/") + 1,FirstNum_item.length());
                        viewHolder.row1Text3.setText(num_element);
                    }else if (!FirstNum_item.contains("/") && !FirstNum_item.contains("_")) {
                        viewHolder.row1Text1.setText(FirstNum_item);
                    }
                    //line 2
                    if (SecondNum_item.contains("/") && !SecondNum_item.contains("_")) {
                        num_element = SecondNum_item.substring(0,SecondNum_item.indexOf("/"));
                        viewHolder.row2Text2.setText(num_element);
                        num_element = SecondNum_item.substring(SecondNum_item.indexOf("/") + 1,SecondNum_item.length());
                        viewHolder.row2Text3.setText(num_element);
                    }else if (!SecondNum_item.contains("/") && SecondNum_item.contains("_")) {
                        num_element = SecondNum_item.substring(0,SecondNum_item.indexOf("_"));
                        viewHolder.row2Text1.setText(num_element);
                    }else if (SecondNum_item.contains("/") && SecondNum_item.contains("_")) {
                        num_element = SecondNum_item.substring(0,SecondNum_item.indexOf("_"));
                        viewHolder.row2Text1.setText(num_element);
                        num_element = SecondNum_item.substring(SecondNum_item.indexOf("_") + 1,SecondNum_item.indexOf("/"));
                        viewHolder.row2Text2.setText(num_element);
                        num_element = SecondNum_item.substring(SecondNum_item.indexOf("/") + 1,SecondNum_item.length());
                        viewHolder.row2Text3.setText(num_element);
                    }else if (!SecondNum_item.contains("/") && !SecondNum_item.contains("_")) {
                        viewHolder.row2Text1.setText(SecondNum_item);
                    }
                }
            }
            if(!TextUtils.isEmpty(result)) {
                if (result.contains("/") && !result.contains("_")) {
                    String result_number = result.substring(0,result.indexOf("/"));
                    String denominator_number = result.substring(result.indexOf("/") + 1, result.length());
                    viewHolder.row3Text2.setText(result_number);
                    viewHolder.row3Text3.setText(denominator_number);
                } else if (!result.contains("/") && result.contains("_")) {
                    // Unlike the operand lines, a result with "_" and no "/" shows its whole part
                    // in parentheses, so "2_" becomes "(2)".
                    String result_number = result.substring(0,result.indexOf("_"));
                    viewHolder.row3Text1.setText("(" + result_number + ")");
                } else if (result.contains("/") && result.contains("_")) {
                    String result_number = result.substring(0,result.indexOf("_"));
                    viewHolder.row3Text1.setText(result_number);
                    result_number = result.substring(result.indexOf("_") + 1,result.indexOf("/"));
                    viewHolder.row3Text2.setText(result_number);
                    result_number = result.substring(result.indexOf("/") + 1,result.length());
                    viewHolder.row3Text3.setText(result_number);
                } else if (!result.contains("/") && !result.contains("_")) {
                    viewHolder.row3Text1.setText(result);
                }
            }
        }
    }


    @Override
    public int getItemViewType(int pos) {
        // All rows share one layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Needs a non-null record list; this method has no null check.
        return records.size();
    }

    /**
     * Holds a row's eleven text views and handles taps and long presses on its item layout.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        public LinearLayout itemLayout;
        public RelativeLayout row1;
        public RelativeLayout row2;
        public RelativeLayout row3;
        public TextView createTimeView;
        public TextView row1Text1;
        public TextView row1Text2;
        public TextView row1Text3;
        public TextView row2Text1;
        public TextView row2Text2;
        public TextView row2Text3;
        public TextView row3Text1;
        public TextView row3Text2;
        public TextView row3Text3;
        public TextView symbolView;

        public HistoryViewHolder(View view) {
            super(view);
            row1 = view.findViewById(R.id.include_1);
            row2 = view.findViewById(R.id.include_2);
            row3 = view.findViewById(R.id.include_3);
            createTimeView = view.findViewById(R.id.create_time);
            // Each row is an included layout with the same tv_1, tv_2 and tv_3 ids, so the lookups
            // are scoped to that row's view.
            row1Text1 = row1.findViewById(R.id.tv_1);
            row1Text2 = row1.findViewById(R.id.tv_2);
            row1Text3 = row1.findViewById(R.id.tv_3);

            row2Text1 = row2.findViewById(R.id.tv_1);
            row2Text2 = row2.findViewById(R.id.tv_2);
            row2Text3 = row2.findViewById(R.id.tv_3);

            row3Text1 = row3.findViewById(R.id.tv_1);
            row3Text2 = row3.findViewById(R.id.tv_2);
            row3Text3 = row3.findViewById(R.id.tv_3);

            symbolView = view.findViewById(R.id.tv_symbol);
            itemLayout = view.findViewById(R.id.item_layout);
            // The listeners go on the item layout, whose tag holds the position that both handlers
            // read.
            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (listener != null) {
                // A plain tap asks the listener to remove the item at the tagged position. A
                // listener that is not a HistoryItemListener throws ClassCastException.
                final int position = (int) view.getTag();
                ((HistoryItemListener)listener).removeItem(position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                // A long press asks instead for a delete dialog for the tagged position, and it
                // returns true to consume the press.
                final int position = (int) view.getTag();
                ((HistoryItemListener)listener).showDeleteDialog(position);
            }
            return true;
        }
    }

    /**
     * Callbacks keyed by the adapter position taken from the row's tag.
     */
    public interface HistoryListener {
        void removeItem(int position);

        void showDeleteDialog(int position);
    }
}
