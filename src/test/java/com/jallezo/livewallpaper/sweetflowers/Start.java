/*
 * Runs in turn the launcher, the Settings screen, the wallpaper service and the settings widget,
 * printing the intent each click starts, each preference's title and enabled state, the
 * wallpaper's listener class and accelerometer flag, and the widget's intent with its id. The
 * launcher waits for its interstitial first, so its buttons act as they do with ads loaded. Native
 * graphics mode makes views draw real pixels, which save needs for the PNG files.
 */
package com.jallezo.livewallpaper.sweetflowers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app's four entry points under Robolectric as the phone does and prints what each
 * shows; saves the two screens as PNG under target/. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppLauncher launcher = Robolectric.buildActivity(AppLauncher.class).setup().get();
		AppLauncherTest.await(() -> launcher.interstitialAd != null);
		// Each getNextStartedActivity removes its intent, so every printed line shows the start
		// made by that button alone.
		for (int id : new int[] {R.id.set_wallpaper, R.id.wallpaper_setting, R.id.app_wasabi}) {
			Button button = launcher.findViewById(id);
			button.performClick();
			System.out.println("Launcher button \"" + button.getText() + "\" starts " + shadowOf(launcher).getNextStartedActivity());
		}
		save(launcher, "target/launcher.png");

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		for (String key : new String[] {"water", "auto", "sound", "dragging", "show", "quantity", "size", "speed", "rotation", "touch"}) {
			Preference preference = settings.findPreference(key);
			System.out.println("Settings: " + preference.getTitle() + (preference.isEnabled() ? "" : " (disabled)"));
		}
		save(settings, "target/settings.png");

		Sweetflowers service = Robolectric.buildService(Sweetflowers.class).create().get();
		// Creating the engine and calling onCreate hands the application over once, and becoming
		// visible resumes it, the same steps WallpaperTest takes.
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(null);
		engine.onVisibilityChanged(true);
		System.out.println("Wallpaper engine runs " + service.listener.getClass().getName() + ", config useAccelerometer = " + service.config.useAccelerometer);

		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(SettingWidget.class, R.layout.widget);
		widgets.getViewFor(widgetId).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The −1 default shows up when the intent carries no widget id.
		System.out.println("Widget " + widgetId + " button starts " + intent + " for widget "
				+ intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	private static void save(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The decor view's laid-out size sets the image size; a zero width or height makes
		// createBitmap throw. The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
