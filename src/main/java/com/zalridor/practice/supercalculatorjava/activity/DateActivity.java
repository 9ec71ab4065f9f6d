/*
 * Shows four date tools as pages of a ViewPager with a sliding tab strip. Each page is a
 * DateViewPagerFragment whose kind is the title string of its tab. The status bar follows the
 * saved theme, and the return button closes the screen.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.calc.list.DatePagerAdapter;
import app.core.AppUtil;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.fragment.DateViewPagerFragment;
import com.zalridor.practice.supercalculatorjava.util.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The date tools: interval, solar/lunar, date plus N and world time, one tab each.
 */
public class DateActivity extends AppCompatActivity implements View.OnClickListener {
    public List<DateViewPagerFragment> pages = new ArrayList<>();
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are made with their kind below, so none is restored without it.
        super.onCreate(null);
        // The status bar style follows the saved theme, taken as "light" when none is stored.
        AppUtil.setStatusBar(this, 0, "light".equals(getSharedPreferences("student_pref", MODE_PRIVATE).getString("theme_type", "light")));
        setContentView(R.layout.activity_date);
        int[] titles = {R.string.unit_date_title_1, R.string.unit_date_title_2, R.string.unit_date_title_3, R.string.unit_date_title_4};
        for (int title : titles) {
            DateViewPagerFragment page = new DateViewPagerFragment(this);
            // The title text itself is the page's kind, so the page reads the same string the tab
            // shows.
            page.fragmentTypeKey = getString(title);
            pages.add(page);
        }
        viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps all four pages alive, so their inputs survive
        // switching tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new DatePagerAdapter(getSupportFragmentManager(), pages));
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.title_text_selected_color));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.title_text_color));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.title_selected_bg_color));
        tabLayout.setViewPager(viewPager);
        findViewById(R.id.conversion_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The return button is the only view registered, so any click closes the screen.
        finish();
    }
}
