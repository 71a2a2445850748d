/*
 * Hosts IndexFragment in a bare FragmentActivity against the test server and checks the home feed.
 * It covers the banner, notice and square-goods sections, the recommend list with its sort
 * buttons, paging, pull-to-refresh and the header buttons. Cards are found by laying the
 * RecyclerView out very tall and filtering its children by view class. Countdown tests shift a
 * draw's waiting time in the server data and advance the main looper's clock. Other tests click
 * cards, join and cart buttons, banner pages and notice lines, then read the next started intent,
 * toasts and the server's tables, and JumpToTab posts are collected through EventBus.
 */
package cn.evmerix.zhongpin.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.view.banner.BannerView;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.event.JumpToTab;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.SearchActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.classify.integral.IntegralBuyGoodsActivity;
import cn.evmerix.zhongpin.ui.user.ArticleDetailsActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.view.ItemHotRecommendView;
import cn.evmerix.zhongpin.view.ItemSquareGoodsView;
import cn.evmerix.zhongpin.view.publicNotice.PublicNoticeView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: its sections from the server, the sort bar, paging, refresh and what its cards and links open. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest extends ServerTest {
    private FragmentActivity activity;
    private RecyclerView list;
    /**
     * Collects JumpToTab events posted while this object is registered between setUp and tearDown.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts logged out; the join and cart checks rely on that before logging in.
        AccountRepository.clearUseData();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(JumpToTab event) {
        posted.add(event);
    }

    private void open() throws Exception {
        // A plain FragmentActivity hosts the fragment so it can be added straight into the content
        // view.
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new IndexFragment()).commitNow();
        list = activity.findViewById(R.id.recyclerView);
        // Loading counts as done once refreshing has stopped and the square, banner and notice
        // sections each have a card.
        TestSupport.waitUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.index_swipe)).isRefreshing()
                && cards(ItemSquareGoodsView.class).size() > 0 && cards(BannerView.class).size() > 0
                && cards(PublicNoticeView.class).size() > 0);
    }

    /** The cards of one kind on screen, top to bottom (the list laid out tall enough to show them all). */
    private <T extends View> List<T> cards(Class<T> type) {
        // A 40000-pixel height gives room for many rows, so the children run down in adapter
        // order.
        TestSupport.layOut(list, 1080, 40000);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                found.add(type.cast(list.getChildAt(i)));
            }
        }
        return found;
    }

    private String firstRecommend() {
        // Titles carry a draw-number prefix, so callers match the goods name with endsWith.
        return ((TextView) cards(ItemHotRecommendView.class).get(0).findViewById(R.id.goodsTitleView)).getText().toString();
    }

    private void sortBy(int id, String firstName) throws Exception {
        // Looks the sort button up from a card's root view, which reaches views both inside and
        // outside the list.
        cards(ViewGroup.class).get(0).getRootView().findViewById(id).performClick();
        // A sort reloads asynchronously, so the wait ends when the expected goods comes first.
        TestSupport.waitUntil(() -> firstRecommend().endsWith(firstName));
    }

    private void scrollToTheEnd(int goods) throws Exception {
        TestSupport.waitUntil(() -> {
            // Scrolling to the last item on each poll lets the list ask for the next page; the
            // wait ends at the given number of recommend cards.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return cards(ItemHotRecommendView.class).size() == goods;
        });
    }

    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes one intent off the queue, and null means nothing else was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void feedSortsPagesAndRefreshes() throws Exception {
        JsonObject template = server.db.get("items").get(0);
        // Adds 20 goods, ids 100 to 119, each with a draw copied from the draw at index 5 and
        // needing id − 80 people. 加量100 needs 20 and 加量119 needs 39, so 加量119 comes first when
        // most needed leads.
        for (int id = 100; id < 120; id++) {
            JsonObject copy = template.deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("pv", 0);
            copy.addProperty("name", "加量" + id);
            server.db.get("items").add(copy);
            JsonObject draw = server.db.get("draws").get(5).deepCopy();   // 蓝牙耳机's open draw
            draw.addProperty("id", id);
            draw.addProperty("item_id", id);
            draw.addProperty("need_count", id - 80);
            server.db.get("draws").add(draw);
        }
        open();
        assertEquals(1, cards(BannerView.class).size());
        assertEquals(1, cards(PublicNoticeView.class).size());
        assertEquals(3, cards(ItemSquareGoodsView.class).size());
        // 25 goods with a draw (坚果礼盒, 有机大米 and 充电宝 have none), by popularity: the first page
        // of 20 ends near the bottom, so the second page follows.
        assertTrue(firstRecommend().endsWith("蓝牙耳机"));
        // 25 is the 20 added plus 5 seeded goods with a draw, more than one page of 20.
        scrollToTheEnd(25);
        for (ItemHotRecommendView card : cards(ItemHotRecommendView.class)) {
            // Every title must start with the draw-number prefix, a positive number in brackets.
            assertTrue(((TextView) card.findViewById(R.id.goodsTitleView)).getText().toString().matches("\\(第[1-9]\\d*期\\).+"));
        }

        // Latest order puts 加量119, the last one added, first.
        sortBy(R.id.latestSortView, "加量119");
        scrollToTheEnd(25);                              // a new first load pages on again
        sortBy(R.id.needPeopleSortView, "保温杯");       // fewest needed first
        sortBy(R.id.needPeopleSortView, "加量119");      // again: most needed first
        sortBy(R.id.popularSortView, "蓝牙耳机");

        // The rename in the server data makes the refresh visible in the first card's title.
        server.db.get("items").get(0).addProperty("name", "新款耳机");
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly to refresh without a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.index_swipe))).onRefresh();
        TestSupport.waitUntil(() -> firstRecommend().endsWith("新款耳机"));

        activity.findViewById(R.id.headRightImageButton).performClick();
        assertEquals(SearchActivity.class.getName(), next());
        activity.findViewById(R.id.headBackButton).performClick();
        // The back button posts JumpToTab for position 1 instead of starting an activity.
        assertEquals(1, ((JumpToTab) posted.get(0)).position);
    }

    @Test
    public void finishedCountdownReloadsTheLatestDraws() throws Exception {
        JsonObject waiting = server.db.get("draws").stream().filter(d -> d.get("id").getAsInt() == 4).findFirst().get();
        long wait = waiting.get("waited_second").getAsLong();
        // Sets waiting_at so that waiting_at + waited_second falls 60 seconds from now, which
        // shows the countdown.
        waiting.addProperty("waiting_at", System.currentTimeMillis() / 1000 + 60 - wait);  // drawn in a minute
        open();
        View countDown = cards(ItemSquareGoodsView.class).get(0).findViewById(R.id.countDownView);
        assertEquals(View.VISIBLE, countDown.getVisibility());

        // Now waiting_at + waited_second lies a second in the past, so the server finishes the
        // draw on its next call.
        waiting.addProperty("waiting_at", System.currentTimeMillis() / 1000 - 1 - wait);   // the server draws it at its next call
        // Advancing the main looper 70 seconds runs past the 60-second countdown so its timer
        // fires and the draws reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        // The first square card shows a winner once the reload returns.
        TestSupport.waitUntil(() -> cards(ItemSquareGoodsView.class).get(0).findViewById(R.id.winnerIdView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void closedHomeStopsItsCountdowns() throws Exception {
        JsonObject waiting = server.db.get("draws").stream().filter(d -> d.get("id").getAsInt() == 4).findFirst().get();
        waiting.addProperty("waiting_at", System.currentTimeMillis() / 1000 + 60 - waiting.get("waited_second").getAsLong());
        open();
        View countDown = cards(ItemSquareGoodsView.class).get(0).findViewById(R.id.countDownView);
        // The fragment is removed while the draw is still 60 seconds away.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        // After 70 seconds the view keeps its countdown, so the removed fragment's timer did not
        // run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals("no countdown ends on the closed screen", View.VISIBLE, countDown.getVisibility());
    }

    @Test
    public void recommendCardOpensDetailJoinsBehindLoginAndChecksPoints() throws Exception {
        open();
        ItemHotRecommendView card = cards(ItemHotRecommendView.class).get(0);
        card.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first recommend card is goods 1, the most popular.
        assertEquals(1, detail.getIntExtra("id", 0));

        card.findViewById(R.id.participateBtnView).performClick();
        // Logged out, joining leads to login, and only one activity is started per click.
        assertEquals(LoginActivity.class.getName(), next());
        assertNull(next());
        card.findViewById(R.id.shoppingCartBtnView).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        // The second user has 5 points before logging in, so the app holds that balance.
        server.db.get("users").get(1).addProperty("point", 5);
        TestSupport.login("13800000002");
        // Joining opens the purchase screen even with too few points; only the cart button checks
        // the balance.
        card.findViewById(R.id.participateBtnView).performClick();
        assertEquals(IntegralBuyGoodsActivity.class.getName(), next());
        card.findViewById(R.id.shoppingCartBtnView).performClick();     // 10 points needed, 5 held
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());

        // 保温杯 costs 5 points, exactly the balance, so the cart add goes through.
        cards(ItemHotRecommendView.class).get(2).findViewById(R.id.shoppingCartBtnView).performClick();  // 保温杯, 5 points
        TestSupport.waitUntil(() -> activity.getString(R.string.add_car_hide).equals(ShadowToast.getTextOfLatestToast()));
        // The server's carts table now has a draw-type row for user 2 and item 3.
        assertTrue(server.db.get("carts").stream().anyMatch(c -> c.get("user_id").getAsInt() == 2
                && c.get("item_id").getAsInt() == 3 && c.get("type").getAsString().equals("draw")));
    }

    @Test
    public void bannerAndNewsFollowTheirLinks() throws Exception {
        // Adds a news row whose route has no slash, reached below as the third notice line.
        JsonObject plain = server.db.get("news").get(0).deepCopy();
        plain.addProperty("id", 3);
        plain.addProperty("url_params", "help");          // a route without a "/"
        server.db.get("news").add(plain);
        open();
        BannerView banner = cards(BannerView.class).get(0);
        // The banner is laid out on its own so its pager creates page views.
        TestSupport.layOut(banner, 1080, 400);
        androidx.viewpager.widget.ViewPager pager = banner.findViewById(cn.evmerix.view.R.id.view_banner_pager);
        pager.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
        // Moving to page 1 without smooth scrolling leaves the pager settled before the second
        // child is clicked.
        pager.setCurrentItem(1, false);
        pager.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The second banner page opens the web view with a relative url built from its route.
        assertEquals("article/detail?type=help", web.getStringExtra("url"));

        ViewGroup flipper = cards(PublicNoticeView.class).get(0).findViewById(R.id.flipper_scrollTitle);
        // The notice lines open articles by id: the first line id 1, the second id 2.
        flipper.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("id", 0));
        flipper.getChildAt(1).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
        flipper.getChildAt(2).performClick();
        // The third line starts no activity.
        assertNull(next());
    }
}
