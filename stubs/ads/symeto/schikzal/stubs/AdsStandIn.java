package symeto.schikzal.stubs;

import android.app.Activity;

/**
 * Stand-in for the advertising service, which is not rebuilt here: it serves no ad and leaves the
 * screen as it is.
 */
public class AdsStandIn {
    public static void loadAds(Activity activity) {
    }
}
