/*
 * Static analytics hooks; ConnectivityChecker reports connection results through logEvent.
 */
package app.network;

import android.content.Context;

public class AnalyticsLogger
{
    public static void initAnalytics(Context context)
    {

    }

    public static void logEvent(String event, String data)
    {

    }
}
