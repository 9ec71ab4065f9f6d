/*
 * Joins channel name and id as "name|id"; an empty or null id becomes "0", so name "x" gives
 * "x|0".
 */
package app.info;

import android.content.Context;
import android.text.TextUtils;

@Deprecated
public class AppInfo {
    @Deprecated
    public static String getChannelInfo(Context context) {
        ChannelHolder.ChannelInfo channel = ChannelHolder.load(context);
        String key = channel.id;
        if (TextUtils.isEmpty(key)) {
            key = "0";
        }
        return channel.name + "|" + key;
    }
}
