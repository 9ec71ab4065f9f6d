/*
 * Lays out tappable calculator labels or a single result view in left-to-right rows that wrap at a
 * given width. Callers fill it through setItems or showResult; each of these replaces all
 * children, stores maxWidth, and calls rebuildRows, which measures every child unconstrained and
 * packs the children into FlowRow objects. onMeasure and onLayout only read those prebuilt rows,
 * so children added by other means are not placed until rebuildRows runs again. Taps are routed
 * through onClick, which matches the tapped label text against string resources and forwards a
 * code and value to the listener cast to ScienceFragment.
 */
package com.zalridor.practice.supercalculatorjava.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DrawableUtil;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.ffhbjccfp.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionFlowLayout extends ViewGroup implements
        View.OnClickListener {

    /**
     * Rebuilt only by rebuildRows and read by onMeasure and onLayout; it stays empty while
     * maxWidth is zero or less.
     */
    public List<FlowRow> rows = new ArrayList<FlowRow>();
    public int horizontalSpacing;
    public int verticalSpacing;
    public int maxWidth;
    public boolean stretchRows = true;

    /**
     * Twelve entries indexed by item position; items from index 12 on get no color or background.
     */
    public String[] colors = new String[]{"#22d282", "#fd6eff", "#009dff", "#8f32ff", "#ff3058", "#ffbb00",
            "#22d282", "#fd6eff", "#009dff", "#8f32ff", "#ff3058", "#ffbb00"};
    /**
     * Expression handed back with most label taps; showResult resets it to an empty string.
     */
    public String resultValue;
    public FlowClickListener clickListener;

    public FunctionFlowLayout(Context context) {
        this(context, null);
    }

    public FunctionFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionFlowLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both spacings default to 10dp and are replaced below only when the XML sets the matching
        // styled attribute.
        horizontalSpacing = dpToPx(context, 10);
        verticalSpacing = dpToPx(context, 10);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FunctionFlowLayout);
        final int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.FunctionFlowLayout_horizontalSpacing) {
                horizontalSpacing = a.getDimensionPixelOffset(attr,
                        horizontalSpacing);
            } else if (attr == R.styleable.FunctionFlowLayout_verticalSpacing) {
                verticalSpacing = a.getDimensionPixelOffset(attr,
                        verticalSpacing);
            } else if (attr == R.styleable.FunctionFlowLayout_stretchRows) {
                stretchRows = a.getBoolean(attr, stretchRows);
            }
        }
        // The TypedArray must be recycled once read, so every attribute is copied into fields
        // first.
        a.recycle();
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates, so 10dp at a density of 2.625 (26.25) becomes 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A null list clears children and sets maxWidth to zero so onMeasure falls back to the
     * ViewGroup default; an empty list instead leaves one empty row and a measured height of only
     * the padding.
     */
    public void setItems(int maxWidth, List<String> items, String resultValue) {
        if (items == null) {
            int count = getChildCount();
            this.maxWidth = 0;
            this.resultValue = "";
            if (count != 0) {
                removeAllViews();
            }
            return;
        }
        removeAllViews();
        this.maxWidth = maxWidth;
        this.resultValue = resultValue;

        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            // Inflating with this as root appends the label as the last child, which is why the
            // next line reads it at getChildCount() - 1.
            LayoutInflater.from(getContext()).inflate(R.layout.result_label_layout, this);
            TextView tv_result_label = (TextView) getChildAt(getChildCount() - 1);
            tv_result_label.setText(item);
            if(i < colors.length){
                tv_result_label.setTextColor(Color.parseColor(colors[i]));
                Drawable generalDrawable = DrawableUtil.createDrawable(getContext(), "#00000000", colors[i], 1, 10);
                Drawable pressDrawable = DrawableUtil.createDrawable(getContext(), "#50ffba00", colors[i], 1, 10);
                StateListDrawable stateListDrawable = new StateListDrawable();
                // All five interactive states share the pressed look; a state list uses its first
                // matching entry.
                stateListDrawable.addState(new int[]{android.R.attr.state_hovered}, pressDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressDrawable);
                // The empty state set matches any state, so it must be added last as the fallback.
                stateListDrawable.addState(new int[]{}, generalDrawable);
                tv_result_label.setBackground(stateListDrawable);
            }
            tv_result_label.setOnClickListener(this);
        }
        rebuildRows();
        invalidate();
    }

    /**
     * A null or empty result clears the layout just as a null item list does in setItems.
     */
    public void showResult(int maxWidth, final String result) {
        if (TextUtils.isEmpty(result)) {
            int count = getChildCount();
            this.maxWidth = 0;
            this.resultValue = "";
            if (count != 0) {
                removeAllViews();
            }
            return;
        }
        removeAllViews();
        this.maxWidth = maxWidth;
        this.resultValue = "";
        // The inflated layout supplies the tv_result and img_add views looked up next.
        LayoutInflater.from(getContext()).inflate(R.layout.result_text_layout, this);
        TextView tv_result = findViewById(R.id.tv_result);
        tv_result.setText(result);
        tv_result.setOnClickListener(this);

        ImageView imgAdd = findViewById(R.id.img_add);
        imgAdd.setBackgroundResource(R.drawable.icon_add);
        imgAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScienceFragment) clickListener).handleFlowClick(10, result.substring(1).replaceAll(",", ""));
            }
        });

        rebuildRows();
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int rowCount = rows.size();
        int lastRowIndex = rowCount - 1;

        int y = getPaddingTop();
        for (int i = 0; i < rowCount; ++i) {
            FlowRow row = rows.get(i);
            // The last row is never stretched, and with stretchRows false no row is.
            if (stretchRows && i != lastRowIndex) {
                row.layoutRow(true, y);
            } else {
                row.layoutRow(false, y);
            }
            // Rows are stacked from the top padding, each followed by verticalSpacing.
            y += row.rowHeight + verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // With no maxWidth the rows are empty, so the default ViewGroup measurement is used.
        if (maxWidth <= 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            int totalWidth = maxWidth;
            int totalHeight = 0;

            int rowCount = rows.size();
            int lastRowIndex = rowCount - 1;
            for (int i = 0; i < rowCount; ++i) {
                FlowRow row = rows.get(i);
                totalHeight += row.rowHeight;
                // Spacing goes only between rows: heights 40 and 30 with spacing 10 and no padding
                // give 80.
                if (i != lastRowIndex) {
                    totalHeight += verticalSpacing;
                }
                // Width is maxWidth unless a row is wider, which can happen when a result_layout
                // child skipped the width check.
                if (rows.get(i).usedWidth > totalWidth) {
                    totalWidth = rows.get(i).usedWidth;
                }
            }

            totalHeight += getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(totalWidth, totalHeight);
        }
    }

    public final void rebuildRows() {
        rows.clear();

        if (maxWidth <= 0) {
            return;
        }

        FlowRow currentRow = new FlowRow(maxWidth);

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            // Unspecified specs let each child report its natural size, which addChild then uses
            // to decide wrapping.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            boolean added = currentRow.addChild(view);
            // A child that does not fit starts a new row; if it is wider than a whole empty row,
            // addChild refuses it again and the child stays in no row.
            if (!added) {
                rows.add(currentRow);
                currentRow = new FlowRow(maxWidth);
                currentRow.addChild(view);
            }
        }

        // Appends the final, still-open row, which is empty when there are no children.
        if (!rows.contains(currentRow)) {
            rows.add(currentRow);
        }
    }

    @Override
    public void onClick(View view) {
        // Only TextView taps are handled here; the add icon has its own listener.
        if (clickListener != null && view instanceof TextView) {
            String info = String.valueOf(((TextView) view).getText());
            if (!TextUtils.isEmpty(info)) {
                ScienceFragment fragment = (ScienceFragment) clickListener;
                if (info.equals(getContext().getString(R.string.edit_draw_image))) {
                    fragment.handleFlowClick(1, resultValue);
                } else if (info.equals(getContext().getString(R.string.edit_derivation))) {
                    fragment.handleFlowClick(2, resultValue);
                } else if (info.equals(getContext().getString(R.string.edit_integral))) {
                    fragment.handleFlowClick(3, resultValue);
                } else if (info.equals(getContext().getString(R.string.edit_polynomial_decomposition))) {
                    fragment.handleFlowClick(5, resultValue);
                } else if (info.equals(getContext().getString(R.string.edit_polynomial_combination))) {
                    fragment.handleFlowClick(4, resultValue);
                } else if (info.equals(getContext().getString(R.string.solve))
                        || info.equals(getContext().getString(R.string.solve_group))
                        || info.equals(getContext().getString(R.string.solve_inequality))
                        || info.equals(getContext().getString(R.string.solve_inequality_group))) {
                    fragment.handleFlowClick(7, resultValue);
                } else if (info.equals(getContext().getString(R.string.definite_integral))) {
                    fragment.handleFlowClick(8, resultValue);
                } else if (info.equals(getContext().getString(R.string.edit_polynomial_open))) {
                    fragment.handleFlowClick(9, resultValue);
                } else {
                    // Any other label, including the result text from showResult, is sent with its
                    // first character and commas removed.
                    fragment.handleFlowClick(6, info.substring(1).replaceAll(",", ""));
                }
            }
        }
    }

    /**
     * Inner class so it can read the outer layout's padding and spacing while packing and placing
     * one line of children.
     */
    public class FlowRow {
        public List<View> views = new ArrayList<View>();
        public int rowHeight;
        public int availableWidth;
        public int usedWidth;
        /**
         * Width the row would have with the child being tested; kept as a field but only used
         * inside addChild.
         */
        public int candidateWidth;

        public FlowRow(int maxWidth) {
            // Padding is taken off once here, so widths compared in addChild exclude it.
            availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        }

        public boolean addChild(View child) {
            int childWidth = child.getMeasuredWidth();

            if (views.size() == 0) {
                // The first child in a row needs no leading spacing.
                candidateWidth = usedWidth + childWidth;
            } else {
                candidateWidth = usedWidth + getHorizontalSpacing(FunctionFlowLayout.this) + childWidth;
            }

            // A child with id result_layout is always accepted, even past availableWidth.
            if (candidateWidth > availableWidth && child.getId() != R.id.result_layout) {
                return false;
            }

            views.add(child);
            usedWidth = candidateWidth;

            int childHeight = child.getMeasuredHeight();
            // Row height is the tallest child so far; shorter children are centered by layoutRow.
            rowHeight = rowHeight < childHeight ? childHeight : rowHeight;

            return true;
        }

        public void layoutRow(boolean stretch, int y) {
            int count = views.size();
            if (count == 0) {
                return;
            }

            int availableStretchWidth = availableWidth - usedWidth;
            // Integer division spreads the slack evenly: 300 available, 250 used and 3 children
            // give 16 each, leaving 2 px unused at the end.
            int stretchPerChild = availableStretchWidth / count;

            int x = getPaddingLeft();
            for (int i = 0; i < count; ++i) {
                View child = views.get(i);

                int childAssignedWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                if (stretch) {
                    childAssignedWidth += stretchPerChild;

                    // Propagate the stretched width to the child and re-measure it
                    LayoutParams childLayoutParams = child.getLayoutParams();
                    childLayoutParams.width = childAssignedWidth;
                    // The child is re-measured to the exact new size only when it actually grows;
                    // layout still uses the adjusted width either way.
                    if (stretchPerChild > 0) {
                        child.measure(MeasureSpec.makeMeasureSpec(childAssignedWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    }
                }
                // Center child vertically in the row
                int childY = y;
                int diff = rowHeight - childHeight;
                // Rounds half the gap: row height 40 and child 30 give an offset of 5.
                childY += Math.round(diff / 2.0f);

                child.layout(x, childY, x + childAssignedWidth, childY + childHeight);
                // Advances by the assigned width, so stretched children push later ones right.
                x += childAssignedWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Static accessor used by FlowRow.addChild when adding spacing before a non-first child.
     */
    public static int getHorizontalSpacing(FunctionFlowLayout layout) {
        return layout.horizontalSpacing;
    }

    /**
     * Declares no methods; onClick and the add icon cast the listener to ScienceFragment to reach
     * handleFlowClick.
     */
    public interface FlowClickListener {
    }

    /**
     * Needed before taps do anything in onClick; the add icon handler casts it without a null
     * check.
     */
    public void setFlowClickListener(FlowClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
