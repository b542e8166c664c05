/*
 * Checks that SplashActivity copies the fetched config row into MainActivity's static fields, and
 * that its start button opens MainActivity. It also checks that the previous values stay when a
 * field is bad or the server is down. Each case rewrites the served config through TestServer and
 * then waits until the start button shows, which the tests use as the sign that loading has ended.
 */
package com.mibero.status.saver.whatscan.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private SplashActivity launchAndWait() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(() -> splash.startButton.getVisibility() == View.VISIBLE);
        return splash;
    }

    @Test
    public void appliesServedConfigAndStartOpensMain() throws Exception {
        // Rows one and two of the shipped file are each served in turn as the answer for id 1.
        for (int n : new int[]{1, 2}) {
            JSONObject row = new JSONObject(TestServer.shippedRow(n));
            TestServer.serveConfig(row.toString());
            SplashActivity splash = launchAndWait();
            assertEquals(row.getString("isLongerSupported"), MainActivity.isLongerSupported);
            assertEquals(row.getString("back_ads_type"), MainActivity.backAdsType);
            assertEquals(row.getString("provider"), MainActivity.provider);
            // The affiliate field is a comma-separated string that must arrive split into an
            // array.
            assertArrayEquals(row.getString("affiliate_text").split(","), MainActivity.affiliateTexts);
            assertEquals(Integer.parseInt(row.getString("click_per_ad")), MainActivity.clicksPerAd);
            assertEquals(View.GONE, splash.progressBar.getVisibility());

            splash.startButton.performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void badClickCountOrNoServerKeepsDefaults() throws Exception {
        // Presetting 1 lets the test see that an unparsable click count leaves the field
        // untouched.
        MainActivity.clicksPerAd = 1;
        JSONObject bad = new JSONObject(TestServer.shippedRow(3));
        TestServer.serveConfig(bad.toString());
        launchAndWait();
        // The provider from the same row is still applied, so one bad field does not discard the
        // others.
        assertEquals(bad.getString("provider"), MainActivity.provider);
        assertEquals(1, MainActivity.clicksPerAd);

        MainActivity.provider = "Sample Studio";
        MainActivity.isLongerSupported = "yes";
        // With the server stopped the fetch fails, yet the start button must still appear.
        TestServer.stop();
        try {
            launchAndWait();
        } finally {
            // Restarting in finally keeps the server up for later tests, even if the wait times
            // out.
            TestServer.start();
        }
        assertEquals("Sample Studio", MainActivity.provider);
        assertEquals("yes", MainActivity.isLongerSupported);
        assertEquals(1, MainActivity.clicksPerAd);
    }
}
