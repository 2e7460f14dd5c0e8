/*
 * Checks that the button on a SettingWidget created through the widget manager starts the Settings
 * screen carrying that widget's id; the −1 default makes a missing EXTRA_APPWIDGET_ID extra fail
 * the comparison.
 */
package com.jallezo.livewallpaper.sweetflowers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SettingWidgetTest {
	@Test
	public void buttonOpensSettingsForItsWidget() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(SettingWidget.class, R.layout.widget);
		widgets.getViewFor(id).findViewById(R.id.imageButton).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
