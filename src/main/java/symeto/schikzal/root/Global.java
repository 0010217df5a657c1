package symeto.schikzal.root;

import android.app.Application;
import android.content.res.Resources;

import symeto.schikzal.common.Settings;

/**
 * The application: sets the resources that Util.tr reads and loads the settings before any
 * screen starts.
 */
public class Global extends Application {

    static public Resources resources;
    /** Set once the storage permissions were asked for, so they are asked once per process. */
    static public boolean permsRequired;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity's onCreate, so these statics and the
        // settings are ready for every screen.
        resources = getResources();
        Settings.createSetting(this);
    }
}
