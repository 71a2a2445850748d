/*
 * Starts HistoryWinnerActivity for goods 3 from a host activity, waits for the adapter's entities,
 * and checks two announced draws with the newest first, at index 2 with winner number 10000002. A
 * holder is bound by hand, then a click on the row and one on the avatar each start a screen.
 * Those are read back in order from the activity's started intents.
 */
package cn.evmerix.zhongpin.ui.classify;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.adapter.user.HistoryWinnerAdapter;
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity;
import cn.evmerix.zhongpin.view.ItemWinnerHistoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Past results of one goods (J21): the announced draws, newest first; a draw opens its detail, an avatar its winner. */
@RunWith(RobolectricTestRunner.class)
public class HistoryWinnerActivityTest extends ServerTest {
    @Test
    public void listsTheAnnouncedDrawsAndOpensADrawOrItsWinner() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        HistoryWinnerActivity.Companion.start(host, 3);
        HistoryWinnerActivity activity = Robolectric.buildActivity(HistoryWinnerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        HistoryWinnerAdapter adapter = (HistoryWinnerAdapter) list.getAdapter();
        // Waits for any entities, then asserts exactly two, so a wrong count fails instead of
        // hanging.
        waitUntil(() -> adapter.entities.size() > 0);
        assertEquals(2, adapter.entities.size());
        assertEquals(2, adapter.entities.get(0).index);
        assertEquals(10000002L, adapter.entities.get(0).winner_num);

        // Created and bound directly because the list is not laid out and holds no children.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent draw = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), draw.getComponent().getClassName());
        // The row opens the goods detail at its own draw, id 2.
        assertEquals(2, draw.getIntExtra("drawId", 0));

        ((ItemWinnerHistoryView) holder.itemView).getAvartarView().performClick();
        Intent winner = shadowOf(activity).getNextStartedActivity();
        assertEquals(WinnerDetailActivity.class.getName(), winner.getComponent().getClassName());
        assertEquals(1, winner.getIntExtra("id", 0));
        // The avatar opens the winner page for winner id 1 with drawId -1, not the draw's id.
        assertEquals(-1, winner.getIntExtra("drawId", 0));
    }
}
