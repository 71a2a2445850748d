/*
 * Robolectric test that opens the search screen, polls until the hot-keyword list has been filled
 * from the server inherited from ServerTest, then taps the second keyword. It checks that
 * SearchResultActivity was started for a result, carrying that keyword as the "keyword" extra.
 */
package cn.evmerix.zhongpin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The search screen lists the server's hot keywords; tapping one searches for it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {
    @Test
    public void hotKeywordOpensTheResultsForThatKeyword() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.hotKeywordRecyclerView);
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so the
        // posted adapter update runs; the assertion below fails if the list never fills.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(server.hotKeywords.size(), list.getAdapter().getItemCount());

        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition(1) returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchResultActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(server.hotKeywords.get(1), next.intent.getStringExtra("keyword"));
    }
}
