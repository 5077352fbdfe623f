/*
 * Robolectric tests of translation against the server whose URL Host.start() stores. A successful
 * translation fills the destination box and saves both texts. A pair the server lacks yields the
 * try-again text, and empty input or no network sends nothing. A voice result is put into the
 * source box and translated. The result arrives asynchronously, so tests wait until the progress
 * dialog closes.
 */
package com.ixlevik.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest
{
    /**
     * Saves the destination pair before starting so the activity reads it at creation; the source
     * stays at its default of English.
     */
    private static MainActivity start(String destinationName, String destinationCode) throws Exception
    {
        Host.prefs().edit().putString("pref_selected_destination_language_name", destinationName)
                .putString("pref_selected_destination_language_code", destinationCode).commit();
        return Host.start().get();
    }

    // Waits for TranslateTask: its progress dialog closes when the translation is shown
    private static void awaitTranslation() throws InterruptedException
    {
        // Polls at most 300 times with 100 ms sleeps, about 30 seconds, then returns even if the
        // dialog is still up. Each idle lets the posted result run and close the dialog.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String translate(MainActivity activity, String text) throws InterruptedException
    {
        activity.sourceEdit.setText(text);
        Host.click(activity.findViewById(R.id.imageViewTranslate));
        awaitTranslation();
        return activity.destinationEdit.getText().toString();
    }

    @Test
    public void translatesEachSentenceThroughTheServerAndSavesBothTexts() throws Exception
    {
        MainActivity activity = start("Spanish", "es");
        // Both sentences must come back translated and joined in their original order.
        assertEquals("Hola Mundo. La casa es grande.", translate(activity, "Hello world. The house is big."));
        assertEquals("Hello world. The house is big.", Host.prefs().getString("pref_last_inserted_text", null));
        assertEquals("Hola Mundo. La casa es grande.", Host.prefs().getString("pref_last_inserted_text_converted", null));
    }

    @Test
    public void aPairTheServerLacksAsksToTryAgain() throws Exception
    {
        // With the default destination the server lacks this pair, so the box gets the try-again
        // text.
        MainActivity activity = Host.start().get();
        assertEquals(activity.getString(R.string.please_try_again), translate(activity, "Hello world."));
    }

    @Test
    public void emptyTextOrNoNetworkSendsNothing() throws Exception
    {
        MainActivity activity = Host.start().get();
        // A plain start leaves the source empty, so the tap only shows a toast.
        Host.click(activity.findViewById(R.id.imageViewTranslate));
        assertEquals(activity.getString(R.string.please_enter_text), ShadowToast.getTextOfLatestToast());

        // With a non-empty source but no network, the tap shows the offline toast and leaves the
        // destination empty.
        Host.setOnline(false);
        activity.sourceEdit.setText("Hello");
        Host.click(activity.findViewById(R.id.imageViewTranslate));
        assertEquals(activity.getString(R.string.internet_offline), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.destinationEdit.getText().toString());
    }

    @Test
    public void voiceInputIsPutInTheSourceBoxAndTranslated() throws Exception
    {
        MainActivity activity = start("Spanish", "es");
        Host.click(activity.findViewById(R.id.imageViewVoice));
        // The recogniser request asks for free-form speech in the source language, "en" by
        // default.
        Intent recognise = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", recognise.getAction());
        assertEquals("free_form", recognise.getStringExtra("android.speech.extra.LANGUAGE_MODEL"));
        assertEquals("en", recognise.getStringExtra("android.speech.extra.LANGUAGE"));
        // Returning one result puts it in the source box and translates it to Spanish without
        // another tap.
        shadowOf(activity).receiveResult(recognise, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList("The house is big."))));
        awaitTranslation();
        assertEquals("The house is big.", activity.sourceEdit.getText().toString());
        assertEquals("La casa es grande.", activity.destinationEdit.getText().toString());
    }
}
