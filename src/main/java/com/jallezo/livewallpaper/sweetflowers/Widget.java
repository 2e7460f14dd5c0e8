/*
 * Declares an app widget provider with no overrides, so AppWidgetProvider's defaults handle every
 * broadcast.
 */
package com.jallezo.livewallpaper.sweetflowers;

import android.appwidget.AppWidgetProvider;

public class Widget extends AppWidgetProvider {
}
