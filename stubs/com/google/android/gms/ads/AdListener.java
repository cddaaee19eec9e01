/* Stand-in for Google's ads SDK, which is not served here: no ad is fetched or shown. */
package com.google.android.gms.ads;

public abstract class AdListener {
	
	public void onAdFailedToLoad(int _errorCode) {
	}
	
	public void onAdLoaded() {
	}
	
	public void onAdOpened() {
	}
	
	public void onAdClosed() {
	}
}
