/* Stand-in for libGDX's Android backend (see AndroidLiveWallpaperService): the application's configuration. */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean useAccelerometer = true;
}
