/*
 * Binds the views of a date-calculation screen to fields on a DateViewPagerFragment, wires its
 * click handlers, and undoes both on unbind. The constructor looks up every view by resource id
 * inside the supplied root and writes each one into the fragment. For seven clickable views it
 * also keeps its own reference and installs a debounced click listener. Six of those listeners
 * forward to the fragment's onViewClicked. The calculation-result button instead computes and
 * shows a shifted date itself, using the fragment's input, calendar, mode and formatters. The
 * constructor must run before the fragment touches any bound field, and unbind may run only once
 * afterwards.
 */
package com.zalridor.practice.supercalculatorjava.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import app.util.DateUtil;
import app.util.ToastUtil;

import com.ffhbjccfp.R;

import java.util.Calendar;
import java.util.Date;

public class DateViewPagerFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in; unbind sets this to null and uses that as its marker
     * that the bindings are already cleared.
     */
    public DateViewPagerFragment target;

    /**
     * Each of these seven fields holds a view that received a click listener, so unbind can detach
     * the listener even after the fragment's own field has been cleared.
     */
    public View viewBeginTime;

    public View viewEndTime;

    public View viewChooseType;

    public View viewImgChooseType;

    public View viewCountry;

    public View viewCalculationResult;

    public View viewContainSwitch;

    /**
     * Every lookup is required: a view absent from source, or of the wrong class, makes the
     * ButterKnife helpers throw IllegalStateException with the quoted description in the message.
     * A layout that drops or retypes one of these ids therefore fails here rather than later with
     * a NullPointerException.
     */
    public DateViewPagerFragment_ViewBinding(final DateViewPagerFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found once untyped, cast for the fragment's field,
        // saved into a binding field, and then given its listener.
        View view;
        // Views without listeners go straight to the fragment through findRequiredViewAsType,
        // which looks up and casts in one step.
        target.tvBegin = Utils.findRequiredViewAsType(source, R.id.tv_begin, "field 'tvBegin'", TextView.class);
        target.dateTvBeginTime = Utils.findRequiredViewAsType(source, R.id.date_tv_beginTime, "field 'dateTvBeginTime'", TextView.class);
        // The description names both the field and onViewClicked because this view serves both; it
        // is only used in the error message.
        view = Utils.findRequiredView(source, R.id.linearLayout_beginTime, "field 'linearLayoutBeginTime' and method 'onViewClicked'");
        target.linearLayoutBeginTime = Utils.castView(view, R.id.linearLayout_beginTime, "field 'linearLayoutBeginTime'", LinearLayout.class);
        viewBeginTime = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // debounced, so a quick double tap calls onViewClicked once; the handler passes on the
        // tapped view so onViewClicked can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
        target.dateTvEndTime = Utils.findRequiredViewAsType(source, R.id.date_tv_endTime, "field 'dateTvEndTime'", TextView.class);
        target.dateTvImg = Utils.findRequiredViewAsType(source, R.id.date_tv_img, "field 'dateTvImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.linear_end_time, "field 'linearEndTime' and method 'onViewClicked'");
        target.linearEndTime = Utils.castView(view, R.id.linear_end_time, "field 'linearEndTime'", LinearLayout.class);
        viewEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCalculation = Utils.findRequiredViewAsType(source, R.id.tv_calculation, "field 'tvCalculation'", TextView.class);
        target.dateEtInput = Utils.findRequiredViewAsType(source, R.id.date_et_input, "field 'dateEtInput'", EditText.class);
        // This text view and the image bound next each forward to onViewClicked separately, so
        // that method receives either id and must handle both.
        view = Utils.findRequiredView(source, R.id.date_tv_choose_type, "field 'dateTvChooseType' and method 'onViewClicked'");
        target.dateTvChooseType = Utils.castView(view, R.id.date_tv_choose_type, "field 'dateTvChooseType'", TextView.class);
        viewChooseType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_choose_type, "field 'imgChooseType' and method 'onViewClicked'");
        target.imgChooseType = Utils.castView(view, R.id.img_choose_type, "field 'imgChooseType'", ImageView.class);
        viewImgChooseType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the view that the calculation-result button's handler below writes its output
        // into.
        target.tvShowCalculationResult = Utils.findRequiredViewAsType(source, R.id.tv_show_calculation_result, "field 'tvShowCalculationResult'", TextView.class);
        target.linearDateCalculation = Utils.findRequiredViewAsType(source, R.id.linear_date_calculation, "field 'linearDateCalculation'", LinearLayout.class);
        target.dateTvDay = Utils.findRequiredViewAsType(source, R.id.date_tv_day, "field 'dateTvDay'", TextView.class);
        target.dateTvDay1 = Utils.findRequiredViewAsType(source, R.id.date_tv_day1, "field 'dateTvDay1'", TextView.class);
        target.dateTvWeek = Utils.findRequiredViewAsType(source, R.id.date_tv_week, "field 'dateTvWeek'", TextView.class);
        target.dateTvMonth = Utils.findRequiredViewAsType(source, R.id.date_tv_month, "field 'dateTvMonth'", TextView.class);
        target.dateTvYear = Utils.findRequiredViewAsType(source, R.id.date_tv_year, "field 'dateTvYear'", TextView.class);
        target.dateTvHour = Utils.findRequiredViewAsType(source, R.id.date_tv_hour, "field 'dateTvHour'", TextView.class);
        target.dateTvMinute = Utils.findRequiredViewAsType(source, R.id.date_tv_minute, "field 'dateTvMinute'", TextView.class);
        target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", LinearLayout.class);
        target.tvOtherCountry = Utils.findRequiredViewAsType(source, R.id.tv_other_country, "field 'tvOtherCountry'", TextView.class);
        view = Utils.findRequiredView(source, R.id.linearLayout_country, "field 'linearLayoutCountry' and method 'onViewClicked'");
        target.linearLayoutCountry = Utils.castView(view, R.id.linearLayout_country, "field 'linearLayoutCountry'", LinearLayout.class);
        viewCountry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.dateTvStandardTime = Utils.findRequiredViewAsType(source, R.id.date_tv_standardTime, "field 'dateTvStandardTime'", TextView.class);
        target.dateTvDst = Utils.findRequiredViewAsType(source, R.id.date_tv_dst, "field 'dateTvDst'", TextView.class);
        target.dateWorldTime = Utils.findRequiredViewAsType(source, R.id.date_world_time, "field 'dateWorldTime'", LinearLayout.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", LinearLayout.class);
        // Unlike the other clickable views, this button's handler does its work inline instead of
        // delegating to onViewClicked.
        view = Utils.findRequiredView(source, R.id.btn_calculation_result, "field 'btnCalculationResult' and method 'onViewClicked'");
        target.btnCalculationResult = Utils.castView(view, R.id.btn_calculation_result, "field 'btnCalculationResult'", TextView.class);
        viewCalculationResult = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Reads the fragment's current state at click time, so changes to calculationMode or
                // intervalCalendar after binding take effect on the next press.
                DateViewPagerFragment fragment = target;
                // Runs the calculation only when the begin-time text contains DATE_MARK and the
                // input is neither empty nor a bare sign. Integer.parseInt accepts a leading + or
                // -, so "+5" and "-5" pass, but a lone "+" or "-" would throw, which is why those
                // two are screened out.
                if (fragment.dateTvBeginTime.getText().toString().contains(DateViewPagerFragment.DATE_MARK)
                        && fragment.dateEtInput.getText().length() != 0
                        && !fragment.dateEtInput.getText().toString().equals("+")
                        && !fragment.dateEtInput.getText().toString().equals("-")) {
                    // The amount may be negative, moving the result earlier: with -3 in mode 0, an
                    // intervalCalendar on the 10th gives the 7th.
                    int amount = Integer.parseInt(fragment.dateEtInput.getText().toString());
                    // Works on a clone so repeated presses each start from the chosen begin time
                    // instead of accumulating onto intervalCalendar.
                    Calendar calendar = (Calendar) fragment.intervalCalendar.clone();
                    // Add the entered amount in days, hours or minutes depending on the chosen unit
                    int chooseType = fragment.calculationMode;
                    // Any mode other than 0, 1 or 2 falls through every branch and adds nothing,
                    // so the output then repeats intervalCalendar's own date and time.
                    if (chooseType == 0) {
                        calendar.add(Calendar.DATE, amount);
                    } else if (chooseType == 1) {
                        // Calendar.add on HOUR shifts the absolute time by whole hours and carries
                        // into larger fields: adding 5 to 22:00 on the 10th gives 03:00 on the
                        // 11th.
                        calendar.add(Calendar.HOUR, amount);
                    } else if (chooseType == 2) {
                        calendar.add(Calendar.MINUTE, amount);
                    }
                    // A single Date is taken so that both formatters describe the same instant.
                    Date time = calendar.getTime();
                    // Output is the date, the weekday from DateUtil and the time, separated by two
                    // spaces each, using the fragment's own dateFormat and timeFormat.
                    fragment.tvShowCalculationResult.setText(fragment.dateFormat.format(time) + "  "
                            + DateUtil.getWeekDay(calendar) + "  " + fragment.timeFormat.format(time));
                } else {
                    // Any failed check shows the same short toast from a string resource and
                    // leaves the previous result text unchanged.
                    ToastUtil.showShort(fragment.context, fragment.getString(R.string.unit_date_title_4_5));
                }
            }
        });
        target.tvCurrentCountry = Utils.findRequiredViewAsType(source, R.id.tv_current_country, "field 'tvCurrentCountry'", TextView.class);
        target.dateTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.date_tv_currentTime, "field 'dateTvCurrentTime'", TextView.class);
        target.linearDst = Utils.findRequiredViewAsType(source, R.id.linear_dst, "field 'linearDst'", LinearLayout.class);
        // This is the last of the seven listeners that unbind later removes; everything after it
        // is a plain lookup.
        view = Utils.findRequiredView(source, R.id.contain_switch, "field 'containSwitch' and method 'onViewClicked'");
        target.containSwitch = Utils.castView(view, R.id.contain_switch, "field 'containSwitch'", ImageView.class);
        viewContainSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.linearContainEndTime = Utils.findRequiredViewAsType(source, R.id.linear_contain_end_time, "field 'linearContainEndTime'", LinearLayout.class);
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.linearResult = Utils.findRequiredViewAsType(source, R.id.linear_result, "field 'linearResult'", LinearLayout.class);
        target.tvContainEndDate = Utils.findRequiredViewAsType(source, R.id.tv_contain_endDate, "field 'tvContainEndDate'", TextView.class);
        target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
        target.tvDay1 = Utils.findRequiredViewAsType(source, R.id.tv_day1, "field 'tvDay1'", TextView.class);
        target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
        target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
        target.tvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinute'", TextView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
        target.tvStandardTime = Utils.findRequiredViewAsType(source, R.id.tv_standardTime, "field 'tvStandardTime'", TextView.class);
        target.tvDst = Utils.findRequiredViewAsType(source, R.id.tv_dst, "field 'tvDst'", TextView.class);
        target.linearIntervalDays = Utils.findRequiredViewAsType(source, R.id.linear_interval_days, "field 'linearIntervalDays'", LinearLayout.class);
        target.tvLabel1 = Utils.findRequiredViewAsType(source, R.id.tv_label1, "field 'tvLabel1'", TextView.class);
    }

    /**
     * Reverses the constructor: detaches the fragment, clears every view field on it, then removes
     * each click listener and drops the saved views.
     */
    @Override
    public void unbind() {
        DateViewPagerFragment target = this.target;
        // A second call finds target already null and throws, so each binding must be paired with
        // exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so the guard above trips on any later call, even if a
        // step below throws.
        this.target = null;

        // From here on the fragment's view fields are null, so fragment code that runs after
        // unbind must not assume they are still bound.
        target.tvBegin = null;
        target.dateTvBeginTime = null;
        target.linearLayoutBeginTime = null;
        target.tvEnd = null;
        target.dateTvEndTime = null;
        target.dateTvImg = null;
        target.linearEndTime = null;
        target.tvCalculation = null;
        target.dateEtInput = null;
        target.dateTvChooseType = null;
        target.imgChooseType = null;
        target.tvShowCalculationResult = null;
        target.linearDateCalculation = null;
        target.dateTvDay = null;
        target.dateTvDay1 = null;
        target.dateTvWeek = null;
        target.dateTvMonth = null;
        target.dateTvYear = null;
        target.dateTvHour = null;
        target.dateTvMinute = null;
        target.dateInterval = null;
        target.tvOtherCountry = null;
        target.linearLayoutCountry = null;
        target.dateTvStandardTime = null;
        target.dateTvDst = null;
        target.dateWorldTime = null;
        target.date = null;
        target.btnCalculationResult = null;
        target.tvCurrentCountry = null;
        target.dateTvCurrentTime = null;
        target.linearDst = null;
        target.containSwitch = null;
        target.linearContainEndTime = null;
        target.img1 = null;
        target.tvResult = null;
        target.linearResult = null;
        target.tvContainEndDate = null;
        target.tvDay = null;
        target.tvDay1 = null;
        target.tvWeek = null;
        target.tvMonth = null;
        target.tvYear = null;
        target.tvHour = null;
        target.tvMinute = null;
        target.img2 = null;
        target.tvStandardTime = null;
        target.tvDst = null;
        target.linearIntervalDays = null;
        target.tvLabel1 = null;

        // Listeners are removed through the references saved in the constructor because the
        // fragment's matching fields were nulled above; a click on a view still held elsewhere
        // then no longer reaches the fragment.
        viewBeginTime.setOnClickListener(null);
        viewBeginTime = null;
        viewEndTime.setOnClickListener(null);
        viewEndTime = null;
        viewChooseType.setOnClickListener(null);
        viewChooseType = null;
        viewImgChooseType.setOnClickListener(null);
        viewImgChooseType = null;
        viewCountry.setOnClickListener(null);
        viewCountry = null;
        viewCalculationResult.setOnClickListener(null);
        viewCalculationResult = null;
        viewContainSwitch.setOnClickListener(null);
        viewContainSwitch = null;
    }
}
