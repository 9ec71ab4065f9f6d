/*
 * A scrolling wheel picker that draws a column of adapter items, with the selected item drawn
 * separately in the centre and a unit label below. Touch goes through a GestureDetector: drags
 * feed pixel deltas to scrollByOffset, which accumulates scrollOffset and moves currentItem each
 * time the offset passes a whole item height. Flings and animated moves drive a Scroller that
 * scrollHandler polls by re-posting its own message. When a MESSAGE_SCROLL run ends, snapToItem
 * animates the leftover offset onto an item under MESSAGE_JUSTIFY, and when that ends
 * finishScrolling notifies listeners and clears the layouts. Text is laid out lazily into
 * StaticLayouts sized by measureWidth, and clearLayouts forces a rebuild on the next draw.
 */
package com.zalridor.practice.supercalculatorjava.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import app.datepicker.OnWheelChangedListener;
import app.datepicker.OnWheelScrollListener;
import app.datepicker.WheelAdapter;

import com.ffhbjccfp.R;

import java.util.LinkedList;
import java.util.List;

/**
 * @class: WheelView
 * @description: 滚轮年、月
 */

public class WheelView extends View {
  public int selectedTextColor = 0xFFDC3C3C;
  /**
   * Static, so every wheel shares one value, and each initView overwrites it from resources.
   */
  public static int textColor = 0xFF808080;
  // 滚动时长（毫秒）
  private final static int SCROLLING_DURATION = 400;
  // 结束滚动的最小距离
  private final static int MIN_DELTA_FOR_SCROLLING = 1;

  // Messages
  private final int MESSAGE_SCROLL = 0;
  /**
   * Which of the two messages is being re-posted decides what happens when the Scroller finishes:
   * MESSAGE_SCROLL leads to a snap, MESSAGE_JUSTIFY ends scrolling.
   */
  private final int MESSAGE_JUSTIFY = 1;
  // 文字边距
  private final static float PADDING = 0.0F;
  // 阴影颜色
  public final static int[] SHADOW_COLORS = new int[]{0x00FFFFFF, 0x00FFFFFF,
      0x00FFFFFF};
  public TextPaint itemPaint;
  public TextPaint labelPaint;
  public TextPaint centerPaint;
  /**
   * itemLayout holds the visible items plus one extra line on each side, joined by newlines. At
   * rest the current item's line is blank and centerLayout draws that item instead, in
   * centerPaint.
   */
  public StaticLayout itemLayout;
  public StaticLayout labelLayout;
  public StaticLayout centerLayout;
  public int itemSpacing = 20; // 行间距
  public int textSize = 18; // 文字大小（默认为18）
  public GestureDetector gestureDetector;
  // 阴影
  public GradientDrawable topShadow;
  public GradientDrawable bottomShadow;
  public Scroller scroller;
  /**
   * Pixel shift of the drawn items from their rest position. scrollByOffset keeps it to the part
   * of a drag that has not yet become a whole item.
   */
  public int scrollOffset;
  public int lastScrollY;
  public Handler scrollHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      scroller.computeScrollOffset();
      int currY = scroller.getCurrY();
      // The delta is the previous minus the current Scroller Y, so a rising Scroller Y gives a
      // negative delta, which scrollByOffset turns into a move to later items.
      int delta = lastScrollY - currY;
      lastScrollY = currY;
      if (delta != 0) {
        scrollByOffset(WheelView.this, delta);
      }

