/*
 * Loads full-screen interstitial ads through the Audience Network SDK and shows each one as soon
 * as it finishes loading. It also provides helpers for opening the store listing and for checking
 * connectivity. The two loaders differ only in the ad-unit string resource they use. Each
 * initializes the SDK, stops when offline, stores a new interstitial in the static
 * facebookFullscreen field and starts its load. Their listeners call showSplashFullscreenAds,
 * which reads that field when the callback fires, so a load started later from another activity
 * takes the earlier one's place.
 */
package com.example.ayurnew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "";

    /**
     * Called from subclasses' onCreate. The ad appears on its own once loaded, so callers get
     * nothing back and never call show themselves.
     */
    public static void loadFacebookFullScreenAds(Activity activity) {
        // SDK initialization runs before the connectivity check, so it happens even when no ad is
        // requested.
        AudienceNetworkAds.initialize(activity);
        if (isConnected(activity)) {
            // This destroys and replaces any earlier interstitial, and showSplashFullscreenAds
            // always acts on the latest one.
            if (facebookFullscreen != null) facebookFullscreen.destroy();
            facebookFullscreen = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_id));
            // Registers the device id from the fb_test_id resource as a test device before the
            // load starts.
            AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                // A failed load is ignored. The field keeps an ad that never loads, so
                // showSplashFullscreenAds finds isAdLoaded false and shows nothing.
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    showSplashFullscreenAds();
                    Log.d(TAG, "facebook Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                    Log.d(TAG, "facebook Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                    Log.d(TAG, "facebook Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e(TAG, "facebook Interstitial ad displayed.");
                }
            };

            // The load is asynchronous: the method returns at once, and results arrive through the
            // listener callbacks above.
            facebookFullscreen.loadAd(
                    facebookFullscreen
                            .buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }

    /**
     * Shared by both loaders and by every subclass. It is null until the first load on a connected
     * device, then holds the most recently requested interstitial, loaded or not.
     */
    public static InterstitialAd facebookFullscreen;

    public static void showSplashFullscreenAds() {
        // Both checks are needed: the field is null before any connected load, and show is only
        // called once isAdLoaded reports true.
        if (facebookFullscreen != null && facebookFullscreen.isAdLoaded()) {
            facebookFullscreen.show();
        }
    }

    /**
     * Follows the same flow as loadFacebookFullScreenAds but uses the facebook_fullscreen_id_inter
     * ad unit. It replaces whatever the other loader stored in the shared field.
     */
    public static void loadFacebookFullScreenAdsinter(Activity activity) {
        AudienceNetworkAds.initialize(activity);
        if (isConnected(activity)) {
            if (facebookFullscreen != null) facebookFullscreen.destroy();
            facebookFullscreen = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_id_inter));
            AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    showSplashFullscreenAds();
                    Log.d(TAG, "facebook Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                    Log.d(TAG, "facebook Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                    Log.d(TAG, "facebook Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e(TAG, "facebook Interstitial ad displayed.");
                }
            };

            facebookFullscreen.loadAd(
                    facebookFullscreen
                            .buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }


    /**
     * Opens the app's store listing. The market scheme needs a store app to handle it; when none
     * does, startActivity throws ActivityNotFoundException and the web listing URL is opened
     * instead.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of this back stack, while NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public static boolean isConnected(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes first. A network that exists but is still connecting also yields false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
