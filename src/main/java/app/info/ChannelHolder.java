package app.info;

import android.content.Context;

import app.core.AppUtil;

/**
 * The install channel named in the manifest's meta-data; the manifest records no channel id.
 */
public class ChannelHolder {

    public static ChannelInfo load(Context context) {
        ChannelInfo info = new ChannelInfo();
        // Only name is filled; id stays null.
        info.name = AppUtil.getMetaData(context, "BaiduMobAd_CHANNEL");
        return info;
    }

    public static class ChannelInfo {
        public String id;
        public String name;
    }
}
