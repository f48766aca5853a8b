/*
 * Keeps app-wide state in static fields: eight language names with matching codes, a selected
 * index, and the typeface that onCreate loads through FontLoader. saveLanguage writes a language
 * code to a private preferences file. applySavedLocale later reads that code back and applies it
 * to the resources only when it differs from the current locale language. Each instance also holds
 * a list and a stack, returned by synchronized getters.
 */
package com.braromex.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

public class PaddyApplication extends Application {

	/**
	 * Matches languageCodes by position, so index 1 pairs "English" with "en".
	 */
	public static String[] languageNames = { "Tiếng Việt", "English", "Français(French)", "中文(Chinese)",
			"हिन्दी(Hindi)", "Español(Spanish)", "日本語(Japanese)", "한국의(Korean)" };
	public static String[] languageCodes = { "vi", "en", "fr", "zh", "hi", "es", "ja", "ko" };
	public static      int languageIndex              = 0;
	/**
	 * Stays null until onCreate has run.
	 */
	public static Typeface appTypeface = null;

	/**
	 * Applies the saved language to the resources; returns the updated
	 * configuration, or null when nothing was changed.
	 */
	@SuppressLint("NewApi")
	public static Configuration applySavedLocale(final Context context) {
		Configuration config = null;
		try {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration current = resources.getConfiguration();
			SharedPreferences prefs = context.getSharedPreferences("LANGUAGE_CURRENT", Context.MODE_PRIVATE);
			String lang = prefs.getString("LANGUAGE_CURRENT", null);
			String locate = getLanguageCode(context);

			// A saved "fr" with a current "en" switches the locale, while a saved "en" matching
			// "en" returns null. A missing saved value fails the null check, and so does the ""
			// that getLanguageCode returns on error.
			if (!locate.equals(lang) && lang != null) {
				// setLocale is used from API 17 on; older versions assign the locale field
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					current.setLocale(new Locale(lang));
				} else {
					current.locale = new Locale(lang);
				}
				// Any exception before this point leaves config null.
				resources.updateConfiguration(current, dm);
				config = current;
			}
		} catch (Exception e) {
		}
		return config;
	}

	@SuppressLint("NewApi")
	public static void saveLanguage(final Context context, final String lang) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("LANGUAGE_CURRENT", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LANGUAGE_CURRENT", lang);
			// commit writes synchronously, so a later applySavedLocale reads the new value.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" if reading the configuration throws.
	 */
	public static String getLanguageCode(final Context context) {
		String locate = "";
		try {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			locate = config.locale.getLanguage();
		} catch (Exception e) {
		}
		return locate;
	}

	/**
	 * Unlike getLanguageCode, this returns the language's display name, worded in the default
	 * locale.
	 */
	public static String getLanguageName(final Context context) {
		String language = "";
		try {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			language = config.locale.getDisplayLanguage();
		} catch (Exception e) {
		}
		return language;
	}

	ArrayList detectedResults = new ArrayList();

	/**
	 * Each call returns the same list object, so callers share and mutate one collection.
	 */
	public final synchronized ArrayList getDetectedResults() {
		return detectedResults;
	}

	Stack packageStack = new Stack();

	public final synchronized Stack getPackageStack() {
		return packageStack;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Loaded once at startup, so other code can read appTypeface instead of reloading the
		// font.
		appTypeface = FontLoader.loadTypeface(getApplicationContext());
	}
}
