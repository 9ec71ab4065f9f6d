package app.unit.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the caret of a unit page's input at the end of what the keypad wrote.
 */
public class InputTextWatcher implements TextWatcher {
    public final LengthFragment fragment;

    public InputTextWatcher(LengthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Puts the caret at the end after each change, so the next key appends. setSelection does
        // not change the text, so this watcher is not called again.
        fragment.inputField.setSelection(s.length());
    }
}
