/*
 * Sends a form POST on a background thread and hands the decoded reply to a callback on the main
 * thread. The caller passes the URL and the parameter string as the two execute arguments. The
 * parameters are AES-encrypted under a fresh 16-character random key and sent as key and paramd
 * fields, with the key passed through AppUtil.sentKey. A JSON reply carrying ret, data and key is
 * decrypted through AppUtil; any other reply, an empty body or any exception yields null, which
 * becomes onFailure.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import app.core.AppUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPostTask extends AsyncTask {

    /**
     * This is the content type for the body, which is built as a URL-encoded form string.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public ResultCallback callback;
    public final boolean encrypted;

    /**
     * Only the callback is kept; every instance created here has encryption enabled.
     */
    public HttpPostTask(Context context, ResultCallback callback) {
        this.callback = callback;
        this.encrypted = true;
    }

    @Override
    public Object doInBackground(Object[] args) {
        try {
            String urlPath = (String) args[0];
            String strParam = (String) args[1];

            if (encrypted) {
                // Each request gets a new key of 16 letters and digits from RandomUtil.
                String key = RandomUtil.randomString(16);
                String paramd = null;
                // If strParam is null or encryption throws, paramd stays null and is sent as the
                // text "null".
                if (strParam != null) {
                    try {
                        SecretKeySpec skeySpec = new SecretKeySpec(AppUtil.keyBytes(key), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        byte[] iv = "16-Bytes--String".getBytes();
                        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                        byte[] encrypted = cipher.doFinal(strParam.getBytes());
                        // URL-safe Base64 without padding or line breaks keeps the ciphertext
                        // usable as a form value.
                        paramd = Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException |
                            InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ignored) {
                    }
                }
                strParam = "key=" + AppUtil.sentKey(key) + "&paramd=" + paramd;

            }

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Connecting and writing give up after 10 seconds and reading after 30; a timeout
            // throws and ends in the null result.
            clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();

            RequestBody formBody = RequestBody.create(FORM_MEDIA_TYPE, strParam);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlPath);
            requestBuilder.method("POST", formBody);
            Request postRequest = requestBuilder.build();
            // execute blocks until the reply arrives, which is why this runs in doInBackground.
            String data = client.newCall(postRequest).execute().body().string();
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if (encrypted || !jsonObject.has("code")) {
                    if (jsonObject.has("ret") && jsonObject.has("data") && jsonObject.has("key")) {
                        data = jsonObject.getString("data");
                        String responseKey = jsonObject.getString("key");
                        // AppUtil.readReplyKey turns the reply's key field into JSON. Its value
                        // entry, or an empty string when absent, is passed with the data to
                        // AppUtil.decrypt.
                        String decryptKey = AppUtil.readReplyKey(responseKey);
                        JSONObject keyObject = new JSONObject(decryptKey);
                        String vi = "";
                        if (keyObject.has("value")) {
                            vi = keyObject.getString("value");
                        }
                        String decryptData = AppUtil.decrypt(data, vi);
                        return decryptData;
                    } else {
                        return null;
                    }
                } else {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object content) {
        String result = (String) content;
        if (result != null) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure();
    }
}
