/*
 * Runs the wallpaper settings screen. Its preferences are stored in the "settings"
 * SharedPreferences file, and two toggles, "show" and "water", enable or disable their groups of
 * dependent options. Every change to any leaf preference calls showAdThenExit in Stay mode, which
 * may show an interstitial or poll for one behind a spinner. Ads start only after the consent
 * check's callback: the SDK is initialized on a worker thread, then a banner and possibly an
 * interstitial load on the UI thread. A stored counter, "ad_show", lets an interstitial load only
 * on alternate runs. On the other runs adShown is set at once, so preference changes show no ad.
 */
package com.jallezo.livewallpaper.sweetflowers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Settings extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Set when an interstitial loads and cleared when it is dismissed or fails to show.
	 * waitRunnable polls this field.
	 */
	InterstitialAd interstitialAd;
	
	private enum ExitMode {Stay, Exit}
	/**
	 * In Stay the screen remains open after the ad flow; in Exit, exitIfModeIsExit finishes the
	 * activity.
	 */
	private ExitMode exitMode = ExitMode.Stay;
	
	ProgressDialog progressDialog;
	private Handler handler;
	private int retryCount = 0;
	/**
	 * As in the launcher, four one-second ticks: retryCount reaches 4 after about four seconds and
	 * the wait ends.
	 */
	private int maxRetries = 4;
	
	/**
	 * Reset in onCreate. It becomes true after an interstitial is shown, after a load failure, or
	 * on a run where the counter skips the interstitial. From then on, preference changes do not
	 * try to show an ad.
	 */
	private boolean adShown = false;
	
	private static void onAdsInitialized(InitializationStatus initializationStatus) {}
	
	/**
	 * Reads "show" (default false) from the same file the preference manager writes, and sets the
	 * enabled state of five dependent preferences to match. The preferences must already be
	 * inflated, so this runs after addPreferencesFromResource.
	 */
	private void updateShowDependents() {
        boolean showEnabled = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("show", false);

        ListPreference quantityPreference = (ListPreference) findPreference("quantity");
        ListPreference sizePreference = (ListPreference) findPreference("size");
        ListPreference speedPreference = (ListPreference) findPreference("speed");
        CheckBoxPreference rotationPreference = (CheckBoxPreference) findPreference("rotation");
        CheckBoxPreference touchPreference = (CheckBoxPreference) findPreference("touch");

        if (showEnabled) {
            quantityPreference.setEnabled(true);
            sizePreference.setEnabled(true);
            speedPreference.setEnabled(true);
            rotationPreference.setEnabled(true);
            touchPreference.setEnabled(true);
        } else {
            quantityPreference.setEnabled(false);
            sizePreference.setEnabled(false);
            speedPreference.setEnabled(false);
            rotationPreference.setEnabled(false);
            touchPreference.setEnabled(false);
        }
    }
	
    /**
     * Same pattern for "water", which gates the auto, sound and dragging options.
     */
    private void updateWaterDependents() {
        boolean waterEnabled = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("water", false);

        CheckBoxPreference autoPreference = (CheckBoxPreference) findPreference("auto");
        CheckBoxPreference soundPreference = (CheckBoxPreference) findPreference("sound");
        CheckBoxPreference draggingPreference = (CheckBoxPreference) findPreference("dragging");

        if (waterEnabled) {
            autoPreference.setEnabled(true);
            soundPreference.setEnabled(true);
            draggingPreference.setEnabled(true);
        } else {
            autoPreference.setEnabled(false);
            soundPreference.setEnabled(false);
            draggingPreference.setEnabled(false);
        } 
    }   
    
    /**
     * Walks the tree depth first. It descends into categories and screens and appends every other
     * preference, so groups themselves are never in the list. Example: a screen holding category
     * [A, B] and leaf C yields [A, B, C]. The list passed in is filled and returned.
     */
    private ArrayList<Preference> collectPreferences(Preference preference, ArrayList<Preference> collectedPreferencesList) {
        if (preference instanceof PreferenceCategory || preference instanceof PreferenceScreen) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) preference;

            for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
                Preference childPreference = preferenceGroup.getPreference(i);
                this.collectPreferences(childPreference, collectedPreferencesList);
            }
        } else {
            collectedPreferencesList.add(preference);
        }

        return collectedPreferencesList;     
    }
    
    /**
     * Returning true lets the value be saved, which in turn fires onSharedPreferenceChanged for
     * the enable/disable updates.
     */
    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
	    @Override
	    public boolean onPreferenceChange(Preference preference, Object newValue) {
	        // Этот метод вызовится при изменении значения любого предпочтения
	        Settings.this.showAdThenExit(ExitMode.Stay);
	        return true; // Возвращаем true, чтобы разрешить изменение значения
	    }
	};
    
    /**
     * Same polling as the launcher's: show the interstitial once it appears, or after four empty
     * ticks dismiss the spinner and apply exitMode.
     */
    private final Runnable waitRunnable = new Runnable() {
	    @Override
	    public void run() {
	        if (interstitialAd != null) {
	            handler.removeCallbacks(waitRunnable);
	            try {
	                progressDialog.dismiss();
	            } catch (Exception e) {}
	            interstitialAd.show(Settings.this);
	            adShown = true;
	        } else {
	            retryCount++;
	            if (retryCount >= maxRetries) {
	                handler.removeCallbacks(waitRunnable);
	                try {
	                    progressDialog.dismiss();
	                } catch (Exception e) {}
	                exitIfModeIsExit();
	            } else {
	                handler.postDelayed(waitRunnable, 1000);
	            }
	        }
	    }
	};
    private void exitIfModeIsExit() {
	    switch (exitMode) {
	        case Exit:
	            finish();
	            break;
	    }
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is set, so this comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // The name must be set before inflating the preferences so that they read and write the
        // "settings" file, the same file the update methods and the ad counter use.
        getPreferenceManager().setSharedPreferencesName("settings");        
        addPreferencesFromResource(R.xml.settings);
        setContentView(R.layout.preference);
        
        // Registered here and unregistered in onDestroy, so the activity is not kept as a listener
        // after it is destroyed.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
        updateWaterDependents();
        // Applies the stored toggle states to the freshly inflated screen, because no change event
        // fires at startup.
        updateShowDependents();

        // The root PreferenceScreen is looked up by the key "settings". Each leaf then gets the
        // shared change listener.
        PreferenceScreen prefScreen = (PreferenceScreen) findPreference("settings");
        ArrayList<Preference> allPreferences = this.collectPreferences(prefScreen, new ArrayList<Preference>());

        for (Preference preference : allPreferences) {
	        preference.setOnPreferenceChangeListener(this.preferenceChangeListener);       
        }

        adShown = false;
        // Ad initialization waits for the consent check's callback.
        new UMPHelper().checkConsent(this, this::onConsentGiven);
    }
    
    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (handler != null) handler.removeCallbacks(waitRunnable);
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

	/**
	 * Only the two toggle keys have dependents. Every other key is ignored here.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("water")) {
			this.updateWaterDependents();
		} else if (key.equals("show")) {
			this.updateShowDependents();
		}
	}
	
	/**
	 * Records the exit mode, then either applies it at once (offline, connectivity error or
	 * adShown already set) or goes through an interstitial, either shown directly or awaited by
	 * polling.
	 */
	private void showAdThenExit(ExitMode mode) {
	    this.exitMode = mode;

	    // Проверка интернета
	    try {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
	            exitIfModeIsExit();
	            return;
	        }
	    } catch (Exception e) {
	        exitIfModeIsExit();
	        return;
	    }

	    // Если реклама уже показана — сразу выходим
	    if (adShown) {
	        exitIfModeIsExit();
	        return;
	    }

	    // Если interstitial готов — показываем сразу
	    if (interstitialAd != null) {
	        interstitialAd.show(this);
	        adShown = true;
	    } else {
	        try {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading...");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The spinner cannot be dismissed by the user, so it stays until waitRunnable or
				// onDestroy dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
			} catch (Exception e) {}
			
			
	        retryCount = 0;
	        handler = new Handler();
	        // The first check happens one second after the spinner appears.
	        handler.postDelayed(waitRunnable, 1000);
	    }
	}
	
	private void startAdInit() {
		new Thread(() -> {
			initMobileAds();
		}).start();
	}

	/**
	 * Runs on the worker thread started by startAdInit, then posts view work back to the UI
	 * thread.
	 */
	private void initMobileAds() {
		MobileAds.initialize(this, Settings::onAdsInitialized);
		runOnUiThread(() -> {
			loadBannerAndInterstitial();
		});
	}

	private void onConsentGiven() {
		startAdInit();
	}

	/**
	 * Each run increments "ad_show". Example: stored 0 is even, so 1 is written, adShown becomes
	 * true and no interstitial loads; the next run reads 1, which is odd, so 2 is written and an
	 * interstitial is requested. The counter is written before the load result is known, so a
	 * failed load still uses up the odd turn.
	 */
	private void loadBannerAndInterstitial() {
		SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		int adShowCount = sharedPreferences.getInt("ad_show", 0);
		
		List<String> testDeviceIds = Arrays.asList("930FF4780B88415DD014DE406F04BD3F",
				"AC5F1BC56BD75DACA5D9BD15972D2F58", 
				"E6B44D9802569FC9C79E852A89A79772", 
				"8E9E66C0263A735A76F5CF57690FF810");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		DisplayMetrics displayMetrics = getResources()
				.getDisplayMetrics();
		int adWidthPixels = displayMetrics.widthPixels;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = getWindowManager()
					.getCurrentWindowMetrics();
			Rect bounds = windowMetrics.getBounds();
			adWidthPixels = bounds.width();
		}

		float density = displayMetrics.density;
		int adWidth = (int) (adWidthPixels / density);

		// Create Ad Size
		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

		BaseAdView adView = new AdView(this);

		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(adSize);

		LinearLayout adContainerView = findViewById(R.id.adContainerView);
		adContainerView.removeAllViews();
		adContainerView.addView(adView);

		final AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
		if (adShowCount % 2 == 1) {
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putInt("ad_show", adShowCount + 1);
	        editor.apply();
			
			InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.d("TAG", loadAdError.getMessage());
					interstitialAd = null;
					// A failed load marks the ad as shown, so later preference changes skip the ad
					// flow.
					adShown = true;
				}

				@Override
				public void onAdLoaded(InterstitialAd ad) {
					interstitialAd = ad;
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							interstitialAd = null;
							exitIfModeIsExit();
							// After dismissal, a dialog with the option_set_title_label message is
							// shown, unless exitIfModeIsExit has finished the screen.
							showInfoDialog();
							Log.d("TAG", "The ad was dismissed.");
						}
	
						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							interstitialAd = null;
							exitIfModeIsExit();
							Log.d("TAG", "The ad failed to show.");
						}
	
						@Override
						public void onAdShowedFullScreenContent() {
							Log.d("TAG", "The ad was shown.");
						}
					});
				}
			});
		} else {
			SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putInt("ad_show", adShowCount + 1);
	        editor.apply();
			
			// The interstitial is skipped on this run, so preference changes only apply exitMode.
			adShown = true;
		}
	}
	
	/**
	 * A simple alert with one OK button that only closes it.
	 */
	private void showInfoDialog() {
	     new AlertDialog.Builder(this)
	        .setMessage(R.string.option_set_title_label)
	        .setPositiveButton(android.R.string.ok, null)
	        .setIcon(android.R.drawable.ic_dialog_alert).show();
	 }
}
