package com.calc.app.base.task;

import android.os.Bundle;
import android.os.Message;

import com.zalridor.practice.supercalculatorjava.fragment.DateViewPagerFragment;

import java.util.TimeZone;

/**
 * Finds the device's time zone for the world-time page: what=1 with "currentCountryName", or
 * what=0 when there is none.
 */
public class WorldTimeLoader implements Runnable {
    public final DateViewPagerFragment fragment;

    public WorldTimeLoader(DateViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        TimeZone zone = TimeZone.getDefault();
        if (zone == null) {
            message.what = 0;
        } else {
            Bundle data = new Bundle();
            // The value is the zone's ID as TimeZone reports it, not a display name.
            data.putString("currentCountryName", zone.getID());
            message.setData(data);
            message.what = 1;
        }
        // The handler runs handleMessage on its own looper, not on the thread that runs this task.
        fragment.timeHandler.sendMessage(message);
    }
}
