/*
 * Serves a list of DateViewPagerFragment pages to a pager and uses each fragment's fragmentTypeKey
 * as its page title.
 */
package app.calc.list;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.text.ViewUtils;
import com.zalridor.practice.supercalculatorjava.fragment.DateViewPagerFragment;

import java.util.List;

public class DatePagerAdapter extends FragmentPagerAdapter {
    public List<DateViewPagerFragment> fragments;

    public DatePagerAdapter(FragmentManager fm,
                            List<DateViewPagerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages; getItem and getPageTitle expect a valid index.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each title request also passes the title to ViewUtils.appendAndLog with the "dbg" tag.
        ViewUtils.appendAndLog(ViewUtils.newBuilder("adapter getPageTitle"), fragments.get(position).fragmentTypeKey,"dbg");
        return fragments.get(position).fragmentTypeKey;
    }
}
