/*
 * Checks that a start restores saved state. The source language, both texts and the colour number
 * come from the preferences, and an unsaved destination falls back to Portuguese. The theme's
 * colorPrimary must resolve to the saved colour.
 */
package com.ixlevik.languagetranslator;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startShowsTheSavedLanguagesTextsAndColour() throws Exception
    {
        // Only the source side and the colour number are saved; the destination key is left unset
        // so that its default shows.
        Host.prefs().edit().putString("pref_selected_source_language_name", "Spanish").putString("pref_selected_source_language_code", "es")
                .putString("pref_last_inserted_text", "hola").putString("pref_last_inserted_text_converted", "olá")
                .putInt("pref_selected_app_color_number", 5).commit();
        MainActivity activity = Host.start().get();
        assertEquals("Spanish", activity.sourceLanguageText.getText().toString());
        assertEquals("Portuguese", activity.destinationLanguageText.getText().toString());
        assertEquals("pt", activity.destinationLanguageCode);
        assertEquals("hola", activity.sourceEdit.getText().toString());
        assertEquals("olá", activity.destinationEdit.getText().toString());
        TypedValue colorPrimary = new TypedValue();
        // Resolving the theme attribute checks that the colour was applied to the theme itself,
        // not just to single views. Number 5 must map to colorPrimary5.
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, colorPrimary, true);
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary5), colorPrimary.data);
    }
}
