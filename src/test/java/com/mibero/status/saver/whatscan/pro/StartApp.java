/*
 * Prints the splash screen and then the main screen as indented view trees, once each has loaded.
 * The printer walks the view hierarchy depth first and skips any view that is not visible,
 * together with its children. It prints only views that have a resource id or text, indenting one
 * level per depth.
 */
package com.mibero.status.saver.whatscan.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the host's part only. Launches SplashActivity, lets its config fetch
 * finish against the stub server, prints what it shows, presses Start and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        View start = splash.findViewById(R.id.start);
        // The wait is on the start button because it appears only once the config fetch has ended.
        TestServer.waitFor(() -> start.getVisibility() == View.VISIBLE);
        print(splash);
        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the intent the splash started, as the system would start it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        TestServer.waitFor(() -> true);
        print(main);
    }

    private static void print(Activity activity) {
        // The header line records the config values the splash applied.
        System.out.println("== " + activity.getClass().getSimpleName() + " (config: isLongerSupported="
                + MainActivity.isLongerSupported + ", provider=" + MainActivity.provider + ", clicksPerAd=" + MainActivity.clicksPerAd + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Returning here also leaves out every child of a gone or invisible container.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id reports a negative id, so only positive resource ids are turned
        // into names.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Any TextView subclass, buttons and edit fields included, prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
