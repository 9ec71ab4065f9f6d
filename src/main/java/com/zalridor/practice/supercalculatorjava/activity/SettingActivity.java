/*
 * Shows the settings screen. onCreate reads stored preferences through AppSettings and
 * DecimalPlaces to set the status bar style, the decimal-places label, the version label and the
 * two switch images. It then routes every clickable row to the single onClick, which dispatches on
 * the view id. A row can navigate, start a background update check, open a decimal-places picker
 * or flip one of two boolean flags written back through settings.prefs. The update check runs on
 * its own thread and reports back only through the handler field, whose codes become a store page
 * or a toast. settings must be set in onCreate before any click, because both toggles read and
 * write through it.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.AppSettings;
import app.util.DecimalPlaces;
import app.util.ToastUtil;
import app.util.UpdateCheckTask;

import com.ffhbjccfp.R;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as fields so onClick can swap the switch images and update the label without looking
     * the views up again.
     */
    public ImageView inputSwitchButton;
    public TextView decimalPlacesText;
    public AppSettings settings;
    public ImageView shakeButton;

    @Override
    public void onClick(View view) {
        // Shared by both toggle cases; each sets it to the negation of the stored flag before
        // writing it back.
        boolean status;
        // Every row registered in onCreate lands here, so a new row needs both a
        // setOnClickListener call there and a case in this switch.
        switch (view.getId()) {
            case R.id.slide_return:
                onBackPressed();
                break;
            case R.id.setting_praise:
                AppUtil.openStorePage(this);
                break;
            case R.id.setting_update:
                // Network work stays off the UI thread; results arrive later as messages to
                // handler rather than as a return value, so this case returns at once.
                new Thread(new UpdateCheckTask("http://update-server.example:8080/ddn_app/AppUpdate", this, handler)).start();
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
            case R.id.setting_user_protocol:
                String url = "https://policy-host.example/hybrid/scr/daxiangjisuanji_xieyi.html";
                WebViewActivity.start(SettingActivity.this, url, "");
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
            case R.id.setting_privacy_policy:
                // The channel read from manifest meta-data becomes the source query parameter; if
                // getMetaData returns null, string concatenation puts the text "null" there.
                String url2 = "https://policy-host.example/hybrid/scr/daxiangjisuanji_yinsi.html?" +
                        "source=" +
                        AppUtil.getMetaData(this, "BaiduMobAd_CHANNEL") +
                        "&aidx=" +
                        "22_";
                WebViewActivity.start(SettingActivity.this, url2, "");
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
            case R.id.setting_decimal_places:
                // Created before the list so the item listener can dismiss it; final so the
                // anonymous listener can capture it.
                final AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this).create();
                // Row labels run 1 through 10, so each row's position is one less than its label.
                String[] data = new String[10];
                for (int i = 0; i < 10; i++) {
                    data[i] = String.valueOf(i + 1);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(SettingActivity.this, R.layout.decimal_places_item, R.id.text_view, data);
                // Inflated with a null parent, so the dialog supplies the container through
                // setView below.
                LinearLayout chooseTypeView = (LinearLayout) LayoutInflater.from(SettingActivity.this).inflate(R.layout.decimal_places_dialog, null);
                ListView listView = chooseTypeView.findViewById(R.id.list_view);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Maps the zero-based position back to its label, e.g. tapping the third
                        // row (position 2) stores 3 and shows "3", keeping the stored length
                        // within 1..10.
                        DecimalPlaces.getInstance(SettingActivity.this).setDecimalLength(position + 1);
                        decimalPlacesText.setText(String.valueOf(position + 1));
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setView(chooseTypeView);
                alertDialog.show();
                break;
            case R.id.shake_btn:
                // The new image follows the new stored value, not the image currently shown, so
                // screen and storage stay in step.
                status = !settings.isShakeEnabled();
                // The key "shake" must match whatever isShakeEnabled reads, or the toggle would keep
                // writing without the read ever changing.
                settings.prefs.edit().putBoolean("shake", status).apply();
                if (status) {
                    shakeButton.setBackgroundResource(R.drawable.img_switch_open);
                } else {
                    shakeButton.setBackgroundResource(R.drawable.img_switch_close);
                }
                break;
            case R.id.input_switch_btn:
                // Same toggle pattern; "keyboard_left_show_bt" must be the key isKeyboardLeftShown
                // reads.
                status = !settings.isKeyboardLeftShown();
                settings.prefs.edit().putBoolean("keyboard_left_show_bt", status).apply();
                // Same mapping as the shake switch in reverse branch order: true shows the open
                // image, false the closed one.
                if (!status) {
                    inputSwitchButton.setBackgroundResource(R.drawable.img_switch_close);
                } else {
                    inputSwitchButton.setBackgroundResource(R.drawable.img_switch_open);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the custom animation replaces the default close transition;
        // the return row in onClick reuses this method.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppSettings(this);
        // The status bar style is chosen before setContentView; any theme value other than "light"
        // takes the false branch.
        if (settings.getThemeType().equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        setContentView(R.layout.activity_setting);
        findViewById(R.id.slide_return).setOnClickListener(this);


        decimalPlacesText = findViewById(R.id.decimal_places_text);
        findViewById(R.id.setting_decimal_places).setOnClickListener(this);
        // Shows the stored length on entry; the picker later updates this view and the stored
        // value together.
        decimalPlacesText.setText(String.valueOf(DecimalPlaces.getInstance(this).getDecimalLength()));


        String version;
        try {
            // If the package lookup fails, the label reads "V unknown" instead of leaving the
            // screen without a version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "unknown";
        }
        version = "V " + version;
        ((TextView) findViewById(R.id.update_version)).setText(version);

        findViewById(R.id.setting_praise).setOnClickListener(this);
        findViewById(R.id.setting_update).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_privacy_policy).setOnClickListener(this);
        findViewById(R.id.setting_user_protocol).setOnClickListener(this);


        shakeButton = findViewById(R.id.shake_btn);
        shakeButton.setOnClickListener(this);
        // The initial image comes from the same flag the click toggle reads and writes.
        if (settings.isShakeEnabled()) {
            shakeButton.setBackgroundResource(R.drawable.img_switch_open);
        } else {
            shakeButton.setBackgroundResource(R.drawable.img_switch_close);
        }

        inputSwitchButton = findViewById(R.id.input_switch_btn);
        inputSwitchButton.setOnClickListener(this);
        if (settings.isKeyboardLeftShown()) {
            inputSwitchButton.setBackgroundResource(R.drawable.img_switch_open);
        } else {
            inputSwitchButton.setBackgroundResource(R.drawable.img_switch_close);
        }
    }

    // Receives the result codes posted by the update check thread
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 55 opens the store page, 50 shows the no-update toast and 45 the update-failed
            // toast; any other code does nothing but is still reported as handled by returning
            // true.
            switch (msg.what) {
                case 55:
                    AppUtil.openStorePage(SettingActivity.this);
                    break;
                case 50:
                    ToastUtil.showShort(SettingActivity.this, getString(R.string.no_update));
                    break;
                case 45:
                    ToastUtil.showShort(SettingActivity.this, getString(R.string.update_failed));
                    break;
            }
            return true;
        }
    });

}
