/*
 * Fills a ListView with one text row for each SearchItem, showing its content field. A row is
 * inflated only when the ListView gives no view to reuse, and the text view lookup is cached in a
 * holder kept as the view's tag.
 */
package app.calc.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import formula.model.SearchItem;

import com.ffhbjccfp.R;

import java.util.List;

public class MirrorDisplayAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * A null list counts as zero rows; getItem and getView index it directly and depend on that
     * count.
     */
    public List<SearchItem> items;

    public static class MirrorViewHolder {
        public TextView textView;

        public MirrorViewHolder(View view) {
            this.textView = view.findViewById(R.id.universal_search_mirror_item);
        }
    }

    public MirrorDisplayAdapter(Context context, List<SearchItem> list) {
        this.items = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        List<SearchItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids change whenever items are inserted or removed
        // before a row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A view handed back for reuse already carries its holder as its tag, so only new views
        // are inflated and looked up. Any reused view must have come from this adapter, because
        // the tag is cast to MirrorViewHolder.
        if (view == null) {
            view = this.inflater.inflate(R.layout.universal_mirror_display_item, viewGroup, false);
            view.setTag(new MirrorViewHolder(view));
        }
        ((MirrorViewHolder) view.getTag()).textView.setText(this.items.get(i).content);
        return view;
    }
}
