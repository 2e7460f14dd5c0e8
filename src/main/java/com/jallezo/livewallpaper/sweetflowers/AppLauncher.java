/*
 * Runs the launcher screen, whose three buttons open the live wallpaper picker, the Settings
 * screen or a store page. On creation it checks ad consent, and the check's callback starts the
 * Mobile Ads SDK on a background thread and then loads a banner and an interstitial on the UI
 * thread. The preview button goes through launchWithAd. With no connection, or once adShown is
 * set, that method opens the picker at once. Otherwise it shows a loaded interstitial, or polls
 * for one each second behind a spinner. Ad dismissal, an ad failing to show and running out of
 * retries all reach launchPreview, which acts only when destination is Preview.
 */
package com.jallezo.livewallpaper.sweetflowers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import com.jallezo.utils.UMPHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class AppLauncher extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Stay makes launchPreview do nothing, and Preview makes it open the live wallpaper picker.
	 */
	private enum Destination {
		Stay, Preview;
	}

	/**
	 * Set by launchWithAd before any ad is shown, so the later ad callbacks and the poller know
	 * where to go once they call proceedToPreview.
	 */
	private Destination destination = Destination.Stay;

	private Handler handler;
	ProgressDialog progressDialog;
	/**
	 * retryCount is reset to 0 at each wait. With maxRetries 4, ticks at about 1, 2 and 3 s repost
	 * and the tick at about 4 s gives up, so the wait lasts about four seconds.
	 */
	private int retryCount = 0;
	private int maxRetries = 4;

	InterstitialAd interstitialAd;
	/**
	 * Set true when an interstitial is shown or fails to load, and never reset here. Later preview
	 * presses therefore skip the ad and go straight to the picker.
	 */
	private boolean adShown = false;
	private final UMPHelper consentHelper = new UMPHelper();
	/**
	 * Polling step started by launchWithAd. Each tick shows the interstitial if it has loaded by
	 * now; otherwise it counts a retry and either reposts itself one second later or gives up.
	 */
	private final Runnable waitRunnable = new Runnable() {
		@Override
		public void run() {
			if (interstitialAd != null) {
				// Drops any other queued copy of this runnable, so no later tick tries to show the
				// ad a second time.
				handler.removeCallbacks(waitRunnable);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// The picker opens later, from the dismissal or show-failure callback set in
				// loadAds, not from here.
				interstitialAd.show(AppLauncher.this);
				adShown = true;
			} else {
				retryCount++;
				if (retryCount >= maxRetries) {
					handler.removeCallbacks(waitRunnable);
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					// Gives up on the ad and opens the picker without it. The interstitial may
					// still load afterwards and be shown on the next press.
					proceedToPreview();
				} else {
					handler.postDelayed(waitRunnable, 1000);
				}
			}
		}
	};

	private static void onAdsInitialized(InitializationStatus initializationStatus) {
		// Инициализация завершена
	}

	private void proceedToPreview() {
		launchPreview();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_wallpaper:
			// Restores the full four-tick wait before each preview attempt.
			maxRetries = 4;
			
			// False means no consent dialog was shown, so the ad flow starts at once. Otherwise
			// onPreviewConsent starts it once the dialog closes.
			if (!consentHelper.showConsentDialog(this, this::onPreviewConsent)) launchWithAd(Destination.Preview);
			break;
		case R.id.wallpaper_setting:

			// Only the startActivity call can raise ActivityNotFoundException, and it is ignored,
			// so the press then does nothing.
			try {
				if (!consentHelper.showConsentDialog(this, this::onSettingsConsent))
					startActivity(new Intent(this, Settings.class));
			} catch (ActivityNotFoundException ex) {
			}
			break;
		case R.id.app_wasabi:
			try {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/dev?id=1000000000000000000"));
				startActivity(browserIntent);
			} catch (ActivityNotFoundException ex) {
			}
			break;

		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.applauncher);

		findViewById(R.id.set_wallpaper).setOnClickListener(this);
		findViewById(R.id.wallpaper_setting).setOnClickListener(this);
		findViewById(R.id.app_wasabi).setOnClickListener(this);
		
		// The outdated consent string is cleared before the check so that checkConsent sees the
		// current state. The check's callback starts ad loading.
		consentHelper.deleteConsentStringIfOutdated(this);
		consentHelper.checkConsent(this, this::onConsentChecked);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending poll tick from running against, or showing an ad over, a destroyed
		// activity.
		if (handler != null) handler.removeCallbacks(waitRunnable);
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Chooses between opening the picker directly and going through an interstitial first. It
	 * records the destination first because the ad path finishes asynchronously.
	 */
	private void launchWithAd(Destination destination) {
		this.destination = destination;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// No active network, or one not yet connected, skips the ad. Any exception while
			// querying connectivity is treated the same way.
			if (networkInfo == null
					|| networkInfo.getState() != NetworkInfo.State.CONNECTED) {
				launchPreview();
				return;
			}
		} catch (Exception e) {
			launchPreview();
			return;
		}

		if (adShown) {
			launchPreview();
			return;
		}

		// An interstitial that is already loaded is shown at once, and its callbacks then open the
		// picker.
		if (interstitialAd != null) {
			// Если реклама уже загружена, сразу показываем её
			interstitialAd.show(this);
			adShown = true;
		} else {

			try {
				// Failures while building or showing the spinner are swallowed, so polling still
				// starts without it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading...");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false); // Prevent user from dismissing it
				progressDialog.show();

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
			} catch (Exception e) {}
			
			
			
			
			
			// Если реклама не загружена, начинаем ждать
			retryCount = 0;
			// The Handler binds to the calling thread's looper, here the UI thread, so
			// waitRunnable can show the ad and dismiss the dialog.
			handler = new Handler();
			handler.postDelayed(waitRunnable, 1000); // Проверяем каждые 1000
														// мс
		}
	}

	private void loadAdsInBackground() {
		new Thread(() -> {
			initMobileAds();
		}).start();
	}

	/**
	 * Called on a worker thread. loadAds is posted to the UI thread because it creates and
	 * attaches views. loadAds does not wait for the initialization callback.
	 */
	private void initMobileAds() {
		// Инициализация Mobile Ads SDK
		MobileAds.initialize(this, initializationStatus -> {
			AppLauncher.this.onAdsInitialized(initializationStatus);
		});

		// Возвращаемся на UI‑поток, чтобы работать с adContainerView
		runOnUiThread(() -> {
			AppLauncher.this.loadAds();
		});
	}

	/**
	 * Runs after the consent dialog closes from a preview press. Ads start loading and
	 * launchWithAd usually finds no interstitial yet, so it polls.
	 */
	private void onPreviewConsent() {
		loadAdsInBackground();
		launchWithAd(Destination.Preview);
	}

	/**
	 * Runs after the consent dialog closes from a settings press. Ads start loading, but Settings
	 * opens without waiting for them.
	 */
	private void onSettingsConsent() {
		loadAdsInBackground();
		startActivity(new Intent(this, Settings.class));
	}

	private void onConsentChecked() {
		loadAdsInBackground();
	}

	/**
	 * Configures test devices, then builds an anchored adaptive banner that fills the window width
	 * and requests an interstitial with the same AdRequest.
	 */
	private void loadAds() {

		List<String> testDeviceIds = Arrays.asList("930FF4780B88415DD014DE406F04BD3F",
				"AC5F1BC56BD75DACA5D9BD15972D2F58", 
				"E6B44D9802569FC9C79E852A89A79772", 
				"8E9E66C0263A735A76F5CF57690FF810");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		DisplayMetrics displayMetrics = getResources()
				.getDisplayMetrics();
		int adWidthPixels = displayMetrics.widthPixels;

		// On API 30 and up the current window bounds are used, which can be narrower than the
		// display, for example in split screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = getWindowManager()
					.getCurrentWindowMetrics();
			Rect bounds = windowMetrics.getBounds();
			adWidthPixels = bounds.width();
		}

		float density = displayMetrics.density;
		// Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.625 gives
		// 411.43, truncated to 411 dp.
		int adWidth = (int) (adWidthPixels / density);

		// Create Ad Size
		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

		BaseAdView adView = new AdView(this);

		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(adSize);

		LinearLayout adContainerView = findViewById(R.id.adContainerView);
		// loadAds can run more than once, from both the startup check and a consent callback, so
		// the previous banner is removed first.
		adContainerView.removeAllViews();
		adContainerView.addView(adView);

		final AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d("TAG", loadAdError.getMessage());
						interstitialAd = null;
						// Marking the ad as shown makes the next preview press skip the ad path
						// entirely.
						adShown = true;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// A shown interstitial cannot be reused, so the reference is
								// cleared and a later press opens the picker via adShown.
								interstitialAd = null;
								proceedToPreview();
								Log.d("TAG", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								interstitialAd = null;
								proceedToPreview();
								Log.d("TAG", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("TAG", "The ad was shown.");
							}
						});
					}
				});
	}

	/**
	 * Opens the system live wallpaper chooser with this app's wallpaper service preselected. If no
	 * activity handles the intent, nothing happens.
	 */
	private void launchPreview() {
		switch (destination) {
		case Preview:
			try {
				final Intent intent = new Intent();
				final ComponentName comp = new ComponentName(
						AppLauncher.this, Sweetflowers.class);
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						comp);
				startActivity(intent);
			} catch (ActivityNotFoundException ex1) {
			}

			break;
		default:
			break;
		}
	}

}
