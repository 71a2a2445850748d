/*
 * Drives the path from the search box into SearchResultActivity: searchFor types a keyword, clicks
 * search, takes the intent SearchActivity started for a result and builds the results screen from
 * it. The single test checks one result row. Its cart button first leads to login, and after login
 * it adds a draw cart row for user 1 and item 1. The clear view finishes with result code 0 and
 * empties the box once that result is fed back. An unmatched keyword shows the empty view.
 */
package cn.evmerix.zhongpin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A typed keyword: its results (or the empty view), the points cart behind login, and clear back to an empty box. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends ServerTest {
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        // Clears any stored account so the first cart tap lands on the login screen.
        AccountRepository.clearUseData();
        search = Robolectric.setupActivity(SearchActivity.class);
    }

    private SearchResultActivity searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.searchEditView)).setText(keyword);
        search.findViewById(R.id.searchBtn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(search).getNextStartedActivityForResult();
        // The request code ties the later receiveResult back to this start.
        assertEquals(SearchResultActivity.requsetCode, next.requestCode);
        return Robolectric.buildActivity(SearchResultActivity.class, next.intent).setup().get();
    }

    @Test
    public void resultsCartAndClear() throws Exception {
        SearchResultActivity result = searchFor("耳机");
        RecyclerView list = result.findViewById(R.id.recyclerView);
        // One matching goods plus the load-more footer row.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 1);
        TestSupport.layOut(list, 800, 2000);
        View cart = list.getChildAt(0).findViewById(R.id.shoppingCartBtnView);
        cart.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // The same cart view is tapped again after login; the add now reaches the server and is
        // confirmed by the add_car_hide toast, which is polled for because the request finishes
        // asynchronously.
        TestSupport.login("13800000001");
        cart.performClick();
        TestSupport.waitUntil(() -> result.getString(R.string.add_car_hide).equals(ShadowToast.getTextOfLatestToast()));
        // Checks the server's in-memory carts table directly rather than the UI.
        assertTrue(server.db.get("carts").stream().anyMatch(c -> c.get("user_id").getAsInt() == 1
                && c.get("item_id").getAsInt() == 1 && c.get("type").getAsString().equals("draw")));

        result.findViewById(R.id.clearView).performClick();
        assertTrue(result.isFinishing());
        // 0 is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(result).getResultCode());
        // Robolectric does not deliver the result on its own, so it is handed back to the search
        // screen here, which must then empty its edit text.
        shadowOf(search).receiveResult(new android.content.Intent(search, SearchResultActivity.class), 0, null);
        assertEquals("", ((EditText) search.findViewById(R.id.searchEditView)).getText().toString());

        SearchResultActivity none = searchFor("不存在的商品");
        // Polls until the empty view shows; the list must then be gone.
        TestSupport.waitUntil(() -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());
    }
}
