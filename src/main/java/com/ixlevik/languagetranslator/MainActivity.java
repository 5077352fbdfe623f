/*
 * Runs a two-box translator screen. The user picks source and destination languages from a
 * searchable dialog, then types or dictates text, and TranslateTask sends it to an HTTP
 * translation endpoint on a background thread and writes the result into the lower box. Language
 * choices, the last texts, the theme color, the rating counter, the ad counter and the
 * pro-purchase flag are kept in the "sharedpreferences" store through Utils, and onCreate reads
 * them back before building the UI. onCreate picks the theme from the saved color number before
 * inflating the layout. When online and not pro, it binds the billing service and loads ads. It
 * also starts a text-to-speech data check, whose answer comes back in onActivityResult, which in
 * turn creates the speech engine. Every wired view reports to the single onClick switch, and
 * picking a color saves it and recreates the activity so onCreate applies it.
 */
package com.ixlevik.languagetranslator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.translator.app.BannerAdListener;
import com.translator.app.FeedbackNotNowClickListener;
import com.translator.app.FeedbackSubmitClickListener;
import com.translator.app.FeedbackTextWatcher;
import com.translator.app.InterstitialAdListener;
import com.translator.app.UpgradeClickListener;
import com.translator.app.model.Language;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in onCreate, and as the init listener for the
 * TextToSpeech engine created in onActivityResult, so both callbacks depend on state that onCreate
 * sets up first.
 */
