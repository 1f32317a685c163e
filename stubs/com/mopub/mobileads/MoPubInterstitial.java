package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in for the MoPub ad SDK's interstitial, which can't be had here: only what AndroidLauncher
 * calls. It serves no ad: load() makes it ready at once and show() only tells the listener.
 */
public class MoPubInterstitial {
	private InterstitialAdListener listener;
	private boolean ready;

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		ready = true;
		if (listener != null) {
			listener.onInterstitialLoaded(this);
		}
	}

	/** Shows a ready ad, which is then no longer ready. */
	public boolean show() {
		if (!ready) {
			return false;
		}
		ready = false;
		if (listener != null) {
			listener.onInterstitialShown(this);
		}
		return true;
	}

	public boolean isReady() {
		return ready;
	}

	public void destroy() {
		ready = false;
		listener = null;
	}
}
