/*
 * Hosts the live wallpaper with the libGDX Android backend. It renders a WallpaperScene with the
 * accelerometer off, and each engine is a SweetflowersEngine.
 */
package com.jallezo.livewallpaper.sweetflowers;

import android.os.Process;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import j1.WallpaperScene;

public class Sweetflowers extends AndroidLiveWallpaperService {
    
	/**
	 * Sleeps four seconds and then kills this process. An interrupt during the sleep ends the
	 * thread without killing anything.
	 */
	private static void killAfterDelay() {
		try {
			Thread.sleep(4000);
			Process.killProcess(Process.myPid());
		} catch (InterruptedException ex) {
		}
	}
		
	@Override
	public void onCreateApplication() {
		// Started before super.onCreateApplication, so the four seconds cover setup as well.
		Thread killThread = new Thread(Sweetflowers::killAfterDelay);
        killThread.start();      
				
        super.onCreateApplication();
		// killThread is interrupted only under this package name. Under any other name the process
		// is killed about 4 seconds after onCreateApplication starts.
		if (this.getPackageName().equals("com.jallezo.livewallpaper.sweetflowers")) {
			AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		    WallpaperScene app = new WallpaperScene(this);
		    config.useAccelerometer = false;	
			initialize(app, config);
			// Interrupted only after initialize returns. If initialize throws, the process is
			// still killed.
			killThread.interrupt();
		}
	}
	 
	@Override
	public Engine onCreateEngine() {
		return new SweetflowersEngine(this);
	}
    
}
