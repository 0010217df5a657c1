/*
 * Toggles a scrollable help text over a FragmentedActivity's overlay frame, storing the view in
 * helpView so the activity can remove it.
 */
package symeto.schikzal.root;

import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import symeto.schikzal.R;

/**
 * Shows the help text named help_NAME over the screen; a tap on it, a second help request or back
 * closes it.
 */
public class HelpMngr {

    public static void showHelp(final FragmentedActivity activity, String helpName) {
        // A second request while help is shown closes it instead of stacking another view.
        if (activity.helpView != null) {
            activity.requestHelpCancel();
            return;
        }
        // The string is looked up by name at run time, e.g. "result" gives help_result; when no
        // such resource exists the id is 0 and the bare name is shown.
        int textId = activity.getResources().getIdentifier("help_" + helpName, "string", activity.getPackageName());
        TextView help = new TextView(activity);
        help.setText(textId != 0 ? activity.getString(textId) : helpName);
        help.setBackgroundResource(R.color.help_back);
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The padding is a third of the touch size dimension.
        int padding = (int) activity.getResources().getDimension(R.dimen.touch_size) / 3;
        help.setPadding(padding, padding, padding, padding);
        help.setMovementMethod(new ScrollingMovementMethod());
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestHelpCancel();
            }
        });
        activity.overlayFrame.addView(help, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.helpView = help;
    }
}
