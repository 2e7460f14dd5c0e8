/*
 * Tests the launcher screen under Robolectric: its buttons, the banner and interstitial loaded
 * after the consent check, the interstitial or waiting spinner before the live-wallpaper picker,
 * and the removal of an outdated consent string on opening. open builds a screen and waits on its
 * ads through await, and SettingsTest and Start use both helpers too. Static fields set on the ad
 * and consent classes hold across tests in the same process, which is why the consent test
 * restores its value in finally.
 */
package com.jallezo.livewallpaper.sweetflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
	/**
	 * The base64url alphabet, the same one UMPHelper reads the consent string with, so tcString
	 * writes exactly what deleteConsentStringIfOutdated decodes.
	 */
	private static final String BASE64_URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	/** Runs the main looper until done holds: ads are set up on a thread of their own. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms give the ad thread about five seconds; each round sleeps in
		// real time so that thread can work, then idles the main looper to run what it posted. The
		// final assert fails the test if done never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens a screen and waits until its consent check has loaded the banner and the interstitial. */
	static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen).setup().get();
		LinearLayout banner = activity.findViewById(R.id.adContainerView);
		// One child in the ad container means the banner view has been added; the extra idle then
		// runs whatever was still queued on the main looper.
		await(() -> banner.getChildCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void assertPicker(AppLauncher launcher) {
		// getNextStartedActivity removes the intent it returns, so each call checks only a start
		// made since the last one.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The picker must be preset to this app's Sweetflowers wallpaper service.
		assertEquals(new ComponentName(launcher, Sweetflowers.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void opensWithButtonsAndLoadsAdsOnceConsentIsChecked() throws Exception {
		AppLauncher launcher = open(AppLauncher.class);
		assertEquals("Set wallpaper", ((Button) launcher.findViewById(R.id.set_wallpaper)).getText().toString());
		assertEquals("Settings", ((Button) launcher.findViewById(R.id.wallpaper_setting)).getText().toString());
		assertEquals("More apps", ((Button) launcher.findViewById(R.id.app_wasabi)).getText().toString());
		assertTrue(((LinearLayout) launcher.findViewById(R.id.adContainerView)).getChildAt(0) instanceof AdView);
		assertTrue(launcher.interstitialAd != null);
	}

	@Test
	public void setWallpaperShowsLoadedInterstitialThenOpensPicker() throws Exception {
		AppLauncher launcher = open(AppLauncher.class);
		launcher.findViewById(R.id.set_wallpaper).performClick();
		assertPicker(launcher);
		// A shown interstitial is used up, so the field must be cleared.
		assertNull(launcher.interstitialAd);
	}

	@Test
	public void setWallpaperOfflineOpensPickerAtOnce() {
		AppLauncher launcher = Robolectric.buildActivity(AppLauncher.class).setup().get();
		// No waiting for ads: with no active network the click must open the picker at once, with
		// no looper idling in between.
		shadowOf(launcher.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		launcher.findViewById(R.id.set_wallpaper).performClick();
		assertPicker(launcher);
	}

	@Test
	public void setWallpaperWithoutInterstitialPollsFourSecondsThenOpensPicker() throws Exception {
		AppLauncher launcher = open(AppLauncher.class);
		// Clearing the interstitial makes the click wait for one behind a spinner; nothing has
		// started after 3 seconds, and by 4 the spinner is gone and the picker has started.
		launcher.interstitialAd = null;
		launcher.findViewById(R.id.set_wallpaper).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertPicker(launcher);
	}

	@Test
	public void failedInterstitialLoadOpensPickerWithoutWaiting() throws Exception {
		// Makes the next interstitial load fail, so the click shows no spinner and opens the
		// picker at once.
		InterstitialAd.nextLoadError = new LoadAdError("no fill");
		AppLauncher launcher = open(AppLauncher.class);
		launcher.findViewById(R.id.set_wallpaper).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertPicker(launcher);
	}

	@Test
	public void buttonsGoOnOnceTheRequiredConsentFormCloses() throws Exception {
		AppLauncher launcher = open(AppLauncher.class);
		// With consent REQUIRED both buttons must still reach the picker and Settings once the
		// form closes; finally restores NOT_REQUIRED for the other tests.
		ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
		try {
			launcher.findViewById(R.id.set_wallpaper).performClick();
			assertPicker(launcher);
			launcher.findViewById(R.id.wallpaper_setting).performClick();
			assertEquals(Settings.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		} finally {
			ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
		}
	}

	@Test
	public void closingWhileWaitingForInterstitialDropsSpinnerAndPicker() throws Exception {
		ActivityController<AppLauncher> controller = Robolectric.buildActivity(AppLauncher.class).setup();
		AppLauncher launcher = controller.get();
		// Waits only for the interstitial, then clears it so the click enters the spinner wait.
		await(() -> launcher.interstitialAd != null);
		launcher.interstitialAd = null;
		launcher.findViewById(R.id.set_wallpaper).performClick();
		// Tearing the screen down must close the spinner, and even 5 seconds later, past the
		// 4-second wait, no picker may start.
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void settingsAndMoreAppsButtonsStartTheirScreens() {
		// No ad waiting: these two buttons start their screens straight away.
		AppLauncher launcher = Robolectric.buildActivity(AppLauncher.class).setup().get();
		launcher.findViewById(R.id.wallpaper_setting).performClick();
		assertEquals(Settings.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		launcher.findViewById(R.id.app_wasabi).performClick();
		Intent browser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("play.google.com", browser.getData().getHost());
	}

	/**
	 * Writes a time as deciseconds in 36 binary digits, zero-padded on the left, the unit and
	 * width of the TCF time fields; 1000 ms becomes 10, that is "1010" after 32 zeros.
	 */
	private static String bits36(long millis) {
		return String.format("%36s", Long.toBinaryString(millis / 100)).replace(' ', '0');
	}

	/** A TCF v2 core segment created long ago and last updated at the given time. */
	private static String tcString(long updatedMillis) {
		// 6 version bits + 36 created + 36 last updated = 78 bits, the minimum UMPHelper accepts
		// and exactly 13 base64 characters; created is set 1000 days before the update.
		String bits = "000010" + bits36(updatedMillis - 1000L * 24 * 60 * 60 * 1000) + bits36(updatedMillis);
		StringBuilder core = new StringBuilder();
		for (int i = 0; i < bits.length(); i += 6) core.append(BASE64_URL.charAt(Integer.parseInt(bits.substring(i, i + 6), 2)));
		// Adds a second dot-separated segment, which UMPHelper drops by keeping only what comes
		// before the first dot.
		return core + ".YAAAAAAAAAAA";
	}

	@Test
	public void outdatedConsentStringIsRemovedOnOpenAndFreshOneKept() {
		long day = 24L * 60 * 60 * 1000;
		// 366 days is past the 365-day limit, so that string must be gone once the launcher has
		// opened, while the 300-day one must be kept; each round stores its string before building
		// a new launcher.
		for (long age : new long[] {366 * day, 300 * day}) {
			String stored = tcString(System.currentTimeMillis() - age);
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("IABTCF_TCString", stored).commit();
			AppLauncher launcher = Robolectric.buildActivity(AppLauncher.class).setup().get();
			assertEquals(age > 365 * day ? null : stored,
					PreferenceManager.getDefaultSharedPreferences(launcher).getString("IABTCF_TCString", null));
		}
	}
}
