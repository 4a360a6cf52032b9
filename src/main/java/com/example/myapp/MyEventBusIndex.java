/*
 * Subscriber index for the EventBus library that lists which methods of which classes receive
 * which events. EventBus can then look these methods up without scanning classes by reflection.
 * The static block fills the map once at class load. getSubscriberInfo answers EventBus's lookups
 * by subscriber class.
 */
package com.example.myapp;

import com.allera.tahfeem_ul_quran.events.PageChangeEvent;
import com.allera.tahfeem_ul_quran.events.PlayingEvent;
import com.allera.tahfeem_ul_quran.fragment.QPageFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // QPageFragment receives both page-change and playing events on the main thread. The true
        // flag lets EventBus also check its superclasses for subscriber info.
        putIndex(new SimpleSubscriberInfo(QPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PageChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayingEvent", PlayingEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not listed in the map get null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
