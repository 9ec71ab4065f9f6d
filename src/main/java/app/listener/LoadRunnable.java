package app.listener;

import app.util.EquationSolver;

import com.zalridor.practice.supercalculatorjava.activity.FunctionResultActivity;

/**
 * Solves the polynomial described by the JSON string and stores the result list on
 * FunctionResultActivity. It then signals the activity's handler with message 1002.
 */
public class LoadRunnable implements Runnable {
    public final FunctionResultActivity activity;
    public final String json;
    
    public LoadRunnable(FunctionResultActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }
    
    @Override
    public void run() {
        try {
            // The list is assigned before the message is sent, so the handler finds it set when
            // message 1002 arrives.
            activity.resultList = EquationSolver.solvePolynomial(json);
            // A null or empty result sends no message. Any exception is printed and swallowed, so
            // no message is sent then either.
            if (activity.resultList != null && activity.resultList.size() > 0) {
                activity.messageHandler.sendEmptyMessage(1002);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
