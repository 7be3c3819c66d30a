/*
 * Opens ProtocolDialog for the "yhxy" and "ysxy" types after saving each type's URL through
 * SharedPreferenceUtil, and checks that the dialog's WebView loads the saved URL. MMKVUtil is
 * initialised first, before the preference calls that go through it.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.MMKVUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {

    /** The agreement dialog: layout by @Content name, views by @ViewField id names, the @Click button closes it. */
    @Test
    public void agreementDialogShowsSavedUrlAndClosesOnButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKVUtil.init(activity);
        // "yhxy" is read from "register_agreement_url"; the second test shows that "ysxy" uses
        // "privacy_agreement_url".
        SharedPreferenceUtil.savePreference(activity, "register_agreement_url", "https://www.agreement-site.example/yhxy.html");

        ProtocolDialog dialog = new ProtocolDialog(activity, "yhxy");
        dialog.show();
        // Idles the main looper so the tasks queued by show() have run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = (WebView) dialog.findViewById(ResourceUtil.getId(activity, "cs_webview_protocol"));
        assertEquals("https://www.agreement-site.example/yhxy.html", shadowOf(webView).getLastLoadedUrl());
        // The title is set from the type as well; for "yhxy" it is the user-agreement heading.
        assertEquals("用户协议", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "title"))).getText().toString());
        assertTrue(dialog.isShowing());

        ((Button) dialog.findViewById(ResourceUtil.getId(activity, "bt_ok"))).performClick();
        // isShowing is already false straight after the click, with no looper idle in between.
        assertFalse(dialog.isShowing());
    }

    /** The privacy agreement ("ysxy") loads its own page too. */
    @Test
    public void privacyDialogLoadsPrivacyUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKVUtil.init(activity);
        SharedPreferenceUtil.savePreference(activity, "privacy_agreement_url", "https://www.agreement-site.example/ysxy.html");

        ProtocolDialog dialog = new ProtocolDialog(activity, "ysxy");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Both types share the WebView id cs_webview_protocol.
        WebView webView = (WebView) dialog.findViewById(ResourceUtil.getId(activity, "cs_webview_protocol"));
        assertEquals("https://www.agreement-site.example/ysxy.html", shadowOf(webView).getLastLoadedUrl());
    }
}
