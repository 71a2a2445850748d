/*
 * Checks the message centre and two of its lists against the test server, logged in. For each
 * message type the centre shows the latest summary and an unread badge, which is hidden when
 * nothing is unread. Opening the system list marks its notification read on the server, and the
 * centre picks that up on resume. The discount test follows a row's goods link, then swaps in a
 * message with no data to show the link does nothing. The last test stops the server so the first
 * load fails, then restarts it and reloads.
 */
package cn.evmerix.zhongpin.ui.user.message;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.adapter.user.DiscountMessageAdapter;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message centre shows each type's latest message and unread count; opening a list marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Reads a notification's read flag straight from the server data, holding the server's monitor
     * while requests may change it. An unknown id fails the test.
     */
    private boolean read(int id) {
        synchronized (server) {
            for (JsonObject n : server.db.get("notifications")) {
                if (n.get("id").getAsInt() == id) return n.get("read").getAsBoolean();
            }
        }
        throw new AssertionError("no notification " + id);
    }

    private static RecyclerView loadedList(android.app.Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter adds a load-more footer, so a list of n rows reports n + 1 items. Waiting on
        // that exact count waits for the load to finish.
        waitUntil(() -> list.getAdapter().getItemCount() == rows + 1); // rows and the load-more footer
        return list;
    }

    @Test
    public void centreShowsLatestPerTypeAndOpeningAListMarksItRead() throws Exception {
        ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        View system = centre.get().findViewById(R.id.itemSystemMessage);
        View order = centre.get().findViewById(R.id.itemOrderMessage);
        View discount = centre.get().findViewById(R.id.itemDiscountMessage);
        waitUntil(() -> text(system, R.id.messageSummaryView).equals("欢迎来到拼购商城"));
        assertEquals("1", text(system, R.id.unReadNumView));
        assertEquals("蓝牙耳机", text(order, R.id.messageSummaryView));
        // The order type has no unread messages, so its badge is hidden rather than showing 0.
        assertEquals(View.GONE, order.findViewById(R.id.unReadNumView).getVisibility());
        assertEquals("周末积分翻倍", text(discount, R.id.messageSummaryView));
        assertEquals("1", text(discount, R.id.unReadNumView));

        system.performClick();
        Intent next = shadowOf(centre.get()).getNextStartedActivity();
        loadedList(Robolectric.buildActivity(SystemMessageActivity.class, next).setup().get(), 1);
        // Opening the list is what marks notification 1 read on the server.
        waitUntil(() -> read(1));
        // Pausing and resuming the centre makes it reload, and after that the system badge
        // disappears.
        centre.pause().resume();
        waitUntil(() -> system.findViewById(R.id.unReadNumView).getVisibility() == View.GONE);
    }

    @Test
    public void discountMessageMarksItselfReadAndOpensItsGoods() throws Exception {
        DiscountMessageActivity activity = Robolectric.setupActivity(DiscountMessageActivity.class);
        RecyclerView list = loadedList(activity, 1);
        // The row is created and bound through the adapter, so its click listener exists without
        // any layout.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("周末积分翻倍", text(row.itemView, R.id.titleView));

        row.itemView.findViewById(R.id.look).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The message's goods id is passed as the "id" extra, and following the link also marks
        // notification 2 read.
        assertEquals(1, next.getIntExtra("id", -1));
        waitUntil(() -> read(2));

        ((DiscountMessageAdapter) list.getAdapter()).entities.set(0,     // a message without its data
                GsonUtil.jsonToBean("{\"id\": \"2\", \"created_at\": \"2026-01-01 10:00:00\"}", MessageListBean.class));
        // Rebinding with the message that has no data: its link must start no activity.
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.look).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listFailedOnceShowsAgainWhenALaterLoadSucceeds() throws Exception {
        // With the server stopped, the first load fails and the refresh layout is hidden.
        server.stop();
        SystemMessageActivity activity = Robolectric.setupActivity(SystemMessageActivity.class);
        View refresh = activity.findViewById(R.id.swipeRefreshLayout);
        waitUntil(() -> refresh.getVisibility() == View.GONE);
        // A fresh server needs a fresh login before firstLoad retries. Success shows the refresh
        // layout again with one row.
        server = TestSupport.startServer();
        TestSupport.login("13800000001");
        activity.firstLoad();
        loadedList(activity, 1);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }
}
