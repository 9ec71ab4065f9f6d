/*
 * Base for list entries; subclasses supply label, description and selectability.
 */
package formula.view;

public abstract class FormulaItem {

    public String getSubtitle() {
        return "";
    }

    public abstract String getLabel();

    public abstract String getDescription();

    public abstract boolean isSelectable();
}
