/*
 * A process-wide Otto bus: getInstance builds one AppBus under double-checked locking on a
 * volatile field, so every poster and subscriber shares it.
 */
package com.calritor.daili.helper;

import com.squareup.otto.Bus;

public class AppBus extends Bus {

    private static volatile AppBus instance = null;

    private AppBus() {
    }

    public static AppBus getInstance() {
        if (instance == null) {
            synchronized (AppBus.class) {
                if (instance == null) {
                    instance = new AppBus();
                }
            }
        }
        return instance;
    }

    /** Posts an int event; it reaches subscribers of Integer. */
    public void postInt(int value) {
        post(value);
    }
}
