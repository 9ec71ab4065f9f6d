/*
 * Runs a calculator page in one of four modes: the interval between two date-times, lunar
 * conversion, date arithmetic, or world time. onCreateView picks the mode by comparing
 * fragmentTypeKey with string resources and shows that mode's panel; onActivityCreated then seeds
 * the calendars and labels. Clicks are handled in onViewClicked, which opens date pickers, a unit
 * popup or the country search. Picker results replace the shared calendars and re-run
 * updateDateResult. In world-time mode a background thread posts a message each second to
 * timeHandler, which redraws the chosen zone's standard and daylight times on the handler's
 * thread.
 */
package com.zalridor.practice.supercalculatorjava.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.datepicker.LunarDatePickerDialog;
import app.datepicker.DateTimePickerDialog;
import app.datepicker.LunarCalendar;
import com.calc.app.base.model.DateDetails;
import app.util.DateUtil;
import com.calc.app.base.task.WorldTimeLoader;
import com.ffhbjccfp.R;

import com.zalridor.practice.supercalculatorjava.activity.UniversalSearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The constructor takes the Context used by dialogs, popups and toasts. fragmentTypeKey must be
 * assigned before onCreateView, since that method calls equals on it.
 */
@SuppressLint("ValidFragment")
public class DateViewPagerFragment extends Fragment {
    /** Part of every picked date's text ("yyyy年MM月dd日"): a begin time has been chosen. */
    public static final String DATE_MARK = "年";
    /**
     * These are static, so all instances share them. Each run of onActivityCreated refills them
     * from resources, so the last page to start sets the values.
     */
    public static String titleLabel;
    /**
     * The begin and end prefixes end with a space so the date text follows directly, as the
     * lunar-mode labels use them.
     */
    public static String beginLabelPrefix;
    public static String endLabelPrefix;
    /**
     * Both formats use the default locale and zone. Their output is joined into the begin and end
     * labels, with other text placed between the date and the time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * This is the zone ID from the country search. The ticking thread reads it on every pass, so a
     * new choice shows within about a second.
     */
    public String otherCountryTimeZoneId;

    /**
     * Set in onCreateView and released in onDestroyView, so a view that is created again gets a
     * fresh binding.
     */
    public Unbinder unbinder;

    /**
     * Both flags must be true before updateDateResult computes anything. Mode 0 sets both at
     * start, and a picker choice in mode 0 sets the flag for its own side.
     */
    public boolean hasEndTime;
    public boolean hasBeginTime;

