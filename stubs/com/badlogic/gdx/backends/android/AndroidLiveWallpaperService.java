/*
 * Stand-in for libGDX's Android live-wallpaper backend (not served here), under the names the
 * wallpaper calls. It starts the application and passes pause and resume on to it; it draws
 * nothing, since rendering (create, render, dispose) is the real engine's.
 */
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

import m1.b_2;

public class AndroidLiveWallpaperService extends WallpaperService {
    /** The application and its configuration, as handed over with c. */
    public ApplicationListener listener;
    public b_2 config;
    private boolean applicationCreated;

    /** Called once, when the first engine is created: subclasses hand their application over. */
    public void d() {
    }

    /** Hands the application and its configuration to the engine. */
    public void c(ApplicationListener listener, b_2 config) {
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
                d();
            }
        }

        /** Pauses the application. */
        public void f() {
            if (listener != null) listener.pause();
        }

        /** Resumes the application. */
        public void g() {
            if (listener != null) listener.resume();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) g();
            else f();
        }
    }
}
