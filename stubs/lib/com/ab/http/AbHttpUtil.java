// A small stand-in for AndBase's AbHttpUtil, written for this project.
package com.ab.http;

import android.content.Context;

/** The app only fetches the instance; nothing else is called on it. */
public class AbHttpUtil {

    private static AbHttpUtil instance;

    private AbHttpUtil() {
    }

    public static AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }
}
