/*
 * Wraps two private SharedPreferences files in a lazily created singleton. The user_data file
 * holds typed values and string sets through the overloaded getValue and setValue methods. The
 * app_hint_data file holds only booleans, through the hint methods. Every write ends in commit, so
 * it is saved synchronously on the calling thread before returning.
 */
package com.sm.subtitlecreater.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class AppPref {
    /**
     * Key names for values kept in user_data; nothing in this class reads them itself.
     */
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS_KEY";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY";
    public static final String IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING";
    public static final String IS_STATUS_CHANGED = "isStatusChanged";
    public static final String IS_FROM_PLAY_STORE = "IS_FROM_PLAY_STORE";
    public static final String EEA_USER_KEY = "EEA_USER";
    private static AppPref instance;
    private static final String PREF_NAME = "user_data";
    private static final String PREF_HINT_NAME = "app_hint_data";
    /**
     * These are static yet assigned in the constructor, so they refer to the files opened for the
     * single instance.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;
    /**
     * Each editor is created once and reused, and every put is followed by commit, so no edits
     * stay pending between calls.
     */
    private SharedPreferences.Editor editor, hintEditor;

    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        hintEditor = sharedPreferencesHint.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; only the first
     * caller's context is used to open the files.
     */
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    /**
     * Empties only user_data; the flags in app_hint_data survive.
     */
    public void clear() {
        editor.clear().commit();
    }

    public boolean getHintValue(String key, boolean defaultValue) {
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    /**
     * Android may return its stored set instance, so callers should not modify the returned set.
     */
    public Set<String> getStringSet(String key, Set<String> defaultList) {
        return sharedPreferences.getStringSet(key, defaultList);
    }

    public String getValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setHintValue(String key, boolean value) {
        hintEditor.putBoolean(key, value).commit();
    }

    public void setStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value).commit();
    }

    public void setValue(String key, String value) {
        editor.putString(key, value).commit();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * keep one type across these overloads.
     */
    public int getValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void setValue(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public long getValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void setValue(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public float getValue(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void setValue(String key, float value) {
        editor.putFloat(key, value).commit();
    }

}
