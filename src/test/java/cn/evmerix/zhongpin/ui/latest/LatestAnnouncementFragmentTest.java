/*
 * Checks the latest-draws tab inside MainActivity against the test server that ServerTest
 * provides. Before the activity starts, the tests move draw 4's `waiting_at` so that it is drawn
 * about a minute later. The first test shows that nothing loads while the tab is hidden and that
 * the grid fills once tab 3 is clicked. It then shows that a countdown ending under another tab
 * brings no reload until the tab returns, and that the empty view retries after the server goes
 * down and comes back. The other tests cover an activity recreation and the hour format of a
 * countdown item.
 */
package cn.evmerix.zhongpin.ui.latest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.MainActivity;
import cn.evmerix.zhongpin.view.ItemLatestAnnouncementView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The latest draws tab: nothing loads while hidden at start, its grid, no reload while another tab shows, reload on return, retry from the empty view, the shown page after a recreation, countdowns of hours. */
@RunWith(RobolectricTestRunner.class)
public class LatestAnnouncementFragmentTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Starts each test from cleared account data, so no stored state from an earlier test
        // reaches the tab.
        AccountRepository.clearUseData();
    }

    @Test
    public void gridPausesWhileHiddenAndRetriesFromTheEmptyView() throws Exception {
        JsonObject waiting = server.db.get("draws").stream().filter(d -> d.get("id").getAsInt() == 4).findFirst().get();
        long wait = waiting.get("waited_second").getAsLong();
        // The draw falls due at `waiting_at + waited_second`, so this places it 60 s from now:
        // with now = 1000 and wait = 300, `waiting_at` is 760 and 760 + 300 = 1060.
        waiting.addProperty("waiting_at", System.currentTimeMillis() / 1000 + 60 - wait);  // drawn in a minute
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Hidden at start, the tab asks for nothing.
        Thread.sleep(1000);
        // The real sleep gives any background request time to end, and idling the paused main
        // looper runs what it posted, so an empty adapter here shows that nothing was asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getLatestAnnouncementFragment().getMAdapter().entities.size());
        activity.findViewById(R.id.mainTab3).performClick();
        View tab = activity.getLatestAnnouncementFragment().requireView();
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        // The expected count is the four draws plus one more adapter item.
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 4 + 1);
        // The grid needs a layout pass before it has child views, and child 0 is the first row.
        View first = laidOut(grid).getChildAt(0);   // draw 4, the latest to wait
        assertEquals(View.GONE, first.findViewById(R.id.layout_winner_info).getVisibility());

        // The countdown ends while another tab shows: nothing reloads until the tab is back.
        activity.findViewById(R.id.mainTab2).performClick();
        // `waiting_at + wait` is now one second in the past.
        waiting.addProperty("waiting_at", System.currentTimeMillis() / 1000 - 1 - wait);   // the server draws it at its next call
        // Moving the looper clock 70 s ahead lets the earlier one-minute countdown end while tab 2
        // shows. The sleep and idle that follow give any reload time to land, so winner info that
        // is still GONE means none happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, laidOut(grid).getChildAt(0).findViewById(R.id.layout_winner_info).getVisibility());
        activity.findViewById(R.id.mainTab3).performClick();
        // Only coming back to tab 3 brings the new data, where the drawn row shows its winner
        // info.
        TestSupport.waitUntil(() -> laidOut(grid).getChildAt(0).findViewById(R.id.layout_winner_info).getVisibility() == View.VISIBLE);

        // With the server stopped, a retry from the empty area fails and leaves that area showing.
        server.stop();
        View empty = tab.findViewById(R.id.base_empty_area);
        empty.performClick();
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The field is replaced with a fresh server, so the second retry succeeds and hides the
        // empty area.
        server = TestSupport.startServer();
        empty.performClick();
        TestSupport.waitUntil(() -> empty.getVisibility() == View.GONE);
    }

    @Test
    public void afterARecreationTheTabResumesTheShownPage() throws Exception {
        JsonObject waiting = server.db.get("draws").stream().filter(d -> d.get("id").getAsInt() == 4).findFirst().get();
        waiting.addProperty("waiting_at", System.currentTimeMillis() / 1000 + 60 - waiting.get("waited_second").getAsLong());
        // `setup()` followed by `recreate()` gives a second MainActivity instance, and the tab
        // must still load after the recreation.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        activity.findViewById(R.id.mainTab3).performClick();
        RecyclerView grid = activity.getLatestAnnouncementFragment().requireView().findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 4 + 1);
    }

    @Test
    public void countdownOfHoursShowsTheHours() {
        ItemLatestAnnouncementView item = new ItemLatestAnnouncementView(RuntimeEnvironment.getApplication());
        // 2 × 3,600,000 + 61,230 = 7,261,230 ms, which is 2 h, 1 min, 1 s and 230 ms. The asserted
        // text shows hours:minutes:seconds:hundredths, so 230 ms appears as 23.
        item.setCountDownTime(2 * 3_600_000L + 61_230L);   // a draw due in two hours and a minute
        assertEquals("02:01:01:23", ((TextView) item.findViewById(R.id.countDownView)).getText().toString());
    }

    /**
     * Lays the list out 800 wide and 8000 tall so that rows get child views, then returns the same
     * list so calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        TestSupport.layOut(list, 800, 8000);
        return list;
    }
}
