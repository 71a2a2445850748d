/*
 * Walks the categories tab of MainActivity against server tables the test first extends: twenty
 * extra digital items with open draws push the digital category onto two pages. laidOut forces a
 * layout on a tall viewport, firstTitle reads the first row's title, which is empty before data,
 * and click taps a sort control and waits for the expected first goods. The test then switches
 * category, refreshes through the SwipeRefreshLayout listener, and taps the first row's cart
 * button before and after login.
 */
package cn.evmerix.zhongpin.ui.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.MainActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The categories tab: first category preselected, the five sort tabs, paging, refresh and the points cart. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest extends ServerTest {
    /**
     * Root view of the classify fragment, set inside the test and used by click and firstTitle.
     */
    private View tab;
    private RecyclerView goods;

    @Before
    public void setUp() throws Exception {
        AccountRepository.clearUseData();
    }

    /**
     * A 20000 px tall viewport lets the rows of a page exist as children, so getChildAt works
     * without scrolling.
     */
    private RecyclerView laidOut(RecyclerView list) {
        TestSupport.layOut(list, 800, 20000);
        return list;
    }

    private String firstTitle() {
        View row = laidOut(goods).getChildAt(0);   // before the first page, the only row is the load-more footer
        TextView title = row == null ? null : row.findViewById(R.id.goodsTitleView);
        return title == null ? "" : title.getText().toString();
    }

    private void click(int id, String firstName) throws Exception {
        tab.findViewById(id).performClick();
        // endsWith tolerates any prefix the row puts before the goods name, such as an issue
        // number.
        TestSupport.waitUntil(() -> firstTitle().endsWith(firstName));
    }

    @Test
    public void browsesSortsPagesRefreshesAndAddsToCart() throws Exception {
        // Ids 100 to 119 give 20 copies; price 1200 - id makes 配件100 the dearest at 1100 and 配件119
        // the cheapest of them at 1081, which the price-sort checks below rely on.
        for (int id = 100; id < 120; id++) {
            JsonObject copy = server.db.get("items").get(6).deepCopy();   // 充电宝, digital
            copy.addProperty("id", id);
            copy.addProperty("price", 1200 - id);
            copy.addProperty("name", "配件" + id);
            server.db.get("items").add(copy);
            JsonObject draw = server.db.get("draws").get(5).deepCopy();   // 蓝牙耳机's open draw: 15 places left
            draw.addProperty("id", id);
            draw.addProperty("item_id", id);
            server.db.get("draws").add(draw);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.mainTab2).performClick();
        tab = activity.getClassifyFragment().requireView();
        goods = tab.findViewById(R.id.goodsListRecyclerView);
        // 数码 preselected: the 23 goods with a draw (not 充电宝) by id, 20 on the first page, the rest on the next.
        TestSupport.waitUntil(() -> firstTitle().endsWith("蓝牙耳机"));
        // Scrolling to the last position each round brings the footer into view so the next page
        // is requested; 23 + 1 is every goods with a draw plus the footer.
        TestSupport.waitUntil(() -> {
            goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
            return goods.getAdapter().getItemCount() == 23 + 1;
        });

        click(R.id.newRadioButton, "配件119");
        click(R.id.priceRadioButton, "配件100");   // first tap: dearest first
        click(R.id.waitingRadioButton, "智能手表"); // open draws, fewest places left first: no sort from 价格
        click(R.id.priceRadioButton, "配件100");   // back: dearest first
        click(R.id.priceRadioButton, "蓝牙音箱");   // again: cheapest first
        // Taps the second entry of the category list, whose first goods must be 保温杯.
        laidOut((RecyclerView) tab.findViewById(R.id.goodsTypeList)).getChildAt(1).performClick();
        TestSupport.waitUntil(() -> firstTitle().endsWith("保温杯"));

        // Renaming the row on the server proves the refresh fetches again instead of keeping the
        // old page.
        server.db.get("items").get(2).addProperty("name", "新保温杯");
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        TestSupport.waitUntil(() -> firstTitle().endsWith("新保温杯"));

        // Not yet logged in, so the cart tap must open LoginActivity; after logging in with the
        // second phone the cart row is expected under user_id 2.
        goods.getChildAt(0).findViewById(R.id.shoppingCartBtnView).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login("13800000002");
        goods.getChildAt(0).findViewById(R.id.shoppingCartBtnView).performClick();
        TestSupport.waitUntil(() -> activity.getString(R.string.add_car_hide).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.db.get("carts").stream().anyMatch(c -> c.get("user_id").getAsInt() == 2
                && c.get("item_id").getAsInt() == 3 && c.get("type").getAsString().equals("draw")));
    }
}
