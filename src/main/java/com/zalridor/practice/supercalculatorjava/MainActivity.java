/*
 * Hosts the calculator screen: it adds the science fragment, runs the side drawer menu and opens
 * the other tool screens from it. onCreate builds the stored settings, upgrades the saved
 * algorithm list once per app version code, and starts the OAID device-ID setup that feeds the
 * statistics service. Click handling comes in through OnClick, which the generated view binding
 * attaches to the bound views. The current formula is saved with the instance state and restored
 * later. Restoring posts a message to a main-thread Handler, which reloads the formula into the
 * fragment once onRestoreInstanceState has returned.
 */
package com.zalridor.practice.supercalculatorjava;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.text.TextUtils;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.calc.ui.main.OaidListener;
import formula.model.AlgorithmItem;
import formula.model.FormulaEntry;
import app.picker.model.Settings;
import app.settings.AppSettings;
import app.util.OaidHelper;
import app.util.ToastUtil;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.zalridor.practice.supercalculatorjava.activity.AlgorithmSortActivity;
import com.zalridor.practice.supercalculatorjava.activity.DateActivity;
import com.zalridor.practice.supercalculatorjava.activity.HistoryActivity;
import com.zalridor.practice.supercalculatorjava.activity.SettingActivity;
import com.zalridor.practice.supercalculatorjava.activity.UnitConversionActivity;
import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;
import com.zalridor.practice.supercalculatorjava.fragment.FractionFragment;
import com.ffhbjccfp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements DrawerLayout.DrawerListener {
    /**
     * Time of the last back press that showed the exit toast, in milliseconds since the epoch; 0
     * means none yet, so the first press always shows the toast.
     */
    public long lastBackPressTime = 0L;
    /**
     * The calculatorText through algorithmText and calculatorSlide through algorithmLayout fields
     * are looked up with findViewById in onCreate. Most of the ImageView fields and
     * fractionCalculator, menuLayout and fractionText are filled by the view binding instead.
     */
    public TextView calculatorText;
    public TextView courseText;
    public TextView dateText;
    public TextView settingText;
    public TextView conversionText;
    public TextView algorithmText;
    public LinearLayout calculatorSlide;
    public LinearLayout courseLayout;
    public LinearLayout conversionLayout;
    public LinearLayout dateLayout;
    public LinearLayout settingLayout;
    public LinearLayout algorithmLayout;
    public ScienceFragment scienceFragment;
    public AppSettings settings;
    public ImageView mSidebar;
    public DrawerLayout mDrawerLayout;
    public ImageView themeSettingIcon;
    public ImageView shakeIcon;
    public ImageView historyIcon;
    public TextView titleText;
    public LinearLayout fractionCalculator;
    public ImageView groupMarker;
    public LinearLayout menuLayout;
    public TextView fractionText;
    public ImageView iconCal;
    public ImageView iconCalUnsel;
    public ImageView iconCourseUnsel;
    public ImageView iconUnitConversion;
    public ImageView iconDate;
    public ImageView iconAlgo;
    public ImageView iconSettingUnsel;

    //刷新公式
    public String formula = "";
    /**
     * Set only by onRestoreInstanceState and passed to the fragment along with formula; recordId
     * is saved as uuid, and -1 is the value before any restore.
     */
    public String type = "";
    public long  uuid = -1;

    @Override
    public void onResume() {
        super.onResume();
        // The statistics service pairs this call with the onPause call below to track page time.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    //异步刷新数据
    public class MessageThread extends Thread {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    //异步刷新数据
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Skips the reload when no formula was restored, or when the saved string was empty or
            // missing (getString gives null).
            if (!TextUtils.isEmpty(formula)) {
                scienceFragment.loadFormula(MainActivity.this, formula, type, uuid);
            }
        };
    };

    //恢复实例数据
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            //恢复实例数据
            formula = savedInstanceState.getString("formula");
            // The keys "formula", "uUid" and "type" must match the ones written in
            // onSaveInstanceState.
            uuid = savedInstanceState.getLong("uUid");
            type = savedInstanceState.getString("type");
            //异步刷新数据
            new MessageThread().start();
        }
    }

    //保存实例数据
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the fragment does not exist yet, nothing is saved, and a later restore finds a null
        // formula and does not reload.
        if (scienceFragment != null) {
            //备份当前公式
            outState.putString("formula", scienceFragment.currentExpression);
            // recordId and the type name are read from static members of ScienceFragment, not from
            // the fragment instance.
            outState.putLong("uUid", ScienceFragment.recordId);
            outState.putString("type", ScienceFragment.getExpressionTypeName());
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every resource lookup resets the resources to a default Configuration, for example a
        // font scale of 1. System display settings of that kind therefore do not reach this
        // activity's resources.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night-mode bits are examined. Switching to either day or night makes the
        // fragment re-theme itself, and an undefined mode does nothing.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO://白天模式刷新数据
                if (scienceFragment != null) {
                    scienceFragment.onThemeChange(this);
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES://晚上模式刷新数据
                if (scienceFragment != null) {
                    scienceFragment.onThemeChange(this);
                }
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    //主界面点击事件
    public void OnClick(View v) {
        Intent intent;
        // Cases that end in break fall through to the slide transition at the end. Cases that end
        // in return (drawer, theme and shake toggles) change the screen in place and skip the
        // transition.
        switch (v.getId()) {
            case R.id.slide_calculator:
                selectMenuItem(calculatorSlide, calculatorText, 0);
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            case R.id.slide_course:
                selectMenuItem(courseLayout, courseText, 2);
                String url = "";
                // The help page is loaded with a light or dark style parameter that matches the
                // stored theme.
                if (settings.getThemeType().equals("light")) {
                    url = "https://www.calc-service.example/appchanneldata/Studentcalculator_help_doc?aidx=22_&style=light";
                } else {
                    url = "https://www.calc-service.example/appchanneldata/Studentcalculator_help_doc?aidx=22_&style=dark";
                }
                WebViewActivity.start(this, url,"");
                break;
            case R.id.algorithm_setting:
                selectMenuItem(algorithmLayout, algorithmText, 5);
                intent = new Intent(this, AlgorithmSortActivity.class);
                // Request codes 223 and 102 come back through onActivityResult, which hands them
                // to the science fragment.
                startActivityForResult(intent, 223);
                break;
            case R.id.slide_conversion:
                selectMenuItem(conversionLayout, conversionText, 3);
                intent = new Intent(this, UnitConversionActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.date_conversion:
                selectMenuItem(dateLayout, dateText, 4);
                intent = new Intent(this, DateActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.slide_setting:
                selectMenuItem(settingLayout, settingText, 6);
                intent = new Intent(this, SettingActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.fraction_calculator:
                selectMenuItem(fractionCalculator, fractionText, 1);
                startActivity(new Intent(this, FractionFragment.class));
                break;
            case R.id.calculator_history:
                intent = new Intent(this, HistoryActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.calculator_sidebar:
                selectMenuItem(calculatorSlide, calculatorText, 0);
                mDrawerLayout.openDrawer(Gravity.START);
                return;
            case R.id.theme_setting_icon:
                if (settings.getThemeType().equals("light")) {
                    // The stored theme is flipped first, so the getThemeType check below already
                    // reads the new value and picks the matching status bar colour and icon style.
                    settings.prefs.edit().putString("theme_type", "dark").apply();
                    AppUtil.applyTheme("dark");
                } else {
                    settings.prefs.edit().putString("theme_type", "light").apply();
                    AppUtil.applyTheme("light");
                }
                refreshThemeIcons();
                if (settings.getThemeType().equals("light")) {
                    AppUtil.setStatusBar(this, Color.parseColor("#f5f5f5"), true);
                } else {
                    AppUtil.setStatusBar(this, Color.parseColor("#222631"), false);
                }
                return;
            case R.id.shake_icon:
                // Flips the stored vibration flag, updates the icon and tells the fragment, but
                // only if the fragment is attached.
                boolean shake = settings.isShakeEnabled();
                shake = !shake;
                settings.prefs.edit().putBoolean("shake", shake).apply();
                if (shake) {
                    shakeIcon.setImageResource(R.drawable.shake_open_icon);
                } else {
                    shakeIcon.setImageResource(R.drawable.shake_close_icon);
                }
                if (scienceFragment != null && scienceFragment.isAdded()) {
                    scienceFragment.refreshVibrate(this);
                }
                return;
            default:
                return;
        }
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    //回退
    public void onBackPressed() {
        // Exits on a double press. For example, a press at 10000 ms with the field at 0 shows the
        // toast and records 10000. A second press at 11500 is only 1500 ms later, which is not
        // more than 2000, so the app exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            ToastUtil.showShort(this, getString(R.string.quit_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppExitHelper.exitApp();
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    /**
     * Syncs the toolbar icons and title colour with the stored shake and theme settings. It needs
     * the bound views to be in place, so it runs only after ButterKnife.bind.
     */
    public final void refreshThemeIcons() {
        boolean shake = settings.isShakeEnabled();
        if (shake) { //摇一摇
            shakeIcon.setImageResource(R.drawable.shake_open_icon);
        } else {
            shakeIcon.setImageResource(R.drawable.shake_close_icon);
        }
        if (settings.getThemeType().equals("light")) {  //主题更换
            themeSettingIcon.setImageResource(R.drawable.theme_white_icon);
        } else {
            themeSettingIcon.setImageResource(R.drawable.theme_black_icon);
        }
        // group_marker is looked up again on each call and may be missing from the layout, hence
        // the null check.
        groupMarker = findViewById(R.id.group_marker);
        if (groupMarker != null) {  //分组
            groupMarker.setImageResource(R.drawable.group_marker);
        }
        mSidebar.setImageResource(R.drawable.icon_sidebar);   //边栏
        historyIcon.setImageResource(R.drawable.icon_history); //历史
        titleText.setTextColor(getResources().getColor(R.color.text_color)); //文本颜色
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings and the status bar style are set before super.onCreate and setContentView, so
        // the first frame already uses the stored theme.
        settings = new AppSettings(this);
        boolean lightMode = settings.getThemeType().equals("light");
        if (lightMode) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // Must run before anything below uses the bound fields, such as mDrawerLayout and the icon
        // views in refreshThemeIcons.
        ButterKnife.bind(this);
        //加载算法设置数据
        Settings.algorithms = settings.loadAlgorithms();
        // The upgrade only touches a list that was already saved and is non-empty; an empty or
        // missing list is left for other code to fill.
        if (Settings.algorithms != null && Settings.algorithms.size() > 0) {
            // The stored version code is the app version from the previous launch. Below 18 the
            // four comparison entries are appended, and below 19 the ":" entry is appended. For
            // example, 17 adds five entries, 18 adds only ":", and 19 or more adds none. A stored
            // 0 runs both blocks and then saves once more.
            if (settings.getVersionCode() < 18) {  // 渐渐变量加入算法设置数据
                // Each added entry is a FormulaEntry marked first = false, wrapped in an
                // AlgorithmItem of type 227 and appended to the end of the shared static list.
                FormulaEntry varFE = new FormulaEntry();
                varFE.id = "greater";
                varFE.first = false;
                AlgorithmItem ai = new AlgorithmItem();
                ai.algorithmData = varFE;
                ai.type = 227;
                Settings.algorithms.add(ai);

                //渐渐变量加入算法设置数据
                varFE = new FormulaEntry();
                varFE.id = "ge";
                varFE.first = false;
                ai = new AlgorithmItem();
                ai.algorithmData = varFE;
                ai.type = 227;
                Settings.algorithms.add(ai);

                //渐渐变量加入算法设置数据
                varFE = new FormulaEntry();
                varFE.id = "less";
                varFE.first = false;
                ai = new AlgorithmItem();
                ai.algorithmData = varFE;
                ai.type = 227;
                Settings.algorithms.add(ai);

                //渐渐变量加入算法设置数据
                varFE = new FormulaEntry();
                varFE.id = "le";
                varFE.first = false;
                ai = new AlgorithmItem();
                ai.algorithmData = varFE;
                ai.type = 227;
                Settings.algorithms.add(ai);

                settings.saveCustomAlgorithms();
            }
            if (settings.getVersionCode() < 19) {  // 渐渐变量加入算法设置数据
                FormulaEntry varFE = new FormulaEntry();
                varFE.id = ":";
                varFE.first = false;
                AlgorithmItem ai = new AlgorithmItem();
                ai.algorithmData = varFE;
                ai.type = 227;
                Settings.algorithms.add(ai);
                settings.saveCustomAlgorithms();
            }
            if (settings.getVersionCode() == 0) {
                settings.saveCustomAlgorithms();
            }
        }
        // The version code is stored after the upgrade, so the blocks above run once per upgrade.
        // If the package lookup fails, 0 is stored and the next launch treats the data as very old
        // again.
        int vc = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            vc = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        settings.prefs.edit().putInt("versionCode", vc).apply();
        mDrawerLayout.addDrawerListener(this);
        List<Fragment> fragments = new ArrayList<Fragment>();
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // On a new instance the field starts null, so the fragment is added to the container under
        // its class name tag.
        if (scienceFragment == null) {
            scienceFragment = new ScienceFragment();
            beginTransaction.add(R.id.container, scienceFragment, ScienceFragment.class.getName());
        } else {
            beginTransaction.show(scienceFragment);
        }
        beginTransaction.commit();
        calculatorText = ((TextView) findViewById(R.id.text_cal));
        courseText = ((TextView) findViewById(R.id.text_course));
        dateText = ((TextView) findViewById(R.id.text_date));
        settingText = ((TextView) findViewById(R.id.text_setting));
        conversionText = ((TextView) findViewById(R.id.text_slide));
        algorithmText = ((TextView) findViewById(R.id.text_algorithm_setting));

        calculatorSlide = ((LinearLayout) findViewById(R.id.slide_calculator));
        courseLayout = ((LinearLayout) findViewById(R.id.slide_course));
        conversionLayout = ((LinearLayout) findViewById(R.id.slide_conversion));
        dateLayout = ((LinearLayout) findViewById(R.id.date_conversion));
        settingLayout = ((LinearLayout) findViewById(R.id.slide_setting));
        algorithmLayout = ((LinearLayout) findViewById(R.id.algorithm_setting));
        refreshThemeIcons();
        // The OAID certificate is placed on disk before the helper below reads it for InitCert.
        downloadCertFileIfNeeded();
        //初始化OAID
        OaidHelper oaidHelper = new OaidHelper(new OaidListener(this));
        int initResult = 0;
        // Certificate setup is attempted only when the helper has not yet received a result. Error
        // is caught, not just Exception, so a failure inside the SDK during init is logged instead
        // of crashing the activity.
        if (!oaidHelper.resultReceived) {
            try {
                oaidHelper.resultReceived = MdidSdkHelper.InitCert(this, OaidHelper.readCertFile(this));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!oaidHelper.resultReceived) {
                Log.w("DemoHelper", "getDeviceIds: cert init failed");
            }
        }
        try {
            // initResult stays 0 if InitSdk throws. onOaidError below is called in every case with
            // whatever code was obtained.
            initResult = MdidSdkHelper.InitSdk(this, oaidHelper.enabled, oaidHelper);
        } catch (Error e) {
            e.printStackTrace();
        }
        ((OaidListener) oaidHelper.callback).onOaidError(initResult);

        // An OAID stored in preferences by an earlier run is handed to the statistics service on
        // launch.
        if(!TextUtils.isEmpty(this.settings.prefs.getString("oaid", ""))){
            StatService.setOaid(this, this.settings.prefs.getString("oaid", ""));
        }
    }

    /**
     * Static entry point that starts the background certificate download for the given activity.
     */
    public static void startCertDownload(MainActivity activity) {
        activity.downloadCertFile();
    }

    /**
     * 选中当前主界面按钮
     */
    public final void selectMenuItem(LinearLayout layout, TextView textView, int position) {
        conversionLayout.setBackground(null);
        dateLayout.setBackground(null);
        settingLayout.setBackground(null);
        courseLayout.setBackground(null);
        calculatorSlide.setBackground(null);
        algorithmLayout.setBackground(null);
        fractionCalculator.setBackground(null);
        calculatorText.setTextColor(getResources().getColor(R.color.menu_text_color));
        dateText.setTextColor(getResources().getColor(R.color.menu_text_color));
        settingText.setTextColor(getResources().getColor(R.color.menu_text_color));
        algorithmText.setTextColor(getResources().getColor(R.color.menu_text_color));
        conversionText.setTextColor(getResources().getColor(R.color.menu_text_color));
        courseText.setTextColor(getResources().getColor(R.color.menu_text_color));
        fractionText.setTextColor(getResources().getColor(R.color.menu_text_color));
        menuLayout.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));
        iconCal.setImageResource(R.drawable.icon_cal);
        iconDate.setImageResource(R.drawable.icon_date);
        iconCalUnsel.setImageResource(R.drawable.icon_cal_unsel);
        iconCourseUnsel.setImageResource(R.drawable.icon_course_unsel);
        iconSettingUnsel.setImageResource(R.drawable.icon_setting_unsel);
        iconAlgo.setImageResource(R.drawable.img_algo);
        iconUnitConversion.setImageResource(R.drawable.icon_unit_conversion);
        if (position == 0) {
            iconCal.setImageResource(R.drawable.icon_cal_selected);
        } else if (position == 1) {
            iconCalUnsel.setImageResource(R.drawable.icon_cal_unsel_selected);
        } else if (position == 2) {
            iconCourseUnsel.setImageResource(R.drawable.icon_course_unsel_selected);
        } else if (position == 3) {
            iconUnitConversion.setImageResource(R.drawable.icon_unit_conversion_selected);
        } else if (position == 4) {
            iconDate.setImageResource(R.drawable.icon_date_selected);
        } else if (position == 5) {
            iconAlgo.setImageResource(R.drawable.icon_algo_selected);
        } else {
            iconSettingUnsel.setImageResource(R.drawable.icon_setting_unsel_selected);
        }
        layout.setBackgroundResource(R.drawable.icon_slide_sel_background);
        textView.setTextColor(getResources().getColor(R.color.main_text_color));
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Child 0 of the drawer layout is the main content. It slides right by the drawer width
        // times the offset while the sidebar icon turns up to 180 degrees. For example, width 600
        // at offset 0.5 gives a 300 px shift and a 90 degree turn.
        View mContent = mDrawerLayout.getChildAt(0);
        mContent.setTranslationX(drawerView.getMeasuredWidth() * slideOffset);
        mSidebar.setRotation(180 * slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // After the drawer closes, the fragment's vibration and UI state are reloaded, and the
        // shake icon is matched to the stored flag.
        if (scienceFragment != null && scienceFragment.isAdded()) {
            scienceFragment.refreshVibrate(this);
            scienceFragment.refreshUiState(this);  //关闭drawer时进行状态刷新
        }
        boolean shake = settings.isShakeEnabled();
        if (shakeIcon != null) {
            if (shake) { //震动
                shakeIcon.setImageResource(R.drawable.shake_open_icon);
            } else {
                shakeIcon.setImageResource(R.drawable.shake_close_icon);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for the request codes started in OnClick are passed on to the fragment, but only
        // while it is attached.
        if (scienceFragment != null && scienceFragment.isAdded()) {
            scienceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void downloadCertFileIfNeeded() {
        try {
            File file = getApplicationContext().getFilesDir();
            // The target is a fixed-name file in the parent of the files directory (the app's data
            // directory). It is copied from assets only when it does not exist yet, so an existing
            // copy is kept.
            File pemFile = new File(file.getParent() + "/com.ffhbjccfp.cert.pem");
            if (!pemFile.exists()) {
                AppUtil.copyAsset(this, file.getParent() + "/", "com.ffhbjccfp.cert.pem");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the certificate into the same directory and file name on a new background thread.
     * The UI thread is not blocked, and failures are only logged.
     */
    public final void downloadCertFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtil.download("https://www.calc-service.example/refStc/oaid/app/com.ffhbjccfp.cert.pem", getApplicationContext().getFilesDir().getParent() + "/", "com.ffhbjccfp.cert.pem");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