public class MainActivity extends AppCompatActivity
    implements View.OnClickListener, TextToSpeech.OnInitListener
{

    /**
     * The full language list rebuilt by loadLanguages each time a picker opens. Its names come
     * from string resources and its codes are fixed.
     */
    public ArrayList<Language> allLanguages;

    public AdView adView;

    public Dialog appColorDialog;

    /**
     * Primary color read from preferences in onCreate. It tints the drawer header, backgrounds,
     * dialog buttons and titles, and the color grid compares each tile against it to place the
     * check mark.
     */
    public int appColor;

    /**
     * Parallel to appColorsDark: index i of one pairs with index i of the other, and that same
     * index is saved as appColorNumber. Both lists stay empty until the color dialog fills them.
     */
    public ArrayList<Integer> appColors;

    public ArrayList<Integer> appColorsDark;

    /**
     * Saved color index, 0 to 23. It selects AppTheme or AppThemeN in onCreate, and the numbered
     * drawables in the upgrade dialog. The value 0 is the default and leaves that dialog's layout
     * backgrounds unchanged.
     */
    public int appColorNumber;

    public BaseAdapter appColorsListViewAdapter;

    /**
     * Stays null until onServiceConnected runs and is reset to null on disconnect.
     * launchPurchaseFlow and onDestroy use this null check to tell whether the service is bound.
     */
    public IInAppBillingService billingService;

    public ServiceConnection billingServiceConn;

    /**
     * The rows the language adapter actually shows. The search watcher replaces this with a new
     * list, and list positions index into whichever list is current.
     */
    public ArrayList<Language> filteredLanguages;

    public BaseAdapter languageAdapter;

    public InterstitialAd mInterstitialAd;

    /**
     * Product ids passed to getSkuDetails. bindBillingService appends the pro upgrade id on every
     * call, so binding twice leaves the id in the list twice.
     */
    public ArrayList<String> purchasedItemIds;

    public EditText sourceEdit, destinationEdit;

    /**
     * The codes go straight into the translation URL, the speech-input extra and the speech
     * locale. The names are only shown and persisted.
     */
    public String sourceLanguageName, sourceLanguageCode,
                destinationLanguageName, destinationLanguageCode;

    public TextView sourceLanguageText, destinationLanguageText;

    public ImageView speakButton;

    public NavigationView navigationView;

    public View upgradeToProView;

    public LinearLayout upgradeToProLayout;

    /**
     * Created only when the speech data check passes. While it is null, the speak button's click
     * does nothing.
     */
    public TextToSpeech tts;

    /**
     * Set by launchPurchaseFlow when no service is bound yet. onServiceConnected then restarts the
     * purchase once the binding completes.
     */
    public boolean billingPending;

    /**
     * Builds the two adapters and the billing connection as field objects before onCreate runs.
     * The anonymous classes read the enclosing fields on every call, so when filteredLanguages or
     * appColors is later replaced with a new list, the adapters use the new one without being
     * re-created.
     */
    public MainActivity()
    {
        allLanguages = new ArrayList<>();
        filteredLanguages = new ArrayList<>();
        languageAdapter = new BaseAdapter() {

            public int getCount()
            {
                // Row count follows whichever filtered list is current, so notifyDataSetChanged
                // after a search shrinks or grows the list.
                return filteredLanguages.size();
            }

            public Object getItem(int position)
            {
                // Nothing looks items up through the adapter. The item click handler indexes
                // filteredLanguages by position instead.
                return null;
            }

            public long getItemId(int position)
            {
                return 0L;
            }

            @SuppressLint({
                "ViewHolder", "InflateParams"
            })
            public View getView(int position, View convertView,
                                ViewGroup parent)
            {
                // Inflates a fresh row on every call and ignores convertView, which is why the
                // view-holder and inflate lint checks are suppressed.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_list_items, null);
                TextView textView = (TextView)v.findViewById(R.id.textView1);
                textView.setText(filteredLanguages.get(position).name);
                return v;
            }

        };
        appColors = new ArrayList<>();
        appColorsDark = new ArrayList<>();
        appColorsListViewAdapter = new BaseAdapter() {

            public int getCount()
            {
                return appColors.size();
            }

            public Object getItem(int position)
            {
                return null;
            }

            public long getItemId(int position)
            {
                return 0L;
            }

            @SuppressLint({
                "ViewHolder", "InflateParams"
            })
            public View getView(int position, View convertView,
                                ViewGroup parent)
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_app_color_list_items, null);

                CircleImageView viewColor = (CircleImageView)v.findViewById(R.id.viewColor1);
                ImageView imageViewSelect = (ImageView)v.findViewById(R.id.ImageViewColor1);

                // The position is stored on the row so that the click listener below, which only
                // receives the view, can recover which color index was tapped.
                v.setTag(position);
                viewColor.setImageDrawable(new ColorDrawable(appColors.get(position)));
                // Only the tile whose color equals the current appColor shows the check mark. If
                // two palette entries ever had the same value, both would be marked.
                imageViewSelect.setVisibility(appColors.get(position) == appColor ? View.VISIBLE : View.GONE);

                v.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Saves the light color, the dark color and the index together. Example:
                        // tapping the third tile stores appColors[2], appColorsDark[2] and number
                        // 2, so the recreated activity applies AppTheme2 and tints with that
                        // color.
                        Utils.saveInt(MainActivity.this, "pref_selected_app_color", appColors.get((Integer)v.getTag()));
                        Utils.saveInt(MainActivity.this, "pref_selected_app_color_dark", appColorsDark.get((Integer)v.getTag()));
                        Utils.saveInt(MainActivity.this, "pref_selected_app_color_number", (Integer)v.getTag());
                        // The dialog is closed before recreate() so it does not stay attached to
                        // the window being torn down.
                        if (appColorDialog.isShowing())
                            appColorDialog.dismiss();
                        // recreate() runs onCreate again, which is the only place the saved color
                        // and theme are read and applied.
                        recreate();
                    }

                });
                return v;
            }

        };
        purchasedItemIds = new ArrayList<>();
        billingServiceConn = new ServiceConnection() {

            // Runs on the main thread once binding completes. It asks for purchases owned by this
            // package using API version 3, marks the app as pro when any record names this
            // package, and then resumes a purchase that was requested before the binding existed.
            public void onServiceConnected(ComponentName name,
                                           IBinder service)
            {
                billingService = IInAppBillingService.Stub.asInterface(service);
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", purchasedItemIds);

                try
                {
                    Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
                    // Response code 0 means success. Any other code skips the whole ownership
                    // check, and the pro flag is left as it was.
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0)
                    {
                        ArrayList ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                        Log.d("language_translator", "continuationToken: "+continuationToken);

                        // A missing list is treated as empty, so the loop below runs zero times.
                        if (purchaseDataList == null)
                        {
                            purchaseDataList = new ArrayList();
                        }

                        for (int i = 0; i < purchaseDataList.size(); ++i)
                        {
                            String purchaseData = (String)purchaseDataList.get(i);

                            // Stays empty when the record fails to parse, so the package
                            // comparison below fails for that record and nothing is marked.
                            String packageName = "";
                            try
                            {
                                JSONObject o = new JSONObject(purchaseData);
                                packageName = o.getString("packageName");

                                String purchaseTime = o.getString("purchaseTime");
                                Log.d("language_translator", "Purchase Time: "+purchaseTime);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            // The signature list is indexed with the same i as the data list,
                            // which assumes both lists have the same length. The signature is only
                            // logged.
                            if (signatureList != null)
                                Log.d("language_translator", "Signature: "+(String)signatureList.get(i));

                            if (ownedSkus != null)
                                if (packageName.equals(getPackageName()))
                                {
                                    // Stores the string "true", which onCreate and
                                    // showInterstitialAd compare against. An empty string means
                                    // not purchased.
                                    Utils.saveString(MainActivity.this, "pref_pro_app_purchased", "true");
                                    hideUpgradeViews();
                                }
                        }
                    }
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }

                // A purchase was requested before the service was bound
                if (billingPending)
                    launchPurchaseFlow(MainActivity.this);
            }

            // Nulling the field makes the next purchase attempt bind again, through the pending
            // path in launchPurchaseFlow.
            public void onServiceDisconnected(ComponentName name) { billingService = null; }

        };
        billingPending = false;
    }

    /**
     * Static and driven by the activity passed in. When the service is not bound, it sets
     * billingPending, starts binding and returns, and onServiceConnected calls it again. When
     * bound, it fetches the SKU details, reads the pro price for the log, then requests a buy
     * intent and launches it with request code 1001, which onActivityResult handles.
     */
    public static void launchPurchaseFlow(MainActivity activity) {
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", activity.purchasedItemIds);
        Bundle skuDetails;
        String price = "";
        try {
            if (activity.billingService == null) {
                activity.billingPending = true;
                activity.bindBillingService();
                return;
            }
            skuDetails = activity.billingService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            // A non-zero response ends the flow silently, and no buy intent is requested.
            if (response != 0)
                return;

            ArrayList responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            // A missing details list becomes empty, so the price stays an empty string.
            if (responseList == null)
                responseList = new ArrayList();

            Iterator localIterator = responseList.iterator();
            while (localIterator.hasNext())
            {
                String thisResponseStr = (String)localIterator.next();
                try
                {
                    JSONObject thisResponse = new JSONObject(thisResponseStr);
                    String sku = thisResponse.getString("productId");
                    // Only the pro upgrade entry sets price. The log line runs once per entry, so
                    // entries before it log an empty price.
                    if (sku.equals("gsw_language_translator_pro_upgrade"))
                        price = thisResponse.getString("price");

                    Log.d("PRICE", price);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Requests the buy intent for the pro id as an in-app item, with an empty developer
            // payload.
            Bundle buyIntentBundle = activity.billingService.getBuyIntent(3, activity.getPackageName(), "gsw_language_translator_pro_upgrade", "inapp", "");
            PendingIntent pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
            // With no pending intent in the bundle, nothing is shown and no result ever reaches
            // onActivityResult.
            if (pendingIntent != null)
                try
                {
                    // Request code 1001 is the value onActivityResult checks to treat the result
                    // as a purchase. The three zeros are the flag mask, flag values and extra
                    // flags.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                }
                catch (IntentSender.SendIntentException e)
                {
                    e.printStackTrace();
                }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the feedback dialog for the given activity and hands its views to FeedbackTextWatcher
     * and the submit and not-now listeners. Those classes receive the activity, the submit label,
     * the text box and the dialog, and act on them from there.
     */
    public static void showFeedbackDialog(final MainActivity activity)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback_suggestions);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView buttonSubmit = (TextView)dialog.findViewById(R.id.textViewSubmit);
        TextView buttonNotNow = (TextView)dialog.findViewById(R.id.textViewNotNow);
        EditText editTextFeedback = (EditText)dialog.findViewById(R.id.editTextFeedback);

        // Both buttons use the current theme color so the dialog matches the chosen palette.
        buttonSubmit.setTextColor(activity.appColor);
        buttonNotNow.setTextColor(activity.appColor);

        editTextFeedback.addTextChangedListener(new FeedbackTextWatcher(activity, buttonSubmit));

        buttonSubmit.setOnClickListener(new FeedbackSubmitClickListener(activity, editTextFeedback, dialog));
        buttonNotNow.setOnClickListener(new FeedbackNotNowClickListener(activity, dialog));

        dialog.show();
    }

    /**
     * The drawer items call this to close the drawer before opening their dialogs. It only falls
     * through to the default back action, which finishes the screen, when the drawer is already
     * closed.
     */
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * One switch handles every clickable view. The view id chooses the branch, and ids that are
     * not listed are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            case R.id.laySourceLanguage:
                // Rebuilding the lists resets any earlier search, so the picker always opens
                // showing every language.
                loadLanguages();
                showLanguageDialog(true);
                break;
            case R.id.layDestinationLanguage:
                loadLanguages();
                showLanguageDialog(false);
                break;
            case R.id.imageViewVoice:
                // Asks the system speech recognizer for free-form input in the source language.
                // The recognized text comes back in onActivityResult under request code 111.
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", sourceLanguageCode);
                try
                {
                    startActivityForResult(intent, 111);
                }
                catch (ActivityNotFoundException a)
                {
                    // Devices with no activity that handles speech recognition get a toast instead
                    // of a crash.
                    Toast.makeText(getApplicationContext(), getString(R.string.your_device_doesnt_support_speech_to_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageViewClear:
                sourceEdit.setText("");
                destinationEdit.setText("");
                // Clearing the stored texts too keeps the next launch from restoring what was just
                // cleared.
                Utils.saveString(this, "pref_last_inserted_text", "");
                Utils.saveString(this, "pref_last_inserted_text_converted", "");
                break;
            case R.id.imageViewExchange:
                // Swaps the codes and then the names through temporaries, persists all four
                // values, and finally swaps the box contents. Example: English/en to Portuguese/pt
                // becomes Portuguese/pt to English/en, and the previous translation becomes the
                // new input.
                String destinationLanguageCodePrevious = destinationLanguageCode;
                destinationLanguageCode = sourceLanguageCode;
                sourceLanguageCode = destinationLanguageCodePrevious;

                String destinationLanguageNamePrevious = destinationLanguageName;
                destinationLanguageName = sourceLanguageName;
                sourceLanguageName = destinationLanguageNamePrevious;

                Utils.saveString(this, "pref_selected_source_language_name", sourceLanguageName);
                Utils.saveString(this, "pref_selected_source_language_code", sourceLanguageCode);

                Utils.saveString(this, "pref_selected_destination_language_name", destinationLanguageName);
                Utils.saveString(this, "pref_selected_destination_language_code", destinationLanguageCode);

                sourceLanguageText.setText(sourceLanguageName);
                destinationLanguageText.setText(destinationLanguageName);

                String sourceText = sourceEdit.getText().toString();
                sourceEdit.setText(destinationEdit.getText().toString());
                destinationEdit.setText(sourceText);
                break;
            case R.id.imageViewTranslate:
                // Each press advances the interstitial counter, even when the text is empty or the
                // device is offline.
                showInterstitialAd();

                String text = sourceEdit.getText().toString();
                if (!text.equals(""))
                {
                    if (Utils.isNetworkConnected(this))
                    {
                        // Hides the keyboard before the progress dialog appears, so the result box
                        // is visible when the translation arrives.
                        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(sourceEdit.getWindowToken(), 0);

                        new TranslateTask().execute(text);
                    }
                    else
                    {
                        Toast.makeText(this, getString(R.string.internet_offline), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                }
                break;
            // Re-sets the speech locale from the current destination code on each press, because
            // the destination may have changed since onInit. QUEUE_ADD queues repeated taps one
            // after another rather than cutting off the current speech.
            case R.id.imageViewSpeak: if (tts != null) {
                tts.setLanguage(LocaleHelper.forLanguageCode(destinationLanguageCode));
                // A rate of 0.9 is slightly slower than the engine's normal speed of 1.0.
                tts.setSpeechRate(0.9f);
                tts.speak(destinationEdit.getText().toString(), TextToSpeech.QUEUE_ADD, null);
            } break;
            case R.id.imageViewShare:
                // Shares the translated text through the system chooser, with the app name as the
                // subject.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.TEXT", destinationEdit.getText().toString());

                Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share));
                startActivity(chooser);
                break;
            case R.id.imageViewFacebook:
                // Sends the translation straight to the app with this package id. When that app is
                // not installed, shareToApp only logs the failure.
                shareToApp("com.facebook.katana");
                break;
            case R.id.imageViewWhatsApp:
                shareToApp("com.whatsapp");
                break;
            case R.id.imageViewMessenger:
                shareToApp("com.facebook.orca");
                break;
            case R.id.imageViewCopy:
                // Copies only the translated box, under the clip label "Translation".
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Translation", destinationEdit.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, getString(R.string.translation_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layAppColor:
                // Closes the drawer before showing the dialog.
                onBackPressed();

                appColorDialog = new Dialog(this);
                appColorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                appColorDialog.setContentView(R.layout.dialog_app_color);

                TextView textViewTitle = (TextView)appColorDialog.findViewById(R.id.textViewTitle);
                // The title strip uses the current color, so the dialog shows which palette is
                // active.
                textViewTitle.setBackgroundColor(appColor);

                GridView gridViewAppColor = (GridView)appColorDialog.findViewById(R.id.gridViewAppColor);
                // Fresh lists are created every time the dialog opens. The adapter reads these
                // fields, so it picks up the new lists without being rebuilt.
                appColors = new ArrayList<>();
                appColorsDark = new ArrayList<>();

                // Entries are added in index order 0 to 23. The index of each pair must match the
                // AppTheme number and the upgrade drawable number that use it. Example: index 0 is
                // colorPrimary with AppTheme, and index 5 is colorPrimary5 with AppTheme5.
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary1));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark1));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary2));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark2));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary3));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark3));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary4));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark4));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary5));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark5));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary6));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark6));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary7));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark7));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary8));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark8));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary9));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark9));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary10));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark10));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary11));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark11));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary12));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark12));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary13));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark13));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary14));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark14));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary15));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark15));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary16));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark16));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary17));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark17));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary18));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark18));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary19));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark19));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary20));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark20));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary21));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark21));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary22));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark22));
                appColors.add(ContextCompat.getColor(this, R.color.colorPrimary23));
                appColorsDark.add(ContextCompat.getColor(this, R.color.colorPrimaryDark23));

                // The adapter is attached only after both lists are full, so the first layout pass
                // already sees all 24 tiles.
                gridViewAppColor.setAdapter(appColorsListViewAdapter);
                appColorDialog.show();
                break;
            case R.id.layUpgradeToPro:
                // Closes the drawer before the upgrade dialog opens.
                onBackPressed();

                final Dialog dialogUpgradePro = new Dialog(this);
                dialogUpgradePro.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogUpgradePro.setContentView(R.layout.dialog_upgrade_to_pro);

                if (dialogUpgradePro.getWindow() != null)
                {
                    dialogUpgradePro.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A transparent decor background lets the rounded border drawable show its
                    // corners instead of the default dialog frame.
                    dialogUpgradePro.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                }

                LinearLayout linearLayoutRoundBorder = (LinearLayout)dialogUpgradePro.findViewById(R.id.layRoundBorder);
                TextView btnUpgrade = (TextView)dialogUpgradePro.findViewById(R.id.buttonUpgrade);
                ImageView imageViewHalfCircle = (ImageView)dialogUpgradePro.findViewById(R.id.imageViewHalfCircle);

                // The chain of ifs picks the three numbered drawables that match the saved color
                // index. Example: index 5 uses background_half_circle5, button_upgrade5 and
                // textview_round_border5. Index 0 matches none and keeps the layout's own
                // backgrounds.
                if (appColorNumber == 1) {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle1);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade1);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border1);
                }
                if (appColorNumber == 2)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle2);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade2);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border2);
                }
                if (appColorNumber == 3)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle3);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade3);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border3);
                }

                if (appColorNumber == 4)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle4);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade4);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border4);
                }

                if (appColorNumber == 5) {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle5);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade5);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border5);
                }

                if (appColorNumber == 6)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle6);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade6);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border6);
                }

                if (appColorNumber == 7) {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle7);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade7);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border7);
                }

                if (appColorNumber == 8)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle8);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade8);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border8);
                }

                if (appColorNumber == 9)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle9);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade9);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border9);
                }

                if (appColorNumber == 10)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle10);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade10);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border10);
                }

                if (appColorNumber == 11)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle11);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade11);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border11);
                }

                if (appColorNumber == 12)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle12);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade12);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border12);
                }

                if (appColorNumber == 13)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle13);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade13);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border13);
                }

                if (appColorNumber == 14)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle14);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade14);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border14);
                }

                if (appColorNumber == 15)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle15);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade15);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border15);
                }

                if (appColorNumber == 16)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle16);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade16);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border16);
                }

                if (appColorNumber == 17)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle17);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade17);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border17);
                }

                if (appColorNumber == 18)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle18);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade18);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border18);
                }

                if (appColorNumber == 19)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle19);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade19);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border19);
                }

                if (appColorNumber == 20)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle20);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade20);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border20);
                }

                if (appColorNumber == 21)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle21);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade21);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border21);
                }

                if (appColorNumber == 22)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle22);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade22);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border22);
                }

                if (appColorNumber == 23)
                {
                    imageViewHalfCircle.setBackgroundResource(R.drawable.background_half_circle23);
                    btnUpgrade.setBackgroundResource(R.drawable.button_upgrade23);
                    linearLayoutRoundBorder.setBackgroundResource(R.drawable.textview_round_border23);
                }

                TextView textView_upgradeToProTag = (TextView)dialogUpgradePro.findViewById(R.id.textViewUpgradeToProTag);

                textView_upgradeToProTag.setTextColor(appColor);
                // UpgradeClickListener receives this activity and the dialog, and handles the
                // upgrade button from there.
                btnUpgrade.setOnClickListener(new UpgradeClickListener(this, dialogUpgradePro));
                dialogUpgradePro.show();
                break;
            case R.id.layShareApp:
                // Builds the share text from the app name and a store link that uses this app's
                // package name.
                String shareAppText = getString(R.string.app_name) + ", Easily manage Income and Expense!\nDownload URL: https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent shareAppIntent = new Intent("android.intent.action.SEND");
                shareAppIntent.setType("text/plain");
                shareAppIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                shareAppIntent.putExtra("android.intent.extra.TEXT", shareAppText);
                Intent shareChooser = Intent.createChooser(shareAppIntent, "Share Via");
                startActivity(shareChooser);
                break;
            case R.id.layEmailUs:
                // A mailto URI with SENDTO limits the chooser to email apps. The address comes
                // from a string resource, and the subject names the app and its package.
                intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", getString(R.string.support_email_id), null));
                intent.putExtra("android.intent.extra.SUBJECT", "Mail to " + getString(R.string.app_name) + " (" + getPackageName() + ")");
                intent.putExtra("android.intent.extra.TEXT", "");
                startActivity(Intent.createChooser(intent, "Send email..."));
                break;
            case R.id.layRateApp:
                // Closes the drawer, then shows the same rating dialog that onCreate shows on its
                // launch schedule.
                onBackPressed();
                showRateAppDialog();
                break;
            case R.id.layMoreApps:
                try {
                    // Tries the store app's market scheme first. When no activity handles it, the
                    // catch opens the same developer search as a web link.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + getString(R.string.dev_pub_account))));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/developer?id=" + getString(R.string.dev_pub_account))));
                }
                break;
        }
    }

    /**
     * Reads the saved color before inflating, because a theme only affects views created after
     * setTheme runs. It then wires every view to onClick, restores the languages and texts, runs
     * the rating counter, and starts billing and ads only when online and not pro.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // colorPrimary is the fallback for the color, and 0 is the fallback for the index, so a
        // first launch uses AppTheme with its matching color.
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        appColor = this.getSharedPreferences("sharedpreferences", MODE_PRIVATE).getInt("pref_selected_app_color", defaultColor);
        appColorNumber = this.getSharedPreferences("sharedpreferences", MODE_PRIVATE).getInt("pref_selected_app_color_number", 0);

        // Maps index N to AppThemeN, with 0 mapping to AppTheme. An index outside 0 to 23 matches
        // no branch and leaves the manifest theme in place.
        if (appColorNumber == 0)
            setTheme(R.style.AppTheme);
        if (appColorNumber == 1)
            setTheme(R.style.AppTheme1);
        if (appColorNumber == 2)
            setTheme(R.style.AppTheme2);

        if (appColorNumber == 3)
            setTheme(R.style.AppTheme3);

        if (appColorNumber == 4)
            setTheme(R.style.AppTheme4);

        if (appColorNumber == 5)
            setTheme(R.style.AppTheme5);

        if (appColorNumber == 6)
            setTheme(R.style.AppTheme6);

        if (appColorNumber == 7)
            setTheme(R.style.AppTheme7);

        if (appColorNumber == 8)
            setTheme(R.style.AppTheme8);

        if (appColorNumber == 9)
            setTheme(R.style.AppTheme9);

        if (appColorNumber == 10)
            setTheme(R.style.AppTheme10);

        if (appColorNumber == 11)
            setTheme(R.style.AppTheme11);

        if (appColorNumber == 12)
            setTheme(R.style.AppTheme12);

        if (appColorNumber == 13)
            setTheme(R.style.AppTheme13);

        if (appColorNumber == 14)
            setTheme(R.style.AppTheme14);

        if (appColorNumber == 15)
            setTheme(R.style.AppTheme15);

        if (appColorNumber == 16)
            setTheme(R.style.AppTheme16);

        if (appColorNumber == 17)
            setTheme(R.style.AppTheme17);

        if (appColorNumber == 18)
            setTheme(R.style.AppTheme18);

        if (appColorNumber == 19)
            setTheme(R.style.AppTheme19);

        if (appColorNumber == 20)
            setTheme(R.style.AppTheme20);

        if (appColorNumber == 21)
            setTheme(R.style.AppTheme21);

        if (appColorNumber == 22)
            setTheme(R.style.AppTheme22);

        if (appColorNumber == 23)
            setTheme(R.style.AppTheme23);

        // Must come after setTheme so the inflated views pick up the chosen theme.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer. syncState afterwards sets
        // its icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = ((NavigationView)findViewById(R.id.nav_view));

        // Only the header background uses the saved color. The menu icons below get fixed colors.
        RelativeLayout headerLayout = navigationView.findViewById(R.id.layNavHeader);
        headerLayout.setBackgroundColor(appColor);

        ImageView imageViewTranslate = (ImageView)findViewById(R.id.imageViewTranslate);
        imageViewTranslate.setOnClickListener(this);

        sourceEdit = (EditText)findViewById(R.id.editTextSource);
        destinationEdit = (EditText)findViewById(R.id.editTextDestination);
        sourceLanguageText = (TextView)findViewById(R.id.textViewSourceLanguage);
        destinationLanguageText = (TextView)findViewById(R.id.textViewDestinationLanguage);
        LinearLayout laySourceLanguage = (LinearLayout)findViewById(R.id.laySourceLanguage);
        LinearLayout layDestinationLanguage = (LinearLayout)findViewById(R.id.layDestinationLanguage);
        laySourceLanguage.setOnClickListener(this);
        layDestinationLanguage.setOnClickListener(this);

        ImageView imageViewVoice = (ImageView)findViewById(R.id.imageViewVoice);
        ImageView imageViewClear = (ImageView)findViewById(R.id.imageViewClear);
        ImageView imageViewExchange = (ImageView)findViewById(R.id.imageViewExchange);

        imageViewVoice.setColorFilter(ContextCompat.getColor(this, R.color.textColorGreyLight));
        imageViewClear.setColorFilter(ContextCompat.getColor(this, R.color.textColorGreyLight));
        imageViewExchange.setColorFilter(ContextCompat.getColor(this, R.color.textColorGreyLight));

        imageViewVoice.setOnClickListener(this);
        imageViewClear.setOnClickListener(this);
        imageViewExchange.setOnClickListener(this);

        speakButton = (ImageView)findViewById(R.id.imageViewSpeak);
        ImageView imageViewShare = (ImageView)findViewById(R.id.imageViewShare);
        ImageView imageViewFacebook = (ImageView)findViewById(R.id.imageViewFacebook);
        ImageView imageViewWhatsApp = (ImageView)findViewById(R.id.imageViewWhatsApp);
        ImageView imageViewMessenger = (ImageView)findViewById(R.id.imageViewMessenger);
        ImageView imageViewCopy = (ImageView)findViewById(R.id.imageViewCopy);

        speakButton.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewFacebook.setOnClickListener(this);
        imageViewWhatsApp.setOnClickListener(this);
        imageViewMessenger.setOnClickListener(this);
        imageViewCopy.setOnClickListener(this);

        // On first run the defaults are English/en to Portuguese/pt. Later runs use whatever the
        // picker or the swap button last saved.
        sourceLanguageName = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_selected_source_language_name", "English");
        sourceLanguageCode = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_selected_source_language_code", "en");

        destinationLanguageName = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_selected_destination_language_name", "Portuguese");
        destinationLanguageCode = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_selected_destination_language_code", "pt");

        sourceLanguageText.setText(sourceLanguageName);
        destinationLanguageText.setText(destinationLanguageName);

        // Restores the last source text and translation, which TranslateTask.onPostExecute saves
        // after each translation.
        sourceEdit.setText(getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_last_inserted_text", ""));
        destinationEdit.setText(getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_last_inserted_text_converted", ""));

        // The result arrives in onActivityResult with request code 1234
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
        startActivityForResult(checkTTSIntent, 1234);

        int textColor = ContextCompat.getColor(this, R.color.textColorSemiDark);

        ImageView imageViewAppColor = (ImageView)navigationView.findViewById(R.id.imageViewAppColor);
        ImageView imageViewUpgradeToPro = (ImageView)navigationView.findViewById(R.id.imageViewUpgradeToPro);
        ImageView imageViewEmailUs = (ImageView)navigationView.findViewById(R.id.imageViewEmailUs);
        ImageView imageViewRate = (ImageView)navigationView.findViewById(R.id.imageViewRate);
        ImageView imageViewShareApp = (ImageView)navigationView.findViewById(R.id.imageViewShare);

        imageViewAppColor.setColorFilter(ContextCompat.getColor(this, R.color.color1));
        imageViewUpgradeToPro.setColorFilter(ContextCompat.getColor(this, R.color.color2));
        imageViewEmailUs.setColorFilter(ContextCompat.getColor(this, R.color.color3));
        imageViewRate.setColorFilter(ContextCompat.getColor(this, R.color.color4));
        imageViewShareApp.setColorFilter(ContextCompat.getColor(this, R.color.color5));

        TextView textViewAppColor = (TextView)navigationView.findViewById(R.id.textViewAppColor);
        TextView textViewUpgradeToPro = (TextView)navigationView.findViewById(R.id.textViewUpgradeToPro);
        TextView textViewEmailUs = (TextView)navigationView.findViewById(R.id.textViewEmailUs);
        TextView textViewShareApp = (TextView)navigationView.findViewById(R.id.textViewShareApp);
        TextView textViewRateApp = (TextView)navigationView.findViewById(R.id.textViewRateApp);
        TextView textViewMoreApps = (TextView)navigationView.findViewById(R.id.textViewMoreApps);

        textViewAppColor.setTextColor(textColor);
        textViewUpgradeToPro.setTextColor(textColor);
        textViewEmailUs.setTextColor(textColor);
        textViewShareApp.setTextColor(textColor);
        textViewRateApp.setTextColor(textColor);
        textViewMoreApps.setTextColor(textColor);

        LinearLayout layAppColor = (LinearLayout)navigationView.findViewById(R.id.layAppColor);
        upgradeToProLayout = (LinearLayout)navigationView.findViewById(R.id.layUpgradeToPro);
        LinearLayout layEmailUs = (LinearLayout)navigationView.findViewById(R.id.layEmailUs);
        LinearLayout layShareApp = (LinearLayout)navigationView.findViewById(R.id.layShareApp);
        LinearLayout layRateApp = (LinearLayout)navigationView.findViewById(R.id.layRateApp);
        LinearLayout layMoreApps = (LinearLayout)navigationView.findViewById(R.id.layMoreApps);
        upgradeToProView = navigationView.findViewById(R.id.viewUpgradeToPro);

        layAppColor.setOnClickListener(this);
        upgradeToProLayout.setOnClickListener(this);
        layEmailUs.setOnClickListener(this);
        layShareApp.setOnClickListener(this);
        layRateApp.setOnClickListener(this);
        layMoreApps.setOnClickListener(this);

        // Walking through the counter: launches 1 to 9 raise it from 0 to 9, and launch 10 finds
        // 9, resets it to 0 and shows the dialog. Once rate_app is RATED or NEVER, the count stays
        // at 9 and nothing happens.
        String rate_app = this.getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("rate_app", "LATER");
        int rate_app_count = this.getSharedPreferences("sharedpreferences", MODE_PRIVATE).getInt("rate_app_count", 0);

        // Ask for a rating on every tenth launch until the user rates or declines
        if (rate_app_count < 9) {
            Utils.saveInt(this, "rate_app_count", (rate_app_count + 1));
        } else {
            if (rate_app.equals("LATER")) {
                Utils.saveInt(this, "rate_app_count", 0);
                showRateAppDialog();
            }
        }

        // Billing, the banner and the interstitial counter all run only when the device is online
        // and the stored flag is empty. A pro user offline or online skips them all.
        if (Utils.isNetworkConnected(this)) {
            if (getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_pro_app_purchased", "").equals("")) {
                // Bound here, after upgradeToProLayout and upgradeToProView are assigned above,
                // because the billing callback may call hideUpgradeViews, which uses both.
                bindBillingService();
                AdRequest adRequest = new AdRequest.Builder().build();
                adView = (AdView) findViewById(R.id.adView);
                adView.loadAd(adRequest);
                // The banner's listener is a BannerAdListener that holds this activity.
                adView.setAdListener(new BannerAdListener(this));
                showInterstitialAd();
            }
        }

        // Runs regardless of network, so a purchase stored earlier hides the upgrade entry even
        // offline.
        if (getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_pro_app_purchased", "").equals("true")) {
            hideUpgradeViews();
        }

        LinearLayout layBackground = (LinearLayout)findViewById(R.id.layBackground);
        LinearLayout layBackgroundBottom = (LinearLayout)findViewById(R.id.layBackgroundBottom);
        // The casts require the layout backgrounds of both views to be shape drawables. setColor
        // then fills them with the saved color.
        GradientDrawable drawableBackground = (GradientDrawable) layBackground.getBackground();
        GradientDrawable drawableBackgroundBottom = (GradientDrawable) layBackgroundBottom.getBackground();
        drawableBackground.setColor(appColor);
        drawableBackgroundBottom.setColor(appColor);
    }

    /**
     * Uses a stored counter shared by onCreate and the translate button. Walking through it from
     * 0: calls 1 to 5 raise it to 5, and call 6 sees 5, resets it to 0 and starts loading an ad.
     * That means one load per six qualifying calls, and offline or pro calls leave the counter
     * untouched.
     */
    public final void showInterstitialAd() {
        if (Utils.isNetworkConnected(this)) {
            if (getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_pro_app_purchased", "").equals("")) {
                int adsShowCount = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getInt("pref_ads_main_activity", 0);
                if (adsShowCount >= 5) {
                    Utils.saveInt(this, "pref_ads_main_activity", 0);

                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                    // InterstitialAdListener receives this activity, and it gets the ad's
                    // callbacks after the load request above.
                    mInterstitialAd.setAdListener(new InterstitialAdListener(this));
                } else {
                    Utils.saveInt(this, "pref_ads_main_activity", (adsShowCount + 1));
                }
            }
        }
    }

    /**
     * Requires onCreate to have assigned both views first. It is called from onCreate, from the
     * billing callback and from the purchase result.
     */
    public final void hideUpgradeViews()
    {
        upgradeToProLayout.setVisibility(View.GONE);
        upgradeToProView.setVisibility(View.GONE);
    }

    public final void shareToApp(String packageName)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.TEXT", destinationEdit.getText().toString());
        shareIntent.setType("text/plain");
        // setPackage restricts the send to that single app, so no chooser appears.
        shareIntent.setPackage(packageName);
        try
        {
            startActivity(shareIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // A missing app is only logged, and the user sees no message.
            e.printStackTrace();
        }
    }

    // Request codes: 111 speech input, 1001 purchase, 1234 TTS data check
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super is called first so results meant for fragments still reach them, and then the
        // request code picks the branch.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111)
        {
            // Takes the recognizer's first candidate and translates it at once through
            // TranslateTask. This path does not go through the empty-text, connectivity or
            // interstitial-counter steps that the translate button uses.
            if ((resultCode == RESULT_OK) && (data != null)) {
                ArrayList<String> text = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                sourceEdit.setText(text.get(0));
                new TranslateTask().execute(sourceEdit.getText().toString());
            }
        }
        else if (requestCode == 1001)
        {
            // The null checks let a cancelled flow that returns no Intent reach the else branch
            // below without failing here.
            String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
            String signatureData = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
            Log.d("language_translator", "Signature Data: "+signatureData);
            // -1 is the value of RESULT_OK. The product id is parsed only for logging, and
            // reaching the save below means the purchase data was valid JSON with a productId.
            if (resultCode == -1)
            {
                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    Log.d("language_translator", "Purchased product ID" + sku);
                    Utils.saveString(this, "pref_pro_app_purchased", "true");
                    hideUpgradeViews();
                }
                catch (JSONException e)
                {
                    // When the data does not parse, the pro flag stays unset and the user sees a
                    // failure toast.
                    Utils.showToast(this, getString(R.string.failed_to_purchase_data));
                    e.printStackTrace();
                }
            } else {
                Utils.showToast(this, getString(R.string.purchase_cancelled));
            }
        } else if (requestCode == 1234) {
            // On a passing check the engine is created with this activity as its init listener,
            // and onInit then sets the destination locale. Otherwise the speech data installer
            // opens, tts stays null, and the visible speak button does nothing.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
                speakButton.setVisibility(View.VISIBLE);
            }
            else
            {
                speakButton.setVisibility(View.VISIBLE);
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                startActivity(installTTSIntent);
            }
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        // A non-null service means the connection completed, and only then is unbinding attempted.
        if (billingService != null)
            unbindService(billingServiceConn);

        if (tts != null)
        {
            // stop() ends any queued speech, and shutdown() releases the engine. Both run only if
            // the check passed and an engine was created.
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onInit(int initStatus) {
        if (initStatus == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(LocaleHelper.forLanguageCode(destinationLanguageCode));

            if (result != TextToSpeech.LANG_MISSING_DATA) {
            }

        }

        speakButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the rating dialog. The rating bar swaps the title and description at the 3-star
     * threshold, "never" stores NEVER, and the rate button either opens the feedback dialog or
     * stores RATED and opens the store. Closing the dialog any other way leaves rate_app at LATER,
     * so onCreate asks again ten launches later.
     */
    public final void showRateAppDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);

        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView titleText = (TextView)dialog.findViewById(R.id.textViewTitle);
        final TextView descText = (TextView)dialog.findViewById(R.id.textViewDescription);
        final RatingBar ratingBar = (RatingBar)dialog.findViewById(R.id.ratingBar1);
        final Button rateButton = (Button)dialog.findViewById(R.id.btnRate);
        TextView descTextNever = (TextView)dialog.findViewById(R.id.textViewNever);

        rateButton.setBackgroundColor(appColor);
        descTextNever.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.saveString(MainActivity.this, "rate_app", "NEVER");
                dialog.dismiss();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings of 3 stars or less show the first title and description pair, and
                // anything higher shows the second pair.
                if (rating <= 3.0F) {
                    titleText.setText(getString(R.string.strRateDialogTitle1));
                    descText.setText(getString(R.string.strRateDialogDescription1));
                } else {
                    titleText.setText(getString(R.string.strRateDialogTitle2));
                    descText.setText(getString(R.string.strRateDialogDescription2));
                }

            }
        });
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                dialog.dismiss();
                // The rating is truncated to an int before the comparison. Example: 2 stars opens
                // the feedback dialog, and 4 stars stores RATED and opens the store page.
                if ((int)ratingBar.getRating() <= 3) {
                    showFeedbackDialog(MainActivity.this);
                } else {
                    Utils.saveString(MainActivity.this, "rate_app", "RATED");
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.playstore_url)));
                    startActivity(browserIntent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the picker dialog over languageAdapter. isSource decides whether a tapped row sets
     * the source pair or the destination pair, and the choice is saved and shown at once. The
     * search box rebuilds filteredLanguages on each change, so a tapped position always refers to
     * the list currently on screen.
     */
    public final void showLanguageDialog(final boolean isSource)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language_selection);

        final EditText searchEdit = (EditText)dialog.findViewById(R.id.editTextSearch);
        final ListView listView = (ListView)dialog.findViewById(R.id.listView1);
        listView.setAdapter(languageAdapter);
        TextView cancelTextView = (TextView)dialog.findViewById(R.id.textViewCancel);
        cancelTextView.setTextColor(appColor);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (isSource)
                {
                    // The position indexes filteredLanguages, not allLanguages, which is why
                    // picking after a search selects the filtered entry.
                    sourceLanguageCode = filteredLanguages.get(position).code;
                    sourceLanguageName = filteredLanguages.get(position).name;
                    sourceLanguageText.setText(sourceLanguageName);
                    Utils.saveString(MainActivity.this, "pref_selected_source_language_name", sourceLanguageName);
                    Utils.saveString(MainActivity.this, "pref_selected_source_language_code", sourceLanguageCode);
                }
                else
                {
                    destinationLanguageCode = filteredLanguages.get(position).code;
                    destinationLanguageName = filteredLanguages.get(position).name;
                    destinationLanguageText.setText(destinationLanguageName);
                    Utils.saveString(MainActivity.this, "pref_selected_destination_language_name", destinationLanguageName);
                    Utils.saveString(MainActivity.this, "pref_selected_destination_language_code", destinationLanguageCode);
                }
                dialog.dismiss();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String filterString = s.toString();
                // A new list is assigned, not the old one cleared. The adapter reads the field on
                // each call, so notifyDataSetChanged is enough for it to show the result.
                filteredLanguages = new ArrayList<>();
                for (Language language : allLanguages)
                {
                    // A case-insensitive substring match on the displayed name. Example: "por"
                    // keeps Portuguese, and an empty query keeps every language.
                    if (language.name.toLowerCase().contains(filterString.toLowerCase()))
                        filteredLanguages.add(language);
                }
                languageAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds both lists from scratch on each picker open, 104 entries in display order. The
     * names come from string resources, so they follow the device language, while the codes are
     * the fixed values sent to the translator and the speech recognizer. filteredLanguages starts
     * as a full copy, so the dialog opens unfiltered.
     */
    public final void loadLanguages()
    {
        allLanguages = new ArrayList<>();
        filteredLanguages = new ArrayList<>();
        allLanguages.add(new Language(getString(R.string.Afrikaans), "af"));
        allLanguages.add(new Language(getString(R.string.Albanian), "sq"));
        allLanguages.add(new Language(getString(R.string.Amharic), "am"));
        allLanguages.add(new Language(getString(R.string.Arabic), "ar"));
        allLanguages.add(new Language(getString(R.string.Armenian), "hy"));
        allLanguages.add(new Language(getString(R.string.Azerbaijani), "az"));
        allLanguages.add(new Language(getString(R.string.Basque), "eu"));
        allLanguages.add(new Language(getString(R.string.Belarusian), "be"));
        allLanguages.add(new Language(getString(R.string.Bengali), "bn"));
        allLanguages.add(new Language(getString(R.string.Bosnian), "bs"));
        allLanguages.add(new Language(getString(R.string.Bulgarian), "bg"));
        allLanguages.add(new Language(getString(R.string.Catalan), "ca"));
        allLanguages.add(new Language(getString(R.string.Cebuano), "ceb"));
        allLanguages.add(new Language(getString(R.string.ChineseSimplified), "zh-CN"));
        allLanguages.add(new Language(getString(R.string.ChineseTraditional), "zh-TW"));
        allLanguages.add(new Language(getString(R.string.Corsican), "co"));
        allLanguages.add(new Language(getString(R.string.Croatian), "hr"));
        allLanguages.add(new Language(getString(R.string.Czech), "cs"));
        allLanguages.add(new Language(getString(R.string.Danish), "da"));
        allLanguages.add(new Language(getString(R.string.Dutch), "nl"));
        allLanguages.add(new Language(getString(R.string.English), "en"));
        allLanguages.add(new Language(getString(R.string.Esperanto), "eo"));
        allLanguages.add(new Language(getString(R.string.Estonian), "et"));
        allLanguages.add(new Language(getString(R.string.Finnish), "fi"));
        allLanguages.add(new Language(getString(R.string.French), "fr"));
        allLanguages.add(new Language(getString(R.string.Frisian), "fy"));
        allLanguages.add(new Language(getString(R.string.Galician), "gl"));
        allLanguages.add(new Language(getString(R.string.Georgian), "ka"));
        allLanguages.add(new Language(getString(R.string.German), "de"));
        allLanguages.add(new Language(getString(R.string.Greek), "el"));
        allLanguages.add(new Language(getString(R.string.Gujarati), "gu"));
        allLanguages.add(new Language(getString(R.string.HaitianCreole), "ht"));
        allLanguages.add(new Language(getString(R.string.Hausa), "ha"));
        allLanguages.add(new Language(getString(R.string.Hawaiian), "haw"));
        allLanguages.add(new Language(getString(R.string.Hebrew), "he"));
        allLanguages.add(new Language(getString(R.string.Hindi), "hi"));
        allLanguages.add(new Language(getString(R.string.Hmong), "hmm"));
        allLanguages.add(new Language(getString(R.string.Hungarian), "hu"));
        allLanguages.add(new Language(getString(R.string.Icelandic), "is"));
        allLanguages.add(new Language(getString(R.string.Igbo), "ig"));
        allLanguages.add(new Language(getString(R.string.Indonesian), "id"));
        allLanguages.add(new Language(getString(R.string.Irish), "ga"));
        allLanguages.add(new Language(getString(R.string.Italian), "it"));
        allLanguages.add(new Language(getString(R.string.Japanese), "ja"));
        allLanguages.add(new Language(getString(R.string.Javanese), "jw"));
        allLanguages.add(new Language(getString(R.string.Kannada), "kn"));
        allLanguages.add(new Language(getString(R.string.Kazakh), "kk"));
        allLanguages.add(new Language(getString(R.string.Khmer), "km"));
        allLanguages.add(new Language(getString(R.string.Korean), "ko"));
        allLanguages.add(new Language(getString(R.string.Kurdish), "ku"));
        allLanguages.add(new Language(getString(R.string.Kyrgyz), "ky"));
        allLanguages.add(new Language(getString(R.string.Lao), "lo"));
        allLanguages.add(new Language(getString(R.string.Latin), "la"));
        allLanguages.add(new Language(getString(R.string.Latvian), "lv"));
        allLanguages.add(new Language(getString(R.string.Lithuanian), "lt"));
        allLanguages.add(new Language(getString(R.string.Luxembourgish), "lb"));
        allLanguages.add(new Language(getString(R.string.Macedonian), "mk"));
        allLanguages.add(new Language(getString(R.string.Malagasy), "mg"));
        allLanguages.add(new Language(getString(R.string.Malay), "ms"));
        allLanguages.add(new Language(getString(R.string.Malayalam), "ml"));
        allLanguages.add(new Language(getString(R.string.Maltese), "mt"));
        allLanguages.add(new Language(getString(R.string.Maori), "mi"));
        allLanguages.add(new Language(getString(R.string.Marathi), "mr"));
        allLanguages.add(new Language(getString(R.string.Mongolian), "mn"));
        allLanguages.add(new Language(getString(R.string.MyanmarBurmese), "my"));
        allLanguages.add(new Language(getString(R.string.Nepali), "ne"));
        allLanguages.add(new Language(getString(R.string.Norwegian), "no"));
        allLanguages.add(new Language(getString(R.string.NyanjaChichewa), "ny"));
        allLanguages.add(new Language(getString(R.string.Pashto), "ps"));
        allLanguages.add(new Language(getString(R.string.Persian), "fa"));
        allLanguages.add(new Language(getString(R.string.Polish), "pl"));
        allLanguages.add(new Language(getString(R.string.Portuguese), "pt"));
        allLanguages.add(new Language(getString(R.string.Punjabi), "pa"));
        allLanguages.add(new Language(getString(R.string.Romanian), "ro"));
        allLanguages.add(new Language(getString(R.string.Russian), "ru"));
        allLanguages.add(new Language(getString(R.string.Samoan), "sm"));
        allLanguages.add(new Language(getString(R.string.ScotsGaelic), "gd"));
        allLanguages.add(new Language(getString(R.string.Serbian), "sr"));
        allLanguages.add(new Language(getString(R.string.Sesotho), "st"));
        allLanguages.add(new Language(getString(R.string.Shona), "sn"));
        allLanguages.add(new Language(getString(R.string.Sindhi), "sd"));
        allLanguages.add(new Language(getString(R.string.SinhalaSinhalese), "si"));
        allLanguages.add(new Language(getString(R.string.Slovak), "sk"));
        allLanguages.add(new Language(getString(R.string.Slovenian), "sl"));
        allLanguages.add(new Language(getString(R.string.Somali), "so"));
        allLanguages.add(new Language(getString(R.string.Spanish), "es"));
        allLanguages.add(new Language(getString(R.string.Sundanese), "su"));
        allLanguages.add(new Language(getString(R.string.Swahili), "sw"));
        allLanguages.add(new Language(getString(R.string.Swedish), "sv"));
        allLanguages.add(new Language(getString(R.string.TagalogFilipino), "tl"));
        allLanguages.add(new Language(getString(R.string.Tajik), "tg"));
        allLanguages.add(new Language(getString(R.string.Tamil), "ta"));
        allLanguages.add(new Language(getString(R.string.Telugu), "te"));
        allLanguages.add(new Language(getString(R.string.Thai), "th"));
        allLanguages.add(new Language(getString(R.string.Turkish), "tr"));
        allLanguages.add(new Language(getString(R.string.Ukrainian), "uk"));
        allLanguages.add(new Language(getString(R.string.Urdu), "ur"));
        allLanguages.add(new Language(getString(R.string.Uzbek), "uz"));
        allLanguages.add(new Language(getString(R.string.Vietnamese), "vi"));
        allLanguages.add(new Language(getString(R.string.Welsh), "cy"));
        allLanguages.add(new Language(getString(R.string.Xhosa), "xh"));
        allLanguages.add(new Language(getString(R.string.Yiddish), "yi"));
        allLanguages.add(new Language(getString(R.string.Yoruba), "yo"));
        allLanguages.add(new Language(getString(R.string.Zulu), "zu"));
        filteredLanguages.addAll(allLanguages);
    }

    public final void bindBillingService()
    {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding by action alone needs an explicit package, so the intent names the store package
        // that provides the billing service. BIND_AUTO_CREATE starts the service if it is not
        // running.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingServiceConn, Context.BIND_AUTO_CREATE);
        // The pro id is appended after bindService is called, but before onServiceConnected can
        // run on the main thread, so the list is filled by the time the callback reads it.
        purchasedItemIds.add("gsw_language_translator_pro_upgrade");
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog on the UI thread, doInBackground does
     * the request off the main thread, and onPostExecute saves and shows the result and closes the
     * dialog. Each translation needs a new instance, because an AsyncTask runs only once.
     */
    public class TranslateTask extends AsyncTask<String, String, String>
    {
        public ProgressDialog pd;

        public TranslateTask() {
        }

        @Override
        public String doInBackground(String[] param)
        {
            String text = param[0];
            // The retry message is the result whenever the status is not 200 or the request fails
            // before parsing starts.
            String convertedText = getString(R.string.please_try_again);
            try
            {
                // A stored pref_translate_url replaces the default base URL. Example: "hello
                // world" from en to pt gives the base plus
                // "?client=gtx&sl=en&tl=pt&dt=t&q=hello+world", because URLEncoder turns the space
                // into a plus sign.
                String httpURL = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("pref_translate_url", "https://translate.googleapis.com/translate_a/single") + "?client=gtx&sl=" + sourceLanguageCode + "&tl=" + destinationLanguageCode + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8");
                HttpGet httpGet = new HttpGet(httpURL);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                if (responseCode == 200)
                {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String apiOutput = EntityUtils.toString(httpEntity);
                    // Reset to empty so only translated segments are returned. If parsing throws
                    // partway, the catch below returns whatever segments were joined so far,
                    // possibly an empty string.
                    convertedText = "";
                    // The first element of the outer array holds the segments. Each segment's
                    // element 0 is its translated text, and the loop joins them in order. Example:
                    // segments whose first elements are "Olá " and "mundo" give "Olá mundo".
                    JSONArray jsonArray = new JSONArray(apiOutput).getJSONArray(0);

                    // The response holds one translated chunk per sentence
                    for (int i = 0; i < jsonArray.length(); ++i)
                        convertedText = convertedText + jsonArray.getJSONArray(i).getString(0);
                }
                return convertedText;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertedText;
        }

        @Override
        public void onPostExecute(String convertedText)
        {
            // Saves the source box's content at completion time, which can differ from the text
            // that was sent if the user edited the box meanwhile.
            Utils.saveString(MainActivity.this, "pref_last_inserted_text", sourceEdit.getText().toString());
            Utils.saveString(MainActivity.this, "pref_last_inserted_text_converted", convertedText);

            destinationEdit.setText(convertedText);

            // The null and showing checks guard the dismiss, so it only closes a dialog that
            // onPreExecute created and is still on screen.
            if ((pd != null) && (pd.isShowing()))
                pd.dismiss();
        }

        @Override
        public void onPreExecute()
        {
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            // Not cancelable, so the user cannot dismiss the dialog with back while the request
            // runs, and it stays up until onPostExecute closes it.
            pd.setCancelable(false);
            pd.show();
        }
    }
}
