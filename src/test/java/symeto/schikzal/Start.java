/*
 * Starts the app through the launch intent the package manager gives for the package and prints
 * the screen it opens: the title line, then one line per list row. When the domain system property
 * is set, it also types that name into the add box, confirms it, and builds the domain screen that
 * was started for a result. It then presses OK there, hands the result code back to the launcher
 * and prints both screens along the way.
 */
package symeto.schikzal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher does and prints what the launcher shows. With -Ddomain=NAME it
 * then makes a new domain of that name from the launcher's menu, saves it from the domain screen
 * and prints the launcher again. Run: mvn -q test -Dtest=Start [-Ddomain=NAME]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Whichever activity the package declares as its launcher is resolved here, so this runner
        // follows the same entry point as the device.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        print(launcher);
        String domain = System.getProperty("domain");
        // Without a domain name the run ends after the first print.
        if (domain == null || domain.isEmpty()) return;

        Shadows.shadowOf(launcher).clickMenuItem(R.id.item_add);
        // The add box sits in the overlay frame, so its views are looked up there rather than in
        // the whole screen.
        EditText name = launcher.findViewById(R.id.overlay_frame).findViewById(R.id.edit1);
        name.setText(domain);
        launcher.findViewById(R.id.overlay_frame).findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The launcher starts the domain screen for a result, so its intent is taken from the
        // started-for-result queue.
        Intent domainIntent = Shadows.shadowOf(launcher).getNextStartedActivityForResult().intent;
        Activity domainScreen = Robolectric.buildActivity(activityClass(domainIntent), domainIntent).setup().get();
        print(domainScreen);
        domainScreen.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Only the result code is passed back; the data intent is null.
        Shadows.shadowOf(launcher).receiveResult(domainIntent, Shadows.shadowOf(domainScreen).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        print(launcher);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + ((AppCompatActivity) activity).getSupportActionBar().getTitle()
                + " | " + ((TextView) activity.findViewById(R.id.textView_title)).getText());
        ListView list = activity.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.textView_hdr);
            TextView text = row.findViewById(R.id.textView_text);
            // Unlike Screens.rows, an empty header adds no space here, so rows without a header
            // print their text alone.
            System.out.println("   " + (header != null && header.getText().length() > 0 ? header.getText() + " " : "")
                    + (text != null ? text.getText() : ""));
        }
    }
}
