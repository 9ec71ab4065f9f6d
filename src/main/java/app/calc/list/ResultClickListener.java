package app.calc.list;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.model.Settings;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.widget.KeyboardLayout;

/**
 * Inserts a picked previous result into the keyboard and moves it to the front of Settings.lastResults.
 */
public class ResultClickListener implements View.OnClickListener {
    public final ResultListAdapter adapter;
    public final ResultListAdapter.ResultViewHolder holder;

    public ResultClickListener(ResultListAdapter resultListAdapter, ResultListAdapter.ResultViewHolder resultViewHolder) {
        this.adapter = resultListAdapter;
        this.holder = resultViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            Log.d("zxr", "position==" + this.holder.getAdapterPosition());
            Log.d("zxr", "position==" + this.holder.getAdapterPosition());
            Log.d("zxr", "stringArrayList.size()==" + this.adapter.results.size());
            ResultListAdapter.ResultListener resultListener = this.adapter.listener;
            // Holder position is read at click time, so it follows any removals made since
            // binding. A row already removed has no position and is not taken.
            int position = this.holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            KeyboardLayout.ResultCallback resultCallback = (KeyboardLayout.ResultCallback) resultListener;
            resultCallback.layout.setResult(Settings.lastResults.get(position));
            // move the picked result to the front of the list
            if (Settings.lastResults.size() >= position + 1) {
                Settings.lastResults.remove(position);
                // The text of lastResultText, not the removed entry, is added at the front.
                Settings.lastResults.add(0, resultCallback.layout.lastResultText.getText().toString());
            }
            Settings.lastResult = resultCallback.layout.lastResultText.getText().toString();
            KeyboardLayout keyboardLayout = resultCallback.layout;
            KeyboardLayout.KeyboardListener keyboardListener = keyboardLayout.keyboardListener;
            if (keyboardListener != null) {
                String string = keyboardLayout.getContext().getString(R.string.keyboard_last_result);
                ((ScienceFragment) keyboardListener).onKeyInput(string, true);
            }
            keyboardLayout.resultPopup.dismiss();
        }
    }
}
