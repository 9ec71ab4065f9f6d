package app.latex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.picker.model.Info;
import app.util.FormulaManager;

import com.ffhbjccfp.R;

/**
 * Base of every formula template and of the equation line. A template is a tree of boxes: the
 * outer box (the root) and its slots, LinearLayouts whose child 0 is the empty-slot placeholder,
 * so a slot with at most one child is empty. Slots are named by their resource entry names.
 */
public class LatexBaseView extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by all subclasses; key is the subclass's simple name plus this counter.
     */
    public static int count;

    public int level;
    /** Unique name of this view in FormulaManager's registry. */
    public String key;
    /** The line's editor text, kept by the calculator when it evaluates. */
    public String content;
    public int fvIndex;
    public String parentFormulaViewName;
    public String parentClickViewName;
    public View rootView;
    public LinearLayout firstRoot;
    public View selectedView;

    public LatexBaseView(Context context, int level) {
        super(context);
        this.level = level;
        this.key = getClass().getSimpleName() + (++count);
        // The index is taken at construction, and onClick reports it.
        this.fvIndex = FormulaManager.getInstance().currentIndex;
        setGravity(Gravity.BOTTOM);
    }

    /**
     * Every box takes clicks. The outer box selects the whole template; a slot gets its placeholder,
     * and the first slot is the one selected when the template is placed.
     */
    public void configureRoot(View root, boolean first, boolean isRoot) {
        // Every box, the root and each slot, routes its clicks to onClick.
        root.setOnClickListener(this);
        // The root gets no placeholder.
        if (isRoot) {
            rootView = root;
            return;
        }
        if (first) {
            // Slots must be LinearLayouts; the casts here and below throw otherwise.
            firstRoot = (LinearLayout) root;
        }
        View placeholder = new View(getContext());
        placeholder.setBackgroundResource(R.drawable.latex_placeholder);
        // The placeholder is 16dp wide at level 1 or below and 11dp deeper, with a height of 5/4
        // the width. At density 2 on level 1 this is 32 x 40 px.
        int size = Math.round(getResources().getDisplayMetrics().density * (level <= 1 ? 16 : 11));
        ((LinearLayout) root).addView(placeholder, 0, new LinearLayout.LayoutParams(size, size * 5 / 4));
    }

    /** Exports each child of a slot; an empty slot stops the export with a message. */
    public void appendChild(LinearLayout slot, Info info) {
        // The loop stops at the first child that sets valid to false.
        info.valid = true;
        boolean empty = true;
        // Starts at 1 to skip the placeholder at index 0.
        for (int i = 1; i < slot.getChildCount() && info.valid; i++) {
            View child = slot.getChildAt(i);
            // LineView children do not make the slot non-empty.
            if (child instanceof LineView) {
                continue;
            }
            empty = false;
            if (child instanceof EditableView) {
                ((EditableView) child).appendInfo(info);
            } else if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).collectInfo(info);
            }
        }
        // A slot holding only its placeholder and LineViews replaces the text with a message.
        if (empty) {
            info.text = getContext().getString(R.string.formula_content_null);
            info.valid = false;
        }
    }

    public String getKey() {
        return key;
    }

    public int getFvIndex() {
        return fvIndex;
    }

    public int getLevel() {
        return level;
    }

    public boolean isRootSelected() {
        // The null check keeps "nothing selected" from counting as the root when rootView is null.
        return selectedView != null && selectedView == rootView;
    }

    public void deselect() {
        if (selectedView != null) {
            // Removes the highlight that onClick set.
            selectedView.setBackground(null);
            selectedView = null;
        }
    }

    public String getParentFormulaViewName() {
        return parentFormulaViewName;
    }

    public String getParentClickViewName() {
        return parentClickViewName;
    }

    public LinearLayout getChildGroup(String slot) {
        // slot is a resource entry name of type id in this app's package.
        return findViewById(getResources().getIdentifier(slot, "id", getContext().getPackageName()));
    }

    /** Position of the child named key in the slot, or -1. */
    public int indexOf(String slot, String key) {
        LinearLayout group = getChildGroup(slot);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // && binds tighter than ||: the key is checked for either kind of child.
            if (child instanceof LatexBaseView && ((LatexBaseView) child).getKey().equals(key)
                    || child instanceof EditableView && ((EditableView) child).getSymbolName().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Puts a child into a slot, after the placeholder; -1 or a position past the end appends. */
    public void insertChild(String slot, int index, View child) {
        LinearLayout group = getChildGroup(slot);
        if (group == null) {
            return;
        }
        // Records the parent, so the child's clicks report this template and slot.
        if (child instanceof LatexBaseView) {
            ((LatexBaseView) child).parentFormulaViewName = key;
            ((LatexBaseView) child).parentClickViewName = slot;
        } else if (child instanceof EditableView) {
            ((EditableView) child).parentFormulaViewName = key;
            ((EditableView) child).parentClickViewName = slot;
        }
        if (index < 0 || index > group.getChildCount()) {
            group.addView(child);
        } else {
            // Never inserts before index 1, so the placeholder stays first.
            group.addView(child, Math.max(index, 1));
        }
        // The slot now has content, so the placeholder is hidden.
        group.getChildAt(0).setVisibility(View.GONE);
    }

    public void removeChild(String slot, int index) {
        LinearLayout group = getChildGroup(slot);
        // Index 0 is never removed, which keeps the placeholder.
        if (group != null && index >= 1 && index < group.getChildCount()) {
            group.removeViewAt(index);
            // The placeholder shows again once it is the only child left.
            group.getChildAt(0).setVisibility(group.getChildCount() <= 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** Exports this template into info; templates override it. */
    public void collectInfo(Info info) {
    }

    /** Refreshes the view before an export; the templates keep no state beside their slots. */
    public void update() {
    }

    /** Selects the first slot of a template that was just placed. */
    public void selectFirstRoot() {
        if (firstRoot != null) {
            // Selects the slot through a simulated click, so it is highlighted and reported like a
            // tap.
            onClick(firstRoot);
        }
    }

    public boolean isBlinkable() {
        return false;
    }

    /** The caret enters this template at its end; templates override it. */
    public void moveCursorToEnd() {
    }

    /** The caret enters this template at its start; templates override it. */
    public void moveCursorToStart() {
    }

    /** The caret leaves the named slot backward; templates override it. */
    public void moveLeft(String slot) {
    }

    /** The caret leaves the named slot forward; templates override it. */
    public void moveRight(String slot) {
    }

    @Override
    public void onClick(View v) {
        // Only one box of a template is selected at a time.
        deselect();
        selectedView = v;
        v.setBackgroundResource(R.color.formula_selected);
        // A view without an id reports a null entry name; getResourceEntryName throws for ids with
        // no resource.
        String entryName = v.getId() == View.NO_ID ? null : getResources().getResourceEntryName(v.getId());
        // The last argument is true when the outer box was clicked.
        FormulaManager.getInstance().onViewClicked(fvIndex, key, entryName, v == rootView);
    }
}
