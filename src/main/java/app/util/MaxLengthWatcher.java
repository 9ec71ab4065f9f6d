/*
 * Caps an EditText at maxLength characters and shows a character count in an optional counter
 * view. afterTextChanged truncates over-long text, keeps the cursor inside it, shows a toast
 * naming the limit, then updates the counter.
 */
package app.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ffhbjccfp.R;

public class MaxLengthWatcher implements TextWatcher {

    public int maxLength;
    public EditText editText;
    public TextView counter;
    public Context context;

    public MaxLengthWatcher(Context context, EditText editText, int maxLength, TextView counter) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.counter = counter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 判断输入框的长度
        int len = editable.length();
        // Suppose maxLength is 10 and a paste leaves 12 characters with the cursor at 12. The
        // first 10 are kept and the cursor moves to 10.
        if (len > maxLength) {
            // 当前光标的位置
            int selEndIndex = Selection.getSelectionEnd(editable);
            // 获取输入的字符串
            String str = editable.toString();
            String newStr = str.substring(0, maxLength);
            // If this watcher is attached to editText, setText calls afterTextChanged again with
            // exactly maxLength characters, which skips this branch.
            editText.setText(newStr);
            // 新字符串的长度
            int newLen = newStr.length();
            if (selEndIndex > newLen) {
                selEndIndex = newLen;
            }
            //设置新光标所在的位置
            Selection.setSelection(editText.getText(), selEndIndex);

            ToastUtil.showShort(context, context.getString(R.string.edit_number_max) + " " + maxLength);
            if(counter == null) {
                return;
            }
            // 超出上限时计数显示上限
            len = maxLength;
        }
        if(counter == null) {
            return;
        }
        // For 12 characters the counter reads "12/300"; the part after the slash is the constant
        // 300.
        counter.setText(len + "/" + 300);
    }
}
