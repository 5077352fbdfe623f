/*
 * Shared setup for the Robolectric tests. start() marks the device online, answers the billing
 * bind with an in-process service binder, and stores a TranslateServer's url() as the translation
 * URL. It then builds MainActivity and answers its TTS data check with a pass. prefs() and click()
 * give tests the preferences file the app writes, and taps whose posted work has already run.
 */
package com.ixlevik.languagetranslator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.googleapis.translate.TranslateServer;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part of a start, what a device does around MainActivity: network, the store's billing service, the TTS data check, and the translation server at pref_translate_url. */
public class Host
{
    /**
     * Created on the first start and reused afterwards, so every later start stores the same
     * url().
     */
    private static TranslateServer translateServer;

    public static void setOnline(boolean online)
    {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what Utils.isNetworkConnected reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    // A user's tap, and what the main looper then runs
    public static void click(View view)
    {
        view.performClick();
        // Idling runs everything now due on the main looper, such as dialogs or listener
        // callbacks, so a test sees their effects right after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ActivityController<MainActivity> start() throws IOException
    {
        Application app = RuntimeEnvironment.getApplication();
        setOnline(true);
        // Robolectric returns this binder only for a bind intent equal to this one in action and
        // package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
        if (translateServer == null)
            translateServer = new TranslateServer();
        // Written before the activity is built so that creation reads this URL; commit() writes
        // synchronously.
        prefs().edit().putString("pref_translate_url", translateServer.url()).commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The TTS data check (request 1234) passes
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, new Intent());
        // Drops the check intent and any other launches from start-up, so tests see only the
        // intents they trigger.
        shadowOf(activity).clearNextStartedActivities();
        // Runs whatever start-up posted, such as listener callbacks, before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
