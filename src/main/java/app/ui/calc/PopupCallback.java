/*
 * Declares callbacks for animation progress steps and for deleting an item by index.
 */
package app.ui.calc;

public interface PopupCallback {
    void onAnimationStep(float progress, int totalSteps);

    void onDeleteRequested(int index);
}
