/* Stand-in for Google's ads SDK, which is not served here: no ad is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** loadAd tells the listener onAdLoaded() on the main thread; show() shows nothing. */
public class InterstitialAd {
	
	private AdListener listener;
	
	public InterstitialAd(Context _context) {
	}
	
	public void setAdListener(AdListener _listener) {
		listener = _listener;
	}
	
	public void setAdUnitId(String _adUnitId) {
	}
	
	/**
	 * Unlike the Google ads SDK, which may fail and call onAdFailedToLoad, this always reports
	 * success, after loadAd returns, once the main looper runs; the ad unit id is ignored.
	 */
	public void loadAd(AdRequest _request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
	}
	
	/**
	 * The SDK shows a full-screen ad here and calls onAdOpened and onAdClosed; this stub calls
	 * neither.
	 */
	public void show() {
	}
}
