/*
 * Builds a tabbed unit-conversion screen. onCreate picks a status-bar style from a saved theme and
 * inflates the layout. It then fills pairs of parallel arrays, one of localized unit names and one
 * of numeric factors per category, and hands each pair to its own LengthFragment through setUnits.
 * A final UnitConverterFragment gets the misc names and int values through public fields. All
 * fifteen pages go into a FormulaPagerAdapter behind the ViewPager, which the SlidingTabLayout
 * then drives. getResources forces a default Configuration on every lookup, and both the back key
 * and the return button close the activity through onBackPressed.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.calc.list.FormulaPagerAdapter;
import app.unit.ui.BaseUnitFragment;
import app.unit.ui.LengthFragment;
import app.unit.ui.UnitConverterFragment;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.util.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself so the single return button can be wired with
 * setOnClickListener(this) instead of an anonymous listener.
 */
public class UnitConversionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both view references are looked up in onCreate after setContentView and stay null before
     * that call.
     */
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * The adapter holds the conversionPages list as built, so page order in the list is the tab
     * order on screen.
     */
    public FormulaPagerAdapter pagerAdapter;
    /**
     * Typed as BaseUnitFragment so LengthFragment pages and the final UnitConverterFragment can
     * share one list.
     */
    public List<BaseUnitFragment> conversionPages;

    /**
     * Factor tables, each aligned by index with the names array of the same category and always
     * the same length; every table starts with 1 and entries may repeat, so position, not value,
     * identifies a unit.
     */
    public double[] lengthUnitFactors;
    public double[] areaUnitFactors;
    public double[] volumeUnitFactors;
    public double[] massUnitFactors;
    public double[] forceUnitFactors;
    public double[] timeUnitFactors;
    public double[] pressureUnitFactors;
    public double[] angleUnitFactors;
    public double[] speedUnitFactors;
    public double[] temperatureUnitFactors;
    public double[] powerUnitFactors;
    public double[] energyUnitFactors;
    public double[] dataSizeUnitFactors;
    public double[] informationUnitFactors;

    /**
     * Localized labels filled with getString in onCreate; adding or removing a name needs the
     * matching factor at the same index.
     */
    public String[] lengthUnitNames;
    public String[] areaUnitNames;
    public String[] volumeUnitNames;
    public String[] massUnitNames;
    public String[] forceUnitNames;
    public String[] timeUnitNames;
    public String[] pressureUnitNames;
    public String[] angleUnitNames;
    public String[] speedUnitNames;
    public String[] temperatureUnitNames;
    public String[] powerUnitNames;
    public String[] energyUnitNames;
    public String[] dataSizeUnitNames;
    public String[] informationUnitNames;
    /**
     * These two arrays both have four entries and go only to the UnitConverterFragment page, not
     * to any LengthFragment.
     */
    public String[] miscUnitNames;
    /**
     * Despite the field name, these ints are assigned to the converter page's maxLengths field.
     */
    public int[] miscUnitIconIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the theme from the "student_pref" preferences and falls back to "light" when the
        // key is missing, so a fresh install takes the light branch.
        String theme = getSharedPreferences("student_pref", MODE_PRIVATE).getString("theme_type", "light");
        // Only the exact string "light" passes true to setStatusBar; any other stored value,
        // including an unexpected one, takes the false branch.
        if(theme.equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        // The layout must be inflated here because the findViewById calls further down return null
        // without it.
        setContentView(R.layout.activity_unit_conversion);

        // Twenty-four names; the array literal keeps a trailing comma, which Java allows and which
        // adds no element.
        lengthUnitNames = new String[]{
                getString(R.string.unit_1_1),
                getString(R.string.unit_1_2),
                getString(R.string.unit_1_3),
                getString(R.string.unit_1_4),
                getString(R.string.unit_1_5),
                getString(R.string.unit_1_6),
                getString(R.string.unit_1_7),
                getString(R.string.unit_1_8),
                getString(R.string.unit_1_9),
                getString(R.string.unit_1_10),
                getString(R.string.unit_1_11),
                getString(R.string.unit_1_12),
                getString(R.string.unit_1_13),
                getString(R.string.unit_1_14),
                getString(R.string.unit_1_15),
                getString(R.string.unit_1_16),
                getString(R.string.unit_1_17),
                getString(R.string.unit_1_18),
                getString(R.string.unit_1_19),
                getString(R.string.unit_1_20),
                getString(R.string.unit_1_21),
                getString(R.string.unit_1_22),
                getString(R.string.unit_1_23),
                getString(R.string.unit_1_24),
        };
        // Twenty-four factors to match the names above; for example the fifteenth to twenty-first
        // entries are 2 followed by 3 times successive powers of ten.
        lengthUnitFactors = new double[] {
                1d,
                1e3d,
                1e4d,
                1e5d,
                1e6d,
                1e9d,
                1e12d,
                39370.07874015748,
                3280.839895013123,
                1093.6132983377079,
                6.21371192237334e-1d,
                0.5399568034557235,
                546.8066491688539,
                4.970969537898672,
                2d,
                3e2d,
                3e3d,
                3e4d,
                3e5d,
                3e6d,
                3e7d,
                1e15d,
                1.0570008340246155e-13,
                6.684587153547039e-09,
        };

        // Eighteen area names, paired by position with the factors that follow.
        areaUnitNames = new String[]{
                getString(R.string.unit_2_1),
                getString(R.string.unit_2_2),
                getString(R.string.unit_2_3),
                getString(R.string.unit_2_4),
                getString(R.string.unit_2_5),
                getString(R.string.unit_2_6),
                getString(R.string.unit_2_7),
                getString(R.string.unit_2_8),
                getString(R.string.unit_2_9),
                getString(R.string.unit_2_10),
                getString(R.string.unit_2_11),
                getString(R.string.unit_2_12),
                getString(R.string.unit_2_13),
                getString(R.string.unit_2_14),
                getString(R.string.unit_2_15),
                getString(R.string.unit_2_16),
                getString(R.string.unit_2_17),
                getString(R.string.unit_2_18),
        };
        // Eighteen entries; the first seven are even powers of ten from 1 to 1e12, and entries
        // fourteen to sixteen are 15 scaled by 1, 100 and 1000.
        areaUnitFactors = new double[] {
                1d,
                1e2d,
                1e4d,
                1e6d,
                1e8d,
                1e10d,
                1e12d,
                247.10538146716533,
                3.86102158542400e-1d,
                1.1959900463010801E06,
                1.07639104167100e7d,
                1.55000310000600e9d,
                39536.86103474646,
                1.50000000000000e1d,
                1.50000000000000e3d,
                1.50000000000000e4d,
                9e6d,
                9e8d,
        };

        // Eighteen names paired with the eighteen volume factors below.
        volumeUnitNames = new String[]{
                getString(R.string.unit_3_1),
                getString(R.string.unit_3_2),
                getString(R.string.unit_3_3),
                getString(R.string.unit_3_4),
                getString(R.string.unit_3_5),
                getString(R.string.unit_3_6),
                getString(R.string.unit_3_7),
                getString(R.string.unit_3_8),
                getString(R.string.unit_3_9),
                getString(R.string.unit_3_10),
                getString(R.string.unit_3_11),
                getString(R.string.unit_3_12),
                getString(R.string.unit_3_13),
                getString(R.string.unit_3_14),
                getString(R.string.unit_3_15),
                getString(R.string.unit_3_16),
                getString(R.string.unit_3_17),
                getString(R.string.unit_3_18),
        };
        // The values 1e3, 1e6 and 1e9 each appear twice, so two different names share a factor and
        // convert identically.
        volumeUnitFactors = new double[] {
                1d,
                1e3d,
                1e6d,
                1e9d,
                1e3d,
                1e4d,
                1e6d,
                1e5d,
                1e1d,
                1e9d,
                3.53147248276600e1d,
                6.10238445022000e4d,
                1.30795277139500e0d,
                8.10713193790000e-4d,
                2.19969157332600e2d,
                2.64172052358100e2d,
                3.51988736360400e4d,
                3.38180588434200e4d,
        }; // unit: m3

        // Twenty-one mass names, paired by index with the factors below.
        massUnitNames = new String[]{
                getString(R.string.unit_4_1),
                getString(R.string.unit_4_2),
                getString(R.string.unit_4_3),
                getString(R.string.unit_4_4),
                getString(R.string.unit_4_5),
                getString(R.string.unit_4_6),
                getString(R.string.unit_4_7),
                getString(R.string.unit_4_8),
                getString(R.string.unit_4_9),
                getString(R.string.unit_4_10),
                getString(R.string.unit_4_11),
                getString(R.string.unit_4_12),
                getString(R.string.unit_4_13),
                getString(R.string.unit_4_14),
                getString(R.string.unit_4_15),
                getString(R.string.unit_4_16),
                getString(R.string.unit_4_17),
                getString(R.string.unit_4_18),
                getString(R.string.unit_4_19),
                getString(R.string.unit_4_20),
                getString(R.string.unit_4_21),
        };
        // Twenty-one factors; the last four are 2 scaled by 1e-2, 1, 1e1 and 1e2.
        massUnitFactors = new double[] {
                1d,
                1e3d,
                1e6d,
                1e9d,
                1e-3d,
                1e-2d,
                5e3d,
                5e5d,
                2.2046226218487757,
                35.27396194958041,
                15432.35835294143,
                9.84206527611100e-4d,
                1.10231131092400e-3d,
                1.96841305522200e-2d,
                0.022046226218487758,
                1.57473044417800e-1d,
                5.64383391193300e2d,
                2e-2d,
                2.0d,
                2e1d,
                2e2d,
        }; // unit: kg

        // Eight force names, matching the eight factors below.
        forceUnitNames = new String[]{
                getString(R.string.unit_5_1),
                getString(R.string.unit_5_2),
                getString(R.string.unit_5_3),
                getString(R.string.unit_5_4),
                getString(R.string.unit_5_5),
                getString(R.string.unit_5_6),
                getString(R.string.unit_5_7),
                getString(R.string.unit_5_8),
        };
        // Pairs of entries share the same digits and differ only by powers of ten, for example
        // 1.01971621e2, e5 and e-1.
        forceUnitFactors = new double[] {
                1d,
                1e3d,
                1.01971621e2d,
                1.01971621e5d,
                1.01971621e-1d,
                2.24808943e2d,
                2.24808943e-1d,
                1e8d,
        };

        // Nine names aligned with the nine time factors.
        timeUnitNames = new String[]{
                getString(R.string.unit_6_1),
                getString(R.string.unit_6_2),
                getString(R.string.unit_6_3),
                getString(R.string.unit_6_4),
                getString(R.string.unit_6_5),
                getString(R.string.unit_6_6),
                getString(R.string.unit_6_7),
                getString(R.string.unit_6_8),
                getString(R.string.unit_6_9),
        };
        // From index 3 on, each entry multiplies the previous one: 365 times 24 is 8760, times 60
        // is 525600, times 60 is 31536000, and each further factor of 1e3 gives 3.1536e10,
        // 3.1536e13 and 3.1536e16.
        timeUnitFactors = new double[] {
                1d,
                52.142857142857146,
                365d,
                365d * 24d,
                365d * 24d * 60d,
                365d * 24d * 60d * 60d,
                365d * 24d * 60d * 60d * 1e3d,
                365d * 24d * 60d * 60d * 1e3d * 1e3d,
                365d * 24d * 60d * 60d * 1e3d * 1e3d * 1e3d,
        };

        // Fourteen pressure names matching the fourteen factors below.
        pressureUnitNames = new String[]{
                getString(R.string.unit_7_1),
                getString(R.string.unit_7_2),
                getString(R.string.unit_7_3),
                getString(R.string.unit_7_4),
                getString(R.string.unit_7_5),
                getString(R.string.unit_7_6),
                getString(R.string.unit_7_7),
                getString(R.string.unit_7_8),
                getString(R.string.unit_7_9),
                getString(R.string.unit_7_10),
                getString(R.string.unit_7_11),
                getString(R.string.unit_7_12),
                getString(R.string.unit_7_13),
                getString(R.string.unit_7_14),
        };
        // Several entries reuse the digits 1.01325 shifted by powers of ten, for example 1.01325e5
        // and 1.01325e-1.
        pressureUnitFactors = new double[] {
                1d,
                1.01325e5d,
                1.01325e3d,
                1.01325e2d,
                1.01325e-1d,
                760d,
                29.92125984252,
                1.01325e0d,
                1.013250e+3,
                1.469594940039300e+1,
                2116.2167136563,
                10332.3129,
                1.0332274528,
                10332.274528,
        };

        // Eight angle names aligned with the eight factors.
        angleUnitNames = new String[]{
                getString(R.string.unit_8_1),
                getString(R.string.unit_8_2),
                getString(R.string.unit_8_3),
                getString(R.string.unit_8_4),
                getString(R.string.unit_8_5),
                getString(R.string.unit_8_6),
                getString(R.string.unit_8_7),
                getString(R.string.unit_8_8),
        };
        // The products give 21600 and 1296000; index 6 evaluates 2.0 * Math.PI to about
        // 6.283185307179586, and index 7 is that same value times 1000 written as a literal.
        angleUnitFactors = new double[] {
                1d,
                4d,
                400d,
                360d,
                360d * 60d,
                360d * 60d * 60d,
                2.0 * Math.PI,
                6283.185307179586,
        };

        // Seven speed names matching the seven factors below.
        speedUnitNames = new String[]{
                getString(R.string.unit_9_1),
                getString(R.string.unit_9_2),
                getString(R.string.unit_9_3),
                getString(R.string.unit_9_4),
                getString(R.string.unit_9_5),
                getString(R.string.unit_9_6),
                getString(R.string.unit_9_7),
        };
        speedUnitFactors = new double[] {
                1.0,
                0.001,
                3.6,
                3.335641e-9,
                0.002938584,
                2.236936,
                39.370079,
        }; // unit: m/s

        // The resource order here is 1, 2, 5, 4, 3, and the temperature factors follow this listed
        // order, so reordering the names means moving the factors with them.
        temperatureUnitNames = new String[]{
                getString(R.string.unit_10_1),
                getString(R.string.unit_10_2),
                getString(R.string.unit_10_5),
                getString(R.string.unit_10_4),
                getString(R.string.unit_10_3),
        };
        // Five entries, one per temperature name in the order listed above.
        temperatureUnitFactors = new double[] {
                1d,
                33.8,
                0.8,
                274.15,
                493.47,
        };

        // Ten power names paired with the ten factors below.
        powerUnitNames = new String[]{
                getString(R.string.unit_11_1),
                getString(R.string.unit_11_2),
                getString(R.string.unit_11_3),
                getString(R.string.unit_11_4),
                getString(R.string.unit_11_5),
                getString(R.string.unit_11_6),
                getString(R.string.unit_11_7),
                getString(R.string.unit_11_8),
                getString(R.string.unit_11_9),
                getString(R.string.unit_11_10),
        };
        // 1e3 appears three times, so three names share one factor.
        powerUnitFactors = new double[] {
                1d,
                1e3d,
                1e3d,
                1e3d,
                1.341022088844,
                1.359621617304,
                101.97162129779,
                0.2390000010516,
                0.947817122667,
                737.5621488641,
        };

        // Eleven energy names aligned with the eleven factors.
        energyUnitNames = new String[]{
                getString(R.string.unit_12_1),
                getString(R.string.unit_12_2),
                getString(R.string.unit_12_3),
                getString(R.string.unit_12_4),
                getString(R.string.unit_12_5),
                getString(R.string.unit_12_6),
                getString(R.string.unit_12_7),
                getString(R.string.unit_12_8),
                getString(R.string.unit_12_9),
                getString(R.string.unit_12_10),
                getString(R.string.unit_12_11),
        };
        // Indices 5 and 6 hold the same value, 2.777777777778e-4.
        energyUnitFactors = new double[] {
                1d,
                1e3d,
                101.99999998572,
                3.776726714733e-4,
                3.725061357899e-4,
                2.777777777778e-4,
                2.777777777778e-4,
                238.9,
                0.2389,
                0.947817120313300e+0,
                737.60000000106,
        };

        // Six data-size names matching the six factors.
        dataSizeUnitNames = new String[]{
                getString(R.string.unit_13_1),
                getString(R.string.unit_13_2),
                getString(R.string.unit_13_3),
                getString(R.string.unit_13_4),
                getString(R.string.unit_13_5),
                getString(R.string.unit_13_6),
        };
        // 1e3 and 1e6 each appear twice, at indices 1 and 3 and at indices 2 and 4.
        dataSizeUnitFactors = new double[] {
                1d,
                1e3d,
                1e6d,
                1e3d,
                1e6d,
                1e9d,
        };

        // Eight information names matching the eight reciprocal factors below.
        informationUnitNames = new String[]{
                getString(R.string.unit_14_1),
                getString(R.string.unit_14_2),
                getString(R.string.unit_14_3),
                getString(R.string.unit_14_4),
                getString(R.string.unit_14_5),
                getString(R.string.unit_14_6),
                getString(R.string.unit_14_7),
                getString(R.string.unit_14_8),
        };
        // The d suffix makes each division floating point, so 1 / 8d is 0.125 rather than integer
        // 0. The denominators are 8 times successive powers of 1024: 8192, 8388608, and so on up
        // to 9223372036854775808, which is 2 to the 63rd. That last value only compiles as a
        // double literal because it exceeds Long.MAX_VALUE, and because every denominator is a
        // power of two, each reciprocal is an exact double.
        informationUnitFactors = new double[] {
                1d,
                1 / 8d,
                1 / 8192d,
                1 / 8388608d,
                1 / 8589934592d,
                1 / 8796093022208d,
                1 / 9007199254740992d,
                1 / 9223372036854775808d,
        };

        // Four misc names that stay index-aligned with the four ints below.
        miscUnitNames = new String[] {
          getString(R.string.unit_15_1),
          getString(R.string.unit_15_2),
          getString(R.string.unit_15_3),
          getString(R.string.unit_15_4),
        };
        // Passed to the converter page as maxLengths; the count must stay four to match
        // miscUnitNames.
        miscUnitIconIds = new int[] {
                14,
                48,
                16,
                12,
        };

        // The return button shares the back-key path through onClick, so both exits use the same
        // finish and animation.
        findViewById(R.id.conversion_return).setOnClickListener(this);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.view_pager);
        // Pages are added in display order, which differs from the order of the fields above; for
        // example, temperature comes fifth here.
        conversionPages = new ArrayList<>();
        // Every category except the last uses LengthFragment, and each one differs only by the
        // title, names and factors given to setUnits.
        LengthFragment lengthPage = new LengthFragment();
        lengthPage.setUnits(getString(R.string.unit_1), lengthUnitNames, lengthUnitFactors);
        conversionPages.add(lengthPage);
        LengthFragment areaPage = new LengthFragment();
        areaPage.setUnits(getString(R.string.unit_2), areaUnitNames, areaUnitFactors);
        conversionPages.add(areaPage);
        LengthFragment volumePage = new LengthFragment();
        volumePage.setUnits(getString(R.string.unit_3), volumeUnitNames, volumeUnitFactors);
        conversionPages.add(volumePage);
        LengthFragment massPage = new LengthFragment();
        massPage.setUnits(getString(R.string.unit_4), massUnitNames, massUnitFactors);
        conversionPages.add(massPage);
        // Temperature goes through the same LengthFragment and setUnits path as the other
        // categories, using its five-entry tables.
        LengthFragment temperaturePage = new LengthFragment();
        temperaturePage.setUnits(getString(R.string.unit_10), temperatureUnitNames, temperatureUnitFactors);
        conversionPages.add(temperaturePage);
        LengthFragment pressurePage = new LengthFragment();
        pressurePage.setUnits(getString(R.string.unit_7), pressureUnitNames, pressureUnitFactors);
        conversionPages.add(pressurePage);
        LengthFragment powerPage = new LengthFragment();
        powerPage.setUnits(getString(R.string.unit_11), powerUnitNames, powerUnitFactors);
        conversionPages.add(powerPage);
        LengthFragment energyPage = new LengthFragment();
        energyPage.setUnits(getString(R.string.unit_12), energyUnitNames, energyUnitFactors);
        conversionPages.add(energyPage);
        LengthFragment forcePage = new LengthFragment();
        forcePage.setUnits(getString(R.string.unit_5), forceUnitNames, forceUnitFactors);
        conversionPages.add(forcePage);
        LengthFragment dataSizePage = new LengthFragment();
        dataSizePage.setUnits(getString(R.string.unit_13), dataSizeUnitNames, dataSizeUnitFactors);
        conversionPages.add(dataSizePage);
        LengthFragment timePage = new LengthFragment();
        timePage.setUnits(getString(R.string.unit_6), timeUnitNames, timeUnitFactors);
        conversionPages.add(timePage);
        LengthFragment speedPage = new LengthFragment();
        speedPage.setUnits(getString(R.string.unit_9), speedUnitNames, speedUnitFactors);
        conversionPages.add(speedPage);
        LengthFragment anglePage = new LengthFragment();
        anglePage.setUnits(getString(R.string.unit_8), angleUnitNames, angleUnitFactors);
        conversionPages.add(anglePage);
        LengthFragment informationPage = new LengthFragment();
        informationPage.setUnits(getString(R.string.unit_14), informationUnitNames, informationUnitFactors);
        conversionPages.add(informationPage);
        // The fifteenth and last page is configured through public fields rather than setUnits, so
        // all three fields must be set before the adapter shows it.
        UnitConverterFragment converterPage = new UnitConverterFragment();
        converterPage.categoryId = getString(R.string.unit_15);
        converterPage.unitNames = miscUnitNames;
        converterPage.maxLengths = miscUnitIconIds;
        conversionPages.add(converterPage);

        // The pager takes the fragment manager and the complete list, so every page must be added
        // before this line.
        pagerAdapter = new FormulaPagerAdapter(getSupportFragmentManager(), conversionPages);
        viewPager.setAdapter(pagerAdapter);

        // Tab colors are read through the overridden getResources below, so each lookup also
        // reapplies the default configuration.
        tabLayout.setSnapOnTabClick(true);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.title_text_selected_color));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.title_text_color));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.title_selected_bg_color));
        // Binding the tabs to the pager comes last, after the adapter is attached and the tab
        // styling is set.
        tabLayout.setViewPager(viewPager);
    }

    // Always apply the default configuration to the resources
    @Override
    public Resources getResources() {
        // Runs on every resource access, and Context.getString goes through here too, so each of
        // the many getString calls in onCreate also triggers this update.
        Resources res = super.getResources();
        // A fresh Configuration reset with setToDefaults replaces settings such as font scale and
        // locale with defaults rather than keeping the device values.
        Configuration config = new Configuration();
        config.setToDefaults();
        // Updates the shared Resources object in place before returning it, so the default
        // configuration also affects later lookups that do not go through this method.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Replaces the default back handling without calling super, so the back key always finishes
     * this activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the custom enter and exit animations replace the default
        // transition for this close.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    /**
     * Only the return button is registered with this listener, and the id check keeps other views
     * from closing the screen if they are wired here later.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conversion_return) {
            onBackPressed();
        }
    }
}
