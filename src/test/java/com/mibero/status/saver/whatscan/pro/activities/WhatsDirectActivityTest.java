package com.mibero.status.saver.whatscan.pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.TestServer;
import com.rilixtech.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhatsDirectActivityTest {

    /**
     * Fills both fields and taps send, then returns the next intent the screen started, or null if
     * it started none.
     */
    private Intent send(WhatsDirectActivity direct, String phone, String message) {
        ((TextView) direct.findViewById(R.id.etphonenumber)).setText(phone);
        ((TextView) direct.findViewById(R.id.edt_message)).setText(message);
        direct.findViewById(R.id.btn_send).performClick();
        return shadowOf(direct).getNextStartedActivity();
    }

    @Test
    public void sendOpensChatWithEncodedMessage() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        WhatsDirectActivity direct = TestServer.openTile(R.id.home_, R.id.whatsdirect, WhatsDirectActivity.class);
        assertEquals("+91", ((TextView) direct.findViewById(R.id.ccp)).getText().toString());

        // The text holds &, =, ?, % and non-ASCII letters, so the equality below holds only if the
        // text is percent-encoded into the URI and decodes back unchanged.
        String message = "Hi there & a=b? Grüße ✓ 100%";
        Intent chat = send(direct, "9876543210", message);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        Uri uri = chat.getData();
        assertTrue(uri.toString(), uri.toString().startsWith("whatsapp://send/?text="));
        assertEquals(message, uri.getQueryParameter("text"));
        // The phone value is the picker's code without its plus sign, then a space, then the typed
        // number: 91 and 9876543210 give "91 9876543210".
        assertEquals("91 9876543210", uri.getQueryParameter("phone"));

        ((CountryCodePicker) direct.findViewById(R.id.ccp)).setCountryForPhoneCode(44); // the user's pick
        assertEquals("44 7700900123", send(direct, "7700900123", "hi").getData().getQueryParameter("phone"));
    }

    @Test
    public void withoutWhatsAppOpensStoreAndBackCloses() {
        WhatsDirectActivity direct = TestServer.openTile(R.id.home_, R.id.whatsdirect, WhatsDirectActivity.class);
        Intent store = send(direct, "9876543210", "hello");
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whatsapp", store.getDataString());
        // no store app on the device either
        shadowOf(direct.getApplication()).checkActivities(true);
        send(direct, "9876543210", "hello");
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertFalse(direct.isFinishing());

        direct.findViewById(R.id.iv_back).performClick();
        assertTrue(direct.isFinishing());
    }
}
