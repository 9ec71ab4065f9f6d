/*
 * Single shared task that re-enables clicks for all DebouncedClickListener instances.
 */
package app.debounce;

public final class ResetClickTask implements Runnable {
    public static final ResetClickTask INSTANCE = new ResetClickTask();

    private ResetClickTask() {
    }

    @Override
    public final void run() {
        DebouncedClickListener.clickEnabled = true;
    }
}
