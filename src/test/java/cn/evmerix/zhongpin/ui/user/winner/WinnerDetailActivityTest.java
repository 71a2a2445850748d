/*
 * Opens a winner's page through its companion start method, then checks the header and both record
 * tabs against the test server. tab() finds a tab's fragment by its "position" argument and
 * returns the adapter of its list, or null before that fragment exists. Rows are created and bound
 * by hand to check the time format and the click that opens a draw in the goods detail screen. A
 * record with no draw is then rebound to show its clicks start nothing.
 */
package cn.evmerix.zhongpin.ui.user.winner;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.adapter.WinnerBuyRecordAdapter;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A winner's page (J22): who won, all their records and their wins, a record opening its draw. */
@RunWith(RobolectricTestRunner.class)
public class WinnerDetailActivityTest extends ServerTest {
    private static WinnerBuyRecordAdapter tab(WinnerDetailActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WinnerBuyRecordFragment && f.getArguments().getInt("position") == position) {
                return (WinnerBuyRecordAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter();
            }
        }
        return null;
    }

    @Test
    public void showsTheWinnerTheirRecordsAndWinsAndOpensARecord() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Starting from a plain host activity captures the intent the start method builds, so the
        // page is created from exactly those extras.
        WinnerDetailActivity.Companion.start(host, 1, 2);
        WinnerDetailActivity activity = Robolectric.buildActivity(WinnerDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = activity.findViewById(R.id.nameView);
        // Waits for both the header name and the first tab's records, which load separately.
        waitUntil(() -> name.length() > 0 && tab(activity, 0) != null && tab(activity, 0).entities.size() > 0);
        assertEquals("拼友小明", name.getText().toString());
        assertEquals("银牌会员", ((TextView) activity.findViewById(R.id.memberView)).getText().toString());
        assertEquals(6, tab(activity, 0).entities.size());
        WinnerBuyRecordAdapter records = tab(activity, 0);
        // A six-digit fraction of a second is shown cut to three digits: .999999 shows as .999.
        records.entities.get(0).created_at = "2026-01-02 03:04:05.999999";
        RecyclerView.ViewHolder record = records.onCreateViewHolder(new RecyclerView(activity), records.getItemViewType(0));
        records.onBindViewHolder(record, 0);
        assertEquals("参与时间：2026-01-02 03:04:05.999", ((TextView) record.itemView.findViewById(R.id.participateView)).getText().toString());

        ((TabLayout) activity.findViewById(R.id.winnerTabLayout)).getTabAt(1).select();
        waitUntil(() -> tab(activity, 1) != null && tab(activity, 1).entities.size() > 0);
        WinnerBuyRecordAdapter wins = tab(activity, 1);
        assertEquals(3, wins.entities.size());

        RecyclerView.ViewHolder holder = wins.onCreateViewHolder(new RecyclerView(activity), wins.getItemViewType(0));
        wins.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent draw = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), draw.getComponent().getClassName());
        // Both the goods id and the draw id come from the win record.
        assertEquals(2, draw.getIntExtra("id", 0));
        assertEquals(9, draw.getIntExtra("drawId", 0));

        wins.entities.get(0).draw = null;                  // a record without its draw opens nothing
        wins.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // The row and its lookItsNumView child are both clicked, and neither may start an
        // activity.
        holder.itemView.findViewById(R.id.lookItsNumView).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
