/*
 * Backs a RecyclerView with a shared list of AlgorithmItem rows of two kinds. Key rows (type 227)
 * show a keyboard key icon and can be dragged. Other rows show a title and a subhead. A long press
 * on a key row passes its holder to the OnStartDragListener, and each step of the drag arrives
 * through moveItem, which reorders the list and keeps the item at index 26 fixed between the two
 * sections. Every move also changes static state on AlgorithmSortActivity, and postRefresh redraws
 * all rows after a 300 ms delay.
 */
package app.calc.list;

import app.core.AppUtil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import formula.model.AlgorithmItem;
import app.util.FormulaTouchCallback;
import com.zalridor.practice.supercalculatorjava.activity.AlgorithmSortActivity;
import com.zalridor.practice.supercalculatorjava.widget.KeyboardLayout;
import com.ffhbjccfp.R;

import java.util.List;

public class AlgorithmAdapter extends RecyclerView.Adapter implements FormulaTouchCallback.FormulaActionListener {

    public List<AlgorithmItem> items;
    public Activity activity;
    /**
     * Receives the holder of a long-pressed key row; AlgorithmItemLongClickListener calls it to
     * begin a drag.
     */
    public OnStartDragListener callback;
    /**
     * Chooses the tint of key icons past index 25; it is set once in the constructor from saved
     * preferences.
     */
    public boolean lightTheme = true;
    /**
     * Bound to the looper of the thread that builds the adapter; any message, whatever its
     * content, redraws every row.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    public AlgorithmAdapter(Activity act, List<AlgorithmItem> items, OnStartDragListener callback) {
        activity = act;
        this.items = items;
        this.callback = callback;
        // Any saved theme_type other than "light" selects the dark tint, and a missing key falls
        // back to light.
        SharedPreferences pref = activity.getSharedPreferences("student_pref", Activity.MODE_PRIVATE);
        String theme = pref.getString("theme_type", "light");
        if (theme.equals("light")) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }

    }

    @Override
    public void moveItem(int from, int to) {
        // Marks the sort screen's order as changed. Only on the first move after a save does it
        // make the save button clickable and restyle it.
        AlgorithmSortActivity.isDefaultLayout = false;
        if(AlgorithmSortActivity.saved) {
            AlgorithmSortActivity.saveButton.setClickable(true);
            AlgorithmSortActivity.saveButton.setBackgroundResource(R.drawable.card_color_select_5);
            AlgorithmSortActivity.saved = false;
        }
        // position 26 separates the two sections; when an item crosses it, the separator is shifted back
        if (from < 26) {
            // Example: moving index 3 to 30 first leaves the separator at 25, so the row now at 26
            // is moved to 25 and the separator returns to 26.
            if (to > 26) {
                AlgorithmItem item = items.remove(from);
                items.add(to, item);
                notifyItemMoved(from, to);
                AlgorithmItem item1 = items.remove(26);
                items.add(25, item1);
                notifyItemMoved(26, 25);
                return;
            }
        }
        if (from > 26) {
            // Example: moving index 30 to 3 pushes the separator to 27; the row at 26 is then
            // moved to 27, which puts the separator back at 26.
            if (to < 26) {
                AlgorithmItem item = items.remove(from);
                items.add(to, item);
                notifyItemMoved(from, to);
                AlgorithmItem item1 = items.remove(26);
                items.add(27, item1);
                notifyItemMoved(26, 27);
                return;
            }
        }
        // Moves within one section, and any move that starts or ends at index 26 itself, take this
        // plain path.
        AlgorithmItem item = items.remove(from);
        items.add(to, item);
        notifyItemMoved(from, to);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            // 227 marks a key item
            case 227:
                view = LayoutInflater.from(activity).inflate(R.layout.algorithm_manager_2_4_new, parent, false);
                break;

            default:
                view = LayoutInflater.from(activity).inflate(R.layout.algorithm_manager_1_4, parent, false);
                break;
        }
        return new AlgorithmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AlgorithmViewHolder holder = (AlgorithmViewHolder) viewHolder;
        final AlgorithmItem item = items.get(position);
        if (item.type == 227) {
            String key = item.algorithmData.id;
            Bitmap src = BitmapFactory.decodeResource(activity.getResources(), KeyboardLayout.getKeyIcon(activity, key, lightTheme));
            // Digits and the decimal point keep their icon untinted; every other key is recolored
            // by its position.
            if (!key.equals("0") && !key.equals("1") && !key.equals("2") && !key.equals("3") && !key.equals("4") && !key.equals("5")
                    && !key.equals("6") && !key.equals("7") && !key.equals("8") && !key.equals("9") && !key.equals(".")) {
                int color;
                // Keys past index 25 get a color that follows the theme; keys at 0 to 25 get one
                // fixed color.
                if (position > 25) {
                    if (lightTheme) {
                        color = Color.parseColor("#505050");
                    } else {
                        color = Color.parseColor("#CFD3F2");
                    }
                } else {
                    color = Color.parseColor("#ffba00");
                }
                Bitmap bitmap = AppUtil.tintBitmap(src, color);
                holder.contentImage.setImageBitmap(bitmap);
            } else {
                holder.contentImage.setImageBitmap(src);
            }
            // Clears any click listener on the reused view, so a key row responds only to its long
            // press.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(new AlgorithmItemLongClickListener(this, item, holder));
        } else {
            holder.titleView.setText(item.title);
            holder.subheadView.setText(item.subhead);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used directly as the view type, so 227 selects the key layout in
        // onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
            // a trailing item of type 226 is not shown
            if (count > 0 && items.get(count - 1).type == 226) {
                // Example: 40 items ending in a type-226 item report 39 rows, and that last item
                // is never bound.
                --count;
            }
        }
        return count;
    }

    /**
     * Waits 300 ms off the main thread, then posts to the handler so the redraw runs on the
     * handler's thread.
     */
    public class DelayedRefreshThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged; the refresh message is still sent.
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    }

    public void postRefresh() {
        new DelayedRefreshThread().start();
    }

    public class AlgorithmViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subheadView;
        public ImageView contentImage;

        public AlgorithmViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.algorithm_title);
            subheadView = itemView.findViewById(R.id.algorithm_subhead);
            contentImage = itemView.findViewById(R.id.algorithm_content);
        }
    }

    public interface OnStartDragListener {
        void startDrag(RecyclerView.ViewHolder holder);
    }
}
