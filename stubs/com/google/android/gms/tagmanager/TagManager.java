/*
 * Stand-in for Google Tag Manager (Google Play services), which is not served here: the analytics
 * service is not rebuilt. Only the members that the app calls; one data layer for the process,
 * kept in memory and sent nowhere.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    // The context is not needed: nothing is sent.
    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
