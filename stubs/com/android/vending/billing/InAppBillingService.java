// Stand-in for the Play Store's billing service, the one that an intent "com.android.vending.billing.InAppBillingService.BIND"
// reaches on a device. It answers unpaid: it owns nothing for an app until buy() records a purchase, which only a test calls;
// the buy intent opens the store's purchase screen, which sells nothing here.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service
{
    private static SharedPreferences purchases(Context context)
    {
        return context.getSharedPreferences("store_purchases", 0);
    }

    // Records a purchase of sku by packageName and returns what the purchase screen hands back to the app
    public static Intent buy(Context context, String packageName, String sku) throws JSONException
    {
        String purchaseData = new JSONObject().put("packageName", packageName).put("productId", sku)
                .put("purchaseTime", String.valueOf(System.currentTimeMillis())).toString();
        purchases(context).edit().putString(sku, purchaseData).commit();
        return new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub()
    {
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
        {
            ArrayList<String> details = new ArrayList<>();
            try
            {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$1.99").toString());
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
        {
            Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("packageName", packageName).putExtra("sku", sku);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
        {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (Object purchase : purchases(InAppBillingService.this).getAll().values())
            {
                try
                {
                    JSONObject o = new JSONObject((String)purchase);
                    if (!o.getString("packageName").equals(packageName))
                        continue;
                    skus.add(o.getString("productId"));
                    data.add(o.toString());
                    // Signatures are empty strings in this stub, whereas the Play billing service
                    // signs each purchase's data.
                    signatures.add("");
                }
                catch (JSONException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }
}
