/*
 * Builds the three pages of the calculator keyboard. The constructor puts the saved key layout, or
 * else the default list read from the key file, into the static Settings.algorithms, and reads the
 * theme flag from AppSettings. Binding a page colours divider frames and text views found by
 * generated id names. It then walks each CustomImageButton on the page, and on pages 0 and 1 takes
 * an icon and tag from Settings.algorithms through the shared keyIndex cursor. Every button gets a
 * click listener that sends its tag through the callback's KeyboardLayout to
 * ScienceFragment.onKeyInput.
 */
package app.calc.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtil;
import app.picker.model.Settings;
import app.settings.AppSettings;

import com.ffhbjccfp.R;
import formula.model.AlgorithmItem;
import formula.model.FormulaEntry;
import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.widget.CustomImageButton;
import com.zalridor.practice.supercalculatorjava.widget.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-page keyboard; pages 0 and 1 fill their image buttons from Settings.algorithms in layout order,
 * starting at keyIndex.
 */
public class KeyboardPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When set, this must be a KeyboardLayout.PageKeyCallback, because the button click handler
     * casts it to that type to reach the layout's keyboard listener.
     */
    public KeyboardCallback callback;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Cursor into Settings.algorithms while a page binds: it is set to 1 for page 0 and to 27 for
     * page 1. It advances by one for each button only when that slot exists and is non-null.
     */
    public int keyIndex = 0;
    public List<AlgorithmItem> keyList;
    public AppSettings preferences;
    /**
     * Set by refreshTheme, and used to pick the key icons and the tint colour on page 1.
     */
    public boolean lightTheme = true;

    public interface KeyboardCallback {
        void selectedItem(int selectIndex);
    }

    public class KeyboardPageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;

        /**
         * The root view must carry an Integer tag, which onCreateViewHolder sets before building
         * the holder.
         */
        public KeyboardPageViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            this.view = view;
            view.setOnClickListener(this);
        }

        /**
         * Clicks on the page root do nothing; key presses are handled by the listeners put on each
         * button in onBindViewHolder.
         */
        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so each page gets its own layout and RecyclerView
        // never reuses one page's holder for another.
        return i;
    }

    public KeyboardPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.keyIndex = 0;
        // readKeyList may return null, and an empty list replaces it so later size checks and the
        // fallback below do not meet null.
        this.keyList = AppUtil.readKeyList(this.context, AppUtil.defaultKeyFile());
        if (this.keyList == null) {
            this.keyList = new ArrayList<>();
        }
        this.preferences = new AppSettings(this.context);
        // The saved key layout replaces Settings.algorithms; when it is null or empty the default list
        // read from the key file is used.
        Settings.algorithms = this.preferences.loadAlgorithms();
        List<AlgorithmItem> keys = Settings.algorithms;
        // no saved layout yet: fall back to the default key list
        if (keys == null || keys.size() == 0) {
            Settings.algorithms = this.keyList;
        }
        // preferences was just assigned, so refreshTheme only reads the theme type here.
        refreshTheme(this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        KeyboardPageViewHolder holder = (KeyboardPageViewHolder) viewHolder;
        // The position is stored on the item view on each bind.
        holder.itemView.setTag(Integer.valueOf(i));
        // With no key list, binding stops before any colouring and before any button receives a
        // click listener.
        if (Settings.algorithms == null) {
            return;
        }
        Resources resources = this.context.getResources();
        if (i == 0) {
            this.keyIndex = 1;
            // Looks up first_page_line1 to first_page_line24 by name and colours each one. Every
            // one of these ids must exist in page 0's layout, because the FrameLayout found for
            // each is used without a null check.
            for (int line = 1; line < 25; line++) {
                int identifier = resources.getIdentifier("first_page_line" + line, "id",
                        this.context.getPackageName());
                ((FrameLayout) holder.view.findViewById(identifier))
                        .setBackgroundColor(this.context.getResources().getColor(R.color.line_color));
            }
        } else if (i == 1) {
            this.keyIndex = 27;
            // Second page divider ids run from second_page_line1 to second_page_line30.
            for (int line = 1; line < 31; line++) {
                int identifier = resources.getIdentifier("second_page_line" + line, "id",
                        this.context.getPackageName());
                ((FrameLayout) holder.view.findViewById(identifier))
                        .setBackgroundColor(this.context.getResources().getColor(R.color.line_color));
            }
        } else if (i == 2) {
            // Third page divider ids run from third_page_line1 to third_page_line23, and the text
            // ids below from third_page_text1 to third_page_text9.
            for (int line = 1; line < 24; line++) {
                int identifier = resources.getIdentifier("third_page_line" + line, "id",
                        this.context.getPackageName());
                ((FrameLayout) holder.view.findViewById(identifier))
                        .setBackgroundColor(this.context.getResources().getColor(R.color.line_color));
            }
            for (int line = 1; line < 10; line++) {
                int identifier = resources.getIdentifier("third_page_text" + line, "id",
                        this.context.getPackageName());
                ((TextView) holder.view.findViewById(identifier))
                        .setTextColor(this.context.getResources().getColor(R.color.function_text_color));
            }
        }
        // Each button on all three pages gets the click listener, but only pages 0 and 1 also take
        // an icon and tag from the key list, in the order findViewsByType returns them.
        for (View view : AppUtil.findViewsByType(holder.view, CustomImageButton.class)) {
            if (i == 0 || i == 1) {
                List<AlgorithmItem> keys = Settings.algorithms;
                // The size check stops the cursor at the end of the list; buttons after that keep
                // their layout look and only gain the click listener.
                if (keys != null && this.keyIndex < keys.size() && Settings.algorithms.get(this.keyIndex) != null) {
                    FormulaEntry entry = Settings.algorithms.get(this.keyIndex).algorithmData;
                    // An entry with no data or an empty id leaves this button unchanged, but the
                    // cursor still advances, so later buttons still get their own slots.
                    if (entry != null && !TextUtils.isEmpty(entry.id)) {
                        CustomImageButton button = (CustomImageButton) view;
                        button.setTag(entry.id);
                        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(),
                                KeyboardLayout.getKeyIcon(this.context, entry.id, this.lightTheme));
                        String color;
                        if (i == 0) {
                            // && binds tighter than ||, so the last test reads as "first and not
                            // ln". Digits 0–9 and "." always keep their plain icon, and an entry
                            // flagged first stays plain unless its id is "ln". Every other key on
                            // page 0 is tinted with the fixed colour.
                            if (entry.id.equals("0") || entry.id.equals("1") || entry.id.equals("2")
                                    || entry.id.equals("3") || entry.id.equals("4") || entry.id.equals("5")
                                    || entry.id.equals("6") || entry.id.equals("7") || entry.id.equals("8")
                                    || entry.id.equals("9") || entry.id.equals(".")
                                    || entry.first && !entry.id.equals("ln")) {
                                button.setImageBitmap(bitmap);
                            } else {
                                color = "#ffba00";
                                button.setImageBitmap(AppUtil.tintBitmap(bitmap, Color.parseColor(color)));
                            }
                        } else if (i == 1) {
                            // Page 1 keys are all tinted, with a colour chosen by lightTheme.
                            color = this.lightTheme ? "#505050" : "#CFD3F2";
                            button.setImageBitmap(AppUtil.tintBitmap(bitmap, Color.parseColor(color)));
                        }
                    }
                    this.keyIndex++;
                }
            }
            // The tag is read when the key is clicked, so the button must carry one. For filled
            // keys it is the entry id set above, and it is passed to onKeyInput with true.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    KeyboardCallback callback = KeyboardPagerAdapter.this.callback;
                    if (callback != null) {
                        String key = clickedView.getTag().toString();
                        KeyboardLayout.KeyboardListener keyboardListener =
                                ((KeyboardLayout.PageKeyCallback) callback).layout.keyboardListener;
                        if (keyboardListener != null) {
                            ((ScienceFragment) keyboardListener).onKeyInput(key, true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The page count is fixed at three, so only view types 0, 1 and 2 reach
        // onCreateViewHolder.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // View type 0 inflates math_keyboard_page1, 1 inflates math_keyboard_page2 and 2 inflates
        // math_keyboard_page4.
        if (i != 0) {
            if (i == 1) {
                view = this.inflater.inflate(R.layout.math_keyboard_page2, viewGroup, false);
                // Binding page 1 sets the cursor to 27 again before it is used.
                this.keyIndex = 27;
            } else if (i != 2) {
                view = this.inflater.inflate(R.layout.math_keyboard_page3, viewGroup, false);
            } else {
                view = this.inflater.inflate(R.layout.math_keyboard_page4, viewGroup, false);
            }
        } else {
            view = this.inflater.inflate(R.layout.math_keyboard_page1, viewGroup, false);
        }
        // This Integer tag is what the holder constructor reads.
        view.setTag(Integer.valueOf(i));
        return new KeyboardPageViewHolder(view);
    }

    public void refreshTheme(Context context) {
        if (this.preferences == null) {
            this.preferences = new AppSettings(context);
        }
        // lightTheme is true only when the stored theme type equals "light" exactly; any other
        // value selects the dark colours.
        this.lightTheme = this.preferences.getThemeType().equals("light");
    }
}
