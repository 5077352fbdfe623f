/*
 * Keeps the submit button enabled only while the feedback holds a character other than whitespace,
 * checking again on every edit; the before and after callbacks do nothing.
 */
package com.translator.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixlevik.languagetranslator.MainActivity;

public class FeedbackTextWatcher implements TextWatcher
{
    private final TextView buttonSubmit;

    public FeedbackTextWatcher(MainActivity activity, TextView buttonSubmit)
    {
        this.buttonSubmit = buttonSubmit;
    }

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // For example, "  " trims to length 0 and disables the button, while " a" trims to "a" and
        // enables it.
        buttonSubmit.setEnabled(s.toString().trim().length() > 0);
    }
}
