/*
 * On click, dismisses the given dialog first and then starts MainActivity.launchPurchaseFlow for
 * the activity it was built with.
 */
package com.translator.app;

import android.app.Dialog;
import android.view.View;

import com.ixlevik.languagetranslator.MainActivity;

public class UpgradeClickListener implements View.OnClickListener
{
    private final MainActivity activity;

    private final Dialog dialog;

    public UpgradeClickListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.dismiss();
        MainActivity.launchPurchaseFlow(activity);
    }
}
