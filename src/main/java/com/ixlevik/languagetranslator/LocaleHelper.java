package com.ixlevik.languagetranslator;

import java.util.Locale;

public class LocaleHelper
{
    // The app's language codes are BCP 47 tags, such as "en" or "zh-CN"
    public static Locale forLanguageCode(String languageCode)
    {
        // A null code throws NullPointerException; ill-formed parts of a tag are dropped.
        return Locale.forLanguageTag(languageCode);
    }
}
