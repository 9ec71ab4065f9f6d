/*
 * Receives device identifiers through IIdentifierListener and forwards only the OAID to the stored
 * callback. onSupport logs and returns when the supplier or callback is null. Otherwise it casts
 * the callback to app.calc.ui.main.OaidListener, so any other callback type throws
 * ClassCastException. readCertFile is a separate static helper that returns the text of a
 * certificate file, or an empty string.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

// 接收 OAID 接口返回的设备标识
public class OaidHelper implements IIdentifierListener {
    public final OaidCallback callback;
    public boolean resultReceived;
    public boolean enabled;

    public OaidHelper(OaidCallback callback) {
        resultReceived = false;
        enabled = true;
        this.callback = callback;
    }

    public interface OaidCallback {
        void onOaidError(int errorCode);

        void onSuccess(String oaid);
    }

    public static String readCertFile(Context context) {
        File file;
        File filesDir;
        StringBuilder jsonBuilder = new StringBuilder();
        filesDir = context.getFilesDir();
        // getFilesDir().getParent() is the app's private data directory, one level above files.
        file = new File(filesDir.getParent() + "/com.ffhbjccfp.cert.pem");
        if (!file.exists()) return "";

        String line;
        BufferedReader br = null;
        try {
            br = new BufferedReader((new FileReader(file)));
            // Each line is followed by '\n', so the text ends with a newline; a missing file or a
            // read error gives "".
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
                jsonBuilder.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return jsonBuilder.toString();
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if(idSupplier == null) {
            Log.w("DemoHelper", "onSupport: supplier is null");
        } else if(this.callback == null) {
            Log.w("DemoHelper", "onSupport: callbackListener is null");
        } else {
            boolean isSupported = idSupplier.isSupported();
            boolean isLimited = idSupplier.isLimited();
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            ((app.calc.ui.main.OaidListener) this.callback).onSuccess(oaid);
        }
    }

}
