/*
 * Strategy AppConfig holds for opening a URI from an activity.
 */
package app.config;

import android.app.Activity;
import android.net.Uri;

public interface UriLauncher {

    void open(Activity context, Uri uri);

}
