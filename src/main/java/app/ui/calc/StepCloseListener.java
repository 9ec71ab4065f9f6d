/*
 * Restores full window opacity, dismisses the step popup and clears StepPopup.isShowing when
 * clicked.
 */
package app.ui.calc;

import android.view.View;

public final class StepCloseListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        StepPopup.setWindowAlpha(1.0F); // 重置表示完全不透明的窗口透明度
        StepPopup.popupWindow.dismiss(); // 关闭步骤弹窗
        StepPopup.isShowing = false; // 更新弹窗可见性状态
    }
}
