/*
 * Opens the web client screen from the home tile and checks its WebView setup, menu dialogs,
 * permission and link rules, file chooser and back handling. Each test first calls open, which
 * builds the screen through TestServer and clears the intent queued by onCreate. Started-activity
 * checks therefore see only what the test itself causes. The private host is read through
 * reflection, so the expected URLs follow whatever getBaseHost returns. The file chooser test
 * swaps the platform's WebView provider for a proxy and restores it in a finally block.
 */
package com.mibero.status.saver.whatscan.pro.Whatscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WhatscanActivityTest {

    /**
     * open sets the screen and its WebView, and the helpers share them within one test.
     */
    private WhatscanActivity web;
    private WebView view;

    /** Home tab -> whatscan tile -> the screen built from the started intent. */
    private void open() {
        web = TestServer.openTile(R.id.home_, R.id.whatscan, WhatscanActivity.class);
        view = web.findViewById(R.id.WebView);
        shadowOf(web).clearNextStartedActivities(); // the permission request of onCreate
    }

    private String baseHost() throws Exception {
        // getBaseHost is private, so it is reached through reflection, and the expected URLs are
        // built from its result.
        Method m = WhatscanActivity.class.getDeclaredMethod("getBaseHost");
        m.setAccessible(true);
        return (String) m.invoke(web);
    }

    private String homeUrl() throws Exception {
        // The start page is the base host, a fixed escaped path segment, and the default locale's
        // language code.
        return "https://" + baseHost() + "/\uD83C\uDF10/" + Locale.getDefault().getLanguage();
    }

    /** Opens the options menu item through the screen's own menu resource. */
    private Dialog menu(int id) {
        // A Robolectric menu is filled by the screen's own onCreateOptionsMenu, so the item ids
        // come from its menu resource.
        Menu menu = new RoboMenu(web);
        web.onCreateOptionsMenu(menu);
        web.onOptionsItemSelected(menu.findItem(id));
        // Returns the dialog the item opened; for an item that starts a screen instead, the value
        // is whatever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeTileLoadsWebClientAsDesktop() throws Exception {
        open();
        assertTrue(homeUrl().equals(shadowOf(view).getLastLoadedUrl())); // no host in messages
        assertTrue(view.getSettings().getJavaScriptEnabled());
        String agent = view.getSettings().getUserAgentString();
        // A user agent with Win64 and no Mobile token presents the WebView as a desktop browser.
        assertTrue(agent, agent.contains("Win64") && !agent.contains("Mobile"));
    }

    @Test
    public void refreshReloadsOnlyOnReload() throws Exception {
        open();
        for (boolean reload : new boolean[]{false, true}) {
            // Loading a blank page first makes a reload visible, since only RELOAD should load the
            // start page again.
            view.loadUrl("about:blank");
            Dialog dialog = menu(R.id.refresh);
            // aButton is the cancel button and bButton the reload button; both must close the
            // dialog.
            TextView button = dialog.findViewById(reload ? R.id.bButton : R.id.aButton);
            assertEquals(reload ? "RELOAD" : "CANCEL", button.getText().toString());
            button.performClick();
            assertFalse(dialog.isShowing());
            assertTrue((reload ? homeUrl() : "about:blank").equals(shadowOf(view).getLastLoadedUrl()));
        }
    }

    @Test
    public void snapshotCaptureWritesJpg() {
        open();
        // Snapshots land in this folder under external storage; the assertion expects exactly one
        // file, so the folder must start the test empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ClonappSS");
        Dialog dialog = menu(R.id.snapshot);
        assertEquals("CAPTURE", ((TextView) dialog.findViewById(R.id.bButton)).getText().toString());
        dialog.findViewById(R.id.bButton).performClick();
        File[] shots = dir.listFiles();
        assertEquals(1, shots.length);
        // A file with a jpg name and non-zero length shows the capture was written, not just
        // created.
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
    }

    @Test
    public void helpOpensHelpScreen() {
        open();
        menu(R.id.action_help);
        Intent next = shadowOf(web).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        // The help screen must show some text.
        assertTrue(((TextView) help.findViewById(R.id.help_text)).getText().length() > 0);
    }

    @Test
    public void permissionsOnlyForBaseHostOverHttps() throws Exception {
        open();
        String host = baseHost();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Allowed origins are the base host and a subdomain of it, both over https.
        String[] allowed = {"https://" + host, "https://media." + host};
        // Denied origins are plain http, an unrelated host, a host that only ends in the same
        // letters, and one that merely starts with the base host.
        String[] denied = {"http://" + host, "https://example.org", "https://x" + host, "https://" + host + ".example.org"};
        for (String origin : allowed) {
            assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, ask(chrome, origin));
        }
        for (String origin : denied) {
            assertNull(ask(chrome, origin));
        }
    }

    /** Returns the granted resources, or null when the request was denied. */
    private static String[] ask(WebChromeClient chrome, String origin) {
        // A one-slot array lets the anonymous request store its answer; the slot stays null when
        // the request is denied or never answered.
        String[][] answer = new String[1][];
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = resources; }
            public void deny() { answer[0] = null; }
        });
        return answer[0];
    }

    @Test
    public void foreignLinksOpenOutside() throws Exception {
        open();
        WebViewClient client = shadowOf(view).getWebViewClient();
        String host = baseHost();
        // The sibling swaps the host's first label for static; for a host a.b.c it gives
        // static.b.c, which the client must still keep in the WebView.
        String sibling = "https://static." + host.substring(host.indexOf('.') + 1) + "/a";
        for (String kept : new String[]{"https://" + host + "/send", sibling}) {
            assertFalse(client.shouldOverrideUrlLoading(view, kept)); // the WebView loads it
            assertNull(shadowOf(web).getNextStartedActivity());
        }
        // A foreign page returns true and is handed to an outside viewer through an ACTION_VIEW
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/page"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/page", out.getDataString());
        // a scheme no installed app handles
        shadowOf(web.getApplication()).checkActivities(true);
        // Even when the start fails, the client must report the URL as handled and keep the screen
        // open.
        assertTrue(client.shouldOverrideUrlLoading(view, "intent-less:page"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void fileChooserResultReachesPage() throws Exception {
        open();
        // The browser engine's part: FileChooserParams.parseResult asks the WebView provider.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        // sProviderInstance holds the provider that WebView lookups use, and filling it routes
        // parseResult to the proxies below.
        Field provider = factory.getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        // The Statics proxy answers every call with the data URI of its second argument, the
        // result intent passed to parseResult.
        Object statics = proxy("android.webkit.WebViewFactoryProvider$Statics",
                args -> new Uri[]{((Intent) args[1]).getData()});
        // The provider proxy answers every call with the Statics proxy, so any provider lookup
        // ends there.
        provider.set(null, proxy("android.webkit.WebViewFactoryProvider", args -> statics));
        try {
            Uri[][] got = new Uri[1][];
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Returning true means the screen takes over the callback, and got receives whatever
            // it is called with.
            assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, v -> got[0] = v, params(pick)));
            Intent asked = shadowOf(web).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            Uri file = Uri.parse("content://media/picked/1");
            shadowOf(web).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(file));
            // The picked URI must reach the page callback as a one-element array.
            assertArrayEquals(new Uri[]{file}, got[0]);
        } finally {
            // Clearing the field restores the unset provider for later tests.
            provider.set(null, null);
        }
    }

    private static Object proxy(String type, java.util.function.Function<Object[], Object> answer) throws Exception {
        Class<?> cls = Class.forName(type);
        // Every method of the proxied interface returns answer(args), whatever the method's name.
        return Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (p, m, args) -> answer.apply(args));
    }

    private static WebChromeClient.FileChooserParams params(Intent intent) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // The chooser intent comes from the test, so the started intent can be matched against
            // it.
            public Intent createIntent() { return intent; }
        };
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        open();
        MainActivity.backAdsType = "go";
        for (int i = 0; i < 2; i++) {
            // Volume key presses must neither show a toast nor close the screen; only back counts.
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        back();
        // The first back shows the hint and opens a two-second window.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 2100 ms, past the two-second window, the next back counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back();
        assertFalse(web.isFinishing());
        back();
        // This back falls within the window the previous press opened, so the screen finishes.
        assertTrue(web.isFinishing());
    }

    private void back() {
        // Each press sends a down event and then an up event, as a real key does.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
