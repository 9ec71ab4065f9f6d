/*
 * Lays out as an empty box of zero size every time, and isEnabled returns false on every call.
 */
package app.render.spacing;

import app.render.layout.BaseNode;
import app.render.layout.EmptyBox;
import app.render.layout.FormulaRenderer;
import app.render.layout.LayoutBox;
import app.render.layout.LayoutContext;

public class SpacerNode extends BaseNode {

    public boolean leftSpaced;
    public boolean rightSpaced;
    public FormulaRenderer spacing;

    @Override
    public LayoutBox layout(LayoutContext lc) {
        return new EmptyBox(0, 0, 0, 0);
    }

    public static boolean isEnabled() {
        return false;
    }

}
