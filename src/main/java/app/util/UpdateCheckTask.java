/*
 * Posts this app's package name and version code to the given URL and reads a boolean data.update
 * from the JSON reply. The result reaches the handler as a code, so it is handled on the handler's
 * thread. The call blocks, so run() belongs off the main thread.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Asks the update server whether a newer version than this app's exists and tells the handler:
 * 55 an update is available, 50 no update, 45 the check failed.
 */
public class UpdateCheckTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final Handler handler;

    public UpdateCheckTask(String url, Activity activity, Handler handler) {
        this.url = url;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        int what;
        try {
            // Throws if the package cannot be found, which ends in the failure code 45.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Connecting and reading each stop after 10 seconds, and a timeout also gives 45.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
            FormBody body = new FormBody.Builder()
                    .add("packageName", activity.getPackageName())
                    .add("versionCode", String.valueOf(info.versionCode))
                    .build();
            // The try-with-resources block closes the response, which frees the connection.
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                // Any body that cannot be parsed, or that lacks data.update, throws and gives 45.
                JSONObject answer = new JSONObject(response.body().string());
                what = answer.getJSONObject("data").getBoolean("update") ? 55 : 50;
            }
        } catch (Exception e) {
            what = 45;
        }
        // Exactly one code is sent per run.
        handler.sendEmptyMessage(what);
    }
}
