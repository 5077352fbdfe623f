/*
 * Robolectric tests for the navigation drawer rows of MainActivity and the dialogs, intents and
 * saved preferences each row leads to: app colour, pro upgrade through the billing service,
 * rating, feedback, sharing, email, more apps and the back key. Each test starts from a fresh
 * activity built by Host.start(), which prepares the network, the billing bind and the translation
 * server first. Rows that put up a dialog are reached through openRow(); rows that start another
 * app are clicked directly on the navigation view. Outcomes are read from the shadow activity's
 * queue of started intents, ShadowDialog, ShadowToast and the preferences.
 */
package com.ixlevik.languagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.InAppBillingService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest
{
    /**
     * Kept so the colour test can fetch the activity again after the colour choice recreates the
     * screen.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    /**
     * Runs before every test, so no test sees another test's activity.
     */
    @Before
    public void start() throws Exception
    {
        controller = Host.start();
        activity = controller.get();
    }

    // A tap on a row of the open drawer
    private Dialog openRow(int rowId)
    {
        ((DrawerLayout)activity.findViewById(R.id.drawer_layout)).openDrawer(activity.navigationView, false);
        // Host.click idles the main looper, so a dialog shown by the tap is already up when
        // getLatestDialog() is read.
        Host.click(activity.navigationView.findViewById(rowId));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fails the test unless the next started activity is an ACTION_CHOOSER, then returns the
     * intent it wraps. Each call takes one entry off the started-activity queue.
     */
    private Intent chosen()
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void appColourSavesTheChoiceAndRecreatesTheScreenInItsTheme()
    {
        GridView grid = openRow(R.id.layAppColor).findViewById(R.id.gridViewAppColor);
        // There are 24 colour swatches. Position 7 must save colorPrimary7, colorPrimaryDark7 and
        // the number 7 together.
        assertEquals(24, grid.getAdapter().getCount());
        // The tap goes to the view the adapter builds for position 7, so the choice has to be
        // handled by a listener on that view rather than by the grid.
        Host.click(grid.getAdapter().getView(7, null, grid));
        int colour = ContextCompat.getColor(activity, R.color.colorPrimary7);
        assertEquals(colour, Host.prefs().getInt("pref_selected_app_color", 0));
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark7), Host.prefs().getInt("pref_selected_app_color_dark", 0));
        assertEquals(7, Host.prefs().getInt("pref_selected_app_color_number", 0));

        // The colour choice recreates the activity, which leaves the old reference stale; the new
        // instance must read its number and colour back from the preferences.
        activity = controller.get();
        assertEquals(7, activity.appColorNumber);
        assertEquals(colour, activity.appColor);
        // The upgrade button's background must carry the saved primary colour, which shows that
        // the chosen colour reaches dialogs too.
        Dialog upgrade = openRow(R.id.layUpgradeToPro);
        GradientDrawable button = (GradientDrawable)upgrade.findViewById(R.id.buttonUpgrade).getBackground();
        assertEquals(colour, button.getColor().getDefaultColor());
    }

    @Test
    public void upgradeBuysThroughTheStoreOrIsCancelled() throws Exception
    {
        Host.click(openRow(R.id.layUpgradeToPro).findViewById(R.id.buttonUpgrade));
        // 1001 is the request code the purchase IntentSender must be started with, and the code
        // its result comes back under.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // A cancel is reported the same way whether the result carries an empty intent or no
        // intent at all, and the upgrade row stays visible.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals(activity.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.upgradeToProLayout.getVisibility());

        // A RESULT_OK carrying the purchase data for the pro product must store the string "true"
        // and hide both upgrade views.
        activity.onActivityResult(1001, Activity.RESULT_OK,
                InAppBillingService.buy(activity, activity.getPackageName(), "gsw_language_translator_pro_upgrade"));
        assertEquals("true", Host.prefs().getString("pref_pro_app_purchased", null));
        assertEquals(View.GONE, activity.upgradeToProLayout.getVisibility());
        assertEquals(View.GONE, activity.upgradeToProView.getVisibility());
    }

    @Test
    public void upgradeBeforeTheServiceIsBoundWaitsForTheBind()
    {
        // With the service connection dropped, the tap must set billingPending and still end in a
        // purchase request under 1001.
        activity.billingServiceConn.onServiceDisconnected(null);
        Host.click(openRow(R.id.layUpgradeToPro).findViewById(R.id.buttonUpgrade));
        assertTrue(activity.billingPending);
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void aPurchaseOwnedAtBindHidesTheUpgradeRow() throws Exception
    {
        // The product is bought before the second start, so it is already owned when that activity
        // starts. The activity must then hide the row and store the flag without any tap.
        InAppBillingService.buy(activity, activity.getPackageName(), "gsw_language_translator_pro_upgrade");
        activity = Host.start().get();
        assertEquals(View.GONE, activity.upgradeToProLayout.getVisibility());
        assertEquals("true", Host.prefs().getString("pref_pro_app_purchased", null));
    }

    @Test
    public void rateAppFollowsTheStars()
    {
        Dialog rate = openRow(R.id.layRateApp);
        ((RatingBar)rate.findViewById(R.id.ratingBar1)).setRating(5);
        assertEquals(activity.getString(R.string.strRateDialogTitle2), ((TextView)rate.findViewById(R.id.textViewTitle)).getText().toString());
        Host.click(rate.findViewById(R.id.btnRate));
        assertEquals(activity.getString(R.string.playstore_url), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("RATED", Host.prefs().getString("rate_app", null));

        rate = openRow(R.id.layRateApp);
        ((RatingBar)rate.findViewById(R.id.ratingBar1)).setRating(2);
        assertEquals(activity.getString(R.string.strRateDialogDescription1), ((TextView)rate.findViewById(R.id.textViewDescription)).getText().toString());
        Host.click(rate.findViewById(R.id.btnRate));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editTextFeedback) != null);

        // The "never" choice records "NEVER" in the same key as "RATED".
        Host.click(openRow(R.id.layRateApp).findViewById(R.id.textViewNever));
        assertEquals("NEVER", Host.prefs().getString("rate_app", null));
    }

    @Test
    public void rateDialogComesByItselfOnTheTenthStart() throws Exception
    {
        // The first start has already counted one launch. With the count forced to 9, the next
        // start is the tenth, so it must show the rating dialog unasked and reset the count to 0.
        assertEquals(1, Host.prefs().getInt("rate_app_count", 0));
        Host.prefs().edit().putInt("rate_app_count", 9).commit();
        activity = Host.start().get();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar1) != null);
        assertEquals(0, Host.prefs().getInt("rate_app_count", -1));
    }

    @Test
    public void feedbackIsSubmittedByEmailOnlyWhenWritten()
    {
        MainActivity.showFeedbackDialog(activity);
        Dialog feedback = ShadowDialog.getLatestDialog();
        EditText text = feedback.findViewById(R.id.editTextFeedback);
        View submit = feedback.findViewById(R.id.textViewSubmit);
        // Submit stays disabled until the text has non-blank content; a single space counts as
        // empty.
        assertFalse(submit.isEnabled());
        text.setText("More languages, please");
        assertTrue(submit.isEnabled());
        text.setText(" ");
        assertFalse(submit.isEnabled());
        text.setText("More languages, please");
        // Submitting sends the typed text through a mailto chooser to the support address and
        // dismisses the dialog.
        Host.click(submit);
        Intent mail = chosen();
        assertEquals(activity.getString(R.string.support_email_id), mail.getData().getSchemeSpecificPart());
        assertEquals("More languages, please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(feedback.isShowing());

        MainActivity.showFeedbackDialog(activity);
        feedback = ShadowDialog.getLatestDialog();
        // Not now only closes the dialog, so the queue of started activities stays empty.
        Host.click(feedback.findViewById(R.id.textViewNotNow));
        assertFalse(feedback.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareAppAndEmailUsOpenChoosers()
    {
        // The share text must include the app's store page link, with the app name as subject.
        Host.click(activity.navigationView.findViewById(R.id.layShareApp));
        Intent share = chosen();
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.ixlevik.languagetranslator"));

        Host.click(activity.navigationView.findViewById(R.id.layEmailUs));
        Intent mail = chosen();
        assertEquals(activity.getString(R.string.support_email_id), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void moreAppsOpensTheStoreOrElseTheWeb()
    {
        Host.click(activity.navigationView.findViewById(R.id.layMoreApps));
        assertEquals("market://search?q=pub:ixlevik", shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(activity.getApplication()).checkActivities(true);
        Host.click(activity.navigationView.findViewById(R.id.layMoreApps));
        assertEquals("http://play.google.com/store/apps/developer?id=ixlevik", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheDrawerFirstThenTheScreen()
    {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.navigationView, false);
        // While the drawer is open, the first back press only closes the drawer.
        activity.onBackPressed();
        // The drawer slides shut as frames are drawn
        for (int frame = 0; frame < 60; frame++)
        {
            // Each step is 16 ms, about one frame, so 60 steps give the drawer roughly 960 ms to
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's drag animation by one step; without it the
            // drawer would be left partly open.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(activity.navigationView));
        assertFalse(activity.isFinishing());
        // Once the drawer is shut, back falls through to finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
