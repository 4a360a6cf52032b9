package com.allera.tahfeem_ul_quran.utils;

import com.example.myapp.MyEventBusIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, built with the precomputed subscriber index.
 */
public class AppEventBus {
    private static final EventBus sBus = EventBus.builder().addIndex(new MyEventBusIndex()).build();

    public static EventBus getBus() {
        return sBus;
    }
}
