/*
 * Starts the libGDX game on Android and acts as its platform resolver for interstitial ads.
 * onCreate builds a Baller, registers this activity with it, then initializes it. Later, the game
 * calls loadIntersitial and showIntersitial, which post their work to the UI thread, where the one
 * mInterstitial field is replaced, loaded and shown. The same activity receives the ad listener
 * callbacks, and onDestroy releases the last interstitial.
 */
package net.ixnovex.baller.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import net.ixnovex.baller.Baller;
import net.ixnovex.baller.PlatformResolver;

public class AndroidLauncher extends AndroidApplication implements
		MoPubInterstitial.InterstitialAdListener, PlatformResolver {
	private MoPubInterstitial mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Baller game = new Baller();
		game.setPlatformResolver(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(game, config);
	}

	@Override
	protected void onDestroy() {

		try {
			// mInterstitial stays null until loadIntersitial has run on the UI thread, and the
			// catch absorbs the resulting failure when no ad was ever created.
			mInterstitial.destroy();
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial mpi) {

	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {

	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {

	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {

		// Prints only when the ad is not ready or the game is not on the main menu; a ready ad on
		// the main menu takes no action here.
		if (interstitial.isReady() && Baller.screen.equals("MainMenu")) {
		} else {
			System.out.println("FAIL");
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {

	}

	@Override
	public String loadIntersitial() {
		// The MoPub work is posted to the UI thread, so this returns null at once, before any ad
		// has loaded.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The previous interstitial is destroyed so only one is held at a time.
				if (mInterstitial != null) {
					mInterstitial.destroy();
				}
				mInterstitial = new MoPubInterstitial(AndroidLauncher.this,
						"YOUR_MOPUB_AD_UNIT_ID");
				mInterstitial.setInterstitialAdListener(AndroidLauncher.this);
				mInterstitial.load();

			}
		});
		return null;
	}

	@Override
	public String showIntersitial() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					mInterstitial.show();
				} catch (Exception e) {

				}

			}
		});
		return null;
	}

}
