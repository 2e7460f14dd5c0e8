package com.jallezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for ad consent through Google's User Messaging Platform before any ad is requested.
 */
public class UMPHelper {
	private static final String TC_STRING = "IABTCF_TCString";
	private static final String BASE64_URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
	private static final long MAX_AGE_MILLIS = 365L * 24 * 60 * 60 * 1000;

	/**
	 * Updates the consent information, shows the consent form if it is required, and runs
	 * onCanRequestAds once ads may be requested.
	 */
	public void checkConsent(Activity activity, Runnable onCanRequestAds) {
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
					if (formError != null) Log.w("UMPHelper", formError.getMessage());
					if (consentInformation.canRequestAds()) onCanRequestAds.run();
				}),
				requestError -> {
					Log.w("UMPHelper", requestError.getMessage());
					if (consentInformation.canRequestAds()) onCanRequestAds.run();
				});
	}

	/**
	 * Shows the consent form if consent is still required and runs onDismissed when it closes.
	 * Returns false, showing nothing, when no consent is required.
	 */
	public boolean showConsentDialog(Activity activity, Runnable onDismissed) {
		if (UserMessagingPlatform.getConsentInformation(activity).getConsentStatus()
				!= ConsentInformation.ConsentStatus.REQUIRED) {
			return false;
		}
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> onDismissed.run());
		return true;
	}

	/**
	 * Removes the stored TCF consent string when it was last updated more than 365 days ago, so
	 * that consent is asked again.
	 */
	public void deleteConsentStringIfOutdated(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String tcString = preferences.getString(TC_STRING, null);
		if (tcString == null) return;
		String core = tcString.split("\\.")[0];
		// TCF v2 core segment: Version (6 bits), Created (36), LastUpdated (36) in deciseconds.
		if (core.length() * 6 < 78) return;
		long lastUpdatedMillis = readBits(core, 42, 36) * 100;
		if (System.currentTimeMillis() - lastUpdatedMillis > MAX_AGE_MILLIS) {
			preferences.edit().remove(TC_STRING).apply();
		}
	}

	private static long readBits(String base64Url, int from, int count) {
		long value = 0;
		for (int bit = from; bit < from + count; bit++) {
			int sextet = BASE64_URL.indexOf(base64Url.charAt(bit / 6));
			value = (value << 1) | ((sextet >> (5 - bit % 6)) & 1);
		}
		return value;
	}
}
