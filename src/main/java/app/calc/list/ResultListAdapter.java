/*
 * Lists previous result strings from a caller-owned ArrayList in a RecyclerView. Each bound row's
 * text gets a ResultClickListener that holds the adapter and the holder. removeItem deletes a
 * string by index and notifies the view. When the list becomes empty it closes the popup and hides
 * the last-result row of the KeyboardLayout reached through listener, so listener must then be a
 * KeyboardLayout.ResultCallback.
 */
package app.calc.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.model.Settings;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.widget.KeyboardLayout;

import java.util.ArrayList;

public class ResultListAdapter extends RecyclerView.Adapter {
    public Context context;
    public ResultListener listener;
    /**
     * The caller's list is kept by reference and getItemCount calls size() with no null check, so
     * it must not be null.
     */
    public ArrayList<String> results;

    public interface ResultListener {
        void onResultUpdated(String value);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ResultViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.text);
        }
    }

    public ResultListAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.results = arrayList;
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ResultViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_listview_item, viewGroup, false));
    }

    public void removeItem(int i) {
        // An index outside 0 to count−1 is ignored; for example, removeItem(3) on three items does
        // nothing.
        if (i < 0 || i >= getItemCount()) {
            return;
        }
        this.results.remove(i);
        // Reporting a single removed item lets RecyclerView shift the later rows down by one.
        // ResultClickListener reads the holder's position at click time, so it sees the new index.
        notifyItemRangeRemoved(i, 1);
        Log.d("zxr", "stringArrayList==" + this.results.size());
        Log.d("zxr", "Constant.LAST_RESULT_LIST.size==" + Settings.lastResults.size());
        // Removing the last result closes the popup and hides the last-result row.
        if (this.results.size() == 0) {
            // Here listener must be set and must be a KeyboardLayout.ResultCallback, because the
            // cast reaches its layout to close the popup.
            KeyboardLayout layout = ((KeyboardLayout.ResultCallback) this.listener).layout;
            layout.resultPopup.dismiss();
            layout.lastResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ResultViewHolder resultViewHolder = (ResultViewHolder) viewHolder;
        resultViewHolder.textView.setText(this.results.get(i));
        // The listener keeps the holder and not the bound index, so a click uses the row's current
        // position.
        resultViewHolder.textView.setOnClickListener(new ResultClickListener(this, resultViewHolder));
    }
}
