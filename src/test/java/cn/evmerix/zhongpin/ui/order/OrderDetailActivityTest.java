/*
 * Logs in a seeded account and opens the detail of one shipped order by its `sn` extra. It waits
 * for both the goods list and the shipping timeline, then reads the receiver, the address and
 * single rows bound by hand. It checks the line visibility of a reused timeline holder and that
 * the pay bar is hidden. Last, it opens the service dialog and confirms that its right button
 * starts a dial intent.
 */
package cn.evmerix.zhongpin.ui.order;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.utilslibrary.dialog.NiceAlertDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Order detail: receiver, goods and the shipping timeline of a shipped order; the service phone. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    private static String text(View root, int id) {
        // Reads the text of a TextView found under any root view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int index) {
        // Creates a holder with view type 0 and binds it directly, so a row can be read without
        // laying the list out. Each call makes a fresh holder, so nothing from an earlier bind
        // carries over.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, index);
        return holder.itemView;
    }

    @Test
    public void showsTheShippedOrderAndDialsTheServicePhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("sn", "T202601010003");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        RecyclerView goods = activity.findViewById(R.id.goodsList);
        RecyclerView shipping = activity.findViewById(R.id.shippingRecyclerView);
        // Both counts are waited on together because the two loads may finish in either order.
        waitUntil(() -> goods.getAdapter().getItemCount() == 2 && shipping.getAdapter().getItemCount() == 3);

        assertEquals("收货人：张三", text(activity, R.id.tvReceiver));
        assertEquals("收货地址：北京市市辖区东城区东华门街道 1 号", text(activity, R.id.shippingAddress));
        assertEquals("保温杯", text(row(goods, 1), R.id.goodsTitleView));
        // Index 0 is the shipment and index 2 is the submission, so the timeline lists the newest
        // step first.
        assertEquals("商品已发货，运单号 SF1000000001", text(row(shipping, 0), R.id.content));
        assertEquals("订单已提交", text(row(shipping, 2), R.id.content));
        RecyclerView.ViewHolder recycled = shipping.getAdapter().onCreateViewHolder(shipping, 0);
        // One holder is bound to the first row, then the last row, then the middle row. Both
        // asserts below then require the middle bind to show each line again, even after an
        // earlier bind may have hidden one.
        for (int index : new int[] {0, 2, 1}) shipping.getAdapter().onBindViewHolder(recycled, index);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.topLine).getVisibility());   // a middle row has both lines
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.downLine).getVisibility());
        // `isShown` is false if the view or any of its ancestors is not visible.
        assertFalse("no pay bar on a shipped order", activity.findViewById(R.id.pay).isShown());

        activity.findViewById(R.id.tipsView).performClick();
        // Idling runs the pending fragment transaction that adds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found under a tag equal to its class name.
        NiceAlertDialog dialog = (NiceAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(NiceAlertDialog.class.getName());
        dialog.getView().findViewById(R.id.rightBtn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The intent is ACTION_DIAL, which opens the dialer with the number filled in rather than
        // placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    private static String text(OrderDetailActivity activity, int id) {
        // This overload reads from the activity's own view tree.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
