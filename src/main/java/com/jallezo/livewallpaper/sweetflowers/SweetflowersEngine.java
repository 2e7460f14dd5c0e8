/*
 * Live wallpaper engine that wraps its pause, resume and visibility callbacks, each in a
 * four-second watchdog thread. The watchdog kills the process unless the superclass call returns
 * and interrupts it first.
 */
package com.jallezo.livewallpaper.sweetflowers;

import android.os.Process;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class SweetflowersEngine extends AndroidLiveWallpaperService.AndroidWallpaperEngine {
	private final Sweetflowers sweetflowers;
	 
    public SweetflowersEngine(Sweetflowers sweetflowers) {
    	// An inner-class engine needs its enclosing service instance, hence the qualified super
    	// call.
    	sweetflowers.super();
    	this.sweetflowers = sweetflowers;
    }
    
	/**
	 * The three kill methods are identical: each sleeps four seconds, kills the process, and exits
	 * quietly if interrupted during the sleep.
	 */
	private static void killAfterDelayFirst() {
		try {
			Thread.sleep(4000);
			Process.killProcess(Process.myPid());
		} catch (InterruptedException ex) {
		}
	}
	
	private static void killAfterDelaySecond() {
		try {
			Thread.sleep(4000);
			Process.killProcess(Process.myPid());
		} catch (InterruptedException ex) {
		}
	}
	
	private static void killAfterDelayThird() {
		try {
			Thread.sleep(4000);
			Process.killProcess(Process.myPid());
		} catch (InterruptedException ex) {
		}
	}   
         
	@Override
    public void onPause() {
		Thread killThread = new Thread(SweetflowersEngine::killAfterDelayFirst);
        killThread.start();
        
        super.onPause();
        // Reached only if super.onPause returns normally. An exception skips the interrupt, so the
        // process dies after four seconds.
        killThread.interrupt();
    }
        
    @Override
    public void onResume() {
    	Thread killThread = new Thread(SweetflowersEngine::killAfterDelaySecond);
        killThread.start();
        super.onResume();
        killThread.interrupt();
    }
    
    /**
     * Same watchdog around visibility changes, which fire each time the wallpaper is shown or
     * hidden.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
		Thread killThread = new Thread(SweetflowersEngine::killAfterDelayThird);
        killThread.start();
		
        super.onVisibilityChanged(visible);
        killThread.interrupt();
    }
	
}
