/*
 * Holds one process-wide manager for the row of equation lines shown inside a horizontal scroll
 * view. addEditView builds an EditView, inserts it into container at a position, shows the group
 * marker and then asks FormulaManager to insert a matching line. removeEditView removes only the
 * view and hides the marker once fewer than two lines remain. The public fields container,
 * scrollView and context are not set in this class, and any method that uses container or
 * scrollView fails until they are assigned.
 */
package app.latex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ffhbjccfp.R;
import app.util.FormulaManager;
import com.zalridor.practice.supercalculatorjava.widget.EditView;
import com.zalridor.practice.supercalculatorjava.widget.MarkImageView;

public class EquationEditorManager {

    public static EquationEditorManager instance;

    /**
     * Creates the manager lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static EquationEditorManager getInstance() {
        if (instance == null) {
            synchronized (EquationEditorManager.class) {
                if (instance == null) {
                    instance = new EquationEditorManager();
                }
            }
        }
        return instance;
    }

    public LatexBaseView currentView;
    public TextView statusText;
    public LinearLayout container;
    public HorizontalScrollView scrollView;
    public Context context;

    public int getCount() {
        return container.getChildCount();
    }

    public void setMarkerVisible(boolean visible) {
        // The marker is looked up under scrollView on every call, and GONE takes it out of the
        // layout rather than just hiding it.
        MarkImageView marker = scrollView.findViewById(R.id.group_marker);
        if (visible) {
            marker.setVisibility(View.VISIBLE);
        } else {
            marker.setVisibility(View.GONE);
        }
    }

    public void addEditView(int index) {
        // v is the pixel size of one dp, so on a 2.0 density screen the line gets at least 76 px
        // of height and 200 px of width.
        float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, container.getContext().getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditView editView = new EditView(container.getContext(), index);
        editView.setMinimumHeight((int) (38 * v));
        editView.setMinimumWidth((int) (100 * v));
        editView.setGravity(Gravity.BOTTOM);
        // The view goes in at the given index, the line that insertLine then selects.
        container.addView(editView, index, params);
        // The first line is the one getEditView(0) hands out.
        if (index == 0) {
            currentView = editView;
        }

        setMarkerVisible(true);

        // The formula model is told about the new line only after its view already sits at that
        // index.
        FormulaManager.getInstance().insertLine(index, -1);
    }

    public void removeEditView(int position) {
        // Positions outside the current children are ignored silently.
        if(position >= 0 && position < container.getChildCount()) {
            container.removeViewAt(position);

            // For example, removing one of two lines leaves one line, so the marker is hidden.
            setMarkerVisible(container.getChildCount() > 1);
        }
    }

    /**
     * Index 0 comes from currentView, other in-range indexes come from the container cast to
     * LatexBaseView, and anything else gives null.
     */
    public LatexBaseView getEditView(int index) {
        if(index == 0) {
            return currentView;
        }

        int count = container.getChildCount();
        if(index >= 0 && index < count) {
            return (LatexBaseView) container.getChildAt(index);
        }
        return null;
    }

}
