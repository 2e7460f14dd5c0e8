/*
 * Stand-in for libGDX's Android live-wallpaper backend, whose renderer needs a device's GL and
 * native libraries. It starts the application and passes pause and resume on to it; it draws
 * nothing, since rendering (create, render, dispose) is the real engine's.
 */
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

public class AndroidLiveWallpaperService extends WallpaperService {
    /** The application and its configuration, as handed over with initialize. */
    public ApplicationListener listener;
    public AndroidApplicationConfiguration config;
    private boolean applicationCreated;

    /** Called once, when the first engine is created: subclasses hand their application over. */
    public void onCreateApplication() {
    }

    /** Hands the application and its configuration to the engine. */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public Engine onCreateEngine() {
        return new AndroidWallpaperEngine();
    }

    public class AndroidWallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (!applicationCreated) {
                applicationCreated = true;
                onCreateApplication();
            }
        }

        /** Pauses the application. */
        public void onPause() {
            if (listener != null) listener.pause();
        }

        /** Resumes the application. */
        public void onResume() {
            if (listener != null) listener.resume();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) onResume();
            else onPause();
        }
    }
}
