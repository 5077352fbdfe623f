/*
 * Robolectric tests of the main translation screen: language pickers, voice input without a
 * recogniser, clear, swap, speech, share, copy and ads. Before each test the preferences hold
 * "Hello" as the last input and "Olá" as its translation, so the screen starts with text in both
 * boxes. The default pair is English to Portuguese. Checks read the activity's package-visible
 * fields and the same preferences file the app writes.
 */
package com.ixlevik.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    private MainActivity activity;

    @Before
    public void start() throws Exception
    {
        // Written before start so the activity loads these into its two boxes when it is created.
        Host.prefs().edit().putString("pref_last_inserted_text", "Hello").putString("pref_last_inserted_text_converted", "Olá").commit();
        activity = Host.start().get();
    }

    /**
     * Opens a picker and checks that it lists 104 languages. It then narrows the list by search
     * text to a single match, taps it, and returns that language's name. "span" and "GERM" both
     * match, so the search ignores case.
     */
    private String pick(int labelId, String search)
    {
        Host.click(activity.findViewById(labelId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView1);
        assertEquals(104, list.getAdapter().getCount());
        ((EditText)dialog.findViewById(R.id.editTextSearch)).setText(search);
        assertEquals(1, list.getAdapter().getCount());
        // A null view is enough here because the list's item click listener only needs the
        // position.
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        return activity.filteredLanguages.get(0).name;
    }

    @Test
    public void languagePickersFilterAndSetEachSide()
    {
        // Each side saves both its code and its name, so a restart restores the label and the code
        // together.
        assertEquals("Spanish", pick(R.id.laySourceLanguage, "span"));
        assertEquals("Spanish", activity.sourceLanguageText.getText().toString());
        assertEquals("es", activity.sourceLanguageCode);
        assertEquals("es", Host.prefs().getString("pref_selected_source_language_code", null));
        assertEquals("Spanish", Host.prefs().getString("pref_selected_source_language_name", null));

        assertEquals("German", pick(R.id.layDestinationLanguage, "GERM"));
        assertEquals("German", activity.destinationLanguageText.getText().toString());
        assertEquals("de", activity.destinationLanguageCode);
        assertEquals("de", Host.prefs().getString("pref_selected_destination_language_code", null));
        assertEquals("German", Host.prefs().getString("pref_selected_destination_language_name", null));

        // Cancel closes the picker and keeps the previous choice.
        Host.click(activity.findViewById(R.id.laySourceLanguage));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.textViewCancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("es", activity.sourceLanguageCode);
    }

    @Test
    public void voiceInputWithoutARecogniserSaysSo()
    {
        // With activity checking on, no speech recogniser resolves, so the voice tap must show a
        // toast instead of starting one.
        shadowOf(activity.getApplication()).checkActivities(true);
        Host.click(activity.findViewById(R.id.imageViewVoice));
        assertEquals(activity.getString(R.string.your_device_doesnt_support_speech_to_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesBothBoxesAndTheirSavedTexts()
    {
        // Clear empties both boxes and also both saved texts, so a restart shows nothing.
        Host.click(activity.findViewById(R.id.imageViewClear));
        assertEquals("", activity.sourceEdit.getText().toString());
        assertEquals("", activity.destinationEdit.getText().toString());
        assertEquals("", Host.prefs().getString("pref_last_inserted_text", null));
        assertEquals("", Host.prefs().getString("pref_last_inserted_text_converted", null));
    }

    @Test
    public void swapChangesLanguagesAndTextsOver()
    {
        // Swap exchanges the codes, names, saved preferences and texts together. The start state
        // en→pt with Hello/Olá becomes pt→en with Olá/Hello.
        Host.click(activity.findViewById(R.id.imageViewExchange));
        assertEquals("pt", activity.sourceLanguageCode);
        assertEquals("en", activity.destinationLanguageCode);
        assertEquals("Portuguese", activity.sourceLanguageText.getText().toString());
        assertEquals("English", activity.destinationLanguageText.getText().toString());
        assertEquals("pt", Host.prefs().getString("pref_selected_source_language_code", null));
        assertEquals("Portuguese", Host.prefs().getString("pref_selected_source_language_name", null));
        assertEquals("en", Host.prefs().getString("pref_selected_destination_language_code", null));
        assertEquals("English", Host.prefs().getString("pref_selected_destination_language_name", null));
        assertEquals("Olá", activity.sourceEdit.getText().toString());
        assertEquals("Hello", activity.destinationEdit.getText().toString());
    }

    @Test
    public void speakReadsTheTranslationInTheDestinationLanguage()
    {
        ShadowTextToSpeech tts = shadowOf(activity.tts);
        // Success is reported by hand. On init the engine's language must be set from the
        // destination code "pt" through Locale.forLanguageTag.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.forLanguageTag("pt"), tts.getCurrentLanguage());
        Host.click(activity.speakButton);
        assertEquals("Olá", tts.getLastSpokenText());

        Host.click(activity.findViewById(R.id.imageViewExchange));
        // After the swap the destination is "en", so speaking must switch the engine to English
        // and read "Hello", the new destination text.
        Host.click(activity.speakButton);
        assertEquals(Locale.forLanguageTag("en"), tts.getCurrentLanguage());
        assertEquals("Hello", tts.getLastSpokenText());

        // The TTS data check fails: the button stays, with no engine behind it
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Result code 0 is TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL. It must leave tts null, and
        // a speak tap must still not throw.
        shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivityForResult().intent, 0, new Intent());
        Host.click(failed.speakButton);
        assertNull(failed.tts);
    }

    @Test
    public void shareSendsTheTranslationToAChooserOrAnApp()
    {
        // The generic share wraps an ACTION_SEND holding the translation in a chooser.
        Host.click(activity.findViewById(R.id.imageViewShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Olá", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // The two arrays run in parallel. Each app button must send straight to its own package,
        // with no chooser.
        int[] buttons = { R.id.imageViewFacebook, R.id.imageViewWhatsApp, R.id.imageViewMessenger };
        String[] packages = { "com.facebook.katana", "com.whatsapp", "com.facebook.orca" };
        for (int i = 0; i < buttons.length; i++)
        {
            Host.click(activity.findViewById(buttons[i]));
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals("Olá", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard()
    {
        Host.click(activity.findViewById(R.id.imageViewCopy));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Olá", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.translation_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsLoadAtStartAndEverySixthTranslateTap()
    {
        // The banner is visible for a user without pro from the first frame.
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        // With an empty source, each translate tap stops at the empty-text toast, so the taps only
        // drive the ad counting.
        activity.sourceEdit.setText("");
        for (int i = 0; i < 4; i++)
            Host.click(activity.findViewById(R.id.imageViewTranslate));
        // Four taps leave no interstitial.
        assertNull(activity.mInterstitialAd);
        // The fifth tap creates the interstitial, and its load and show put up the full-screen
        // dialog. show() clears the loaded flag.
        Host.click(activity.findViewById(R.id.imageViewTranslate));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void proUsersSeeNoAds() throws Exception
    {
        // The first activity is finished before the second start, so the pro flag is the only
        // difference.
        activity.finish();
        Host.prefs().edit().putString("pref_pro_app_purchased", "true").commit();
        activity = Host.start().get();
        // Six taps go past the point where a user without pro gets an interstitial.
        for (int i = 0; i < 6; i++)
            Host.click(activity.findViewById(R.id.imageViewTranslate));
        // Pro users get neither a banner nor an interstitial object.
        assertNull(activity.adView);
        assertNull(activity.mInterstitialAd);
    }
}
