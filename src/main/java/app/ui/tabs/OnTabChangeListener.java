/*
 * An empty listener type; TabClickListener reads one from SlidingTabLayout.listener.
 */
package app.ui.tabs;

public interface OnTabChangeListener {}
