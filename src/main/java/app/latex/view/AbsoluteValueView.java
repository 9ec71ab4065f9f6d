/*
 * Builds an absolute-value box around one editable content root, turns it into formula text and
 * moves the cursor into and out of it. The constructor inflates a layout chosen by nesting level,
 * then looks up the outer root and the content root. collectInfo writes one of two text forms,
 * chosen by the static Settings.serverForm flag. All cursor moves go through the FormulaManager
 * singleton. The content root counts as empty when it has one child or fewer.
 */
package app.latex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.text.ViewUtils;
import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;

import com.ffhbjccfp.R;

public class AbsoluteValueView
        extends LatexBaseView {

    /**
     * Public and returned unchanged by getMiddleBottomDistanceToOut; as an int field it is 0 until
     * something assigns it.
     */
    public int outerDistance;
    public ConstraintLayout absoluteRoot;
    /**
     * Holds the editable content. collectInfo and every cursor move read only this root, while
     * absoluteRoot is used only by configureRoot and clickAbsoluteRoot.
     */
    public LinearLayout horizontalRoot;

    public AbsoluteValueView(Context context, int level) {
        super(context, level);
        // Levels 1 and 2 each have their own layout; any other level, including 0 or anything
        // above 3, falls through to the third layout.
        if (this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_absolute_value_1, this);
        } else if (this.level == 2) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_absolute_value_2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_absolute_value_3, this);
        }
        // These lookups must come after inflate, because the ids only exist once the layout has
        // been added to this view.
        this.absoluteRoot = findViewById(R.id.absolute_value_root);
        this.horizontalRoot = findViewById(R.id.absolute_value_horizontal_root);
        // The outer root gets the flags (false, true) and the content root gets (true, false). The
        // function views use the same pattern for their outer root and their first root.
        this.configureRoot(this.absoluteRoot, false, true);
        this.configureRoot(this.horizontalRoot, true, false);
    }

    @Override
    public void collectInfo(Info info) {
        // Two output forms: with Settings.serverForm the text is "(Abs(" content "))", otherwise
        // "\abs{" content "}".
        if (Settings.serverForm) {
            // Example: with info.text empty, and appendChild adding x, this branch produces
            // "(Abs(x))".
            info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "(Abs(");
            this.appendChild(this.horizontalRoot, info);
            // When appendChild clears info.valid, the closing brackets are left off and the
            // output stays open.
            if (!info.valid) {
                return;
            }
            info.text = new StringBuilder().append(info.text)
                    .append("))")
                    .toString();
        } else {
            // The opening is added in two appends; with empty text and content x the result is
            // "\abs{x}".
            info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "\\abs");
            info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "{");
            this.appendChild(this.horizontalRoot, info);
            if (!info.valid) {
                return;
            }
            info.text = new StringBuilder().append(info.text)
                    .append("}")
                    .toString();
        }
    }

    // Places the cursor at the end of the absolute value content.
    @Override
    public void moveCursorToEnd() {
        // Child 0 is not counted as content, so one child or fewer means empty and the root itself
        // is clicked instead.
        if (this.horizontalRoot.getChildCount() <= 1) {
            this.clickHorizontalRoot();
        } else {
            View child = ViewUtils.getChildFromEnd(this.horizontalRoot, 1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToEnd();
            } else if (child instanceof EditableView) {
                // The position is the child count, which is just after the last child. The level
                // is one more than this view's own level.
                FormulaManager.getInstance()
                        .setSelection(this.key, this.getResources()
                                        .getResourceEntryName(horizontalRoot.getId()), horizontalRoot.getChildCount(),
                                this.getLevel() + 1);
            }
        }
    }

    @Override
    public void moveLeft(String keyName) {
        // keyName is ignored because there is only one root, so moving back always hands the
        // selection to FormulaManager.
        FormulaManager.getInstance()
                .moveSelectionToFormula(this);
    }

    // Places the cursor at the start of the absolute value content.
    @Override
    public void moveCursorToStart() {
        if (this.horizontalRoot.getChildCount() <= 1) {
            this.clickHorizontalRoot();
        } else {
            // Index 1 is the first content child, which follows from the count rule above.
            View child = this.horizontalRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance()
                        .setSelection(this.key, this.getResources()
                                        .getResourceEntryName(horizontalRoot.getId()), 1,
                                this.getLevel() + 1);
            }
        }
    }

    @Override
    public void moveRight(String keyName) {
        // As in moveLeft, keyName is not consulted; moving forward always leaves this view.
        FormulaManager.getInstance()
                .moveSelectionAfter(this);
    }

    public void clickHorizontalRoot() {
        this.onClick(this.horizontalRoot);
    }

    public void clickAbsoluteRoot() {
        this.onClick(this.absoluteRoot);
    }

    public int getMiddleBottomDistance() {
        // Gives 1.5, 1.0 or 0.3 dp by level, scaled by screen density and rounded. At density 2,
        // level 1 gives 3 px and level 3 gives round(0.6) = 1 px.
        int distance =
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                (float) (this.level == 1 ? 1.5 :
                                        this.level == 2 ? 1.0 : 0.3),
                                this.getResources()
                                        .getDisplayMetrics()));
        return distance;
    }

    /**
     * Returns outerDistance, which is only ever read in this class.
     */
    public int getMiddleBottomDistanceToOut() {
        return this.outerDistance;
    }

    public void setMiddleBottomDistance(int i) {
        // Sets only the bottom padding and resets the left, top and right padding to 0.
        this.setPadding(0, 0, 0, i);
    }
}
