/* Stand-in for Google's ads SDK, which is not served here: no ad is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty banner: loadAd shows nothing. */
public class AdView extends FrameLayout {
	
	public AdView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	/**
	 * The Google ads SDK requests a banner here and shows it in the view; this stub ignores the
	 * request, so the view stays empty.
	 */
	public void loadAd(AdRequest _request) {
	}
}
