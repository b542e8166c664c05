/*
 * Checks the quotes tab end to end against the stub server. The number of rows must equal the
 * number of quotes in the shipped quotes file, and the set of shown texts must equal the set of
 * served texts. Tapping a row must put its text on the clipboard and show a toast starting with
 * "Copied : ". The expected data is read straight from stubs/data, the folder TestServer copies
 * for the server.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.TestServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuotesFragmentTest {

    @Test
    public void quotesTabListsServedQuotesAndTapCopies() throws Exception {
        TestServer.start();
        JSONArray served = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/quotes.json").toPath())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.quotes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.quotes_list);
        // The test treats the loading bar turning invisible as the sign that the fetch has
        // finished; counting earlier could see an empty adapter.
        TestServer.waitFor(() -> main.findViewById(R.id.indeterminateBar).getVisibility() == View.INVISIBLE);
        assertEquals(served.length(), list.getAdapter().getItemCount());

        list.measure(0, 0);
        // A manual layout 480 wide and 4000 tall makes the RecyclerView create a child for each
        // row. A row falling below that height would have no child, and getChildAt would return
        // null for it.
        list.layout(0, 0, 480, 4000);
        // Comparing sets makes the check independent of row order.
        Set<String> shown = new HashSet<>(), expected = new HashSet<>();
        for (int i = 0; i < served.length(); i++) {
            expected.add(served.getJSONObject(i).getString("quote"));
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.quote_text)).getText().toString());
        }
        assertEquals(expected, shown);

        View row = list.getChildAt(0);
        String quote = ((TextView) row.findViewById(R.id.quote_text)).getText().toString();
        row.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the tapped row's text as its first item.
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied : " + quote, ShadowToast.getTextOfLatestToast());
    }
}
