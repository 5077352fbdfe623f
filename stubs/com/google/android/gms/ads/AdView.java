// Stand-in for Google Mobile Ads' banner AdView: an empty view whose load is reported, on the main looper, to the listener set on it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest)
    {
        // Always reports a load, never a failure, unlike the real banner.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }
}
