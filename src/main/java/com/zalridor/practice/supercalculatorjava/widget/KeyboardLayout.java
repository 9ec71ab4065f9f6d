/*
 * Hosts the calculator keypad: it inflates view_keyboard into itself, shows key pages in a
 * vertical RecyclerView, and keeps three left labels, a page indicator and a last-result row in
 * step with the page in view. Control runs both ways between labels and pages. A label click
 * scrolls the list through scrollToItem, while scrolling or the adapter's PageKeyCallback writes
 * selectedLeftIndex and redraws the labels through setLeftIconState. Tapping the last-result row
 * opens a popup list of Settings.lastResults whose ResultCallback writes updated values back into
 * that row. Views are looked up in the constructor and in onFinishInflate, and most methods here
 * need both to have run.
 */
package com.zalridor.practice.supercalculatorjava.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.KeyboardPagerAdapter;
import app.calc.list.ResultListAdapter;
import app.picker.model.Settings;
import app.settings.AppSettings;
import app.util.SwipeCallback;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.entity.ExpressionType;
import com.ffhbjccfp.R;

/**
 * 自定义键盘布局，
 * 包括左侧labels选择、右侧具体键盘区、输入操作icon区和结果区
 */
public class KeyboardLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Label index from 0 to 2. onScrolled, the label clicks and PageKeyCallback write it, and
     * refreshTheme reads it to restore the highlight after a theme change.
     */
    public int selectedLeftIndex = 0; // 记录左侧选中的
    public RecyclerView keyboardRecycler;
    public ImageView activeIndicator;
    /**
     * Each KeyboardLayout instance holds its own views.
     */
    public RelativeLayout leftItemLayout1, leftItemLayout2, leftItemLayout3;
    public ImageView leftIconImage1, leftIconImage2, leftIconImage3;
    public ImageView clearIcon, enterIcon, cursorLeftIcon, cursorRightIcon, deleteIcon;
    public LinearLayout inputTopLayout, inputLeftLayout;
    public LinearLayout tipMaskLayout;
    public KeyboardListener keyboardListener;
    public RelativeLayout lastResultLayout;
    public TextView lastResultText;
    /**
     * Opened in onFinishInflate on the file "scroll_preference". Its "showTip" and "showGuide"
     * booleans gate the tip mask and the result popup.
     */
    public SharedPreferences preferences;
    public AppSettings themeSettings;
    /**
     * These three are replaced by fresh objects on every showResultPopup call, so each holds only
     * the most recent popup's pieces.
     */
    public PopupWindow resultPopup;
    public ResultListAdapter resultAdapter;
    public ItemTouchHelper resultItemTouchHelper;
    /**
     * Set by scrollToItem when the target page lies below the visible range. The scroll listener
     * clears it and retries the scroll once the list comes to rest.
     */
    public boolean pendingScroll = false; // 标志待滚动
    public int pendingScrollPosition; // 待滚动的位置
    /**
     * Only read here, in scrollToItem, to choose between an animated and an immediate scroll.
     * Nothing in this class assigns it, so it keeps its initial value of idle.
     */
    public int scrollState = 0; // 滚动状态，默认为 0（SCROLL_STATE_IDLE）
    /**
     * Holds the last value read from "showGuide". It is refreshed on each tip-mask or last-result
     * click rather than being cached at startup.
     */
    public boolean guideShown;
    public Context context;
    public KeyboardPagerAdapter keyboardAdapter;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel into this one. The layout is inflated here, so views from
     * it can be looked up right away, and themeSettings is built before onFinishInflate needs it.
     */
    public KeyboardLayout(final Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        // attachToRoot is true, so the inflated children become direct children of this
        // LinearLayout and findViewById on this works.
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);

        // The field must be set here because onFinishInflate and showResultPopup use this.context,
        // not a parameter.
        this.context = context;

        lastResultLayout = findViewById(R.id.last_result_layout);
        lastResultText = findViewById(R.id.tv_last_result);

        themeSettings = new AppSettings(context);
    }

    /**
     * Android calls this only when the view is inflated from XML. A KeyboardLayout built with new
     * in code never runs it, so the views, adapter and listeners it sets up stay null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        preferences = getContext().getSharedPreferences("scroll_preference", Context.MODE_PRIVATE);

        tipMaskLayout = findViewById(R.id.tip_mask);
        activeIndicator = findViewById(R.id.iv_keyboard_indicator);
        leftItemLayout1 = findViewById(R.id.ic_keyboard_left_bt1);
        leftItemLayout2 = findViewById(R.id.ic_keyboard_left_bt2);
        leftItemLayout3 = findViewById(R.id.ic_keyboard_left_bt3);
        leftIconImage1 = findViewById(R.id.ic_keyboard_1);
        leftIconImage2 = findViewById(R.id.ic_keyboard_2);
        leftIconImage3 = findViewById(R.id.ic_keyboard_3);

        clearIcon = findViewById(R.id.clear_icon);
        enterIcon = findViewById(R.id.cursor_enter_icon);
        cursorLeftIcon = findViewById(R.id.cursor_left_icon);
        cursorRightIcon = findViewById(R.id.cursor_right_icon);
        deleteIcon = findViewById(R.id.delete_icon);
        inputTopLayout = findViewById(R.id.input_top_layout);
        RelativeLayout bottomInputView = findViewById(R.id.input_layout);
        inputLeftLayout = findViewById(R.id.input_left_layout);
        keyboardRecycler = findViewById(R.id.recycler_view);

        // The label column's initial visibility comes from the stored setting. setUIState can
        // change it later.
        inputLeftLayout.setVisibility(themeSettings.isKeyboardLeftShown() ? VISIBLE : GONE);

        // Overwrites the static Settings.algorithms each time a KeyboardLayout finishes inflating,
        // so every instance shares the last loaded value.
        Settings.algorithms = themeSettings.loadAlgorithms();

        // The adapter gets the context field, which the constructor set earlier. The layout
        // manager is vertical, so page positions map to rows.
        keyboardAdapter = new KeyboardPagerAdapter(context);
        keyboardRecycler.setLayoutManager(new LinearLayoutManager(context));
        keyboardRecycler.setHasFixedSize(true);
        keyboardRecycler.setAdapter(keyboardAdapter);
        // PageKeyCallback holds this layout and, on each selectedItem call, updates the indicator
        // and the labels.
        keyboardAdapter.callback = new PageKeyCallback(this);

        // Draws the first label as selected before any scroll event arrives.
        setLeftIconState(selectedLeftIndex);
        // 监听滚动
        keyboardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The retry runs only after a pending scroll has fully stopped. scrollToItem then
                // sees the target on screen and aligns it by offset.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false; // 重置标志
                    scrollToItem(recyclerView, pendingScrollPosition); // 执行待滚动
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is laid out,
                // and setLeftIconState then falls to its last branch and highlights the third
                // label.
                selectedLeftIndex = layoutManager.findFirstVisibleItemPosition();
                setLeftIconState(selectedLeftIndex);
            }

        });

        // This class is the click listener for the three labels, the last-result row and the five
        // input icons, and onClick dispatches them by view id.
        findViewById(R.id.ic_keyboard_left1).setOnClickListener(this);
        findViewById(R.id.ic_keyboard_left2).setOnClickListener(this);
        findViewById(R.id.ic_keyboard_left3).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.last_result_layout).setOnClickListener(this);
        findViewById(R.id.cursor_enter).setOnClickListener(this);
        findViewById(R.id.cursor_left).setOnClickListener(this);
        findViewById(R.id.cursor_right).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        // 显示一次引导图
        if (preferences.getBoolean("showTip", false))
            tipMaskLayout.setVisibility(GONE);
        // The mask hides itself, and records "showTip" so it stays hidden on later inflates, only
        // when "showGuide" reads true at click time. Otherwise the click does nothing and the mask
        // stays.
        tipMaskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideShown = preferences.getBoolean("showGuide", false);
                if (guideShown) {
                    tipMaskLayout.setVisibility(View.GONE);
                    preferences.edit().putBoolean("showTip", true).apply();
                }
            }
        });
    }

    /**
     * Builds a new focusable popup on each call, positions it centred above lastResultText, then
     * fills its list from Settings.lastResults with swipe handling and a result listener.
     */
    public void showResultPopup(Context context) {
        // 弹窗
        View popupResultView = View.inflate(context, R.layout.pop_result_select, null);
        // Passing true for focusable, together with outside-touchable, lets a touch outside the
        // popup dismiss it.
        resultPopup = new PopupWindow(popupResultView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        resultPopup.setOutsideTouchable(true);
        // 屏幕位置
        int[] location = new int[2];
        // 弹窗背景
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 100);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        resultPopup.setBackgroundDrawable(drawable);
        lastResultText.getLocationOnScreen(location);
        // Measuring with UNSPECIFIED in both directions gives the content's natural size, which is
        // needed to place the popup before it has a laid-out size of its own.
        popupResultView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupResultView.getMeasuredWidth();
        int popupHeight = popupResultView.getMeasuredHeight();

        // For example, with the text at x 100 and width 200 and a popup width of 300, x = 100 +
        // 100 - 150 = 50. With the text at y 1500 and a popup height of 400, y = 1100, so the
        // popup's bottom edge touches the text's top.
        resultPopup.showAtLocation(lastResultText, Gravity.NO_GRAVITY,
                location[0] + lastResultText.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);

        // 初始化RecyclerView
        RecyclerView rvResultList = popupResultView.findViewById(R.id.pop_recyclerView);
        // The adapter is given the shared static Settings.lastResults list itself.
        resultAdapter = new ResultListAdapter(this.context, Settings.lastResults);
        rvResultList.setLayoutManager(new LinearLayoutManager(this.context));
        rvResultList.setHasFixedSize(true);
        rvResultList.setNestedScrollingEnabled(false);
        rvResultList.setAdapter(resultAdapter);
        // 初始化事件回调
        SwipeCallback swipeCallback = new SwipeCallback(resultAdapter);
        // The ItemTouchHelper attaches the SwipeCallback's gestures to the popup's list.
        resultItemTouchHelper = new ItemTouchHelper(swipeCallback);
        resultItemTouchHelper.attachToRecyclerView(rvResultList);
        // This ResultCallback routes the adapter's updates back to this layout's setResult.
        resultAdapter.listener = new ResultCallback(this);
    }

    /**
     * The popup's listener: a changed result goes to the last-result row.
     */
    public static class ResultCallback implements ResultListAdapter.ResultListener {
        public KeyboardLayout layout;

        public ResultCallback(KeyboardLayout layout) {
            this.layout = layout;
        }

        /**
         * The update is posted to the view's handler, so setText runs later on the UI thread.
         * getHandler returns null while the view is not attached to a window.
         */
        @Override
        public void onResultUpdated(final String value) {
                layout.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        layout.setResult(value);
                    }
                });
            }
    }

    /**
     * The key pages' listener: the page in view drives the indicator and the left labels.
     */
    public static class PageKeyCallback implements KeyboardPagerAdapter.KeyboardCallback {
        public KeyboardLayout layout;

        public PageKeyCallback(KeyboardLayout layout) {
            this.layout = layout;
        }

        /**
         * Index 0 or 1 both moves the stored selection and redraws the labels. For a higher index,
         * the labels show selectIndex - 2, and selectedLeftIndex is left untouched.
         */
        @Override
        public void selectedItem(int selectIndex) {
                layout.setActiveIndicator(selectIndex);
                if (selectIndex < 2) {
                    layout.selectedLeftIndex = selectIndex;
                    layout.setLeftIconState(selectIndex);
                } else {
                    // For example, 2 highlights the first label, 3 the second, and 4 or more the
                    // third, because setLeftIconState's last branch catches everything above 1.
                    layout.setLeftIconState(selectIndex - 2);
                }
            }
    }

    /**
     * 根据按键文字返回对应的图标资源，defaultStyle 决定数字与小数点使用哪套图标
     */
    public static int getKeyIcon(Context context, String key, boolean defaultStyle) {
        // The log icon is the fallback both for null or empty keys, which TextUtils.isEmpty
        // covers, and for text that matches none of the strings below.
        int iconRes = R.drawable.ic_keyboard_log;
        if (TextUtils.isEmpty(key)) {
            return R.drawable.ic_keyboard_log;
        }
        // The checks are independent ifs with no else, so every comparison runs and the last
        // matching string resource wins. Each check reads its string from resources again.
        if (key.equals(context.getResources().getString(R.string.keyboard_log))) iconRes = R.drawable.ic_keyboard_log;
        if (key.equals(context.getResources().getString(R.string.keyboard_power))) iconRes = R.drawable.ic_keyboard_exp;
        if (key.equals(context.getResources().getString(R.string.keyboard_sqrt))) iconRes = R.drawable.ic_keyboard_sqrt;
        if (key.equals(context.getResources().getString(R.string.keyboard_frac))) iconRes = R.drawable.ic_keyboard_frac;
        if (key.equals(context.getResources().getString(R.string.keyboard_divide))) iconRes = R.drawable.ic_keyboard_divide;
        if (key.equals(context.getResources().getString(R.string.keyboard_ln))) iconRes = R.drawable.ic_keyboard_ln;
        // Digit and dot keys pick between two icon sets by defaultStyle. For example, the seven
        // key gives ic_keyboard_7 when defaultStyle is true and ic_keyboard_70 when it is false.
        if (key.equals(context.getResources().getString(R.string.keyboard_seven)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_7 : R.drawable.ic_keyboard_70;
        if (key.equals(context.getResources().getString(R.string.keyboard_eight)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_8 : R.drawable.ic_keyboard_80;
        if (key.equals(context.getResources().getString(R.string.keyboard_nine)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_9 : R.drawable.ic_keyboard_90;
        if (key.equals(context.getResources().getString(R.string.keyboard_multiply))) iconRes = R.drawable.ic_keyboard_multiply;
        if (key.equals(context.getResources().getString(R.string.keyboard_percent))) iconRes = R.drawable.ic_keyboard_percent;
        if (key.equals(context.getResources().getString(R.string.keyboard_four)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_4 : R.drawable.ic_keyboard_40;
        if (key.equals(context.getResources().getString(R.string.keyboard_five)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_5 : R.drawable.ic_keyboard_50;
        if (key.equals(context.getResources().getString(R.string.keyboard_six)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_6 : R.drawable.ic_keyboard_60;
        if (key.equals(context.getResources().getString(R.string.keyboard_minus))) iconRes = R.drawable.ic_keyboard_minus;
        if (key.equals(context.getResources().getString(R.string.keyboard_x))) iconRes = R.drawable.ic_keyboard_x;
        if (key.equals(context.getResources().getString(R.string.keyboard_one)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_1 : R.drawable.ic_keyboard_10;
        if (key.equals(context.getResources().getString(R.string.keyboard_two)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_2 : R.drawable.ic_keyboard_20;
        if (key.equals(context.getResources().getString(R.string.keyboard_three)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_3 : R.drawable.ic_keyboard_30;
        if (key.equals(context.getResources().getString(R.string.keyboard_plus))) iconRes = R.drawable.ic_keyboard_plus;
        if (key.equals(context.getResources().getString(R.string.keyboard_left_paren))) iconRes = R.drawable.ic_keyboard_left_paren;
        if (key.equals(context.getResources().getString(R.string.keyboard_right_paren))) iconRes = R.drawable.ic_keyboard_right_paren;
        if (key.equals(context.getResources().getString(R.string.keyboard_zero)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_0 : R.drawable.ic_keyboard_00;
        if (key.equals(context.getResources().getString(R.string.keyboard_dot)))
            iconRes = defaultStyle ? R.drawable.ic_keyboard_dot : R.drawable.ic_keyboard_dot1;
        if (key.equals(context.getResources().getString(R.string.keyboard_equal))) iconRes = R.drawable.ic_keyboard_equal;
        if (key.equals(context.getResources().getString(R.string.keyboard_sin))) iconRes = R.drawable.ic_keyboard_sin;
        if (key.equals(context.getResources().getString(R.string.keyboard_cos))) iconRes = R.drawable.ic_keyboard_cos;
        if (key.equals(context.getResources().getString(R.string.keyboard_tan))) iconRes = R.drawable.ic_keyboard_tan;
        if (key.equals(context.getResources().getString(R.string.keyboard_permutation))) iconRes = R.drawable.ic_keyboard_ap;
        if (key.equals(context.getResources().getString(R.string.keyboard_combination))) iconRes = R.drawable.ic_keyboard_cp;
        if (key.equals(context.getResources().getString(R.string.keyboard_arcsin))) iconRes = R.drawable.ic_keyboard_arcsin;
        if (key.equals(context.getResources().getString(R.string.keyboard_arccos))) iconRes = R.drawable.ic_keyboard_arccos;
        if (key.equals(context.getResources().getString(R.string.keyboard_arctan))) iconRes = R.drawable.ic_keyboard_arctan;
        if (key.equals(context.getResources().getString(R.string.keyboard_lcm))) iconRes = R.drawable.ic_keyboard_lcm;
        if (key.equals(context.getResources().getString(R.string.keyboard_gcd))) iconRes = R.drawable.ic_keyboard_gcd;
        if (key.equals(context.getResources().getString(R.string.keyboard_degree))) iconRes = R.drawable.ic_keyboard_degree;
        if (key.equals(context.getResources().getString(R.string.keyboard_minute))) iconRes = R.drawable.ic_keyboard_minute;
        if (key.equals(context.getResources().getString(R.string.keyboard_second))) iconRes = R.drawable.ic_keyboard_second;
        if (key.equals(context.getResources().getString(R.string.keyboard_pi))) iconRes = R.drawable.ic_keyboard_pi;
        if (key.equals(context.getResources().getString(R.string.keyboard_e))) iconRes = R.drawable.ic_keyboard_e;
        if (key.equals(context.getResources().getString(R.string.keyboard_factorial))) iconRes = R.drawable.ic_keyboard_factorial;
        if (key.equals(context.getResources().getString(R.string.keyboard_abs))) iconRes = R.drawable.ic_keyboard_abs;
        if (key.equals(context.getResources().getString(R.string.keyboard_log10))) iconRes = R.drawable.ic_keyboard_log10;
        if (key.equals(context.getResources().getString(R.string.keyboard_log2))) iconRes = R.drawable.ic_keyboard_log2;
        if (key.equals(context.getResources().getString(R.string.keyboard_mod))) iconRes = R.drawable.ic_keyboard_mod;
        if (key.equals(context.getResources().getString(R.string.keyboard_y))) iconRes = R.drawable.ic_keyboard_y;
        if (key.equals(context.getResources().getString(R.string.keyboard_integ))) iconRes = R.drawable.ic_keyboard_int;
        if (key.equals(context.getResources().getString(R.string.keyboard_greater))) iconRes = R.drawable.ic_keyboard_greater;
        if (key.equals(context.getResources().getString(R.string.keyboard_ge))) iconRes = R.drawable.ic_keyboard_ge;
        if (key.equals(context.getResources().getString(R.string.keyboard_less))) iconRes = R.drawable.ic_keyboard_less;
        if (key.equals(context.getResources().getString(R.string.keyboard_le))) iconRes = R.drawable.ic_keyboard_le;
        if (key.equals(context.getResources().getString(R.string.keyboard_ratio))) iconRes = R.drawable.ic_keyboard_ratio;
        return iconRes;
    }

    /**
     * All three backgrounds are first reset to the theme's corner drawable, then only the selected
     * item gets the selected background and its pressed icon. The other two icons are reset each
     * time, so no earlier highlight lingers.
     */
    private void setLeftIconState(int position) {
        int leftBgRes;
        // Only the exact theme type "light" picks the light corner drawable, and any other value
        // gets the black one.
        if (themeSettings.getThemeType().equals("light"))
            leftBgRes = R.drawable.input_left_item_corner;
        else
            leftBgRes = R.drawable.input_left_item_corner_black;
        leftItemLayout1.setBackgroundResource(leftBgRes);
        leftItemLayout2.setBackgroundResource(leftBgRes);
        leftItemLayout3.setBackgroundResource(leftBgRes);

        // Only 0 and 1 have their own branches. Any other value, including -1 or 3, highlights the
        // third item.
        if (position == 0) {
            leftItemLayout1.setBackgroundResource(R.drawable.input_left_item_selected_corner);
            leftIconImage1.setImageResource(R.drawable.ic_keyboard_book1_pressed);
            leftIconImage2.setImageResource(R.drawable.ic_keyboard_book2);
            leftIconImage3.setImageResource(R.drawable.ic_keyboard_book3);
        } else if (position == 1) {
            leftItemLayout2.setBackgroundResource(R.drawable.input_left_item_selected_corner);
            leftIconImage1.setImageResource(R.drawable.ic_keyboard_book1);
            leftIconImage2.setImageResource(R.drawable.ic_keyboard_book2_pressed);
            leftIconImage3.setImageResource(R.drawable.ic_keyboard_book3);
        } else {
            leftItemLayout3.setBackgroundResource(R.drawable.input_left_item_selected_corner);
            leftIconImage1.setImageResource(R.drawable.ic_keyboard_book1);
            leftIconImage2.setImageResource(R.drawable.ic_keyboard_book2);
            leftIconImage3.setImageResource(R.drawable.ic_keyboard_book3_pressed);
        }
    }

    /**
     * The action depends on where the target row sits relative to the visible rows. Above means an
     * animated scroll to it. Inside means scrolling by its child's top so it lands at the top
     * edge. Below means an animated scroll plus a pending retry that aligns it once scrolling
     * stops.
     */
    public final void scrollToItem(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) { // 仅处理线性布局
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // These positions are adapter positions, which the offset below turns into a child
            // index.
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

            // 检查目标位置是否在可见范围内
            if (position < firstVisiblePosition) {
                // 目标在上方，直接滚动到该位置
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastVisiblePosition) {
                // 目标在可见范围内，计算偏移量
                int offset = position - firstVisiblePosition;
                // This guard keeps getChildAt inside the current children, so an out-of-range
                // offset skips the scroll instead of failing.
                if (offset >= 0 && offset < recyclerView.getChildCount()) {
                    // For example, with first visible 1, last visible 2 and target 2, the offset
                    // is 1, and if that child's top is 400 the list scrolls 400 pixels up.
                    int additionalOffset = recyclerView.getChildAt(offset).getTop();
                    // scrollBy moves the list immediately without starting a new animation, while
                    // smoothScrollBy animates from rest.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 直接调用 smoothScrollBy
                        recyclerView.smoothScrollBy(0, additionalOffset);
                    } else {
                        // 滚动过程中，使用 scrollBy 直接偏移当前滚动位置
                        recyclerView.scrollBy(0, additionalOffset);
                    }
                }
            } else {
                // 目标在下方，先滚动到位置
                recyclerView.smoothScrollToPosition(position);
                // smoothScrollToPosition only brings the target into view, often at the bottom
                // edge. The listener later calls this method again with the same position so it is
                // aligned to the top.
                pendingScrollPosition = position; // 保存目标位置
                pendingScroll = true; // 设置标志
            }
        }
    }

    /**
     * The icons and colours are re-read from resources, and the label highlight and adapter are
     * redrawn, so the keyboard picks up the current theme without being inflated again.
     */
    public void refreshTheme() {
        clearIcon.setImageResource(R.drawable.ic_keyboard_clear);
        enterIcon.setImageResource(R.drawable.ic_keyboard_enter);
        cursorLeftIcon.setImageResource(R.drawable.ic_keyboard_left);
        cursorRightIcon.setImageResource(R.drawable.ic_keyboard_right);
        deleteIcon.setImageResource(R.drawable.ic_keyboard_backspace);
        // Colours are resolved through the context given at construction, not through
        // getContext().
        inputTopLayout.setBackgroundColor(context.getResources().getColor(R.color.input_top_bg_color));
        inputLeftLayout.setBackgroundColor(context.getResources().getColor(R.color.input_left_bg_color));
        keyboardRecycler.setBackgroundColor(context.getResources().getColor(R.color.input_right_bg_color));
        lastResultText.setTextColor(context.getResources().getColor(R.color.text_color));

        // 刷新左侧选中状态
        setLeftIconState(selectedLeftIndex);
        // 刷新recyclerview的adapter
        if (keyboardAdapter != null) {
            // The adapter refreshes its own theme state first, then notifyDataSetChanged rebinds
            // every page with it.
            keyboardAdapter.refreshTheme(context);
            keyboardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This only rebinds the pages, leaving the theme state alone, and does nothing if
     * onFinishInflate never created the adapter.
     */
    public void refreshKeyboardAdapter() {
        if (keyboardAdapter != null) {
            keyboardAdapter.notifyDataSetChanged();
        }
    }

    public void updateLastResultVisibility() {
        if (Settings.lastResults.size() > 0) {
            // Visibility follows whether Settings.lastResults is empty. The layout is shown only if it
            // is currently GONE, so an INVISIBLE layout stays invisible.
            if (lastResultLayout.getVisibility() == View.GONE)
                lastResultLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty list hides the row from any state, including INVISIBLE.
            lastResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Label ids and the last-result row are handled directly. The five input icons need a listener
     * and are sent to it as key strings.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ic_keyboard_left1:
                // recyclerview需要改变显示以及左侧选择按钮的状态
                selectedLeftIndex = 0;
                setLeftIconState(selectedLeftIndex);
                scrollToItem(keyboardRecycler, selectedLeftIndex);
                break;
            case R.id.ic_keyboard_left2:
                selectedLeftIndex = 1;
                setLeftIconState(selectedLeftIndex);
                scrollToItem(keyboardRecycler, selectedLeftIndex);
                break;
            case R.id.ic_keyboard_left3:
                selectedLeftIndex = 2;
                setLeftIconState(selectedLeftIndex);
                // The third label jumps instead of using scrollToItem. scrollToPositionWithOffset
                // with offset 0 pins page 2 to the top edge at once.
                keyboardRecycler.scrollToPosition(selectedLeftIndex);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) keyboardRecycler.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(selectedLeftIndex, 0);
                break;
            // The popup opens only when the "showGuide" preference reads true at click time.
            case R.id.last_result_layout:
                guideShown = preferences.getBoolean("showGuide", false);
                if (guideShown) showResultPopup(context);
                break;
            default:
                // Without a listener the input icons do nothing. When one is set, it must be a
                // ScienceFragment or the casts below throw ClassCastException.
                if (keyboardListener == null) return;
                switch (v.getId()) {
                    case R.id.clear:
                        ((ScienceFragment) keyboardListener).onKeyPressed(getContext().getString(R.string.keyboard_clear), false);
                        // 重置基本界面的值
                        ScienceFragment.firstRecord = true;
                        // Besides sending the clear key, this resets static ScienceFragment state:
                        // firstRecord goes to true, the expression type to NotSecific and
                        // fromHistory to false.
                        ScienceFragment.setExpressionType(ExpressionType.NotSecific);
                        ScienceFragment.fromHistory = false;
                        break;
                    case R.id.cursor_enter:
                        ((ScienceFragment) keyboardListener).onKeyPressed(getContext().getString(R.string.keyboard_cursor_enter), false);
                        break;
                    case R.id.cursor_left:
                        ((ScienceFragment) keyboardListener).onKeyPressed(getContext().getString(R.string.keyboard_cursor_left), false);
                        break;
                    case R.id.cursor_right:
                        ((ScienceFragment) keyboardListener).onKeyPressed(getContext().getString(R.string.keyboard_cursor_right), false);
                        break;
                    case R.id.delete:
                        ((ScienceFragment) keyboardListener).onKeyPressed(getContext().getString(R.string.keyboard_delete), false);
                        break;
                }
                break;
        }
    }

    /**
     * 显示或隐藏左侧Label按钮区
     */
    public void setUIState(boolean invalidButtonState) {
        // The null check lets this run even when onFinishInflate has not looked up the label
        // column. true shows the column and false removes it from layout.
        if (inputLeftLayout != null)
            inputLeftLayout.setVisibility(invalidButtonState ? VISIBLE : GONE);
    }

    /**
     * Only 0 and 1 have their own indicator images. Every other index, including the higher
     * indexes PageKeyCallback passes, shows the third image.
     */
    public void setActiveIndicator(int whichSelect) {
        if (whichSelect == 0)
            activeIndicator.setImageResource(R.drawable.indicator_keyboard_1);
        else if (whichSelect == 1)
            activeIndicator.setImageResource(R.drawable.indicator_keyboard_2);
        else
            activeIndicator.setImageResource(R.drawable.indicator_keyboard_3);
    }

    /**
     * The listener must be a ScienceFragment for the input icons to work, because onClick casts
     * it.
     */
    public void setOnKeyBoardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * Null or empty results are ignored, so the row keeps its previous text.
     */
    public void setResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            lastResultText.setText(result);
        }
    }

    /**
     * This interface declares no methods. onClick casts the listener to ScienceFragment to send
     * key strings.
     */
    public interface KeyboardListener {
    }
}
