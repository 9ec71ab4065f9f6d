/*
 * Switches a SlidingTabLayout's ViewPager to the tab view that was clicked, first recording the
 * previous current tab.
 */
package app.ui.tabs;

import android.view.View;

import com.zalridor.practice.supercalculatorjava.util.tablayout.SlidingTabLayout;

public class TabClickListener implements View.OnClickListener {
    public final SlidingTabLayout tabLayout;

    public TabClickListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View view) {
        // A view that is not in the tab container gives -1 and is ignored.
        int index = tabLayout.tabsContainer.indexOfChild(view); // get index of clicked tab
        if (index != -1) {
            // Clicking the page that is already selected leaves lastTab and the pager untouched.
            if (tabLayout.viewPager.getCurrentItem() != index) {
                tabLayout.lastTab = tabLayout.currentTab;
                tabLayout.viewPager.setCurrentItem(index); // switch to the clicked tab
            }
            OnTabChangeListener listener = tabLayout.listener; // read but never called
        }
    }
}
