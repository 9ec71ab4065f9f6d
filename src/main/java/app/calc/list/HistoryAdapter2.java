/*
 * Shows a list of DateRecord entries in a RecyclerView, and the record's viewType picks both the
 * layout inflated in onCreateViewHolder and the views the holder looks up. For a formula row,
 * binding splits info.formula on semicolons and turns each part into LaTeX through
 * AppUtil.appendFormula. It then renders each part to a bitmap with FormulaRenderer, tints it and
 * stacks the images inside groupLayout. Each bind also installs fresh click listeners, built from
 * this adapter and the current DateInfo, for opening, remark taps, long-press options and the lock
 * icon.
 */
package app.calc.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtil;
import app.render.latex.FormulaRenderer;
import app.picker.model.DateInfo;
import app.picker.model.DateRecord;

import com.ffhbjccfp.R;

import java.util.List;

/**
 * Adapter for the history list; an item whose viewType is 2 is shown as a plain text header row, any
 * other viewType as a formula row with result, remark and lock icon.
 */
public class HistoryAdapter2 extends RecyclerView.Adapter {
    public Context context;
    /**
     * getItemCount treats a null list as empty, but getItemViewType and onBindViewHolder index it
     * directly, so they depend on that count.
     */
    public List<DateRecord> historyItems;
    public HistoryListener historyListenerCallback;

    public interface HistoryListener {
        void onItemSelected(DateInfo dateInfo);

        void onItemEdit(DateInfo dateInfo);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView formulaImage;
        public TextView formulaText;
        public LinearLayout groupLayout;
        public ImageView lockIcon;
        public TextView remarkText;
        public RelativeLayout remarksLayout;
        public TextView resultText;

        /**
         * For view type 2 only formulaText is looked up and every other field stays null. A holder
         * works only with rows of the type it was created for, and RecyclerView keeps to this
         * because getItemViewType feeds both creation and binding.
         */
        public HistoryViewHolder(View view, int i) {
            super(view);
            if (i == 2) {
                this.formulaText = view.findViewById(R.id.history_formula_text);
                return;
            }
            this.formulaImage = view.findViewById(R.id.history_formula_image);
            this.groupLayout = view.findViewById(R.id.group_linear);
            this.resultText = view.findViewById(R.id.history_result);
            this.remarkText = view.findViewById(R.id.remark_text);
            this.remarksLayout = view.findViewById(R.id.remarks_layout);
            this.lockIcon = view.findViewById(R.id.lock_icon);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Headers must stay 2 to match onCreateViewHolder and the binder.
        return this.historyItems.get(i).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        DateRecord record = this.historyItems.get(i);
        if (record.viewType == 2) {
            holder.formulaText.setText(record.label);
        } else {
            // Each ';'-separated part gets its own image. For example, "a;b" gives two parts: the
            // first goes into formulaImage and the second into a new ImageView. String.split drops
            // trailing empty parts, so "a;" gives only one.
            String[] formulas = record.info.formula.split(";");
            // a recycled row may still hold the extra images of a previous item
            if (holder.groupLayout.getChildCount() > 1) {
                // Keeps child 0 and removes every later child, walking down from the last index so
                // the indexes still to be removed stay valid.
                for (int index = holder.groupLayout.getChildCount() - 1; index > 0; index--) {
                    holder.groupLayout.removeViewAt(index);
                }
            }
            // Pixels per dp, used to turn the 5dp top margin into pixels, e.g. 5 * 2.0 = 10px on a
            // density-2 screen.
            float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F,
                    holder.groupLayout.getContext().getResources().getDisplayMetrics());
            for (int index = 0; index < formulas.length; index++) {
                String formula = formulas[index];
                StringBuilder builder = new StringBuilder();
                AppUtil.appendFormula(builder, formula);
                String latex = builder.toString();
                // A bare % starts a comment in LaTeX, so it is escaped. The replace runs only when
                // the text contains no \% at all.
                if (latex.contains("%") && !latex.contains("\\%")) {
                    latex = latex.replace("%", "\\%");
                }
                // Text with neither X nor Y gets "=\ \ " appended, an equals sign followed by two
                // LaTeX spaces; for example "a+b" becomes "a+b=\ \ ".
                if (!latex.contains("X") && !latex.contains("Y")) {
                    latex = latex + "=\\ \\ ";
                }
                Bitmap bitmap = FormulaRenderer.render(latex, 0, 16.0F, 0, 0);
                ImageView imageView;
                // The first part reuses the inflated image view. Later parts get new views that
                // fill the width, have a 5dp top margin and align their bitmap to the end with
                // FIT_END.
                if (index == 0) {
                    imageView = holder.formulaImage;
                } else {
                    imageView = new ImageView(holder.groupLayout.getContext());
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    params.setMargins(0, (int) (5.0F * density), 0, 0);
                    holder.groupLayout.addView(imageView, params);
                }
                imageView.setImageBitmap(AppUtil.tintBitmap(bitmap, this.context.getResources().getColor(R.color.text_color)));
            }
            DateInfo info = record.info;
            // Visibility is set in both branches because a recycled holder may still show the lock
            // state of an earlier item.
            if (info.locked) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            // New listener objects are created on every bind, so each captures the DateInfo of the
            // item now shown and not that of a previous item.
            holder.lockIcon.setOnClickListener(new EmptyClickListener(this));
            holder.resultText.setText(info.result);
            holder.remarkText.setText(info.remarks);
            holder.itemView.setOnClickListener(new ItemOpenClickListener(this, info));
            holder.remarksLayout.setOnClickListener(new ItemDeleteClickListener(this, info));
            holder.itemView.setOnLongClickListener(new ItemOptionsLongClickListener(this, info, holder));
        }
    }

    /**
     * View type 2 inflates the header layout; every other value inflates the formula content
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        if (i == 2) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.history_top_view, viewGroup, false);
        } else {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.history_content_view, viewGroup, false);
        }
        return new HistoryViewHolder(inflate, i);
    }

    public HistoryAdapter2(Context context, List<DateRecord> list, HistoryListener historyListener) {
        this.context = context;
        this.historyItems = list;
        this.historyListenerCallback = historyListener;
    }

    @Override
    public int getItemCount() {
        List<DateRecord> list = this.historyItems;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
