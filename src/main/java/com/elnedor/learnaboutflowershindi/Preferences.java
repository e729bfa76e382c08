/*
 * Wraps one SharedPreferences file behind a singleton with typed getters and setters for a sound
 * flag, two level counters and three strings. getInstance must be called before any other method,
 * since it sets the static prefs that all of them read and write.
 */
package com.elnedor.learnaboutflowershindi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Preferences {

	private static final String KEY_SOUND = "soundBG";
	private static final String KEY_LEVEL = "level";
	private static final String KEY_LEVEL_QUIZ = "levelQuiz";
	private static final String KEY_DEVICE_ID = "deviceID";
	private static final String KEY_LOCATION = "myLocation";
	private static final String KEY_EMAIL = "myEmail";

	/**
	 * Opened once from the first context given to getInstance, and later contexts are ignored.
	 */
	private static SharedPreferences prefs;
	private static Preferences store;

	private Preferences() {
	}

	public static Preferences getInstance(Context context) {
		if (Preferences.store == null)
			store = new Preferences();
		if (Preferences.prefs == null) {
			Preferences.prefs = context.getSharedPreferences(
					Constant.PREF, Context.MODE_PRIVATE);
		}
		return store;
	}

	/**
	 * Removes every key, so afterwards each getter returns its default.
	 */
	public void clearPref() {
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	public int getSoundBG() {
		return prefs.getInt(KEY_SOUND, 0);
	}

	/**
	 * Each setter writes with commit, which saves synchronously on the calling thread before
	 * returning.
	 */
	public void setSoundBG(int i) {
		Editor editor = prefs.edit();
		editor.putInt(KEY_SOUND, i);
		editor.commit();
	}

	public int getLevelEasy() {
		// Both level counters start at 1 when nothing is stored, while sound starts at 0.
		return prefs.getInt(KEY_LEVEL, 1);
	}

	public void setLevelEasy(int i) {
		Editor editor = prefs.edit();
		editor.putInt(KEY_LEVEL, i);
		editor.commit();
	}

	public int getLevelQuiz() {
		return prefs.getInt(KEY_LEVEL_QUIZ, 1);
	}

	public void setLevelQuiz(int i) {
		Editor editor = prefs.edit();
		editor.putInt(KEY_LEVEL_QUIZ, i);
		editor.commit();
	}


	public String getKeyDeviceId() {
		// String getters fall back to a fixed placeholder text when the key was never stored.
		return prefs.getString(KEY_DEVICE_ID, "deviceID");
	}

	public void setKeyDeviceId(String s) {
		Editor editor = prefs.edit();
		editor.putString(KEY_DEVICE_ID, s);
		editor.commit();
	}
	public String getMyLocation() {
		return prefs.getString(KEY_LOCATION, "location");
	}

	public void setMyLocation(String s) {
		Editor editor = prefs.edit();
		editor.putString(KEY_LOCATION, s);
		editor.commit();
	}

	public String getMyEmail() {
		return prefs.getString(KEY_EMAIL, "myEmail");
	}

	public void setMyEmail(String s) {
		Editor editor = prefs.edit();
		editor.putString(KEY_EMAIL, s);
		editor.commit();
	}

}
