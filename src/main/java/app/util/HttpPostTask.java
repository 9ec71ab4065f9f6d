package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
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

public class HttpPostTask extends AsyncTask {

    public static final f.r FORM_MEDIA_TYPE = f.r.a("application/x-www-form-urlencoded; charset=utf-8");
    public ResultCallback callback;
    public final boolean encrypted;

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
                String key = RandomUtil.randomString(16);
                String paramd = null;
                if (strParam != null) {
                    try {
                        SecretKeySpec skeySpec = new SecretKeySpec(a.b.k.v.h(key), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        byte[] iv = "16-Bytes--String".getBytes();
                        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                        byte[] encrypted = cipher.doFinal(strParam.getBytes());
                        paramd = Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException |
                            InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ignored) {
                    }
                }
                strParam = "key=" + a.b.k.v.p(key) + "&paramd=" + paramd;

            }

            f.s.b_2 clientBuilder = new f.s.b_2();
            clientBuilder.a(10L, TimeUnit.SECONDS);
            clientBuilder.c(10L, TimeUnit.SECONDS);
            clientBuilder.b(30L, TimeUnit.SECONDS);
            f.s client = new f.s(clientBuilder);

            // a media type without charset falls back to UTF-8
            f.r mediaType = FORM_MEDIA_TYPE;
            Charset charset = f.a0.c_2.c_4;
            if (mediaType != null) {
                String charsetName = mediaType.b;
                if (charsetName != null) {
                    charset = Charset.forName(charsetName);
                } else {
                    charset = null;
                }
                if (charset == null) {
                    charset = f.a0.c_2.c_4;
                    mediaType = f.r.a(mediaType + "; charset=utf-8");
                }
            }
            byte[] bytes = strParam.getBytes(charset);
            int length = bytes.length;
            f.a0.c_2.a(bytes.length, 0, length);
            f.v formBody = new f.v(mediaType, length, bytes, 0);
            f.u.b_2 requestBuilder = new f.u.b_2();
            requestBuilder.a(urlPath);
            requestBuilder.a("POST", formBody);
            f.u postRequest = requestBuilder.a();
            String data = new f.t(client, postRequest).a().g.r();
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if (encrypted || !jsonObject.has("code")) {
                    if (jsonObject.has("ret") && jsonObject.has("data") && jsonObject.has("key")) {
                        data = jsonObject.getString("data");
                        String responseKey = jsonObject.getString("key");
                        String decryptKey = a.b.k.v.d(responseKey);
                        JSONObject keyObject = new JSONObject(decryptKey);
                        String vi = "";
                        if (keyObject.has("value")) {
                            vi = keyObject.getString("value");
                        }
                        String decryptData = a.b.k.v.a(data, vi);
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
