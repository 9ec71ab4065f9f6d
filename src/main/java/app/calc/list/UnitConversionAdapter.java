/*
 * Shows unit conversion rows in a RecyclerView, one per WheelListener item. Each row holds an
 * input value and unit and an output value and unit, and all rows share one layout. Binding copies
 * the four strings into their text views and makes the two value views scroll, so long numbers can
 * be read inside the row.
 */
package app.calc.list;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.model.WheelListener;
import app.unit.ui.BaseUnitFragment;

import com.ffhbjccfp.R;

import java.util.List;

public class UnitConversionAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * A null list counts as zero rows; onBindViewHolder indexes it directly and depends on that
     * count.
     */
    public List<WheelListener> items;

    public class UnitViewHolder extends RecyclerView.ViewHolder {
        public TextView inputText;
        public TextView inputUnitText;
        public TextView outputText;
        public TextView outputUnitText;

        public UnitViewHolder(View view) {
            super(view);
            this.inputText = view.findViewById(R.id.input);
            this.inputUnitText = view.findViewById(R.id.input_unit);
            this.outputText = view.findViewById(R.id.output);
            this.outputUnitText = view.findViewById(R.id.output_unit);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        UnitViewHolder unitViewHolder = (UnitViewHolder) viewHolder;
        WheelListener row = this.items.get(i);
        unitViewHolder.inputText.setText(row.inputValue);
        TextView inputUnitText = unitViewHolder.inputUnitText;
        String inputUnit = row.inputUnit;
        BaseUnitFragment.handleUnit(inputUnit);
        inputUnitText.setText(inputUnit);
        unitViewHolder.outputText.setText(row.outputValue);
        unitViewHolder.outputUnitText.setText(row.outputUnit);
        // The movement method is set on every bind so each value view scrolls, even when the
        // holder came from another row.
        unitViewHolder.inputText.setMovementMethod(ScrollingMovementMethod.getInstance());
        unitViewHolder.outputText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is only one view type, so every holder is built from unit_conversion_layout and
        // any holder can be reused for any row.
        return new UnitViewHolder(LayoutInflater.from(this.context).inflate(R.layout.unit_conversion_layout, viewGroup, false));
    }

    public UnitConversionAdapter(Context context, List<WheelListener> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        List<WheelListener> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
