/*
 * Gives every screen the same frame: it inflates the subclass layout, wires the OK and help
 * buttons and inflates the subclass menu. Command boxes are fragments added to the overlay frame
 * and answer through onCommandObjectOk or onCommandCanceled. While any box is active, OK clicks
 * are ignored, the options menu is held back and back cancels the box. The help text is a single
 * view kept in helpView; it is removed before a command box is shown, or on back. Subclasses
 * override the hooks and call super, so callUpdateControlsEnabling refreshes the OK button after
 * each box or dialog closes.
 */
package symeto.schikzal.root;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.commands.BaseCommand;
import symeto.schikzal.common.Debug;
import symeto.schikzal.dialogs.ConfirmFragment;
import symeto.schikzal.stubs.AdsStandIn;

/**
 * Base of every screen: a title panel with the OK and help buttons above the screen's content,
 * and an overlay where the command boxes and the help are shown over that content.
 */
public abstract class FragmentedActivity extends AppCompatActivity {

    public Bundle savedState;    // the bundle given to onCreate, null on a fresh start
    public View activityFrame;   // the view inflated from getLayoutId()
    public FrameLayout overlayFrame;
    public TextView titleView;
    public View okButton;
    public View helpButton;
    public TextView helpView;    // the help shown, or null
    /**
     * The last vertical position passed to setYClicked, handed to each command box as its "Y
     * clicked" argument.
     */
    public float yClicked;

    public abstract int getLayoutId();

    public int getMenuId() { return 0; }

    /**
     * The OK button's background; 0 hides the button.
     */
    public int getBtnOkImage() { return R.drawable.save_selector; }

    public boolean canClickOk() { return false; }

    public void okClicked() { }

    /**
     * Name of the help text, or null when the screen has none.
     */
    public String getHelpName() { return null; }

    public View getHelpBtn() { return helpButton; }

    public void startProcessing(boolean reset) { }

    public void loadAds() {
        AdsStandIn.loadAds(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // The layout is inflated without a parent and becomes the content view. It must contain
        // overlay_frame, textView_title, btn_ok and btn_help, since these views are used below
        // without null checks.
        activityFrame = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(activityFrame);
        overlayFrame = activityFrame.findViewById(R.id.overlay_frame);
        titleView = activityFrame.findViewById(R.id.textView_title);
        okButton = activityFrame.findViewById(R.id.btn_ok);
        // When the image is 0, only the button's visibility changes; updateControlsEnabling still
        // sets its enabled state.
        if (getBtnOkImage() == 0) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setBackgroundResource(getBtnOkImage());
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check is repeated at click time, so a click is ignored while a box is
                    // active or the subclass refuses OK, even if the button's enabled state is out
                    // of date.
                    if (canClickOk() && !hasFragmentOverlay()) okClicked();
                }
            });
        }
        helpButton = activityFrame.findViewById(R.id.btn_help);
        if (getHelpName() == null) {
            helpButton.setVisibility(View.GONE);
        } else {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpMngr.showHelp(FragmentedActivity.this, getHelpName());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu id of 0 means the screen has no options menu.
        if (getMenuId() != 0) getMenuInflater().inflate(getMenuId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning false keeps the menu from showing while a command box is active.
        return !hasFragmentOverlay();
    }

    /**
     * An overlay (a command box, then the help) is closed before the screen is left.
     */
    @Override
    public void onBackPressed() {
        // Each press does only one thing: it cancels the command boxes if any is active, otherwise
        // it closes the help, and only then leaves the screen.
        if (hasFragmentOverlay()) requestFragmentsCancel();
        else if (helpView != null) requestHelpCancel();
        else super.onBackPressed();
    }

    // .................... Titles and messages ....................

    public void setActivityTitle(int titleId) {
        setActivityTitle(getString(titleId));
    }

    public void setActivityTitle(String title) {
        titleView.setText(title);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setActionBarSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    public void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
    }

    public void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showRequestFailure() {
        showToast(R.string.request_failure);
    }

    /**
     * The message goes only to the log; the user sees the generic failure text.
     */
    public void showRequestFailure(String msg) {
        Debug.error(msg);
        showRequestFailure();
    }

    // .................... Dialogs ....................

    public void showConfirm(int msgId, int code) {
        ConfirmFragment.showConfirm(this, msgId, code);
    }

    public void showDialog(DialogFragment dialog, int code, Bundle args) {
        // The dialog reads its code from "Code" and is tagged "Dialog " plus the code, so two
        // dialogs with the same code share a tag.
        args.putInt("Code", code);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "Dialog " + code);
    }

    public void onDialogOk(int code, Object data) {
        callUpdateControlsEnabling(true);
    }

    public void onDialogsCanceled(int code) {
        callUpdateControlsEnabling(true);
    }

    // .................... Command boxes ....................

    /**
     * Shows the command in the overlay; it answers through onCommandObjectOk or onCommandCanceled.
     */
    public void showCommandFragment(BaseCommand command, int code, Bundle args) {
        // The help view and the box would both sit in the overlay frame, so the help is removed
        // first.
        requestHelpCancel();
        args.putInt("Code", code);
        args.putFloat("Y clicked", yClicked);
        command.setArguments(args);
        // commitNow adds the fragment at once, so the enabling update on the next line already
        // sees it through hasFragmentOverlay and disables OK.
        getSupportFragmentManager().beginTransaction().add(R.id.overlay_frame, command).commitNow();
        callUpdateControlsEnabling(true);
    }

    public void onCommandObjectOk(int code, Object data, Bundle args) {
        callUpdateControlsEnabling(true);
    }

    public void onCommandCanceled() {
        callUpdateControlsEnabling(true);
    }

    /**
     * True while a command box is shown and has not answered yet.
     */
    public boolean hasFragmentOverlay() {
        // Only fragments that implement FragmentInterface and report isActive count; any other
        // fragment does not block OK, the menu or back.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof FragmentInterface && ((FragmentInterface) fragment).isActive())
                return true;
        return false;
    }

    public void requestFragmentsCancel() {
        // The loop runs over a copy, because a cancel may remove fragments from the manager while
        // the loop is still running.
        for (Fragment fragment : new ArrayList<>(getSupportFragmentManager().getFragments()))
            if (fragment instanceof FragmentInterface)
                ((FragmentInterface) fragment).requestCancel();
    }

    public void requestHelpCancel() {
        if (helpView != null) {
            overlayFrame.removeView(helpView);
            helpView = null;
        }
    }

    public void setYClicked(float y) {
        yClicked = y;
    }

    public void callUpdateControlsEnabling(boolean display) {
        updateControlsEnabling(display, hasFragmentOverlay());
    }

    public void updateControlsEnabling(boolean display, boolean hasFragmentOverlay) {
        // OK is enabled only when all three hold: display is true, no box is active, and the
        // subclass allows OK.
        okButton.setEnabled(display && !hasFragmentOverlay && canClickOk());
    }
}
