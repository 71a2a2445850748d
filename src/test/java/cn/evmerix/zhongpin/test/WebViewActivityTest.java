/*
 * Starts the H5 screen through its companion start with a relative path, then drives its
 * WebViewClient, its avatar bridge and its back button by hand through Robolectric's WebView
 * shadow. Every expected URL is built from ApiConfig.getBaseH5Url, so the checks follow whatever
 * H5 base the app uses.
 */
package cn.evmerix.zhongpin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The H5 page: a relative URL takes the H5 base, tel links dial, the avatar bridge opens the winner, back walks the history. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsDialsOpensWinnerAndGoesBack() {
        Activity host = Robolectric.setupActivity(Activity.class); // the screen is started from another one
        WebViewActivity.Companion.start(host, "新手教程", "", "article/detail?type=help");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        assertEquals(ApiConfig.getBaseH5Url() + "article/detail?type=help", page.getLastLoadedUrl());

        // Calling shouldOverrideUrlLoading directly acts as the page following a tel link, and a
        // dial intent with the same URI is expected.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // The bridge method is called directly, and the id it gets is expected as the winner
        // screen's id extra.
        activity.avatarClick(7);
        Intent winner = shadowOf(activity).getNextStartedActivity();
        assertEquals(WinnerDetailActivity.class.getName(), winner.getComponent().getClassName());
        assertEquals(7, winner.getIntExtra("id", -1));

        // A link under the H5 base is loaded in the WebView itself, not handed to another screen.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, ApiConfig.getBaseH5Url() + "article/detail?type=about");
        assertEquals(ApiConfig.getBaseH5Url() + "article/detail?type=about", page.getLastLoadedUrl());
        page.setCanGoBack(true); // the shadow keeps no history of its own
        activity.findViewById(R.id.back).performClick();
        // While the page can go back, back calls goBack once and keeps the screen open; once it
        // can't, back finishes the screen.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
