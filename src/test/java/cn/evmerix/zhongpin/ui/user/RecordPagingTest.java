package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The commission and points records load 20 a page and the next page when the list's end is shown. */
@RunWith(RobolectricTestRunner.class)
public class RecordPagingTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    /** Adds copies of user 1's seeded record so the table holds 26 of them. */
    private void seed(String table) {
        synchronized (server) {
            List<JsonObject> rows = server.db.get(table);
            for (int i = 0; i < 25; i++) {
                JsonObject row = rows.get(0).deepCopy();
                row.addProperty("id", 100 + i);
                rows.add(row);
            }
        }
    }

    /** Opens the screen its start method asked for and shows the end of its list. */
    private static void pagesThrough(Activity host, Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 20 + 1); // first page and the footer
        TestSupport.layOut(list, 1080, 100000); // the footer comes into view
        waitUntil(() -> list.getAdapter().getItemCount() == 26 + 1);
    }

    @Test
    public void commissionRecordsPage() throws Exception {
        seed("level_records");
        Activity host = Robolectric.setupActivity(Activity.class);
        CommisionRecordActivity.start(host);
        pagesThrough(host, CommisionRecordActivity.class);
    }

    @Test
    public void pointRecordsPage() throws Exception {
        seed("point_records");
        Activity host = Robolectric.setupActivity(Activity.class);
        AccountDetailActivity.Companion.start(host);
        pagesThrough(host, AccountDetailActivity.class);
    }
}
