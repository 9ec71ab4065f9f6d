package app.util;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import com.ffhbjccfp.R;

import app.calc.list.ResultListAdapter;

public class SwipeCallback extends a.m.d.j.d_2 {
    public ResultListAdapter listener = null;

    public SwipeCallback(ResultListAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.b0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float all = 1.0f;
        float fraction = 0.5f + Math.abs(dX);
        fraction = fraction / viewHolder.a_4.getWidth();
        all -= fraction;
        viewHolder.a_4.setAlpha(all);
        super.a(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void a(RecyclerView.b0 viewHolder, int actionState) {
        super.a(viewHolder, actionState);
        // 0 is the idle state
        if (actionState != 0) {
            viewHolder.a_4.setBackgroundResource(R.color.divider);
        }
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        super.a(recyclerView, viewHolder);
        viewHolder.a_4.setScaleX(1.0F);
        viewHolder.a_4.setScaleY(1.0F);
        viewHolder.a_4.setBackground(null);
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        // swipe towards start or end, no drag
        return 12336;
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target) {
        return false;
    }

    @Override
    public void b(RecyclerView.b0 viewHolder, int direction) {
        listener.removeItem(viewHolder.c());
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target) {
        return false;
    }

    @Override
    public boolean d() {
        return true;
    }
}
