/*
 * Reports whether the device has an active network that is connected or connecting, and logs the
 * result as an analytics event.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker
{
    public static boolean isInternetConnected(Context context)
    {
        try
        {
            ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();

            // A null active network, meaning there is none, counts as not connected.
            boolean hasConnect = netInfo != null && netInfo.isConnectedOrConnecting();

            if (hasConnect)
            {
                AnalyticsLogger.logEvent("internet_yes", "Internet - YES");
            }
            else
            {
                AnalyticsLogger.logEvent("internet_no", "Internet - NO");
            }

            return hasConnect;
        }
        catch (Exception exc)
        {
            // Any failure, such as a missing service, returns false without logging.
            return false;
        }

    }
}
