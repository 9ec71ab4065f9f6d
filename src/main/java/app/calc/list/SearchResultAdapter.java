/*
 * Feeds a ListView a mix of header and content rows built from SearchItem objects. The header flag
 * picks view type 0 and the alphabet layout, which shows title. Any other item is view type 1 and
 * uses the item layout, which shows content. Headers report themselves disabled so they cannot be
 * clicked, and the two declared view types keep ListView from reusing a header view for a content
 * row or the other way round.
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

public class SearchResultAdapter extends BaseAdapter {
    public Context context;
    public List<SearchItem> items;

    public static class SearchViewHolder {
        public TextView idView;
        public TextView textView;

        public SearchViewHolder(View view) {
            this.idView = view.findViewById(R.id.universal_search_item_id);
            this.textView = view.findViewById(R.id.universal_search_item_text);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public SearchResultAdapter(Context context, List<SearchItem> list) {
        this.context = context;
        this.items = list;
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
    public int getItemViewType(int i) {
        // A header item maps to type 0 and any other item to type 1; these are the only two
        // values, matching getViewTypeCount.
        return this.items.get(i).header ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover both values returned by getItemViewType, because ListView keeps a
        // separate pool of reusable views for each type.
        return 2;
    }

    @Override
    public boolean isEnabled(int i) {
        // Only content rows can be selected or clicked; header rows are not.
        return getItemViewType(i) != 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        String str;
        if (view == null) {
            // The layout is chosen only when a new view is inflated. A reused view already has the
            // right layout because ListView hands back views of the same type.
            if (getItemViewType(i) == 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.universal_search_item_alphabet, viewGroup, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.universal_search_item, viewGroup, false);
            }
            view.setTag(new SearchViewHolder(view));
        }
        SearchViewHolder searchViewHolder = (SearchViewHolder) view.getTag();
        SearchItem searchItem = this.items.get(i);
        // The row type decides which holder view is filled: headers put title in idView and
        // content rows put content in textView, and the other view is left alone.
        if (searchItem.header) {
            textView = searchViewHolder.idView;
            str = searchItem.title;
        } else {
            textView = searchViewHolder.textView;
            str = searchItem.content;
        }
        textView.setText(str);
        return view;
    }
}
