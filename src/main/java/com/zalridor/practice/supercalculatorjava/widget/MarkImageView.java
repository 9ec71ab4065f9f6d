package com.zalridor.practice.supercalculatorjava.widget;

import androidx.appcompat.widget.AppCompatImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A subclass of AppCompatImageView that adds no behaviour of its own.
 */
public class MarkImageView extends AppCompatImageView {

    public MarkImageView(Context context) {
        super(context);
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These overrides only call the superclass, so the layout and sizing behaviour is exactly that
     * of AppCompatImageView.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
