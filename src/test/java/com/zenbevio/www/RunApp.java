/*
 * Runs the app's launcher activity under Robolectric and prints what a user would see and what
 * happens next. It resolves the launcher from the manifest and builds it through setup. If a
 * dialog is showing, it prints the dialog's visible texts and then acts on it as the tap system
 * property says. It then pumps the main looper until an activity starts or the launcher finishes.
 * Finally it prints the log, the started activity or view intent, and whether the launcher
 * finished.
 */
package com.zenbevio.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a device would, with Robolectric as its host:
 * mvn test -Dtest=RunApp [-Dtap=agree|disagree|back|privacy]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Sets Robolectric's simulated clock to the real wall clock, so code that reads the time
        // sees today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // This is null when the launcher opened no dialog, as for a user who agreed earlier.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String tap = System.getProperty("tap", "agree");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screen shows a dialog:");
            print(dialog.getWindow().getDecorView());
            System.out.println("user: " + tap);
            if (tap.equals("back")) {
                dialog.onBackPressed();
            } else {
                // Any tap value other than back, privacy or disagree clicks agree.
                int id = tap.equals("privacy") ? R.id.protocol_privacy_link
                        : tap.equals("disagree") ? R.id.protocol_dialog_disagree : R.id.protocol_dialog_agree;
                dialog.findViewById(id).performClick();
            }
        }
        Intent next = null;
        // Up to 200 rounds of 50 ms, about 10 seconds, give background work such as a config
        // request time to post back. The loop stops at the first started activity or once the
        // launcher finishes.
        for (int i = 0; i < 200 && next == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            // The privacy link starts its view intent at once, so one idle round is enough.
            if (tap.equals("privacy")) break;
            Thread.sleep(50);
        }
        // If the launcher had already finished before the loop, as after disagree, the loop body
        // never ran and the started activity is read here.
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        System.out.println("started: " + (next == null ? "nothing" : next.getComponent() != null
                ? next.getComponent().getClassName() : next.getAction() + " " + next.getData()));
        System.out.println("app finished: " + activity.isFinishing());
    }

    /**
     * Walks the view tree depth first and prints each visible TextView, buttons included. Only the
     * view's own visibility is checked, so a text inside a hidden parent still prints.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
