/*
 * Dismisses the dialog it was built with on any click and does nothing more, so nothing from that
 * dialog is sent.
 */
package com.translator.app;

import android.app.Dialog;
import android.view.View;

import com.ixlevik.languagetranslator.MainActivity;

public class FeedbackNotNowClickListener implements View.OnClickListener
{
    private final Dialog dialog;

    public FeedbackNotNowClickListener(MainActivity activity, Dialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
