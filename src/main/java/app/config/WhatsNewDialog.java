package app.config;

import android.app.Activity;

/**
 * The optional what's-new screen the old About screen's menu shows; AppConfig keeps one instance.
 */
public interface WhatsNewDialog {

    /**
     * The caller passes the activity to show over on each call.
     */
    void show(Activity activity);

}
