/*
 * Seeds 21 extra limited draws into the test server, opens LimitGoodsListActivity and checks its
 * rows. Logged out, a cart click goes to login and sends nothing. Logged in, a row click opens
 * goods 2's detail and a cart click adds a draw-type cart row. Scrolling then loads the second
 * page until the adapter holds 22 entries.
 */
package cn.evmerix.zhongpin.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Limited goods: the draws with a per-user limit, paged; a row opens the detail, its cart button fills the points cart. */
@RunWith(RobolectricTestRunner.class)
public class LimitGoodsListActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Logged out at start, so the first cart click must lead to login.
        AccountRepository.clearUseData();
    }

    @Test
    public void pagesOpensAndAddsToThePointsCart() throws Exception {
        // 21 more limited draws beside the seeded one: 22 rows over two pages of 20.
        for (int id = 100; id <= 120; id++) {
            // Each copy takes item index 1 and draw index 7 with new ids; the draw's joins and
            // users_count are reset so each copy starts with no one joined.
            JsonObject item = server.db.get("items").get(1).deepCopy();
            item.addProperty("id", id);
            server.db.get("items").add(item);
            JsonObject draw = server.db.get("draws").get(7).deepCopy();
            draw.addProperty("id", id);
            draw.addProperty("item_id", id);
            draw.add("joins", new JsonArray());
            draw.addProperty("users_count", 0);
            server.db.get("draws").add(draw);
        }
        LimitGoodsListActivity activity = Robolectric.setupActivity(LimitGoodsListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> {
            // The list is laid out tall on each poll so rows are created once the first page
            // arrives.
            TestSupport.layOut(list, 1080, 40000);
            return list.getChildCount() > 1;
        });
        list.getChildAt(0).findViewById(R.id.shoppingCartBtnView).performClick();   // logged out
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No dialog shows, so the logged-out click sent no request.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());
        TestSupport.login("13800000002");

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is the seeded draw, for goods 2.
        assertEquals(2, detail.getIntExtra("id", 0));

        list.getChildAt(0).findViewById(R.id.shoppingCartBtnView).performClick();
        // The cart add is asynchronous, so the test waits for its toast before reading the carts
        // table.
        TestSupport.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.db.get("carts").stream().anyMatch(c -> c.get("user_id").getAsInt() == 2
                && c.get("item_id").getAsInt() == 2 && c.get("type").getAsString().equals("draw")));

        TestSupport.waitUntil(() -> {
            // Scrolling to the last row on each poll asks for the next page until the entities
            // reach all 22, the seeded one plus 21 added.
            list.scrollToPosition(activity.mAdapter.getItemCount() - 1);
            return activity.mAdapter.entities.size() == 22;
        });
    }
}
