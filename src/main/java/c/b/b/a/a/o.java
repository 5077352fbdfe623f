package c.b.b.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class o
{
    public static void q(Context context, String key, String value)
    {
        context.getSharedPreferences("sharedpreferences", 0).edit().putString(key, value).apply();
    }

    public static void r(Context context, String key, int value)
    {
        context.getSharedPreferences("sharedpreferences", 0).edit().putInt(key, value).apply();
    }

    public static boolean p(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void a(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
