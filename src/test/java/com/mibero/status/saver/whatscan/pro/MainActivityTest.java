/*
 * Exercises MainActivity's bottom tabs, home tiles, rating dialog and share action under
 * Robolectric. The public static config fields of MainActivity act as shared input. Tests set
 * isLongerSupported and relocationLink before or between taps, and set isLongerSupported back to
 * "yes" so later tests see the supported path. launch drains the intents queued at start, and tap
 * idles the main looper after each click. As a result, every assertion about started activities or
 * dialogs sees only what the last action caused.
 */
package com.mibero.status.saver.whatscan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.HomeFragment;
import app.fragments.QrFragment;
import app.fragments.QuotesFragment;
import com.mibero.status.saver.whatscan.pro.statussaver.RecentGrideViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one queued intent, so this empty loop empties
        // the queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission requests made at start
        }
        return main;
    }

    private void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling runs the fragment transactions and posted work the click queued, so the next
        // lookup sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwapFragments() {
        MainActivity main = launch();
        // Request code 220 must match the code MainActivity uses for its start-up permission
        // request.
        assertEquals(220, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof HomeFragment);
        tap(main, R.id.qr_code);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof QrFragment);
        tap(main, R.id.quotes);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof QuotesFragment);
    }

    @Test
    public void homeTileOpensScreenOnlyWhenSupported() {
        MainActivity.isLongerSupported = "yes";
        MainActivity main = launch();
        tap(main, R.id.statussaver);
        assertEquals(RecentGrideViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.RateUs);
        Dialog rate = ShadowDialog.getLatestDialog();
        // The dialog opened from the rate tile hides its exit button, unlike the one shown on
        // back.
        assertEquals(View.GONE, rate.findViewById(R.id.exit).getVisibility());
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        // With three stars, the rate button opens the app's own store page.
        rate.findViewById(R.id.rate_btn).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        MainActivity.isLongerSupported = "no";
        MainActivity.relocationLink = "com.example.newer";
        // Each pair is a tab, then a tile on that tab; while unsupported, both tiles must show the
        // update dialog instead of their screen.
        for (int[] tabAndTile : new int[][]{{R.id.home_, R.id.statussaver}, {R.id.qr_code, R.id.qrScan}}) {
            tap(main, tabAndTile[0]);
            tap(main, tabAndTile[1]);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(update.isShowing());
            // Nothing may start before the user accepts the dialog.
            assertNull(shadowOf(main).getNextStartedActivity());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store link carries relocationLink as its package id, not the app's own package.
            assertEquals("market://details?id=com.example.newer", store.getDataString());
        }
        // Restores the supported flag so later tests in the same JVM are not stopped by the update
        // dialog.
        MainActivity.isLongerSupported = "yes";
    }

    @Test
    public void backShowsRatingDialogUntilOptedOut() {
        MainActivity main = launch();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(2);
        // Two stars ends with a thank-you toast, no store page, and the activity still open.
        rate.findViewById(R.id.rate_btn).performClick();
        assertEquals("Submitted successfully thank You", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        rate.findViewById(R.id.rate_btn).performClick();
        // Four stars goes to the store, as three stars did.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check_box)).setChecked(true);
        // A fresh activity shows that the opt-out ticked in the earlier dialog outlives that
        // instance.
        MainActivity next = launch();
        next.onBackPressed();
        // After the opt-out, back finishes at once without a dialog.
        assertTrue(next.isFinishing());
        // The latest dialog is still the one the first activity showed, and its exit button
        // finishes that activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void qrShareBuildsChooserWithStoreLink() {
        MainActivity.isLongerSupported = "yes";
        MainActivity main = launch();
        tap(main, R.id.qr_code);
        tap(main, R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the store details link built from the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }
}
