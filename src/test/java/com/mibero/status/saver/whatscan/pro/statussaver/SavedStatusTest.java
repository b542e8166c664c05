/*
 * Robolectric tests that open the saved-statuses screen from its home tile and check its image and
 * video tabs and its gallery against files written to fake external storage under
 * statussaver/Images and statussaver/Videos. setUp mounts storage, resets static app flags,
 * creates both folders and empties FileProvider's root cache. The tests drive each tab with the
 * row, select, menu and answer helpers from RecentStatusTest. Shared URIs are checked with
 * contents, and every list includes an "ad" row at index 0 that the row indices count.
 */
package com.mibero.status.saver.whatscan.pro.statussaver;

import static com.mibero.status.saver.whatscan.pro.TestServer.openTile;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.answer;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.dir;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.menu;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.names;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.put;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.row;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.rows;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.select;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.set;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.tab;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.twelve;
import static com.mibero.status.saver.whatscan.pro.statussaver.RecentStatusTest.IMAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.SliderLayout;
import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Home tile savedstatus: the saved statuses screen and its image gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SavedStatusTest {
    /**
     * Created fresh by setUp for each test, so each test starts from folders holding only what it
     * puts there.
     */
    File images;
    File videos;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These are static fields, so they outlive a test in the same JVM and must be set again
        // before every test.
        MainActivity.isLongerSupported = "yes";
        MainActivity.dialogAds = "no";
        AppController.layoutMode = AppController.gridLayout;
        images = dir("/statussaver/Images/");
        videos = dir("/statussaver/Videos/");
        // Runs after the folders exist, so the next FileProvider lookup builds its roots from this
        // test's storage and not from a previous test's.
        clearProviderRoots();
    }

    /** FileProvider caches its roots statically, but each test has its own external storage. */
    static void clearProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection with setAccessible and
        // get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The intent inside the chooser the activity started last. */
    static Intent shared(Activity a) {
        // Takes the next intent from the shadow's queue of started activities, so two calls read
        // two different starts.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The file names the content URIs resolve to, read back through the app's provider. */
    static TreeSet<String> contents(List<Uri> uris) throws Exception {
        // A TreeSet makes the comparison ignore URI order and collapses duplicates.
        TreeSet<String> out = new TreeSet<>();
        for (Uri uri : uris) {
            assertEquals("com.mibero.status.saver.whatscan.pro.provider", uri.getAuthority());
            // Reads the whole file through the content resolver, so a URI the provider cannot map
            // makes the test fail here.
            out.add(new String(RuntimeEnvironment.getApplication().getContentResolver()
                    .openAssetFileDescriptor(uri, "r").createInputStream().readAllBytes()));
        }
        return out;
    }

    @Test
    public void tabsListWhatIsOnDisk() throws Exception {
        // The txt and mp4 files in Images and the jpg in Videos are left out of the expected sets,
        // so each tab shows only its own extensions.
        put(images, "a.jpg", "b.png", "c.gif", "d.txt", "e.mp4", "f.jpeg");
        put(videos, "v1.mp4", "v2.mp4", "w.jpg");
        SavedGrideViewActivity screen = openTile(R.id.home_, R.id.savedstatus, SavedGrideViewActivity.class);
        List<String> shown = rows(tab(screen, 0));
        // The "ad" row is removed before the sets are compared, so only file rows remain.
        assertEquals("ad", shown.remove(0));
        assertEquals(set("a.jpg", "b.png", "c.gif", "f.jpeg"), new TreeSet<>(shown));
        shown = rows(tab(screen, 1));
        assertEquals("ad", shown.remove(0));
        assertEquals(set("v1.mp4", "v2.mp4"), new TreeSet<>(shown));
    }

    @Test
    public void deleteRemovesExactlyTheSelectedFilesOnYes() throws Exception {
        put(images, IMAGES);
        put(videos, twelve(".mp4"));
        SavedGrideViewActivity screen = openTile(R.id.home_, R.id.savedstatus, SavedGrideViewActivity.class);
        for (File folder : new File[]{images, videos}) {
            Fragment tab = tab(screen, folder == images ? 0 : 1);
            // Snapshot of the folder before anything is deleted, used to check that Cancel changes
            // nothing.
            TreeSet<String> left = names(folder);
            List<String> shown = rows(tab);
            // Indices 9, 11 and 12 count the ad row, so they pick the 9th, 11th and 12th files as
            // listed.
            select(tab, 9, 11, 12);
            assertTrue(menu(tab, R.id.action_delete));
            // Cancel must leave every file on disk.
            answer(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(left, names(folder));
            // The dialog is opened a second time because the first one was dismissed by Cancel.
            menu(tab, R.id.action_delete);
            answer(AlertDialog.BUTTON_POSITIVE);
            // The names are taken from the rows read before the delete, because the list changes
            // after it.
            left.removeAll(List.of(shown.get(9), shown.get(11), shown.get(12)));
            assertEquals(left, names(folder));
            // Reading the rows again checks that the list was refreshed to match what is left on
            // disk.
            shown = rows(tab);
            shown.removeAll(List.of("ad"));
            assertEquals(left, new TreeSet<>(shown));
        }
    }

    @Test
    public void shareSendsContentUrisOfTheSelectedFiles() throws Exception {
        put(images, "a.jpg", "b.png", "c.gif");
        put(videos, "v1.mp4", "v2.mp4");
        SavedGrideViewActivity screen = openTile(R.id.home_, R.id.savedstatus, SavedGrideViewActivity.class);
        Fragment tab = tab(screen, 0);
        List<String> shown = rows(tab);
        // Rows 1 and 3 are two images, so the share must carry two URIs.
        select(tab, 1, 3);
        menu(tab, R.id.action_share);
        Intent send = shared(screen);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(set(shown.get(1), shown.get(3)), contents(uris));

        tab = tab(screen, 1);
        shown = rows(tab);
        select(tab, 2);
        menu(tab, R.id.action_share);
        send = shared(screen);
        assertEquals("video/*", send.getType());
        assertEquals(set(shown.get(2)), contents(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void galleryDeletesAndSharesTheShownImage() throws Exception {
        put(images, "a.jpg", "b.png", "c.gif", "d.jpeg");
        SavedGrideViewActivity screen = openTile(R.id.home_, R.id.savedstatus, SavedGrideViewActivity.class);
        Fragment tab = tab(screen, 0);
        // With four images plus the ad row, index 4 is the last file in the list.
        String tapped = rows(tab).get(4);
        row(tab, 4).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The gallery is built from the intent the grid started, since Robolectric does not launch
        // it on its own.
        SavedImageGalleryActivity gallery = Robolectric.buildActivity(SavedImageGalleryActivity.class, intent).setup().get();
        assertEquals(tapped, gallery.fileModels.get(gallery.startPosition).getName());
        // the slider cycles on a real-time timer, so the shown slide is read just before each tap
        SliderLayout slider = gallery.findViewById(R.id.slider);
        // The bundle's "extra" holds the file name of the slide, which is compared with what the
        // share and delete act on.
        String current = slider.getCurrentSlider().getBundle().getString("extra");
        gallery.findViewById(R.id.action_share).performClick();
        Intent send = shared(gallery);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The gallery shares one image with ACTION_SEND and a single EXTRA_STREAM URI, unlike the
        // tabs, which send a list.
        assertEquals(set(current), contents(List.of((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))));

        TreeSet<String> left = names(images);
        // One delete for each of the four images; the current slide is read again each time
        // because a delete changes it.
        for (int n = 4; n > 0; n--) {
            current = slider.getCurrentSlider().getBundle().getString("extra");
            gallery.findViewById(R.id.action_delete).performClick();
            left.remove(current);
            assertEquals(left, names(images));
        }
        // Deleting the last image finishes the gallery.
        assertTrue(gallery.isFinishing());
        // A gallery opened again with the same intent on an empty folder hides its slider.
        SavedImageGalleryActivity empty = Robolectric.buildActivity(SavedImageGalleryActivity.class, intent).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.slider).getVisibility());
    }
}
