/*
 * Shows the activity's banner view only once an ad load succeeds; every other ad event keeps the
 * behaviour inherited from AdListener.
 */
package com.translator.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ixlevik.languagetranslator.MainActivity;

public class BannerAdListener extends AdListener
{
    private final MainActivity activity;

    public BannerAdListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded()
    {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
