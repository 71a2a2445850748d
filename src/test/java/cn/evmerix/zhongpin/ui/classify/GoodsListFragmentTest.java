/*
 * Hosts GoodsListFragment for the digital category in a bare FragmentActivity after logging in,
 * waits for its goods, binds the first row by hand and taps its cart button. sum totals one column
 * over the server table rows whose key equals a value, under the server lock, so the test compares
 * the item-type buy_num total before and after the tap.
 */
package cn.evmerix.zhongpin.ui.classify;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The per-category goods list (nothing shows it) lists its category's goods and adds one to the money cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListFragmentTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Logged in before any screen is built, so the cart tap goes to the server instead of to
        // login.
        TestSupport.login("13800000001");
    }

    /** The sum of sumKey over the rows of the table that have this value. */
    private int sum(String table, String key, String value, String sumKey) {
        int n = 0;
        synchronized (server) {
            for (JsonObject row : server.db.get(table)) {
                if (row.get(key).getAsString().equals(value)) n += row.get(sumKey).getAsInt();
            }
        }
        return n;
    }

    @Test
    public void listsTheCategoryAndAddsToTheCart() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GoodsListFragment.newInstance("digital")).commitNow();
        RecyclerView list = activity.findViewById(R.id.goodsList);
        // the digital goods with a draw: 蓝牙耳机, 智能手表, 蓝牙音箱 (not 充电宝)
        waitUntil(() -> list.getAdapter().getItemCount() == 3 + 1);

        // The list is never laid out here, so a holder is created and bound through the adapter to
        // get a clickable row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        // The title starts with the issue-number prefix, so the first row is a draw goods.
        assertTrue(((TextView) row.itemView.findViewById(R.id.goodsTitleView)).getText().toString().startsWith("(第"));
        int carts = sum("carts", "type", "item", "buy_num");
        row.itemView.findViewById(R.id.shoppingCartBtnView).performClick();
        waitUntil(() -> activity.getString(R.string.add_car_hide).equals(ShadowToast.getTextOfLatestToast()));
        // The total grows by exactly one whichever goods is first, which is why the sum runs over
        // all item rows rather than one row.
        assertEquals(carts + 1, sum("carts", "type", "item", "buy_num"));
    }
}
