/*
 * Tests the recent-status screen reached from the home tile. It has two tabs that list the image
 * and video files in the status folder on emulated storage, with an ad row at position 0 and at
 * position 10. Rows are selected by a long press and taps, and the download, share, select-all and
 * layout menu items act on that selection. Each file is written with its own name as content, so a
 * copy can be checked against its name. The helpers idle the main looper after each action, and
 * the tall screen lets every row be laid out.
 */
package com.mibero.status.saver.whatscan.pro.statussaver;

import static com.mibero.status.saver.whatscan.pro.TestServer.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.tabs.TabLayout;
import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.statussaver.extras.SmoothCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** Home tile statussaver: the recent statuses screen, its gallery and the video player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RecentStatusTest {
    /**
     * Status folder the screen reads, created again in setUp for each test.
     */
    File statuses;

    @Before
    public void setUp() {
        // Marks storage as mounted; one test turns it off to reach the no-SD-card path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity.isLongerSupported = "yes";
        MainActivity.dialogAds = "no";
        // Starts every test in grid layout; the list/grid test shows that the chosen layout
        // outlives its screen.
        AppController.layoutMode = AppController.gridLayout;
        statuses = dir("/Whatsapp/Media/.Statuses/");
    }

    static File dir(String sub) {
        // Appends sub to the external storage root; mkdirs creates any missing parents, and an
        // existing folder is returned as it is.
        File d = new File(Environment.getExternalStorageDirectory() + sub);
        d.mkdirs();
        return d;
    }

    static void put(File dir, String... names) throws Exception {
        for (String n : names) {
            // Each file's bytes are its own name, which the download checks read back to prove
            // that a copy has the source's content.
            Files.write(new File(dir, n).toPath(), n.getBytes());
        }
    }

    static final String[] IMAGES = twelve(".jpg", ".jpeg", ".png", ".gif");

    static String[] twelve(String... types) {
        String[] names = new String[12];
        for (int i = 0; i < 12; i++) {
            // Cycles through the given extensions: with four types this gives s0.jpg, s1.jpeg,
            // s2.png, s3.gif, s4.jpg and so on up to s11.gif.
            names[i] = "s" + i + types[i % types.length];
        }
        return names;
    }

    static TreeSet<String> names(File dir) {
        String[] list = dir.list();
        // list() returns null for a missing folder, which becomes an empty set, so a save folder
        // that was never written compares equal to set().
        return new TreeSet<>(list == null ? List.of() : Arrays.asList(list));
    }

    static TreeSet<String> set(String... s) {
        return new TreeSet<>(Arrays.asList(s));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects tab i and returns its fragment. */
    static Fragment tab(FragmentActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(i).select();
        idle();
        // Pager pages are found by the tag FragmentPagerAdapter gives them, which is built from
        // the pager's view id and the page index.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    static View row(Fragment f, int position) {
        // Throws when the position has no laid-out holder, so it only works for rows currently on
        // screen.
        return ((RecyclerView) f.getView()).findViewHolderForAdapterPosition(position).itemView;
    }

    /** What row p shows: the file name, or "ad" for an ad row. */
    static String shown(Fragment f, int p) {
        View box = row(f, p).findViewById(R.id.chkbox);
        // Ad rows have no checkbox; file rows keep the file's path as the checkbox tag.
        return box == null ? "ad" : new File((String) box.getTag()).getName();
    }

    /** What each row shows. */
    static List<String> rows(Fragment f) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < ((RecyclerView) f.getView()).getAdapter().getItemCount(); p++) {
            out.add(shown(f, p));
        }
        return out;
    }

    static List<Boolean> checks(Fragment f) {
        List<Boolean> out = new ArrayList<>();
        // Starts at 1 to skip the top ad row, and skips later ad rows by their missing checkbox. A
        // row counts as ticked only when its box is both visible and checked.
        for (int p = 1; p < ((RecyclerView) f.getView()).getAdapter().getItemCount(); p++) {
            SmoothCheckBox box = row(f, p).findViewById(R.id.chkbox);
            if (box != null) {
                out.add(box.getVisibility() == View.VISIBLE && box.isChecked());
            }
        }
        return out;
    }

    /** Picks an options item of the activity's real menu through the fragment. */
    static boolean menu(Fragment f, int id) {
        // Takes the item from the menu the activity inflated, so the fragment receives a real
        // MenuItem; the idle afterwards lets any posted work run.
        boolean handled = f.onOptionsItemSelected(shadowOf(f.getActivity()).getOptionsMenu().findItem(id));
        idle();
        return handled;
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    static void select(Fragment f, int first, int... more) {
        // A long press on the first row starts selection, and each later row joins it by a plain
        // tap.
        row(f, first).performLongClick();
        idle();
        for (int p : more) {
            row(f, p).performClick();
        }
        idle();
    }

    @Test
    public void tabsListStatusMediaWithAnAdRowEveryTenthSlot() throws Exception {
        put(statuses, IMAGES);
        put(statuses, "v1.mp4", "v2.mp4", "note.txt");
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        Fragment imagesTab = tab(screen, 0);
        // the view is built again while the fragment lives on, as a pager does for a far page
        screen.getSupportFragmentManager().beginTransaction().detach(imagesTab).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(imagesTab).commitNow();
        idle();
        List<String> images = rows(imagesTab);
        // Twelve images plus two ads give 14 rows: the ad at 0, nine files at 1 to 9, the ad at 10
        // and three files at 11 to 13. The mp4 and txt files stay out of this tab.
        assertEquals(14, images.size());
        assertEquals("ad", images.get(0));
        assertEquals("ad", images.get(10));
        images.removeAll(List.of("ad"));
        assertEquals(set(IMAGES), new TreeSet<>(images));
        // The video tab has its ad at 0 and only the two mp4 files; sorting makes the check
        // independent of listing order.
        List<String> videos = rows(tab(screen, 1));
        assertEquals("ad", videos.remove(0));
        videos.sort(null);
        assertEquals(List.of("v1.mp4", "v2.mp4"), videos);
    }

    @Test
    public void downloadCopiesExactlyTheSelectedFiles() throws Exception {
        put(statuses, IMAGES);
        put(statuses, "v1.mp4", "v2.mp4");
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        Fragment images = tab(screen, 0);
        List<String> shown = rows(images);
        // Rows 2, 11 and 13 are all file rows, on both sides of the ad at 10.
        select(images, 2, 11, 13);
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.action_download).isVisible());
        assertTrue(menu(images, R.id.action_download));
        answer(AlertDialog.BUTTON_POSITIVE);
        File saved = dir("/statussaver/Images/");
        assertEquals(set(shown.get(2), shown.get(11), shown.get(13)), names(saved));
        for (String n : names(saved)) {
            assertEquals(n, Files.readString(new File(saved, n).toPath()));
        }

        Fragment videos = tab(screen, 1);
        String second = rows(videos).get(2);
        select(videos, 2);
        menu(videos, R.id.action_download);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(set(second), names(dir("/statussaver/Videos/")));
        // Video downloads go to their own folder and leave the three saved images alone.
        assertEquals(3, names(saved).size());

        // a selected status that is gone by the time Yes is pressed
        String first = rows(videos).get(1);
        select(videos, 1);
        // The file is removed after it is ticked but before Yes, so the download must report
        // failure and add nothing to the Videos folder.
        new File(statuses, first).delete();
        menu(videos, R.id.action_download);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Selected Vedio could not be downloaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(set(second), names(dir("/statussaver/Videos/")));
    }

    @Test
    @Config(qualifiers = "w400dp-h500dp")
    public void selectionSurvivesRowsBeingRebound() throws Exception {
        put(statuses, IMAGES);
        put(statuses, twelve(".mp4"));
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        for (int t = 0; t < 2; t++) {
            Fragment tab = tab(screen, t);
            // Rows 1 and 2 follow the ad row; their names are read before scrolling moves the
            // holders.
            TreeSet<String> ticked = set(shown(tab, 1), shown(tab, 2));
            select(tab, 1, 2);
            // scrolling down and back binds the ticked rows' holders to other rows and back
            RecyclerView list = (RecyclerView) tab.getView();
            // This test's short screen keeps some rows off screen, so the scrolling really
            // recycles holders.
            assertTrue(list.getChildCount() < list.getAdapter().getItemCount());
            list.scrollBy(0, 100000);
            list.scrollBy(0, -100000);
            menu(tab, R.id.action_download);
            answer(AlertDialog.BUTTON_POSITIVE);
            // Each tab saves into its own folder, and only the two ticked files arrive despite the
            // rebinding.
            assertEquals(ticked, names(dir(t == 0 ? "/statussaver/Images/" : "/statussaver/Videos/")));
        }
    }

    @Test
    public void selectAllTogglesEveryRow() throws Exception {
        put(statuses, IMAGES);
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        Fragment images = tab(screen, 0);
        // Long-pressing row 3 enters selection mode before select-all is used.
        select(images, 3);
        menu(images, R.id.action_select_all);
        assertFalse(checks(images).contains(false));
        menu(images, R.id.action_select_all);
        assertFalse(checks(images).contains(true));
        // A third select-all ticks every row again, so the download must copy all twelve images.
        menu(images, R.id.action_select_all);
        menu(images, R.id.action_download);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(set(IMAGES), names(dir("/statussaver/Images/")));
    }

    @Test
    public void shareSendsContentUrisOfTheSelectedFiles() throws Exception {
        SavedStatusTest.clearProviderRoots();
        put(statuses, "a.jpg", "b.jpeg", "c.png");
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        Fragment images = tab(screen, 0);
        List<String> shown = rows(images);
        // Rows 1 and 3 hold two of a.jpg, b.jpeg and c.png in whatever order the tab lists them,
        // which shown records.
        select(images, 1, 3);
        menu(images, R.id.action_share);
        Intent send = SavedStatusTest.shared(screen);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The streamed URIs must stand for exactly the two selected files.
        assertEquals(set(shown.get(1), shown.get(3)), SavedStatusTest.contents(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void listAndGridSwitchAndTheChoiceIsKept() throws Exception {
        put(statuses, IMAGES);
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        Fragment images = tab(screen, 0);
        List<String> shown = rows(images);
        menu(images, R.id.linear_layout);
        RecyclerView list = (RecyclerView) images.getView();
        // Switching to list replaces the grid manager but keeps the same rows in the same order.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(shown, rows(images));
        // A freshly opened screen's video tab starts in list layout too, so the choice outlives
        // the screen that made it.
        Fragment reopened = tab(openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class), 1);
        assertFalse(((RecyclerView) reopened.getView()).getLayoutManager() instanceof GridLayoutManager);
        menu(images, R.id.grid_layout);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(shown, rows(images));
    }

    @Test
    public void tappingAnImageOpensTheGalleryAtItAndDownloadsIt() throws Exception {
        put(statuses, IMAGES);
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        Fragment images = tab(screen, 0);
        List<String> shown = rows(images);
        File saved = dir("/statussaver/Images/");
        // Position 9 is the last file before the ad at 10, and 13 is the last row, so the
        // gallery's start index must allow for the ad rows above them.
        for (int position : new int[]{9, 13}) {
            row(images, position).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            RecentImageGalleryActivity gallery = Robolectric.buildActivity(RecentImageGalleryActivity.class, intent).setup().get();
            assertEquals(shown.get(position), gallery.fileModels.get(gallery.startPosition).getName());
            // the slider cycles on a real-time timer, so the shown slide is read just before the tap
            String current = ((SliderLayout) gallery.findViewById(R.id.slider)).getCurrentSlider().getBundle().getString("extra");
            gallery.findViewById(R.id.action_downloads).performClick();
            // Only the shown slide is saved, with its content intact; deleting it keeps the next
            // round's one-file check exact.
            assertEquals(set(current), names(saved));
            assertEquals(current, Files.readString(new File(saved, current).toPath()));
            new File(saved, current).delete();
        }
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        put(statuses, "a.jpg", "v1.mp4");
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        // Row 1 of the video tab is v1.mp4, the first row after its ad; a.jpg appears only in the
        // image tab.
        row(tab(screen, 1), 1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(new File(statuses, "v1.mp4").getPath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void unmountedStorageShowsAToastAndEmptyTabs() throws Exception {
        put(statuses, IMAGES);
        // The files exist but storage reads as unmounted, so both tabs must stay empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows(tab(screen, 0)));
        assertEquals(List.of(), rows(tab(screen, 1)));
    }

    @Test
    public void emptyFolderShowsNothingAndTheGalleryItsEmptyView() throws Exception {
        put(statuses, "a.jpg");
        RecentGrideViewActivity screen = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        row(tab(screen, 0), 1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The gallery intent was made while a.jpg existed; deleting the file first leaves the
        // gallery nothing to show, so its empty view must appear.
        new File(statuses, "a.jpg").delete();
        RecentImageGalleryActivity gallery = Robolectric.buildActivity(RecentImageGalleryActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.slider).getVisibility());
        // A new screen over the now-empty folder lists nothing in either tab, not even ad rows.
        RecentGrideViewActivity empty = openTile(R.id.home_, R.id.statussaver, RecentGrideViewActivity.class);
        assertEquals(List.of(), rows(tab(empty, 0)));
        assertEquals(List.of(), rows(tab(empty, 1)));
    }
}
