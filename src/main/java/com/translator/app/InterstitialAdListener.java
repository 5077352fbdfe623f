/*
 * Shows the activity's interstitial ad as soon as a load is reported, and checks isLoaded first so
 * that show is only called on a ready ad.
 */
package com.translator.app;

import com.google.android.gms.ads.AdListener;
import com.ixlevik.languagetranslator.MainActivity;

public class InterstitialAdListener extends AdListener
{
    private final MainActivity activity;

    public InterstitialAdListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded()
    {
        if (activity.mInterstitialAd.isLoaded())
            activity.mInterstitialAd.show();
    }
}
