/*
 * Logs in, opens each record screen directly, waits for server rows and reads text fields of the
 * first row.
 */
package cn.evmerix.zhongpin.ui.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.user.message.OrderMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's record lists fill from the server: commission records and order notices. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    /** Starts the screen, waits for its list and lays out its first row. */
    private View firstRow(Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.setupActivity(screen);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 1); // past the load-more footer
        TestSupport.layOut(list, 1080, 1920);
        // The layout pass binds position 0 so findViewHolderForAdapterPosition does not return
        // null.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commissionRecordShowsLevelInviteeAndPoints() throws Exception {
        View row = firstRow(CommisionRecordActivity.class);
        // The title joins the level and the invitee's name with a space; points show with a plus
        // sign.
        assertEquals("银牌会员 拼友小红", text(row, R.id.titleView));
        assertEquals("+6", text(row, R.id.numView));
    }

    @Test
    public void orderNoticeShowsItsFirstGoods() throws Exception {
        View row = firstRow(OrderMessageActivity.class);
        // An order notice shows its first goods' title and a value line with two decimals.
        assertEquals("蓝牙耳机", text(row, R.id.goodsTitleView));
        assertEquals("价值￥199.00", text(row, R.id.goodsPriceView));
    }
}
