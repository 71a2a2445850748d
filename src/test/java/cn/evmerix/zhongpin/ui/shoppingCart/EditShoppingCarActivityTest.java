/*
 * Opens the cart editor with GOODS_TYPE 2 for the cart that holds items 7 and 5. Toggling
 * select-all twice leaves nothing selected, so delete only shows a toast. Raising the first row's
 * count brings the server's first cart row to `buy_num` 3. Selecting just the second row leaves
 * select-all unchecked, and deleting removes cart 2 while keeping cart 1, and the list then
 * shrinks to one row.
 */
package cn.evmerix.zhongpin.ui.shoppingCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.Constants;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the money cart: select, delete the selected rows, change a count. */
@RunWith(RobolectricTestRunner.class)
public class EditShoppingCarActivityTest extends ServerTest {
    private boolean hasCart(int id) {
        // Scans the server's cart rows for the given id.
        for (JsonObject c : server.db.get("carts")) if (c.get("id").getAsInt() == id) return true;
        return false;
    }

    @Test
    public void deletesTheSelectedRowsAndSavesCounts() throws Exception {
        TestSupport.login("13800000001");
        Intent intent = new Intent().putExtra(Constants.GOODS_TYPE, 2);
        EditShoppingCarActivity activity = Robolectric.buildActivity(EditShoppingCarActivity.class, intent).setup().get();
        // The goods list may appear only after loading, so the wait comes before the lookup.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.goodsList) != null);
        RecyclerView list = activity.findViewById(R.id.goodsList);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2); // items 7 and 5
        CheckBox all = activity.findViewById(R.id.allCheckBax);
        View delete = activity.findViewById(R.id.delete);

        all.performClick();
        // The first click selects every row and the second clears them all, leaving no row
        // selected, as the toast below confirms.
        all.performClick();
        delete.performClick();
        assertEquals("未选择内容", ShadowToast.getTextOfLatestToast());

        // Layout binds the holders, so the rows can be reached by position.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.add).performClick();
        JsonObject kept = server.db.get("carts").get(0);
        // The count goes from 2 to 3, and the wait lasts until the server reports it.
        TestSupport.waitUntil(() -> kept.get("buy_num").getAsInt() == 3);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shoppingCartCheckBox).performClick();
        // With only one of two rows selected, select-all must read unchecked.
        assertTrue(!all.isChecked());
        delete.performClick();
        TestSupport.waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hasCart(1));
        // Row 1 belongs to cart 2, so only that cart is deleted and cart 1 remains.
        assertTrue(!hasCart(2));
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }
}
