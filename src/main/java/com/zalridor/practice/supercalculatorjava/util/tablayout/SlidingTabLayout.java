/*
 * Keeps a row of TextView titles, in a horizontally scrolling strip, in step with a ViewPager.
 * setViewPager builds one tab per adapter page and registers the strip as the page listener.
 * onPageSelected then recolours the titles, scrolls the chosen one toward the centre and redraws;
 * onDraw paints the underline under the tab at currentTab. Colours should be set before
 * setViewPager, because updateTabs reads them only when it runs.
 */
package com.zalridor.practice.supercalculatorjava.util.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.tabs.OnTabChangeListener;
import app.ui.tabs.TabClickListener;

/**
 * The app's tab strip: one title per page of its ViewPager, the current one coloured and
 * underlined; a tap on a title shows that page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child; each of its children is one tab, in page order.
     */
    public LinearLayout tabsContainer;
    public ViewPager viewPager;
    public int currentTab;
    public int lastTab;
    public OnTabChangeListener listener;
    public boolean snapOnTabClick;
    public int textSelectColor;
    public int textUnselectColor;
    public final Paint indicatorPaint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Clearing first lets a later call rebuild the tabs for a different pager.
        tabsContainer.removeAllViews();
        // 14 dp of side padding: 42 px at a density of 3.
        int padding = Math.round(getResources().getDisplayMetrics().density * 14);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new TabClickListener(this));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts on the pager's current page, so colours and underline are right before any page
        // change arrives.
        currentTab = pager.getCurrentItem();
        updateTabs();
    }

    public void updateTabs() {
        // Recolours every tab rather than only the old and new ones. invalidate then moves the
        // underline.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: its left edge minus half the spare width, floored at 0. A tab at
            // left 600 and width 200, in a strip 1000 wide, scrolls to 600 - 400 = 200.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, such as before setViewPager adds
        // tabs, so nothing is drawn then.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // A 3 dp bar along the bottom edge, from the tab's left to its right.
            float height = getResources().getDisplayMetrics().density * 3;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
