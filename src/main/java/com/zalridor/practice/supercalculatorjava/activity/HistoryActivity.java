/*
 * Lists saved calculation history in a RecyclerView filled by MyApplication.showHistory, with this
 * activity as the item listener. Selecting an item hands its formula, type and uid back to the
 * caller with result code 103 and closes the screen. Editing opens a remark dialog whose buttons
 * are served by separate listener classes. The clear button asks for confirmation, then calls
 * refreshAdapter and resets two ScienceFragment flags.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.HistoryAdapter2;
import app.latex.view.LatexDialog;
import app.listener.CancelClickListener;
import app.listener.ClearClickListener;
import app.listener.ConfirmClickListener;
import app.listener.FocusRunnable;
import app.picker.model.DateInfo;
import app.util.ToastUtil;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.ffhbjccfp.R;

/**
 * Acts both as the click handler for the clear and return buttons and as the adapter's
 * HistoryListener for item taps and edits.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, HistoryAdapter2.HistoryListener {
    public RecyclerView historyList;

    /**
     * Opens the remark editor for a history entry, pre-filled with info.remarks. The confirm, cancel
     * and delete listeners each receive the dialog so they can close it.
     */
    @Override
    public void onItemEdit(DateInfo info) {
        if (info != null) {
            View remarkDialogView = LayoutInflater.from(this).inflate(R.layout.remark_dialog_layout, null);
            final LatexDialog remarkDialog = new LatexDialog(this, R.style.customAlertDialog);
            remarkDialog.setContentView(remarkDialogView);
            remarkDialog.setCanceledOnTouchOutside(true);
            EditText remarkText = remarkDialogView.findViewById(R.id.edit);
            remarkText.setText(info.remarks);
            remarkText.setFocusable(true);
            remarkDialogView.findViewById(R.id.positiveButton).setOnClickListener(new ConfirmClickListener(this, remarkText, info, remarkDialog));
            remarkDialogView.findViewById(R.id.negativeButton).setOnClickListener(new CancelClickListener(this, remarkDialog));
            remarkDialogView.findViewById(R.id.deleteButton).setOnClickListener(new ClearClickListener(this, info, remarkDialog));
            // Focus and the keyboard come 300 ms after show(), through a FocusRunnable given this
            // activity and the EditText.
            remarkDialog.show();

            // 自动弹出软键盘
            new Handler().postDelayed(new FocusRunnable(this, remarkText), 300);
        }
    }

    @Override
    public void onItemSelected(DateInfo info) {
        Intent intent = new Intent();
        intent.putExtra("history_formula_data", info.formula);
        intent.putExtra("history_formula_type", info.resultType);
        intent.putExtra("history_formula_uid", info.uuid);
        // The caller must check for 103 to get a picked entry; onCreate already set RESULT_OK for
        // every other way out.
        setResult(103, intent);
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是不是夜间模式
        String theme = getSharedPreferences(
                "student_pref", MODE_PRIVATE).getString("theme_type", "light");
        if (theme.equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        setContentView(R.layout.activity_history);
        // Default result when the user leaves without picking an entry; onItemSelected replaces it
        // with 103.
        setResult(RESULT_OK);
        AppUtil.initRenderer(this);

        // AppUtil.formulaPaint is set up through AppUtil.initRenderer(AppUtil.rendererContext) when it is null, before its color is set.
        if (AppUtil.formulaPaint == null) {
            AppUtil.initRenderer(AppUtil.rendererContext);
        }
        // formulaPaint is a static field of AppUtil, so setting black here changes it for every
        // user of that paint.
        AppUtil.formulaPaint.setColor(Color.BLACK);


        // 出现软键盘不压缩布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        historyList = findViewById(R.id.recycler_view);
        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // 设置RecyclerView 布局
        mLayoutManager.setStackFromEnd(true);
        historyList.setLayoutManager(mLayoutManager);

        findViewById(R.id.btn_empty).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);

        // 展示历史列表
        MyApplication.instance.showHistory(this, historyList, this);

    }

    /**
     * Focuses the EditText, moves the cursor to the end of any existing text and asks the input
     * method to show the keyboard; a null view is ignored.
     */
    public void focusAndShowKeyboard(final EditText view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            if (!TextUtils.isEmpty(view.getText().toString())) {
                view.setSelection(view.getText().toString().length());
            }
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, 0);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_empty:
                // The confirmation dialog appears only when the adapter has items; otherwise a
                // no-history toast is shown.
                if (historyList.getAdapter().getItemCount() > 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                    final View dialogView = LayoutInflater.from(this).inflate(R.layout.delete_layout, null);
                    TextView textView = dialogView.findViewById(R.id.text);
                    textView.setText(getString(R.string.history_clear_context));
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();

                    dialogView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On confirm, refreshAdapter gets the list and this listener,
                            // fromHistory is reset to false and firstRecord to true, and the
                            // dialog closes.
                            MyApplication.instance.refreshAdapter(HistoryActivity.this, historyList, HistoryActivity.this);
                            ScienceFragment.fromHistory = false;
                            ScienceFragment.firstRecord = true;
                            alertDialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    ToastUtil.showShort(HistoryActivity.this, getString(R.string.no_history));
                }
                break;
            case R.id.btn_return:
                onBackPressed();
                break;
        }
    }
}