    /**
     * Mapped from fragmentTypeKey in onCreateView: 0 interval, 1 lunar, 2 date arithmetic, 3 world
     * time. The setup, click, picker and handler code all branch on it.
     */
    public int fragmentType = 0;
    /**
     * True when the chosen zone's DST saving is non-zero. It decides whether timeHandler fills the
     * daylight row.
     */
    public boolean hasDst;
    /**
     * Toggled by the contain switch and passed to DateUtil.calculate as its third argument.
     */
    public boolean containEndDate;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the world-time ticks with the page.
        stopFlag = true;
        worldTimeThread.interrupt();
    }

    /**
     * ButterKnife binds the view fields below in onCreateView. Several are null-checked before
     * use, and the rest are used directly.
     */
    public
    EditText dateEtInput;
    public
    TextView dateTvDay;
    public
    TextView dateTvDay1;
    public
    TextView dateTvWeek;
    public
    TextView dateTvMonth;
    public
    TextView dateTvYear;
    public
    TextView dateTvHour;
    public
    TextView dateTvMinute;
    public
    TextView btnCalculationResult;
    public
    TextView dateTvChooseType;
    public
    TextView dateTvBeginTime;
    public
    TextView dateTvEndTime;
    public ImageView imgChooseType;
    public LinearLayout linearResult;
    public LinearLayout linearDateCalculation;
    public LinearLayout linearIntervalDays;
    public LinearLayout linearEndTime;
    public LinearLayout linearContainEndTime;
    public LinearLayout dateInterval;
    public LinearLayout date;
    public LinearLayout dateWorldTime;
    public ImageView dateTvImg;
    public LinearLayout linearDst;
    public TextView tvCurrentCountry;
    public TextView dateTvCurrentTime;
    public TextView tvOtherCountry;
    public TextView dateTvStandardTime;
    public TextView dateTvDst;
    public TextView tvShowCalculationResult;
    public ImageView containSwitch;
    public
    TextView tvDay;
    public
    TextView tvDay1;
    public
    TextView tvWeek;
    public
    TextView tvMonth;
    public
    TextView tvYear;
    public
    TextView tvHour;
    public
    TextView tvMinute;
    public LinearLayout linearLayoutBeginTime;
    public LinearLayout linearLayoutCountry;
    public TextView tvBegin;
    public TextView tvEnd;
    public TextView tvCalculation;
    public TextView tvContainEndDate;
    public TextView tvDst;
    public TextView tvStandardTime;
    public ImageView img1;
    public TextView tvLabel1;
    public ImageView img2;

    /**
     * The unit for date arithmetic: 0 days, 1 hours, 2 minutes, set by the popup choices.
     */
    public int calculationMode;
    public String fragmentTypeKey;
    /**
     * Seeds the lunar picker's year, month and day. It is set to now in onActivityCreated and
     * never reassigned in this class.
     */
    public Calendar pickerCalendar;
    /**
     * Picker choices replace these calendars rather than changing them, so the picker's own
     * calendar becomes the stored value.
     */
    public Calendar beginCalendar,endCalendar;
    public Calendar intervalCalendar;
    public TextView tvResult;
    /**
     * On each what=1 message this is set to now in the zone that the message names.
     */
    public Calendar currentCountryCalendar;
    /**
     * Passed to the lunar picker as its time option.
     */
    public boolean pickerShowsTime = true;
    public Context context;

    /**
     * The framework recreates fragments through a no-argument constructor, which this class lacks.
     * The lint check for that is suppressed by the annotation on the class.
     */
    public DateViewPagerFragment(Context context) {
        this.context = context;
    }


    /**
     * Runs after onCreateView, so fragmentType and the bound views are already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleLabel = getString(R.string.unit_date_title_1_7);
        beginLabelPrefix = getString(R.string.unit_date_title_4_6) + " ";
        endLabelPrefix = getString(R.string.unit_date_title_4_7) + " ";

        // All four calendars start at the current moment, so in mode 0 begin and end first hold
        // almost the same instant.
        beginCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        intervalCalendar = Calendar.getInstance();
        pickerCalendar = Calendar.getInstance();

        // Begin label: the date in the yyyy年MM月dd日 pattern, a resource string, then hour:minute.
        dateTvBeginTime.setText(dateFormat.format(beginCalendar.getTime()) + " " + getString(R.string.unit_date_title_1_14) + " " + timeFormat.format(beginCalendar.getTime()));
        // Mode 0 fills both labels and marks both sides chosen, so a first result appears at once.
        if (fragmentType == 0){
            dateTvEndTime.setText(dateFormat.format(endCalendar.getTime()) + " " + getString(R.string.unit_date_title_1_14) + " " + timeFormat.format(endCalendar.getTime()));
            hasBeginTime = true;
            hasEndTime = true;
            updateDateResult();
        }

        // Lunar mode overwrites the begin label just set with today's solar date. It shows the
        // lunar form of beginCalendar, which is now, as the end.
        if(fragmentType == 1){
            LunarCalendar  lunarCalendar = new LunarCalendar(beginCalendar);
            String lunarShiftedDateText = lunarCalendar.getLunarString();

            dateTvBeginTime.setText(beginLabelPrefix + dateFormat.format(beginCalendar.getTime()));
            dateTvEndTime.setText(endLabelPrefix + lunarShiftedDateText);
        }
    }

    /**
     * Later branches hide or show panels by fragmentType, so the key must already be set when this
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_date, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        imgChooseType.setImageDrawable(getResources().getDrawable(R.drawable.badge_black));
        // The keys are compared in turn. A key matching none leaves fragmentType unchanged, which
        // is 0 on first creation.
        if (fragmentTypeKey.equals(getString(R.string.unit_date_title_2))){
            fragmentType = 1;
        }
        if (fragmentTypeKey.equals(getString(R.string.unit_date_title_3))){
            fragmentType = 2;
        }
        if (fragmentTypeKey.equals(getString(R.string.unit_date_title_4))){
            fragmentType = 3;
        }
        if (fragmentTypeKey.equals(getString(R.string.unit_date_title_1))){
            fragmentType = 0;
        }

        // Only the containers date and dateWorldTime, plus linearDateCalculation, are
        // null-checked. Once date is present, the child views inside it are used without checks.
        if (fragmentType == 1){
            if (dateWorldTime != null){
                dateWorldTime.setVisibility(View.GONE);
            }
            if (date != null){
                linearContainEndTime.setVisibility(View.GONE);
                date.setVisibility(View.VISIBLE);
                dateInterval.setVisibility(View.GONE);
                linearEndTime.setVisibility(View.VISIBLE);
                tvBegin.setText(getString(R.string.unit_date_title_2_1));
                tvEnd.setText(getString(R.string.unit_date_title_2_2));
                dateTvImg.setVisibility(View.INVISIBLE);
                // The end row only displays the converted date in this mode, so it stops taking
                // clicks.
                linearEndTime.setClickable(false);
                tvLabel1.setVisibility(View.GONE);
            }
        }else if (fragmentType == 2){
            if (dateWorldTime != null){
                dateWorldTime.setVisibility(View.GONE);
            }
            if (date != null){
                tvLabel1.setVisibility(View.GONE);
                linearContainEndTime.setVisibility(View.GONE);
                dateInterval.setVisibility(View.GONE);
                linearEndTime.setVisibility(View.GONE);
                if (linearDateCalculation != null){
                    linearDateCalculation.setVisibility(View.VISIBLE);
                }
            }
        }else if (fragmentType == 3){
            if (date != null){
                date.setVisibility(View.GONE);
            }
            if (dateWorldTime != null){
                dateWorldTime.setVisibility(View.VISIBLE);
            }
            // The loader is given this page and runs on its own thread, keeping the work off the
            // thread that builds the view.
            WorldTimeLoader loader = new WorldTimeLoader(this);
            new Thread(loader).start();
        }else if (fragmentType == 0){
            if (dateWorldTime != null){
                dateWorldTime.setVisibility(View.GONE);
            }
            if (date != null){
                date.setVisibility(View.VISIBLE);
                dateInterval.setVisibility(View.VISIBLE);
                linearEndTime.setVisibility(View.VISIBLE);
                linearContainEndTime.setVisibility(View.VISIBLE);
                tvLabel1.setVisibility(View.VISIBLE);
            }
        }
        return rootView;

    }

    /**
     * One dispatch point for the page's clickable views; each case maps a view ID to its action.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.contain_switch: {
                // Flips the flag, swaps the switch image to match, then recomputes so the result
                // reflects the new choice immediately.
                containEndDate = !containEndDate;
                if (containEndDate) {
                    containSwitch.setBackgroundResource(R.drawable.img_switch_open);
                } else {
                    containSwitch.setBackgroundResource(R.drawable.img_switch_close);
                }
                updateDateResult();
                break;
            }

            case R.id.linear_end_time:
                // Passing false marks the end side, so in mode 0 the picker edits endCalendar.
                openDatePicker(false, dateTvEndTime);
                break;
            case R.id.date_tv_choose_type:
            case R.id.img_choose_type: {
                // A new popup is built on every click. chooseTypePopup holds the latest one so the
                // choice listener can dismiss it.
                final View pop = View.inflate(context, R.layout.pop, null);

                // The last argument makes the popup focusable. Together with outside touches being
                // enabled, a tap elsewhere closes it.
                chooseTypePopup = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                chooseTypePopup.setOutsideTouchable(true);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 100);
                BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bitmap);
                chooseTypePopup.setBackgroundDrawable(bmpDraw);

                TextView tv_day = pop.findViewById(R.id.tv_day);
                TextView tv_hour = pop.findViewById(R.id.tv_hour);
                TextView tv_min = pop.findViewById(R.id.tv_min);
                tv_day.setOnClickListener(chooseTypeClickListener);
                tv_hour.setOnClickListener(chooseTypeClickListener);
                tv_min.setOnClickListener(chooseTypeClickListener);

                chooseTypePopup.showAsDropDown(dateTvChooseType);
                break;
            }
            case R.id.linearLayout_beginTime:
                openDatePicker(true, dateTvBeginTime);
                break;
            case R.id.linearLayout_country:
                Intent intent = new Intent(getActivity(),
                        UniversalSearchActivity.class);
                 // onActivityResult acts on this request code only when the result code is 9909.
                 startActivityForResult(intent, 9901);
                break;
            default:
                break;
        }
    }

    /**
     * Each choice sets calculationMode, relabels the unit button, gives the input a matching hint
     * and closes the popup. Any other ID does nothing and leaves the popup open.
     */
    public View.OnClickListener chooseTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_day:
                    calculationMode = 0;
                    dateTvChooseType.setText(getString(R.string.unit_date_title_1_3));
                    dateEtInput.setHint(getString(R.string.unit_date_title_3_7));
                    chooseTypePopup.dismiss();
                    break;
                case R.id.tv_hour:
                    calculationMode = 1;
                    dateTvChooseType.setText(getString(R.string.unit_date_title_1_8));
                    dateEtInput.setHint(getString(R.string.unit_date_title_3_8));
                    chooseTypePopup.dismiss();
                    break;
                case R.id.tv_min:
                    calculationMode = 2;
                    dateTvChooseType.setText(getString(R.string.unit_date_title_1_9));
                    dateEtInput.setHint(getString(R.string.unit_date_title_3_9));
                    chooseTypePopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Assigned in onViewClicked before any of its items can be tapped.
     */
    public PopupWindow chooseTypePopup;
    /**
     * Shared by both world-time cases of timeHandler. It formats in the default locale and zone.
     */
    public SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    /**
     * volatile, so the write made in onDestroy is seen by the ticking thread.
     */
    public volatile boolean stopFlag = false;
    /**
     * Created with the page but started only when a country is chosen in onActivityResult.
     */
    public Thread worldTimeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Loops until stopFlag is set, posting one what=2 tick per second carrying the chosen
            // zone ID. onDestroy sets it and wakes the thread, so the loop ends with the page.
            while (!stopFlag) {
                try {
                    // A new Bundle on each tick carries the zone ID as read at that moment.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("otherCountryName", otherCountryTimeZoneId);
                    msg.setData(data);
                    msg.what = 2;
                    timeHandler.sendMessage(msg);
                    // An interrupt during the sleep is caught and the loop tests stopFlag again.
                    // An interrupt without the flag only shortens one wait.
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    });
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. Messages
     * from the ticking thread are therefore handled there, where the views are updated.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored unless the page is in world-time mode.
            if (fragmentType == 3){
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1:

                        String currentCountryName = data.getString("currentCountryName");

                        // Here the message's string is used as a zone ID. The label shows whatever
                        // UniversalSearchActivity.getChineseName returns for it.
                        currentCountryCalendar = Calendar.getInstance(TimeZone.getTimeZone(currentCountryName));
                        String strCurrentDate = fullDateTimeFormat.format(currentCountryCalendar.getTimeInMillis());
                        if (tvCurrentCountry != null)
                        {
                            tvCurrentCountry.setText(UniversalSearchActivity.getChineseName(currentCountryName));
                        }
                        if (dateTvCurrentTime != null){
                            dateTvCurrentTime.setText(strCurrentDate);
                        }

                        break;
                    case 2:
                        // The work is done in wall-clock fields: the current GMT time is rebuilt
                        // as a Date in the local zone, then the target zone's offsets are added as
                        // plain milliseconds.
                        TimeZone timeZone = TimeZone.getTimeZone(data.getString("otherCountryName"));
                        Calendar cal =  Calendar.getInstance();
                        cal.setTimeZone(timeZone);
                        int DST_increment = timeZone.getDSTSavings();
                        int newGMToffset = timeZone.getRawOffset();
                        Date curGMTDate = null;
                        // formator renders now in GMT, and formator2 parses that text in the
                        // default zone. curGMTDate's local fields therefore read the GMT time:
                        // with GMT at 10:00, it reads 10:00 locally.
                        SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                        SimpleDateFormat formator2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        formator.setTimeZone(new SimpleTimeZone(0, "GMT"));
                        try
                        {
                            curGMTDate = formator2.parse(formator.format(new Date()));
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        Calendar cal1 = Calendar.getInstance();
                        cal1.setTime(curGMTDate);
                        Calendar aCalendar1 = (Calendar) cal1.clone();
                        Calendar aCalendar2 = (Calendar) aCalendar1.clone();
                        Calendar aCalendar3 = (Calendar) aCalendar1.clone();
                        // aCalendar2 is standard time (GMT plus the raw offset), and aCalendar3
                        // also adds the DST saving. With a raw offset of 3600000, a saving of
                        // 3600000 and GMT at 10:00, they read 11:00 and 12:00.
                        aCalendar2.add(Calendar.MILLISECOND, newGMToffset);
                        aCalendar3.add(Calendar.MILLISECOND, DST_increment);
                        aCalendar3.add(Calendar.MILLISECOND, newGMToffset);
                        String aCalendar2GMTTime = fullDateTimeFormat.format(aCalendar2.getTime());
                        String aCalendar3GMTTime = fullDateTimeFormat.format(aCalendar3.getTime());

                        // cal holds the zone's real current hour. If it equals the standard hour
                        // the zone is on standard time and the label marks that row; otherwise it
                        // marks the daylight row. In the example, a real hour of 12 marks 12:00.
                        if (hasDst) {
                            //夏令时
                            if (cal.get(Calendar.HOUR_OF_DAY) == aCalendar2.get(Calendar.HOUR_OF_DAY)) {
                                aCalendar2GMTTime = context.getResources().getString(R.string.unit_date_title_4_8) + aCalendar2GMTTime;
                            }else{
                                aCalendar3GMTTime = context.getResources().getString(R.string.unit_date_title_4_8) + aCalendar3GMTTime;
                            }
                            if (dateTvDst!= null){
                                dateTvDst.setText(aCalendar3GMTTime);
                            }
                            //用标准时间替换
                            if (dateTvStandardTime!=null){
                                dateTvStandardTime.setText(aCalendar2GMTTime);
                            }
                        }else{
                            //用标准时间替换
                            if (dateTvStandardTime != null){
                                // Without DST the saving is 0, so aCalendar3 equals aCalendar2 and
                                // no label is added.
                                dateTvStandardTime.setText(aCalendar3GMTTime);
                            }
                        }
                        break;
                    // what=0 shows a fixed text message.
                    case 0:
                        Toast.makeText(context, "请求资源不成功", Toast.LENGTH_LONG).show();
                        break;
                }
            }

        }
    };

    /**
     * Returns without touching the result views until both sides are chosen.
     */
    public final void updateDateResult() {
        Log.d("zxr","end=="+hasEndTime);
        Log.d("zxr","bengin=="+hasBeginTime);
        Log.d("zxr","containSwitch.isChecked()=="+containEndDate);
        if (!hasEndTime || !hasBeginTime) {
            return;
        }

        // Clearing seconds and milliseconds makes the calendars differ only by whole minutes.
        // Begin and end created milliseconds apart within the same minute then compare as equal.
        beginCalendar.set(Calendar.SECOND, 0);
        beginCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        // DateUtil.calculate returns a text for each unit, and each text is written straight to
        // its view.
        DateDetails dd = DateUtil.calculate(beginCalendar.getTime(), endCalendar.getTime(), containEndDate);

        dateTvDay.setText(dd.day);
        dateTvDay1.setText(dd.weeksAndDays);
        dateTvWeek.setText(dd.week);
        dateTvMonth.setText(dd.month);
        dateTvYear.setText(dd.year);
        dateTvHour.setText(dd.hour);
        dateTvMinute.setText(dd.minute);
    }


    /**
     * Mode 1 opens the lunar picker, whose choice goes to a DatePickedCallback holding this page
     * and textView. Other modes open the date-time picker on the calendar for that side or mode.
     */
    public final void openDatePicker(final boolean isBegin, final TextView textView) {
        Calendar calendar;
        if(fragmentType == 1){
            int year = pickerCalendar.get(Calendar.YEAR);
            int month = pickerCalendar.get(Calendar.MONTH);
            int dayOfMonth = pickerCalendar.get(Calendar.DAY_OF_MONTH);
            //设置盘日设置器并显示
            LunarDatePickerDialog lunarDatePickerDialog = new LunarDatePickerDialog(context, true, pickerShowsTime, year, month, dayOfMonth, getResources().getColor(R.color.edit_color));
            lunarDatePickerDialog.callback = new DatePickedCallback(this, textView);
            lunarDatePickerDialog.show();
        } else {
            // Mode 3 gets a fresh calendar for now, and the listener below changes nothing in that
            // mode.
            calendar = Calendar.getInstance();
            if (fragmentType == 0){
                if (isBegin) {
                    calendar = beginCalendar;
                } else {
                    calendar = endCalendar;
                }
            }else if (fragmentType == 2){
                calendar = intervalCalendar;
            }
            // The picker receives the stored calendar object itself, not a copy made here.
            DateTimePickerDialog picker = new DateTimePickerDialog(context, true, false, calendar, isBegin, getResources().getColor(R.color.edit_color));
            picker.listener = new DateTimePickerDialog.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(DateTimePickerDialog dateTimePicker) {
                    // The selected calendar replaces the stored one. The label joins the date, the
                    // picker's weekday text and the time.
                    Calendar selectCal = dateTimePicker.getSelectedCalendar();
                    if (fragmentType == 0){
                        if (isBegin) {
                            hasBeginTime = true;
                            beginCalendar = selectCal;
                        } else {
                            hasEndTime = true;
                            endCalendar = selectCal;
                        }
                        textView.setText(dateFormat.format(selectCal.getTime())+" "+dateTimePicker.weekText.getText().toString()+" "
                                + timeFormat.format(selectCal.getTime()));
                        updateDateResult();
                    }else if (fragmentType == 2){
                        // Mode 2 stores the choice and updates the label only; no result is
                        // computed here.
                        intervalCalendar = selectCal;
                        textView.setText(dateFormat.format(selectCal.getTime())+" "+dateTimePicker.weekText.getText().toString()+" "
                                + timeFormat.format(selectCal.getTime()));
                    }
                }
            };
            picker.show();
        }
    }

    /**
     * Only request 9901 with result code 9909 is handled. Any other result leaves the chosen
     * country as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9901:
                switch (resultCode) {
                    case 9909:
                        // The address extra is the displayed name, and the timezone extra is the
                        // zone ID that the ticking thread sends.
                        String otherCountryName = data.getStringExtra("address");
                        otherCountryTimeZoneId = data.getStringExtra("timezone");
                        tvOtherCountry.setText(otherCountryName);
                        // A non-zero DST saving shows the daylight row and makes timeHandler label
                        // whichever row is currently in effect.
                        if (TimeZone.getTimeZone(otherCountryTimeZoneId)
                                .getDSTSavings() != 0) {
                            hasDst = true;
                            linearDst.setVisibility(View.VISIBLE);
                        } else {
                            hasDst = false;
                            linearDst.setVisibility(View.GONE);
                        }
                        //启动世界时间线程
                        if (!worldTimeThread.isAlive()) {
                            // Starts the thread on the first choice. Later choices only change
                            // otherCountryTimeZoneId, which the running loop reads on each tick.
                            worldTimeThread.start();
                        }
                        break;
                }
                break;
        }
    }



    /** Where the lunar picker's choice goes: this page and the text that shows it. */
    public static class DatePickedCallback implements LunarDatePickerDialog.PickerCallback {
        /**
         * owner gives the receiving code this page, and targetView is the label to write.
         */
        public final DateViewPagerFragment owner;
        public final TextView targetView;

        public DatePickedCallback(DateViewPagerFragment owner, TextView targetView) {
            this.owner = owner;
            this.targetView = targetView;
        }
    }
}
