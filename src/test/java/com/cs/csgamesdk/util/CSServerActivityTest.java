/*
 * Builds the service activity with type "shensu" after starting StubServer, then waits for its
 * WebView to load a page and checks that the URL carries that type.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CSServerActivityTest {

    /** The appeal entry asks the platform for its customer-service page and opens it for the appeal type. */
    @Test
    public void appealOpensThePlatformServicePage() throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSServerActivity.class).putExtra("type", "shensu");
        CSServerActivity activity = Robolectric.buildActivity(CSServerActivity.class, intent).setup().get();
        // Child 0 of the content root must be the WebView, or the cast fails.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Up to 200 tries of 50 ms, about 10 s; idling the main looper runs the tasks queued since
        // the last pass, and a timeout leaves the URL null so the assertion below fails.
        for (int i = 0; i < 200 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://wvw.portal.example/kefu.html?type=shensu", shadowOf(webView).getLastLoadedUrl());
    }
}
