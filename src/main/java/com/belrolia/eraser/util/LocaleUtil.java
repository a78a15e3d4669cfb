/*
 * Reads the saved language code from the default preferences and applies it to both the JVM
 * default locale and a context's resources. locale wires a settings list so that a new choice is
 * saved and then applied by recreating the activity.
 */
package com.belrolia.eraser.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The display language chosen in the settings. Its value is a language code; the empty value, the
 * first entry, follows the system.
 */
public class LocaleUtil {
	public static final String DISPLAY_LANGUAGE = "display_language";

	/**
	 * Applies the saved language to the context's resources. Called first in each screen's onCreate,
	 * before its views are inflated.
	 */
	public static void setLocale(Context context) {
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString(DISPLAY_LANGUAGE, "");
		// With no saved code the first system locale is used, so clearing the choice undoes an
		// earlier override.
		Locale locale = TextUtils.isEmpty(language) ? Resources.getSystem().getConfiguration().getLocales().get(0)
				: new Locale(language);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		// The current configuration is copied, so only the locale changes and every other setting
		// is kept.
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Saves a new choice at once and redraws the settings screen in that language.
	 */
	@SuppressWarnings("deprecation")
	public static void locale(final PreferenceActivity activity) {
		ListPreference language = (ListPreference) activity.findPreference(DISPLAY_LANGUAGE);
		language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				((ListPreference) preference).setValue(newValue.toString());
				setLocale(activity);
				activity.recreate();
				// Returning false stops the preference from storing the value itself; setValue
				// above has already stored it before recreate.
				return false;
			}
		});
	}
}
