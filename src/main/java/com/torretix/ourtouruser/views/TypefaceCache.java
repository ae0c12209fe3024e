/*
 * Lazily creates one shared cache that loads typefaces from the app's assets by path, then reuses
 * each loaded Typeface on later lookups.
 */
package com.torretix.ourtouruser.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private static TypefaceCache instance = null;
    private Map<String, Typeface> typefaceMap;
    private Context context;

    private TypefaceCache(Context context) {
        typefaceMap = new HashMap<>();
        // Keeps the application context so the long-lived singleton does not hold a caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TypefaceCache getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later context arguments are ignored.
            instance = new TypefaceCache(context);
        }
        return instance;
    }

    public Typeface getTypeface(String typefaceName) {
        if (!typefaceMap.containsKey(typefaceName)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
            typefaceMap.put(typefaceName, typeface);
        }
        return typefaceMap.get(typefaceName);
    }
}
