/*
 * Dialog subclass that only passes its context and theme resource to Dialog.
 */
package app.latex.view;

import android.app.Dialog;
import android.content.Context;

public class LatexDialog extends Dialog {
    public LatexDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
