/*
 * Static interstitial request and show hooks whose bodies are empty.
 */
package com.dorretro.text.maker;

import android.content.Context;

public class TextAdManager {
	public static void requestInterstitial(final Context context) {
	}

	public static void showInterstitial() {
	}

}
