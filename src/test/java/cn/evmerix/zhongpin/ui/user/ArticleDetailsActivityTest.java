/*
 * Opens the article screen twice from one host activity, once by id and once with HTML, and reads
 * back what its WebView was given through Robolectric's ShadowWebView.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** An article opens by id (fetched: its name as title, its HTML in the page) or with its HTML handed over. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsActivityTest extends ServerTest {
    private Activity host; // the article is opened from another screen

    @Before
    public void setUp() throws Exception {
        host = Robolectric.setupActivity(Activity.class);
    }

    private Activity started() {
        // Builds the article screen from the next intent the host started that has not yet been
        // read, so each start call must come just before it.
        return Robolectric.buildActivity(ArticleDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void opensByIdAndByHtml() throws Exception {
        ArticleDetailsActivity.Companion.startForId(host, 1);
        Activity byId = started();
        // The by-id page is polled because it comes from the server; the title then holds the
        // article's name.
        waitUntil(() -> page(byId).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(byId).getLastLoadDataWithBaseURL().data.contains("<p>新用户注册即送100积分。</p>"));
        assertEquals("新用户注册送100积分", ((TextView) byId.findViewById(R.id.headTitle)).getText().toString());

        ArticleDetailsActivity.Companion.startForUrl(host, "<p>周末积分翻倍</p>");
        // The HTML form is checked with no wait, so its page must be loaded by the end of setup.
        assertTrue(page(started()).getLastLoadDataWithBaseURL().data.contains("<p>周末积分翻倍</p>"));
    }
}
