/*
 * Static helpers the app calls with a Context: saving one value to the private "sharedpreferences"
 * file, checking for a connected network, and showing a short toast.
 */
package com.ixlevik.languagetranslator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils
{
    public static void saveString(Context context, String key, String value)
    {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Host.prefs() reads this same file name back in the tests.
        context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value)
    {
        context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when no network is active, so a null result counts
        // as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
