/*
 * Image view with a public expanded flag that starts false and other code may set.
 */
package formula.view;

import androidx.appcompat.widget.AppCompatImageView;

import android.content.Context;

public class FormulaTextView extends AppCompatImageView {

    public boolean expanded = false;

    public FormulaTextView(Context context) {
        super(context);
    }

}
