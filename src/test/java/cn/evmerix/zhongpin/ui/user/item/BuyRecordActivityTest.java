/*
 * Checks the draw-record screen's two tabs, found by their type argument, against the test
 * server's records for a logged-in user. Rows are built and bound by hand from each tab's adapter
 * rather than laid out, and their clicks are checked through the intents they start. One test
 * holds the server back until the screen is destroyed, to see that a late answer adds no rows.
 * Another checks how a join time with microseconds is cut.
 */
package cn.evmerix.zhongpin.ui.user.item;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Draw records: the draws in progress with my numbers page; the announced ones with the winner, opening the goods. */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest extends ServerTest {
    private BuyRecordActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    /**
     * Returns the tab fragment whose type argument matches, or null while it has not been added
     * yet, which the waits poll for.
     */
    private BuyRecordFragment tab(String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyRecordFragment && type.equals(f.getArguments().getString("type"))) return (BuyRecordFragment) f;
        }
        return null;
    }

    private View row(BuyRecordFragment tab, int index) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // View type 0 is used for every row, and binding the holder directly fills the row from
        // the adapter's entities without a layout pass.
        RecyclerView.ViewHolder holder = tab.getMAdapter().onCreateViewHolder(list, 0);
        tab.getMAdapter().onBindViewHolder(holder, index);
        return holder.itemView;
    }

    @Test
    public void inProgressAndAnnouncedDrawsLeadToNumbersAndGoods() throws Exception {
        activity = Robolectric.buildActivity(BuyRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyRecordActivity.class)).setup().get();
        // Both tabs need their views and three loaded records each before any row is built.
        waitUntil(() -> tab("beginning") != null && tab("waiting") != null && tab("waiting").getView() != null
                && tab("beginning").getMAdapter().entities.size() == 3 && tab("waiting").getMAdapter().entities.size() == 3);

        View going = row(tab("beginning"), 0);
        // An in-progress draw hides the winner, and its numbers button opens the web view at a
        // relative URL holding the draw id and the user id.
        assertEquals(View.GONE, going.findViewById(R.id.winnerView).getVisibility());
        going.findViewById(R.id.lookNumBtnView).performClick();
        Intent numbers = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), numbers.getComponent().getClassName());
        assertEquals("draw/numbers/7?user_id=1", numbers.getStringExtra("url"));

        View announced = row(tab("waiting"), 0);
        // An announced draw names its winner, and a click on the row opens the goods detail with
        // the goods id and the draw id.
        assertEquals("获得者 :拼友小明 ", ((TextView) announced.findViewById(R.id.winnerView)).getText().toString());
        announced.performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("id", -1));
        assertEquals(9, goods.getIntExtra("drawId", -1));
    }

    @Test
    public void recordsAnsweredAfterLeavingAreDropped() throws Exception {
        BuyRecordFragment going;
        SwipeRefreshLayout refresh;
        synchronized (server) { // the server answers only once the screen is gone
            ActivityController<BuyRecordActivity> screen = Robolectric.buildActivity(BuyRecordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BuyRecordActivity.class)).setup();
            activity = screen.get();
            waitUntil(() -> tab("beginning") != null && tab("beginning").getView() != null);
            // The tab and its refresh layout are kept in locals so they can still be checked after
            // the screen is destroyed.
            going = tab("beginning");
            refresh = going.getView().findViewById(R.id.swipeRefreshLayout);
            screen.pause().stop().destroy();
        }
        // After refreshing stops, the tab's entities must still be empty, so the answer that came
        // in after destroy was not added.
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(0, going.getMAdapter().entities.size());
    }

    @Test
    public void aJoinTimeWithMicrosecondsShowsItsMilliseconds() throws Exception {
        activity = Robolectric.buildActivity(BuyRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyRecordActivity.class)).setup().get();
        waitUntil(() -> tab("beginning") != null && tab("beginning").getView() != null && tab("beginning").getMAdapter().entities.size() == 3);
        // Worked case: the stored time ends in six fractional digits, 05.999999, and the row shows
        // three, 05.999, so the digits are cut rather than rounded up to the next second.
        tab("beginning").getMAdapter().entities.get(0).created_at = "2026-01-02 03:04:05.999999";
        TextView time = row(tab("beginning"), 0).findViewById(R.id.timeView);
        assertEquals("2026-01-02 03:04:05.999", time.getText().toString());
    }
}
