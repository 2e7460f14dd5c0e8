/*
 * Tests the Sweetflowers wallpaper service and WallpaperScene under Robolectric. start builds the
 * service, creates an engine and makes it visible, which hands the scene over and resumes it, and
 * returns that scene; the engine draws nothing, so tests move the scene by calling resize, update
 * and the touch methods directly. Settings are changed through the same "settings" preferences and
 * applied with a resume.
 */
package j1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.service.wallpaper.WallpaperService;

import com.jallezo.livewallpaper.sweetflowers.Sweetflowers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private Sweetflowers service;
	private WallpaperService.Engine engine;

	private WallpaperScene start() {
		service = Robolectric.buildService(Sweetflowers.class).create().get();
		engine = service.onCreateEngine();
		engine.onCreate(null);
		engine.onVisibilityChanged(true);
		return (WallpaperScene) service.listener;
	}

	private SharedPreferences settings() {
		return service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Test
	public void engineStartHandsSceneOverAndWatchdogsLetPauseAndResumeThrough() throws Exception {
		WallpaperScene scene = start();
		// The service turned the accelerometer off in the configuration it handed over.
		assertFalse(service.config.useAccelerometer);
		settings().edit().putString("quantity", "40").commit();
		// Hiding and showing the engine pauses and resumes the scene, whose resume reloads the
		// settings and grows the list to 40.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertEquals(40, scene.flowers.size());
		// Under the app's own package name the process must survive past four seconds.
		Thread.sleep(4500);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void processIsKilledAfterFourSecondsUnderAnotherPackageName() throws Exception {
		// An anonymous subclass reports a different package name, and ServiceController.of drives
		// this very instance.
		Sweetflowers copy = ServiceController.of(new Sweetflowers() {
			@Override
			public String getPackageName() {
				return "com.example.copy";
			}
		}, null).create().get();
		copy.onCreateEngine().onCreate(null);
		// Under that name no scene is handed over, and the kill must come between 3 and 4.5
		// seconds.
		assertNull(copy.listener);
		Thread.sleep(3000);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		Thread.sleep(1500);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void flowersFallAndWrapOnlyWhenShown() {
		WallpaperScene scene = start();
		// resize gives the scene a real size and places the default 20 flowers across it.
		scene.resize(480, 800);
		assertEquals(20, scene.flowers.size());
		float[] flower = scene.flowers.get(0);
		float y = flower[1];
		scene.update(0.5f);
		// speed 100 × 0.5 s = 50 pixels down.
		assertEquals(y - 50, flower[1], 0.01f);
		flower[1] = -65;
		// −65 is below −64, so update(0) wraps the flower to −65 + 800 + 128 = 863 without moving
		// it further.
		scene.update(0);
		assertEquals(800 + 63, flower[1], 0.01f);
		settings().edit().putBoolean("show", false).commit();
		// With show off the next update leaves the flower where it was.
		scene.resume();
		scene.update(0.5f);
		assertEquals(800 + 63, flower[1], 0.01f);
	}

	@Test
	public void touchRipplesWaterOnlyWhenOnAndPushesNearbyFlowersAway() {
		WallpaperScene scene = start();
		scene.resize(480, 800);
		float[] flower = scene.flowers.get(0);
		flower[0] = 200;
		flower[1] = 400;
		// With height 800, touchDown at 210, 400 maps to y 400; the flower 10 pixels to its left
		// must end up 128 away, the reach for size 64.
		scene.touchDown(210, 400, 0, 0);
		assertEquals(1, scene.ripples.size());
		assertTrue(Math.hypot(flower[0] - 210, flower[1] - 400) >= 127.9);
		settings().edit().putBoolean("water", false).commit();
		scene.resume();
		// With water off neither the touch nor the drag adds a ripple, and update is not called,
		// so no automatic ripple appears either.
		scene.touchDown(100, 100, 0, 0);
		scene.touchDragged(120, 100, 0);
		assertEquals(1, scene.ripples.size());
	}
}
