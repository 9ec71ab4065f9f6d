/*
 * Serves a caller-supplied list of BaseUnitFragment pages to a ViewPager through
 * FragmentStatePagerAdapter, and uses each fragment's getTitle() as its page title.
 */
package app.calc.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.unit.ui.BaseUnitFragment;

import java.util.List;

public class FormulaPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The constructor stores the caller's list reference as is, so the pager sees whatever that
     * list holds when it next asks for the count or a page.
     */
    public List<BaseUnitFragment> list;

    public FormulaPagerAdapter(FragmentManager fragmentManager, List<BaseUnitFragment> list) {
        super(fragmentManager);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages; getPageTitle and getItem index the list directly, so
        // they rely on the pager only asking for positions below this count.
        List<BaseUnitFragment> list = this.list;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.list.get(i).getTitle();
    }

    @Override
    public Fragment getItem(int i) {
        return this.list.get(i);
    }
}
