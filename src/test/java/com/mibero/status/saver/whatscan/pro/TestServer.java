package com.mibero.status.saver.whatscan.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubApiServer;

/**
 * Runs the stub API server on a copy of stubs/data that tests may rewrite, and opens screens the
 * way the app does.
 */
public final class TestServer {
    static final File DATA = new File("target/stub-data");
    private static StubApiServer server;

    public static void start() throws Exception {
        if (server != null) {
            return;
        }
        new File(DATA, "images").mkdirs();
        for (String name : new String[]{"config.jsonl", "quotes.json", "images/promo-app.png", "images/rate-us-banner.jpg"}) {
            Files.copy(new File("stubs/data", name).toPath(), new File(DATA, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        server = new StubApiServer(DATA);
        try {
            server.start(443, 80, new File("stubs/stub-server.p12"));
        } catch (BindException alreadyRunning) {
            // another sandbox of this JVM serves the same folder
        }
    }

    public static void stop() {
        server.stop();
        server = null;
    }

    /** Line n (from 1) of the shipped stubs/data/config.jsonl. */
    public static String shippedRow(int n) throws Exception {
        return Files.readAllLines(new File("stubs/data/config.jsonl").toPath()).get(n - 1);
    }

    /** Makes the given JSON object the config row that id=1 answers with. */
    public static void serveConfig(String row) throws Exception {
        List<String> rows = Files.readAllLines(new File("stubs/data/config.jsonl").toPath());
        rows.set(0, row);
        Files.write(new File(DATA, "config.jsonl").toPath(), rows);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * MainActivity, then its bottom-bar tab, then the tile; builds the activity the tile starts and,
     * as Android does, pauses, stops and saves MainActivity under it.
     */
    public static <T extends Activity> T openTile(int tab, int tile, Class<T> screen) {
        MainActivity.isLongerSupported = "yes";
        MainActivity.dialogAds = "no";
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tile).performClick();
        mainController.pause();
        T next = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        mainController.stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}
