/*
 * Drives the three QR screens the way a user reaches them from the QR tab. One test scans with
 * simulated scanner results, one generates a code and decodes it back, and one lists history and
 * then clears it. Scans and the tests both write through HistoryDao into the same database the
 * history screen reads, so inserted entries show up there.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mibero.status.saver.whatscan.pro.QrScanModule.history.HistoryEntry;
import com.mibero.status.saver.whatscan.pro.QrScanModule.history.dao.HistoryDao;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrModuleTest {


    /**
     * Opens the scan screen, checks that it asked the scanner app, and feeds back a result; text
     * is the scanned content, or null for a cancelled scan.
     */
    private void scan(String text, int resultCode) {
        QRMainActivity qr = TestServer.openTile(R.id.qr_code, R.id.qrScan, QRMainActivity.class);
        Intent scanIntent = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanIntent.getAction());
        Intent result = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // Only an OK result carries data; a cancel delivers a null intent, which the screen reads
        // as no contents.
        shadowOf(qr).receiveResult(scanIntent, resultCode, resultCode == Activity.RESULT_OK ? result : null);
        if (text != null) {
            assertEquals(text, ((TextView) qr.findViewById(R.id.scan_result)).getText().toString());
        }
    }

    @Test
    public void scansAreShownAndStored() {
        scan("https://example.org/first", Activity.RESULT_OK);
        // A text with semicolons, colons and a space checks that the content is stored unchanged.
        scan("WIFI:S:home;T:WPA;P:pass word;;", Activity.RESULT_OK);
        scan(null, Activity.RESULT_CANCELED);
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast());

        List<HistoryEntry> all = new HistoryDao().getAll(RuntimeEnvironment.getApplication());
        // Three scans give two entries because the cancel stores nothing.
        assertEquals(2, all.size());
        assertEquals("https://example.org/first", all.get(0).getContext());
        assertEquals("WIFI:S:home;T:WPA;P:pass word;;", all.get(1).getContext());
        // Passing the date as the message shows its actual value if the shape check fails.
        assertTrue(all.get(0).getDate(), all.get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void generateDrawsDecodableCode() throws Exception {
        generate gen = TestServer.openTile(R.id.qr_code, R.id.qrGenerate, generate.class);
        ImageView image = gen.findViewById(R.id.qr_image);
        gen.findViewById(R.id.generate_button).performClick();
        // Pressing with an empty field only shows a toast and leaves the image without a drawable.
        assertEquals("Enter some text first", ShadowToast.getTextOfLatestToast());
        assertNull(image.getDrawable());

        // Mixing accented Latin, symbols and Cyrillic checks that the UTF-8 hint keeps every
        // character through encoding and decoding.
        String text = "Grüße & hello 123, Chai ₹250 — Привет";
        ((TextView) gen.findViewById(R.id.qr_text)).setText(text);
        gen.findViewById(R.id.generate_button).performClick();
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The pixels pass through a luminance source and a hybrid binarizer, so the reader decodes
        // the drawn bitmap itself.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(text, new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void historyListsEntriesAndClears() {
        for (String text : new String[]{"alpha", "beta"}) {
            HistoryEntry entry = new HistoryEntry();
            // The day digit is the text's length, so alpha gets 05 and beta 04, giving the two
            // entries distinct dates.
            entry.setDate("2024-01-0" + text.length());
            entry.setContext(text);
            new HistoryDao().insert(RuntimeEnvironment.getApplication(), entry);
        }
        HistoryActivity history = TestServer.openTile(R.id.qr_code, R.id.qrHistory, HistoryActivity.class);
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        // Alpha, inserted first, must be the first row.
        assertEquals("2024-01-05\nalpha", list.getAdapter().getItem(0));
        assertEquals("2024-01-04\nbeta", list.getAdapter().getItem(1));

        history.findViewById(R.id.clear_history).performClick();
        // Clearing installs a new adapter, so reading it from the list after the click checks the
        // new, empty one.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new HistoryDao().getAll(history).size());
    }
}
