/*
 * On click, passes the feedback text to an email app and closes the dialog. It builds a SENDTO
 * intent addressed to the support address, with a subject naming the app and its package, and the
 * typed text as the body. The user then picks an app through a chooser.
 */
package com.translator.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixlevik.languagetranslator.MainActivity;
import com.ixlevik.languagetranslator.R;

public class FeedbackSubmitClickListener implements View.OnClickListener
{
    private final MainActivity activity;

    private final EditText editTextFeedback;

    private final Dialog dialog;

    public FeedbackSubmitClickListener(MainActivity activity, EditText editTextFeedback, Dialog dialog)
    {
        this.activity = activity;
        this.editTextFeedback = editTextFeedback;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", activity.getString(R.string.support_email_id), null));
        // The subject has the form "Mail to <app name> (<package name>)", taking both values from
        // the running activity.
        intent.putExtra("android.intent.extra.SUBJECT", "Mail to " + activity.getString(R.string.app_name) + " (" + activity.getPackageName() + ")");
        intent.putExtra("android.intent.extra.TEXT", editTextFeedback.getText().toString());
        activity.startActivity(Intent.createChooser(intent, "Send email..."));
        // Runs right after the chooser starts, so the dialog closes whether or not the user goes
        // on to send the mail.
        dialog.dismiss();
    }
}
