/*
 * Draws a line that starts blinking 1.5 s after it is attached to a window and stops when it is
 * detached. onAttachedToWindow posts message 1001 with a delay. The handler's callback then calls
 * blink, which starts an endless alpha animation on the inner view. onDetachedFromWindow removes
 * any pending 1001 and clears the animation, so the two lifecycle calls work as a pair.
 */
package app.latex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ffhbjccfp.R;

public class LineView extends LatexBaseView {
    /**
     * The Handler binds to the looper of the thread that constructs the view, so the callback runs
     * on that thread. Only what == 1001 triggers blinking, and every message is reported as
     * handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                LineView.blink(LineView.this);
            }
            return true;
        }
    });

    public View lineView;

    public LineView(Context context, int level) {
        super(context, level);

        // Sets key to the fixed string "LineView" for every instance.
        this.key = LineView.class.getSimpleName();

        // Levels 1 to 3 have layouts of their own; any other level uses the level-4 layout.
        if (this.level == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_latex_line_1, this);
        }else if (this.level == 2){
            LayoutInflater.from(getContext()).inflate(R.layout.layout_latex_line_2, this);
        }else if (this.level == 3){
            LayoutInflater.from(getContext()).inflate(R.layout.layout_latex_line_3, this);
        }else{
            LayoutInflater.from(getContext()).inflate(R.layout.layout_latex_line_4, this);
        }

        lineView = findViewById(R.id.line_view);
    }

    public static void blink(LineView target) {
        target.startBlinking();
    }

    @Override
    public boolean isBlinkable() {
        return true;
    }

    public final void startBlinking() {
        AlphaAnimation blinkanimation = new AlphaAnimation(1, 0);
        blinkanimation.setDuration(500);
        // REVERSE fades the line out and back in every 500 ms.
        blinkanimation.setRepeatCount(Animation.INFINITE);
        blinkanimation.setRepeatMode(Animation.REVERSE);
        lineView.startAnimation(blinkanimation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Blinking is rescheduled on each attach, because a detach clears both the pending message
        // and the running animation.
        handler.sendEmptyMessageDelayed(1001, 1500);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The message is removed before the animation is cleared, so a pending blink cannot
        // restart it afterwards.
        handler.removeMessages(1001);
        lineView.clearAnimation();
    }
}