      // scrolling is not finished when it comes to final Y
      // so, finish it manually
      if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
        int iv = scroller.getFinalY();
        currY = iv;
        scroller.forceFinished(true);
      }
      // Re-posting the same message keeps polling until the Scroller reports it has finished; only
      // then is the follow-up step chosen.
      if (!scroller.isFinished()) {
        scrollHandler.sendEmptyMessage(msg.what);
      } else if (msg.what == MESSAGE_SCROLL) {
        snapToItem();
      } else {
        finishScrolling();
      }
    }
  };
  public String label; // 单位标签
  public float density;
  public boolean scrolling;
  public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      // A touch during an animation stops the Scroller and drops pending messages, so the drag
      // that follows starts from the current offset.
      if (scrolling) {
        scroller.forceFinished(true);
        cancelScrolling();
        return true;
      }
      return false;
    }

    // 拖动效果

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
      beginScrolling(WheelView.this);
      // distanceY is the previous minus the current finger Y, so negating it makes a downward drag
      // a positive offset, which moves toward earlier items.
      scrollByOffset(WheelView.this, (int) -distanceY);
      return true;
    }

    // 滚动效果

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
      // The fling starts from the absolute pixel position; for example, item 3 with a 40 px item
      // height and an offset of 10 starts at 130. Without cyclic, the bounds are 0 to count times
      // item height; with cyclic, they are ±Integer.MAX_VALUE.
      lastScrollY = (getCurrentItem() * itemHeightOf(WheelView.this))
          + scrollOffset;
      int maxY = cyclic ? 0x7FFFFFFF : adapter.getItemCount()
          * itemHeightOf(WheelView.this);
      int minY = cyclic ? -maxY : 0;
      scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY,
          maxY);
      scheduleMessage(WheelView.this, MESSAGE_SCROLL);
      return true;
    }
  };
  // Scrolling
  public boolean scrollEnabled = true; // 是否允许滚动
  public int visibleItems = 5; // 显示的条目数（默认为5）
  public boolean textCenter = true; // 文字是否居中
  public boolean cyclic = false; // 是否可以循环滚动（默认为false）
  public List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
  // Scrolling listeners
  public List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();
  // 当前选中项
  public int currentItem = 0;
  // 数据适配器
  public WheelAdapter adapter = null;
  public int contentWidth = 0; // 内容区域宽度

  // 一个项目高度（包括行间距）

  public int cachedItemHeight = 0;
  // 选中时的字体样式
  public int textStyle = Typeface.NORMAL; // 默认是普通

  /**
   * Constructor
   */
  public WheelView(Context context) {
    super(context);
    initView(context);
  }

  /**
   * Constructor
   */
  public WheelView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView(context);
  }

  /**
   * Constructor
   */
  public WheelView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Scrolls the wheel
   *
   * @param delta the scrolling value
   */
  public static void scrollByOffset(WheelView wheelView, int delta) {

    if (!wheelView.scrollEnabled) {
      return;
    }

    // count is the number of whole items the offset spans, truncated toward zero. With a 40 px
    // item height, an offset of 95 gives 2 (pos = current - 2), and -95 gives -2 (pos = current +
    // 2).
    wheelView.scrollOffset += delta;

    int count = wheelView.scrollOffset / wheelView.getItemHeight();
    int pos = wheelView.currentItem - count;
    // A cyclic wheel wraps pos into range; for example, with 10 items, -3 becomes 7.
    if (wheelView.cyclic && wheelView.adapter.getItemCount() > 0) {
      int itemCount = wheelView.adapter.getItemCount();
      while (pos < 0) {
        pos += itemCount;
      }
      pos %= itemCount;
    } else if (wheelView.scrolling) {
      // While dragging a wheel that is not cyclic, pos stops at the first or last item, and count
      // shrinks to the items actually passed. For example, current 1 and pos -2 give count 1 and
      // pos 0; the surplus pixels stay in scrollOffset.
      if (pos < 0) {
        count = wheelView.currentItem;
        pos = 0;
      } else if (pos >= wheelView.adapter.getItemCount()) {
        count = wheelView.currentItem - wheelView.adapter.getItemCount() + 1;
        pos = wheelView.adapter.getItemCount() - 1;
      }
    } else {
      pos = Math.min(Math.max(pos, 0), wheelView.adapter.getItemCount() - 1);
    }

    // Saved first because setCurrentItemAnimated(pos, false) calls clearLayouts, which resets
    // scrollOffset to 0; the remainder is computed from this copy.
    int offset = wheelView.scrollOffset;
    if (pos != wheelView.currentItem) {
      wheelView.setCurrentItemAnimated(pos, false);
    } else {
      wheelView.invalidate();
    }

    // update offset
    wheelView.scrollOffset = offset - count * wheelView.getItemHeight();
    // Whatever stays above the view height after removing the passed items is wrapped back into
    // the range between one and two view heights.
    if (wheelView.scrollOffset > wheelView.getHeight()) {
      wheelView.scrollOffset = wheelView.scrollOffset % wheelView.getHeight()
          + wheelView.getHeight();
    }
  }

  private void setNextMessage(int message) {
    // Clearing both message kinds before sending keeps a single polling loop running, even when
    // one animation replaces another.
    scrollHandler.removeMessages(MESSAGE_SCROLL);
    scrollHandler.removeMessages(MESSAGE_JUSTIFY);
    scrollHandler.sendEmptyMessage(message);
  }

  /**
   * Scroll the wheel
   *
   * @param items    items to scroll
   * @param timeMill 当前滚动的时间(mill)
   */
  public void scrollByItems(int items, int timeMill) {
    scroller.forceFinished(true);
    lastScrollY = scrollOffset;
    // The target is the given number of items in pixels. For example, 2 items at 40 px animates
    // the Scroller from the current offset toward 80, and the handler's negative deltas move
    // currentItem forward by 2.
    int offset = items * getItemHeight();

    scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, timeMill);
    setNextMessage(MESSAGE_SCROLL);

    // Listeners hear onScrollingStarted only on the change from idle to scrolling.
    if (!scrolling) {
      scrolling = true;
      notifyScrollingStarted();
    }
  }

  /**
   * 绘制界面（settext在这里实现）
   */

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Rect bounds = new Rect();
    canvas.drawARGB(0, 255, 0, 0); // 设置背景色

    // Rebuilds any layout that clearLayouts dropped since the last frame, so the text matches
    // currentItem.
    buildTextIfNeeded(); // 构建或更新文本

    if (contentWidth > 0) {
      // draw items
      canvas.save();

      // Skip padding space and hide a part of top and bottom items
      canvas.translate(PADDING, -PADDING * density);

      canvas.save();
      canvas.translate(PADDING, -itemLayout.getLineTop(1)
          + (int) (itemSpacing * density / 2) + scrollOffset);
      itemPaint.setColor(textColor);
      itemPaint.drawableState = getDrawableState();
      itemLayout.draw(canvas);

      canvas.restore();

      // 设置选中的字体大小
      if (textStyle == Typeface.NORMAL) {

        centerPaint.setColor(selectedTextColor);
        centerPaint.setTextSize(22 * density);

      } else {
        centerPaint.setColor(textColor);
        centerPaint.setTextSize(textSize * density);

      }

      centerPaint.drawableState = getDrawableState();

      labelPaint.setColor(0xFF464646);
      labelPaint.drawableState = getDrawableState();

      itemLayout.getLineBounds(visibleItems / 2, bounds);
      // draw label
      if (labelLayout != null) {
        canvas.save();
        canvas.translate(0.0F, (int) (this.getItemHeight() * 1.75));
        labelLayout.draw(canvas);
        canvas.restore();
      }

      // draw center
      if (centerLayout != null) {
        canvas.save();
        canvas.translate(PADDING, bounds.top + scrollOffset
            + (int) (itemSpacing * density / 2));
        centerLayout.draw(canvas);
        canvas.restore();
      }

      canvas.restore();
    }

    // draw shadows
    measureItems();
    // Each shadow covers one visible row's share of the height, at the top and at the bottom.
    topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
    topShadow.draw(canvas);

    bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems,
        getWidth(), getHeight());
    bottomShadow.draw(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // Determine width
    int width = measureWidth(widthSize, widthMode);

    // Determine height
    int height;
    // Before any item layout exists, the height is just the 25 dp label allowance added below.
    if (itemLayout == null) {
      height = 0;
    } else {
      // Height is item height times rows, minus one line gap. For example, 40 px items, 5 rows and
      // a 20 dp gap at density 2 give 200 - 40 = 160, plus 50 for the label, so 210.
      height = Math.max(getItemHeight() * visibleItems - (int) (PADDING * density * 2)
          - (int) (itemSpacing * density), getSuggestedMinimumHeight());
    }
    // 25dp 是单位字体的大小
    height = height + (int) (25 * density);
    // Only an AT_MOST spec limits the height; an EXACTLY height spec is not applied here.
    if (heightMode == MeasureSpec.AT_MOST) {
      height = Math.min(height, heightSize);
    }

    setMeasuredDimension(width, height);
  }

  /**
   * Measures view width
   *
   * @param widthSize the size of view
   * @param widthMode the mode of measurement
   * @return the width
   */
  public final int measureWidth(int widthSize, int widthMode) {
    int width;

    boolean needsMeasure = true;

    // Text paint
    if (itemPaint == null) {
      itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      itemPaint.setTextSize(textSize * density);
    }

    if (centerPaint == null) {
      centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
          | Paint.DITHER_FLAG);
      centerPaint.setTextSize(22 * density);
      centerPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);// 阴影效果
    }

    if (labelPaint == null) {
      labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
          | Paint.DITHER_FLAG);
      labelPaint.setTextSize(10 * density);
      labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);// 阴影效果
    }

    // 滚轮中 由上至下的颜色变化
    if (topShadow == null) {
      topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
    }
    // bottom shadow
    if (bottomShadow == null) {
      bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
          SHADOW_COLORS);
    }

    // Width is estimated as the character count times the rounded-up width of "0". For example, 4
    // characters with "0" measuring 10.3 px give 4 × 11 = 44.
    int maxLength = getMaxTextLength();
    if (maxLength > 0) {
      contentWidth = (int) (maxLength * (float) Math.ceil(Layout.getDesiredWidth("0", itemPaint)));
    } else {
      contentWidth = 0;
    }
    contentWidth += (int) (PADDING * 2);

    // Is precise width
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else {
      // Check against our minimum width
      width = Math.max(contentWidth + (int) (PADDING * 2), getSuggestedMinimumWidth());

      if (widthMode == MeasureSpec.AT_MOST && widthSize < width) {
        width = widthSize;
      } else {
        needsMeasure = false;
      }
    }

    // When the width came from the spec rather than the content, contentWidth is reset to that
    // width so the text fills the view.
    if (needsMeasure) {
      // Compute text width
      int widthText = width - (int) (PADDING * 2);
      if (widthText <= 0) {
        contentWidth = 0;

      }
      contentWidth = widthText + (int) (PADDING * 2);

    }
    // Layouts are built only for a positive width; otherwise onDraw skips the items and draws just
    // the shadows.
    if (contentWidth > 0) {
      buildLayouts(contentWidth);
    }

    return width; // 这里会返回一个预估的宽度
  }

  public static void beginScrolling(WheelView wheelView) {
    // Only the change from idle notifies listeners, so repeated onScroll calls during one drag do
    // not.
    if (!wheelView.scrolling) {
      wheelView.scrolling = true;
      wheelView.notifyScrollingStarted();
    }
  }

  /**
   * Schedules layout message
   *
   * @param wheelView - WheelView
   * @param message   - message
   */
  public static void scheduleMessage(WheelView wheelView, int message) {
    wheelView.setNextMessage(message);
  }

  /**
   * Returns height of wheel item
   *
   * @param wheelView - WheelView
   */
  public static int itemHeightOf(WheelView wheelView) {
    return wheelView.getItemHeight();
  }

  /**
   * Initializes class data
   * 初始化视图
   *
   * @param context the context
   */
  public final void initView(Context context) {
    // Density converts the dp-based sizes (text size, line gap, label allowance) into pixels
    // throughout the class.
    density = getResources().getDisplayMetrics().density;

    gestureDetector = new GestureDetector(context, gestureListener);
    gestureDetector.setIsLongpressEnabled(false);

    scroller = new Scroller(context);

    // 获取字体的颜色
    textColor = context.getResources().getColor(R.color.picker_text_color);
  }

  // Setters

  /**
   * Set the column item height
   */
  public void setItemHeight(int itemWidth) {
    // The value is stored as itemSpacing, the dp gap between lines used by every StaticLayout and
    // by onMeasure.
    this.itemSpacing = itemWidth;
  }

  /**
   * Set the value label
   *
   * @param newLabel the label to set
   */
  public void setLabel(String newLabel) {
    if (label == null || !label.equals(newLabel)) {
      label = newLabel;
      // Dropping labelLayout makes buildLayouts recreate it with the new text on the next draw.
      labelLayout = null;
      invalidate();
    }
  }

  /**
   * @param isCenter
   * @category 文字是否居中
   */
  public void setTextCenter(boolean isCenter) {
    textCenter = isCenter;
  }

  /**
   * Sets the text size
   *
   * @param textSize the text size
   */
  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  /**
   * Adds wheel changing listener
   *
   * @param listener the listener
   */
  public void addChangedListener(OnWheelChangedListener listener) {
    changedListeners.add(listener);
  }

  /**
   * Gets text item by index
   *
   * @param index the item index
   * @return the item or null
   */
  public final String getItemText(int index) {
    // Returns null with no adapter or no items, and for an index out of range when the wheel is
    // not cyclic. A cyclic wheel wraps: with 12 items, -1 gives 11 and 13 gives 1.
    if (adapter == null || adapter.getItemCount() == 0) {
      return null;
    }
    /* 添加循环属性判断 */

    int count = adapter.getItemCount();
    if ((index < 0 || index >= count) && !cyclic) {
      return null;
    } else {
      while (index < 0) {
        index = count + index;
      }
    }

    index %= count;

    return adapter.getItem(index);
  }

  /**
   * Builds layouts
   */
  public final void buildLayouts(int width) {

    // itemLayout
    String newText = null;
    // A layout that is not wider than the new width is only widened and keeps its old text. New
    // text is built only after clearLayouts has dropped it or when it is wider than the new width.
    if (itemLayout != null && itemLayout.getWidth() <= width) {
      itemLayout.increaseWidthTo(width);
    } else {
      if (textCenter) {
        newText = buildItemsText(scrolling);
        itemLayout = new StaticLayout(newText, itemPaint, width,
            Layout.Alignment.ALIGN_CENTER, 1, itemSpacing * density, false);
      } else {
        newText = buildItemsText(scrolling);
        itemLayout = new StaticLayout(newText, itemPaint, width,
            Layout.Alignment.ALIGN_NORMAL, 1, itemSpacing * density, false);
      }
    }

    // centerLayout exists only at rest. During scrolling it is dropped, and buildItemsText(true)
    // puts the current item into itemLayout instead.
    if (!scrolling
        && (centerLayout == null || centerLayout.getWidth() > width)) {
      newText = null;
      if (getAdapter() != null) {
        newText = getAdapter().getItem(currentItem);
      }
      if (textCenter) {
        centerLayout = new StaticLayout(newText != null ? newText
            : getItemText(currentItem), centerPaint, width,
            Layout.Alignment.ALIGN_CENTER, 1, itemSpacing * density, false);
      } else {
        centerLayout = new StaticLayout(newText != null ? newText : "",
            centerPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, itemSpacing
            * density, false);
      }
    } else if (scrolling) {
      centerLayout = null;
    } else {
      centerLayout.increaseWidthTo(width);
    }

    // The label layout is always present after this, built from an empty string when no label is
    // set.
    if (labelLayout != null && labelLayout.getWidth() <= width) {
      labelLayout.increaseWidthTo(width);
    } else {
      newText = label != null ? label : "";
      labelLayout = new StaticLayout(newText, labelPaint, width,
          Layout.Alignment.ALIGN_CENTER, 1, itemSpacing * density, false);
    }
  }

  /**
   * Gets maximum item length. It is used to determine the wheel width
   *
   * @return the maximum item length or 0
   */
  private int getMaxTextLength() {
    WheelAdapter adapter = getAdapter();
    if (adapter == null) {
      return 0;
    }

    // A positive length reported by the adapter wins; otherwise every item is scanned for the
    // longest non-null text.
    int adapterLength = adapter.getMaxTextLength();
    if (adapterLength > 0) {
      return adapterLength;
    }

    String maxText = null;
    int addItems = visibleItems / 2;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      String text = adapter.getItem(i);
      if (text != null
          && (maxText == null || maxText.length() < text.length())) {
        maxText = text;
      }
    }

    return maxText != null ? maxText.length() : 0;
  }

  /**
   * 建立可见项目的文本
   *
   * @category 建立文本
   */
  public final String buildItemsText(boolean stroll) {

    StringBuilder itemsText = new StringBuilder();
    // With 5 visible items and current item 10, this builds 7 lines for items 7 to 13 joined by 6
    // newlines. The current item's line stays blank unless stroll is true, and missing items leave
    // empty lines so line positions stay fixed.
    int addItems = visibleItems / 2 + 1;

    // create the string of items
    for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
      if (stroll || i != currentItem) {
        String text = getItemText(i);
        if (text != null) {
          itemsText.append(text);
        }
      }
      if (i < currentItem + addItems) {
        itemsText.append("\n");
      }
    }

    return itemsText.toString();
  }

  /**
   * Stops scrolling
   */
  public final void cancelScrolling() {
    // Only pending handler messages are removed; the caller stops the Scroller itself.
    scrollHandler.removeMessages(MESSAGE_SCROLL);
    scrollHandler.removeMessages(MESSAGE_JUSTIFY);
  }

  /**
   * 计算视图中心和项目中心（结果未被使用）
   */
  public final void measureItems() {
    int center = getHeight() / 2;
    int itemCenter = getItemHeight() / 2;
  }

  /**
   * Sets the current item w/o animation. Does nothing when index is wrong.
   *
   * @param index the item index
   */
  public void setCurrentItem(int index) {
    setCurrentItemAnimated(index, false);
  }

  // set scroll value
  public void setCurrentItemAnimated(int index, boolean animated) {

    // Does nothing with no items, with the same index, or with an out-of-range index on a wheel
    // that is not cyclic; a cyclic wheel wraps the index first.
    if (adapter == null || adapter.getItemCount() == 0) {
      return;
    }
    if (index < 0 || index >= adapter.getItemCount()) {
      if (cyclic) {
        int itemCount = adapter.getItemCount();
        while (index < 0) {
          index += itemCount;
        }
        index %= itemCount;

      } else {
        return;
      }
    }
    if (index != currentItem) {
      if (animated) {
        // The animated path moves no index here: scrollByItems starts the Scroller, and
        // currentItem changes step by step through scrollByOffset.
        scrollByItems(index - currentItem, SCROLLING_DURATION);
      } else {
        // The immediate path drops the layouts, which also zeroes scrollOffset, before notifying
        // listeners with the old and new index.
        clearLayouts();
        int prev = currentItem;
        currentItem = index;
        notifyChanged(prev, currentItem);
        invalidate();
      }
    }
  }

  /**
   * @param cyclic the cyclic to set
   */
  public void setCyclic(boolean cyclic) {
    this.cyclic = cyclic;
    invalidate();
    clearLayouts();
  }

  /**
   * Sets the desired visible item number
   *
   * @param count the item count (odd number)
   */
  public void setVisibleItems(int count) {
    // The centre row is visibleItems/2, so an odd count keeps equal rows above and below it; for
    // example, 5 gives two on each side of row 2.
    visibleItems = count;
    invalidate();
  }

  // interface

  /**
   * Notifies changing listeners
   *
   * @param oldValue the old wheel value
   * @param newValue the new wheel value
   */
  public void notifyChanged(int oldValue, int newValue) {
    for (OnWheelChangedListener listener : changedListeners) {
      listener.onChanged(this, oldValue, newValue);
    }
  }

  /**
   * Notifies listeners about starting scrolling
   */
  public void notifyScrollingStarted() {
    for (OnWheelScrollListener listener : scrollListeners) {
      listener.onScrollingStarted(this);
    }
  }

  /**
   * Notifies listeners about ending scrolling
   */
  public void notifyScrollingFinished() {
    for (OnWheelScrollListener listener : scrollListeners) {
      listener.onScrollingFinished(this);
    }
  }

  /**
   * Sets interpolator
   */
  public void setInterpolator(Interpolator interpolator) {
    scroller.forceFinished(true);
    // The running animation is stopped before replacing the Scroller, because the handler always
    // polls whichever Scroller the field currently holds.
    scroller = new Scroller(getContext(), interpolator);
  }

  // get layout

  /**
   * Returns height of wheel item
   *
   * @return the item height
   */
  private int getItemHeight() {

    if (cachedItemHeight != 0) {
      return cachedItemHeight;
    } else if (itemLayout != null && itemLayout.getLineCount() > 2) {
      cachedItemHeight = itemLayout.getLineTop(2) - itemLayout.getLineTop(1);
      return cachedItemHeight;
    }
    return getHeight() / visibleItems;

  }

  public WheelAdapter getAdapter() {
    return adapter;
  }

  /**
   * Sets wheel adapter
   * 适配器对 WheelView 列表加载部分进行处理
   */
  public void setAdapter(WheelAdapter adapter) {
    this.adapter = adapter;
    // Dropping the layouts makes the next draw rebuild the text from the new adapter.
    clearLayouts();
    invalidate();

  }

  /**
   * Clears layouts
   */
  public final void clearLayouts() {
    // labelLayout is kept. Zeroing scrollOffset is why scrollByOffset saves the offset before
    // changing the item.
    itemLayout = null;
    centerLayout = null;
    scrollOffset = 0;
  }

  /**
   * Builds view for measuring, 构建 item 的列表值
   */
  protected void buildTextIfNeeded() {
    if (itemLayout == null) {
      // A wheel never measured (contentWidth 0) is measured now at its current width as if
      // EXACTLY; otherwise the known content width is reused.
      if (contentWidth == 0) {
        measureWidth(getWidth(), MeasureSpec.EXACTLY);
      } else {
        buildLayouts(contentWidth);
      }
    }
  }

  /**
   * Returns current value
   *
   * @return the current value
   */

  public int getCurrentItem() {

    return currentItem;
  }

  /**
   * Gets label
   *
   * @return the label
   */
  public String getLabel() {

    return label;
  }

  /**
   * Gets count of visible items
   *
   * @return the count of visible items
   */
  public int getVisibleItems() {

    return visibleItems;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (getAdapter() == null) {
      // Without an adapter, touches are still consumed but move nothing.
      return true;
    }
    // Releasing a drag without a fling is not handled by the detector and snaps here. A fling
    // returns true from onFling and snaps later through the handler.
    if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
      snapToItem();
    }
    return true;
  }

  /**
   * 自动滚到项目（scroller）
   */
  public final void snapToItem() {
    if (adapter == null) {
      return;
    }
    // The snap animation starts at Scroller Y 0, so the handler's deltas must be measured from 0.
    lastScrollY = 0;

    int scroll = scrollOffset;
    int itemHeight = getItemHeight();

    // Past half an item, the target jumps one item height plus one pixel toward the next item. For
    // example, with 40 px items, an offset of 25 becomes 25 - 41 = -16, whose animation pushes the
    // offset to 41 and moves to the previous item; an offset of 10 animates back to 0.
    boolean needToIncrease = scroll > 0 ? currentItem < adapter
        .getItemCount() : currentItem > 0;
    if ((cyclic || needToIncrease)
        && Math.abs((float) scroll) > (float) itemHeight / 2) {

      if (scroll < 0) {
        scroll += itemHeight + 1;
      } else {
        scroll -= itemHeight + 1;
      }
    }
    // A leftover of one pixel or less finishes at once without animating.
    if (Math.abs(scroll) > 1) {
      scroller.startScroll(0, 0, 0, scroll, SCROLLING_DURATION);
      setNextMessage(MESSAGE_JUSTIFY);
    } else {
      finishScrolling();
    }
  }

  /**
   * 结束滚动
   */
  public void finishScrolling() {
    // Listeners hear onScrollingFinished only if scrolling was flagged. The layouts are cleared so
    // the next draw restores the centre item and a zero offset.
    if (scrolling) {
      notifyScrollingFinished();
      scrolling = false;
    }
    clearLayouts();
    invalidate();
  }

  // 设置字体的大小等
  public void setTextStyle(int style) {
    textStyle = style;
    // The NORMAL style takes the selected colour from resources, and other styles take the fixed
    // default. onDraw uses selectedTextColor only for NORMAL.
    if (textStyle == Typeface.NORMAL) {
      selectedTextColor = getContext().getResources().getColor(
          R.color.main_text_color);
    } else {
      selectedTextColor = 0xFFDC3C3C;
    }
    invalidate();

  }

  /**
   * Sets the desired visible item number
   */
  public void setIsScroll(boolean desired) {
    // When disabled, scrollByOffset ignores every delta, though gestures, flings and snaps still
    // run.
    scrollEnabled = desired;
    invalidate();
  }
}
