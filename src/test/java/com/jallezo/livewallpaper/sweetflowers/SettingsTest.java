/*
 * Tests the Settings screen under Robolectric: the water and show switches disable their dependent
 * preferences, and a change shows no interstitial on the first visit but does on the second, with
 * visits counted as "ad_show" in the same "settings" preferences that WallpaperScene reads.
 * Screens are opened through AppLauncherTest.open so their ads have loaded first.
 */
package com.jallezo.livewallpaper.sweetflowers;

import static com.jallezo.livewallpaper.sweetflowers.AppLauncherTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Clicking a preference through its screen toggles it as a tap would and stores the new value.
	 */
	private static void click(Settings settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	@Test
	public void waterAndShowEnableTheirOwnPreferencesOnly() throws Exception {
		Settings settings = open(Settings.class);
		click(settings, "water");
		// The default of true means a false here was written by the click.
		assertFalse(settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("water", true));
		for (String key : new String[] {"auto", "sound", "dragging"}) assertFalse(settings.findPreference(key).isEnabled());
		assertTrue(settings.findPreference("quantity").isEnabled());
		click(settings, "show");
		for (String key : new String[] {"quantity", "size", "speed", "rotation", "touch"}) {
			assertFalse(settings.findPreference(key).isEnabled());
		}
		// first visit: no interstitial, so a change shows neither spinner nor dialog, and the screen stays
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void secondVisitShowsInterstitialOnChangeThenTellsTheSettingIsApplied() throws Exception {
		// Opening and finishing once makes this the second visit, which the counter records as 2.
		open(Settings.class).finish();
		Settings settings = open(Settings.class);
		assertEquals(2, settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("ad_show", 0));
		click(settings, "sound");
		// After the interstitial an alert reports the setting as applied, and the screen stays
		// open.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.option_set_title_label), shadowOf(dialog).getMessage().toString());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void closingWhileWaitingForInterstitialDropsSpinnerAndAd() throws Exception {
		open(Settings.class).finish();
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		AppLauncherTest.await(() -> settings.interstitialAd != null);
		InterstitialAd ad = settings.interstitialAd;
		// Hiding the loaded interstitial makes the click wait behind a spinner, as on the
		// launcher.
		settings.interstitialAd = null;
		click(settings, "sound");
		Dialog spinner = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy();
		assertFalse(spinner.isShowing());
		// the interstitial arrives after the screen has gone
		settings.interstitialAd = ad;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The latest dialog is still the spinner, so the late interstitial brought no new dialog
		// on the destroyed screen.
		assertEquals(spinner, ShadowDialog.getLatestDialog());
	}
}
