/*
 * Robolectric tests that drive the date screen's pages through its tab strip and picker dialogs,
 * and call the lunar helpers and the time-zone search directly. page taps a tab and drains the
 * main looper before returning the fragment. click opens a page's control the same way, and pick
 * uses it to set a picker's wheels and confirm. Each test builds its own DateActivity.
 */
package app.datepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.activity.DateActivity;
import com.zalridor.practice.supercalculatorjava.activity.UniversalSearchActivity;
import com.zalridor.practice.supercalculatorjava.fragment.DateViewPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateToolsTest {

    /**
     * Going through the tab strip uses the tabs' own click handling. The looper is drained so the
     * work the click posted has run before the page is returned.
     */
    private DateViewPagerFragment page(DateActivity dates, int index) {
        dates.tabLayout.tabsContainer.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dates.pages.get(index);
    }

    /** Picks a date-time in the page's solar picker and confirms it. */
    private void click(DateViewPagerFragment page, int viewId) {
        page.getView().findViewById(viewId).performClick();
        // the page's views debounce their clicks until the main looper runs again
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wheel items are zero-based: the year wheel starts at 1901, so 2024 is item 123; month and
     * day start at 1, and hour at 0. Minute is always set to 0.
     */
    private void pick(DateViewPagerFragment page, int viewId, int year, int month, int day, int hour) {
        click(page, viewId);
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        picker.yearWheel.setCurrentItem(year - 1901);
        picker.monthWheel.setCurrentItem(month - 1);
        picker.dayWheel.setCurrentItem(day - 1);
        picker.hourWheel.setCurrentItem(hour);
        picker.minuteWheel.setCurrentItem(0);
        picker.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void intervalBetweenTwoPickedMomentsWithTheEndDay() {
        DateActivity dates = Robolectric.buildActivity(DateActivity.class).setup().visible().get();
        DateViewPagerFragment interval = page(dates, 0);
        pick(interval, R.id.linearLayout_beginTime, 2024, 1, 1, 8);
        pick(interval, R.id.linear_end_time, 2024, 3, 1, 20);
        // From 2024-01-01 08:00 to 2024-03-01 20:00: 60 whole days (31 plus a leap-year 29), 8
        // weeks 4 days, 2 months, and 60*24 + 12 hours.
        assertEquals("60", interval.dateTvDay.getText().toString());
        assertEquals("8周4天", interval.dateTvDay1.getText().toString());
        assertEquals("2", interval.dateTvMonth.getText().toString());
        assertEquals(String.valueOf(60 * 24 + 12), interval.dateTvHour.getText().toString());

        // The contain switch counts the end day as well, giving 61.
        click(interval, R.id.contain_switch);
        assertEquals("61", interval.dateTvDay.getText().toString());

        // Each number has its label, and the date-plus panel belongs to its own page alone.
        for (int label : new int[]{R.id.tv_day, R.id.tv_day1, R.id.tv_week, R.id.tv_month, R.id.tv_year, R.id.tv_hour, R.id.tv_minute}) {
            assertTrue(((TextView) interval.getView().findViewById(label)).getText().length() > 0);
        }
        assertEquals(View.GONE, interval.getView().findViewById(R.id.linear_date_calculation).getVisibility());
        assertEquals(View.GONE, page(dates, 1).getView().findViewById(R.id.linear_date_calculation).getVisibility());
        assertEquals(View.VISIBLE, page(dates, 2).getView().findViewById(R.id.linear_date_calculation).getVisibility());
    }

    @Test
    public void solarAndLunarDatesIncludingLeapMonths() {
        Calendar solar = Calendar.getInstance();
        // Calendar months are zero-based, so this is 22 March 2023, which the assertions tie to
        // day 1 of leap month 2.
        solar.set(2023, Calendar.MARCH, 22);
        LunarCalendar lunar = new LunarCalendar(solar);
        assertEquals("闰二月初一", lunar.getLunarDateText());
        assertEquals(2, LunarCalendar.getLeapMonth(2023));
        assertEquals(29, LunarCalendar.getLeapMonthDays(2023));
        // lunarToSolar marks a leap month by adding 12, so 2 + 12 asks for leap month 2 and plain
        // 2 for the ordinary one. They start a month apart, on 20 February and 22 March.
        assertArrayEquals(new int[]{2023, 3, 22}, LunarConverter.lunarToSolar(2023, 2 + 12, 1));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarConverter.lunarToSolar(2023, 2, 1));

        DateActivity dates = Robolectric.buildActivity(DateActivity.class).setup().visible().get();
        DateViewPagerFragment convert = page(dates, 1);
        // Setting pickerCalendar before the click seeds the picker, so confirming without moving a
        // wheel converts this solar date.
        convert.pickerCalendar = solar;
        click(convert, R.id.linearLayout_beginTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(convert.dateTvEndTime.getText().toString().endsWith("闰二月初一"));
    }

    @Test
    public void pickersPullTheDayBackIntoAShorterMonthAndEachKeepsItsOwnWeekdays() {
        DateActivity dates = Robolectric.buildActivity(DateActivity.class).setup().visible().get();
        click(page(dates, 0), R.id.linearLayout_beginTime);
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        picker.yearWheel.setCurrentItem(2024 - 1901);
        picker.monthWheel.setCurrentItem(0);
        // Day item 30 is the 31st. Moving the month to February 2024 pulls it back to 29, and
        // moving the year to 2023 pulls it again to 28.
        picker.dayWheel.setCurrentItem(30);
        picker.monthWheel.setCurrentItem(1);
        assertEquals(29, picker.getSelectedCalendar().get(Calendar.DAY_OF_MONTH));
        picker.yearWheel.setCurrentItem(2023 - 1901);
        assertEquals(28, picker.getSelectedCalendar().get(Calendar.DAY_OF_MONTH));

        DateViewPagerFragment convert = page(dates, 1);
        click(convert, R.id.linearLayout_beginTime);
        // The first picker is captured before a second one opens, so its wheels and weekday label
        // are checked while another picker exists.
        LunarDatePickerDialog lunar = (LunarDatePickerDialog) ShadowDialog.getLatestDialog();
        click(convert, R.id.linearLayout_beginTime); // a second picker
        lunar.yearWheel.setCurrentItem(2024 - 1901);
        lunar.monthWheel.setCurrentItem(0);
        lunar.dayWheel.setCurrentItem(30);
        lunar.monthWheel.setCurrentItem(1);
        assertEquals(29, lunar.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        lunar.yearWheel.setCurrentItem(2023 - 1901);
        assertEquals(28, lunar.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        // 28 February 2023 was a Tuesday, so the label must follow this picker's own selection.
        assertEquals("星期二", ((TextView) lunar.findViewById(R.id.week_text3)).getText().toString());
    }

    @Test
    public void datePlusDaysCountsFromThePickedDate() {
        DateActivity dates = Robolectric.buildActivity(DateActivity.class).setup().visible().get();
        DateViewPagerFragment plus = page(dates, 2);
        // 20 February 2024 plus 10 days crosses the leap day: the 21st to the 29th is nine days,
        // so the tenth is 1 March, a Friday.
        pick(plus, R.id.linearLayout_beginTime, 2024, 2, 20, 9);
        ((EditText) plus.getView().findViewById(R.id.date_et_input)).setText("10");
        click(plus, R.id.btn_calculation_result);
        assertEquals("2024年03月01日  星期五  09:00", plus.tvShowCalculationResult.getText().toString());
    }

    @Test
    public void worldTimeShowsTheHomeZoneAndSearchesOthers() throws Exception {
        ActivityController<DateActivity> screen = Robolectric.buildActivity(DateActivity.class).setup().visible();
        DateActivity dates = screen.get();
        DateViewPagerFragment world = page(dates, 3);
        // Polls up to 50 times, 20 ms apart (about a second), because the home-zone name is not
        // ready after one looper idle. Each pass sleeps, then drains the looper.
        for (int i = 0; i < 50 && world.tvCurrentCountry.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(UniversalSearchActivity.getChineseName(TimeZone.getDefault().getID()), world.tvCurrentCountry.getText().toString());

        UniversalSearchActivity search = Robolectric.buildActivity(UniversalSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("New_York");
        // Only one kept zone ID contains new_york, so exactly one match is expected.
        ListView matches = search.findViewById(R.id.mirror_list);
        assertEquals(1, matches.getAdapter().getCount());
        shadowOf(matches).performItemClick(0);
        assertEquals(9909, shadowOf(search).getResultCode());
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("America/New_York", chosen.getStringExtra("timezone"));
        assertEquals("纽约", chosen.getStringExtra("address"));
        // Passing the result in by hand starts the fragment's world-time thread. Destroying the
        // activity must stop it within the 2 s join.
        world.onActivityResult(9901, 9909, chosen);
        assertTrue(world.worldTimeThread.isAlive());
        screen.destroy();
        world.worldTimeThread.join(2000);
        assertFalse(world.worldTimeThread.isAlive());

        // A fresh activity is built, since the first one finished after setting its result.
        UniversalSearchActivity none = Robolectric.buildActivity(UniversalSearchActivity.class).setup().get();
        ((EditText) none.findViewById(R.id.search_edit)).setText("nowhere-at-all");
        assertEquals(0, ((ListView) none.findViewById(R.id.mirror_list)).getAdapter().getCount());
    }
}
