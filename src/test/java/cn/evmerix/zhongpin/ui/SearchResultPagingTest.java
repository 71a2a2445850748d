/*
 * Exercises paging on SearchResultActivity: search builds the screen straight from an intent with
 * a keyword extra, and rows reads back the adapter's goods names plus the footer text when the
 * visible last child is the footer. One test loads the two matching goods in one page and then,
 * with a page length of 1, reloads from the first page until the footer reports the end. The other
 * stops the server first and expects the empty area and no rows.
 */
package cn.evmerix.zhongpin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

/** Paging of a list screen (BaseListLoadMoreActivity and the load-more adapter) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPagingTest extends ServerTest {
    private static SearchResultActivity search(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /** The goods names in the list, and the footer's text when it shows. */
    private static List<String> rows(SearchResultActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // Reads the adapter's entities list rather than the views, so goods count even when not
        // laid out; the wildcard adapter type makes the GoodsBean cast necessary.
        for (Object goods : ((RecyclerLoadMoreBaseAdapter<?>) list.getAdapter()).entities) {
            rows.add(((GoodsBean) goods).name);
        }
        // Only the last attached child can be the footer; with no children getChildAt returns null
        // and no footer text is added.
        View last = list.getChildAt(list.getChildCount() - 1);
        TextView footer = last == null ? null : last.findViewById(R.id.base_load_more_text);
        if (footer != null && footer.getVisibility() == View.VISIBLE) {
            rows.add(footer.getText().toString());
        }
        return rows;
    }

    @Test
    public void firstPageThenMorePagesUntilTheLast() throws Exception {
        final SearchResultActivity activity = search("蓝牙");
        TestSupport.waitUntil(() -> rows(activity).size() == 2);
        assertEquals("[蓝牙耳机, 蓝牙音箱]", rows(activity).toString());

        // again with one goods a page: the footer asks for the next page when it comes into view
        activity.setPageLength(1);
        // firstLoad restarts at the first page with the new length, so the wait below only ends
        // after both goods have come in over separate pages and the footer shows its end text.
        activity.firstLoad();
        TestSupport.waitUntil(() -> rows(activity).contains("没有更多了"));
        assertEquals("[蓝牙耳机, 蓝牙音箱, 没有更多了]", rows(activity).toString());
        // Data arrived, so the empty area must stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.base_empty_area).getVisibility());
    }

    @Test
    public void firstLoadErrorShowsTheEmptyView() throws Exception {
        // Stopping the server before the screen is built makes the first load fail, which must
        // surface as the empty area with no entities.
        server.stop();
        final SearchResultActivity activity = search("蓝牙");
        TestSupport.waitUntil(() -> activity.findViewById(R.id.base_empty_area).getVisibility() == View.VISIBLE);
        assertTrue(rows(activity).isEmpty());
    }
}
