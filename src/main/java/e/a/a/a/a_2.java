package e.a.a.a;

import java.util.Locale;

public class a_2
{
    // The app's language codes are BCP 47 tags, such as "en" or "zh-CN"
    public static Locale a(String languageCode)
    {
        return Locale.forLanguageTag(languageCode);
    }
}
