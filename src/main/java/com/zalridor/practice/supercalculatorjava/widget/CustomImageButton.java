package com.zalridor.practice.supercalculatorjava.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * One key of the keypad pages; its tag is the key it sends.
 */
public class CustomImageButton extends AppCompatImageButton {

    public CustomImageButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
