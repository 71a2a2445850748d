/*
 * Drives the cart tab inside a bare FragmentActivity against the server from ServerTest, and
 * checks what its points and money child tabs show and start. Each test first sets the login state
 * (cleared in setUp, or set through TestSupport.login) and may edit the server's carts and draws
 * rows. It then calls open to attach the fragment. The helpers tab, rows and total find a child
 * tab's view, wait for its list to fill and lay it out, and read its total text. cartRow reads a
 * cart row back from the server so a test can wait for a change to reach it.
 */
package cn.evmerix.zhongpin.ui.shoppingCart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.Constants;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.stubs.ApiServer;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.event.AddGoodsCarEven;
import cn.evmerix.zhongpin.ui.order.submit.OrderIntegralSubmitActivity;
import cn.evmerix.zhongpin.ui.order.submit.OrderMoneyPaySubmitActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cart tab: its two carts, selection, totals, counts, and what pay and edit open. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest extends ServerTest {
    /**
     * Host activity, created fresh by open; tests read the intents it started through its shadow.
     */
    private FragmentActivity activity;
    private ShoppingCartFragment cart;

    @Before
    public void setUp() throws Exception {
        // Starts each test logged out, which loggedOutOffersLogin depends on; the other tests log
        // in before calling open.
        AccountRepository.clearUseData();
    }

    private void open() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        cart = new ShoppingCartFragment();
        // commitNow runs the transaction synchronously, so the fragment is attached before the
        // root is laid out and tab looks up its children.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
        View root = activity.findViewById(android.R.id.content);
        // Passes the root to TestSupport.layOut at 1080 by 1920, the same size the rows helper
        // measures its list with.
        TestSupport.layOut(root, 1080, 1920);
    }

    /**
     * Returns the view of the first child fragment of the given type, or throws AssertionError
     * naming the type, so a missing tab fails at once instead of returning null.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment f : cart.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    private static RecyclerView rows(View tab, int id) throws Exception {
        RecyclerView list = tab.findViewById(id);
        // Blocks until the adapter has at least one row, since rows arrive from the server after
        // the tab shows; measure and layout then bind holders so findViewHolderForAdapterPosition
        // returns non-null for visible positions.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String total(View tab) {
        // Returns the whole formatted total line, so callers compare unit text and decimals too.
        return ((TextView) tab.findViewById(R.id.tv_money)).getText().toString();
    }

    private static JsonObject cartRow(ApiServer server, int id) {
        // Linear scan of the server's carts table by id; returns null when no row matches.
        for (JsonObject c : server.db.get("carts")) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    @Test
    public void loggedOutOffersLogin() {
        open();
        View points = tab(ShoppingCarScoreGoodsFragment.class);
        // Logged out, the points tab shows its login button and hides the pay bar.
        assertEquals(View.VISIBLE, points.findViewById(R.id.loginButton).getVisibility());
        assertEquals(View.GONE, points.findViewById(R.id.payLayout).getVisibility());
        // The click's result is read as the next intent the host activity started.
        points.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectionCountsAndTotalsLeadToTheRightCheckout() throws Exception {
        // Logs in before open so the tabs load this user's carts from the server.
        TestSupport.login("13800000001");
        open();

        // points cart: item 1, 2 shares of 10 points
        View points = tab(ShoppingCarScoreGoodsFragment.class);
        RecyclerView drawRows = rows(points, R.id.recyclerView);
        // Select-all on the points tab: 2 shares at 10 points gives 20; a second click clears the
        // selection and the total drops to 0.
        points.findViewById(R.id.allCheckBax).performClick();
        assertEquals("总需20积分", total(points));
        points.findViewById(R.id.allCheckBax).performClick();
        assertEquals("总需0积分", total(points));
        // Paying with nothing selected shows a toast; the test then waits for cart row 3 on the
        // server to read selected 0, so unselecting is sent to the server.
        points.findViewById(R.id.pay).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> cartRow(server, 3).get("selected").getAsInt() == 0);

        // Checking row 0 by itself brings back the 20-point total.
        View row = drawRows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.shoppingCartCheckBox).performClick();
        assertEquals("总需20积分", total(points));
        // Plus raises the row to 3 shares, 3 x 10 = 30 points; the total is polled rather than
        // asserted, and the server row then holds buy_num 3.
        row.findViewById(R.id.add).performClick();
        TestSupport.waitUntil(() -> total(points).equals("总需30积分")); // after the server's answer
        assertEquals(3, cartRow(server, 3).get("buy_num").getAsInt());
        // With a row selected, pay starts the points order submit screen.
        points.findViewById(R.id.pay).performClick();
        assertEquals(OrderIntegralSubmitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // money cart: item 7 (99.00) x2 and item 5 (128.00) x1
        View money = tab(ShoppingCarGoodsFragment.class);
        rows(money, R.id.recyclerview);
        // Select-all on the money tab: 2 x 99.00 + 1 x 128.00 = 326.00; the test then waits until
        // cart row 2 reads selected 1 on the server before paying.
        money.findViewById(R.id.allCheckBax).performClick();
        assertEquals("共需￥326.00", total(money));
        TestSupport.waitUntil(() -> cartRow(server, 2).get("selected").getAsInt() == 1);
        money.findViewById(R.id.pay).performClick();
        assertEquals(OrderMoneyPaySubmitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Edit starts a screen whose intent carries GOODS_TYPE 2; the default 0 passed to
        // getIntExtra makes a missing extra fail the assert.
        money.findViewById(R.id.edit).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(Constants.GOODS_TYPE, 0));
    }

    @Test
    public void aReloadedCartHasNothingSelected() throws Exception {
        TestSupport.login("13800000001");
        open();
        View money = tab(ShoppingCarGoodsFragment.class);
        RecyclerView rows = rows(money, R.id.recyclerview);
        // Position 1 is the 128.00 item, so the total is that price by itself.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shoppingCartCheckBox).performClick();
        assertEquals("共需￥128.00", total(money));
        TestSupport.waitUntil(() -> cartRow(server, 2).get("selected").getAsInt() == 1);

        EventBus.getDefault().post(new AddGoodsCarEven()); // the tab reloads
        // The zero total is polled because the reload is answered by the server.
        TestSupport.waitUntil(() -> total(money).equals("共需￥0.00"));
        // A fresh layout pass binds the reloaded rows before their check boxes are read.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            CheckBox box = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.shoppingCartCheckBox);
            assertFalse(box.isChecked());
        }
        // With nothing selected, pay shows the toast and starts no activity.
        money.findViewById(R.id.pay).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDrawRowWhoseGoodsLostTheirDrawStillShows() throws Exception {
        TestSupport.login("13800000001");
        // The added row must still be listed with its goods title even though its item has no
        // draw.
        server.db.get("carts").add(drawCart(9, 5, 1));   // item 5 has no draw
        open();

        RecyclerView drawRows = rows(tab(ShoppingCarScoreGoodsFragment.class), R.id.recyclerView);
        // Two rows: the seeded one at position 0 and the added one at position 1.
        assertEquals(2, drawRows.getAdapter().getItemCount());
        assertEquals("坚果礼盒", ((TextView) drawRows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.goodsTitleView)).getText().toString());
    }

    @Test
    public void closedDrawRowsHaveNoCheckBoxAndCountsStopAtTheDrawsLimit() throws Exception {
        TestSupport.login("13800000001");
        // item 8: at most 3 a person; item 3's draw 3 ends
        JsonObject limited = drawCart(9, 8, 3);
        server.db.get("carts").add(limited);
        // Marks draw 3 closed in the server's draws table before the tab loads.
        for (JsonObject d : server.db.get("draws")) if (d.get("id").getAsInt() == 3) d.addProperty("status", "closed");
        // deepCopy keeps the rows independent, so changing id and item_id on the copy leaves row 9
        // as item 8 with 3 shares.
        JsonObject over = limited.deepCopy();
        over.addProperty("id", 10);
        over.addProperty("item_id", 3);
        server.db.get("carts").add(over);
        open();

        View points = tab(ShoppingCarScoreGoodsFragment.class);
        RecyclerView drawRows = rows(points, R.id.recyclerView);
        // Three rows: the seeded row, row 9 at position 1 and row 10 at position 2.
        assertEquals(3, drawRows.getAdapter().getItemCount());
        View limitedRow = drawRows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("该积分拼购为限购商品（3次/人）", ((TextView) limitedRow.findViewById(R.id.tipsView)).getText().toString());
        assertEquals("限购", ((TextView) limitedRow.findViewById(R.id.tipsText)).getText().toString());
        // Row 9 already holds 3 shares, the per-person limit shown in its tip, so plus shows the
        // limit toast.
        limitedRow.findViewById(R.id.add).performClick();
        assertEquals("已经达到商品库存上限!", ShadowToast.getTextOfLatestToast());
        // The closed draw's row hides its check box as INVISIBLE, which keeps its space in the
        // row.
        assertEquals(View.INVISIBLE, drawRows.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.shoppingCartCheckBox).getVisibility());
        points.findViewById(R.id.allCheckBax).performClick();
        assertEquals("总需65积分", total(points)); // 2 x 10 + 3 x 15; the closed draw is left out
    }

    /** User 1's unselected points-cart row. */
    private static JsonObject drawCart(int id, int itemId, int buyNum) {
        // Fills only the fields a cart row needs here; selected 0 lets each test choose what to
        // select.
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("user_id", 1);
        row.addProperty("type", "draw");
        row.addProperty("item_id", itemId);
        row.addProperty("buy_num", buyNum);
        row.addProperty("selected", 0);
        return row;
    }
}
