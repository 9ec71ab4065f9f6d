/*
 * Handles the result of an OAID lookup for MainActivity. A non-empty OAID is saved under the
 * preference key "oaid". The one error code this listener handles starts MainActivity's
 * certificate download; any other error code is ignored.
 */
package app.calc.ui.main;


import android.text.TextUtils;

import app.util.OaidHelper;

import com.zalridor.practice.supercalculatorjava.MainActivity;

public class OaidListener implements OaidHelper.OaidCallback {
    public final MainActivity activity;
    
    public OaidListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onOaidError(int errorCode) {
        switch (errorCode) {
            case 1008616:
                MainActivity.startCertDownload(activity);
                break;
        }
    }
    
    @Override
    public void onSuccess(final String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            // apply() writes the value in the background, so the call returns before the value
            // reaches disk.
            activity.settings.prefs.edit().putString("oaid", oaid).apply();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
