/*
 * Checks the share-post list screen in its all-posts and one-goods modes against the local API
 * server. Set-up clones the one seeded comment 24 times onto goods 2, so the all-posts list has 25
 * entries. The first page is expected to stop at 20, and scrolling to the end brings in the other
 * 5. open goes through the screen's static start so the extras match the app's. Rows are bound by
 * hand through the adapter so the test can click the image, the row and the avatar and read the
 * intents that were started.
 */
package cn.evmerix.zhongpin.adapter.index;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity;
import cn.evmerix.zhongpin.view.itemSharePrizeView.ItemSharePrizeView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share posts, all of them and one goods' (J23): paging, the nine-grid images, a post and its author. */
@RunWith(RobolectricTestRunner.class)
public class SharePrizeListActivityTest extends ServerTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.setupActivity(Activity.class);
        // 24 older posts without images on goods 2 beside the seeded post on goods 3
        synchronized (server) {
            // The db is changed under the server's lock because the server answers on other
            // threads; deepCopy keeps the seeded comment itself unchanged.
            JsonObject first = server.db.get("comments").get(0);
            for (int i = 0; i < 24; i++) {
                JsonObject c = first.deepCopy();
                c.addProperty("id", 100 + i);
                c.addProperty("item_id", 2);
                c.addProperty("draw_id", 9);
                // Copy i is i+1 older than the seeded post, from 1 down to 24 below it, and the
                // test relies on the seeded post binding at position 0 with copy id 100 right
                // after it.
                c.addProperty("created_at", first.get("created_at").getAsLong() - 1 - i);
                c.add("images", new JsonArray());
                server.db.get("comments").add(c);
            }
        }
    }

    private SharePrizeListActivity open(int type, int itemId, int drawId) {
        SharePrizeListActivity.start(host, type, itemId, drawId);
        return Robolectric.buildActivity(SharePrizeListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Exact measure specs give the list real bounds; without them no rows are laid out.
     */
    private static void layout(RecyclerView list) {
        TestSupport.layOut(list, 1080, 1920);
    }

    @Test
    public void allPostsLoadPageByPageAndOpenThePostItsImagesAndItsAuthor() throws Exception {
        // After set-up, index 1 is the first copy (id 100), so the row at position 1 is a post
        // with no images and, from here on, no draw.
        server.db.get("comments").get(1).addProperty("draw_id", 0);   // the second post has no draw
        SharePrizeListActivity activity = open(SharePrizeListActivity.ALL_LIST, 0, 0);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SharePrizeListAdapter adapter = (SharePrizeListAdapter) list.getAdapter();
        waitUntil(() -> adapter.entities.size() == 20);
        // Laying out before and after the scroll makes the rows near the end bind, and the second
        // page is expected only after that; without it the size stays at 20.
        layout(list);
        list.scrollToPosition(adapter.getItemCount() - 1);
        layout(list);
        waitUntil(() -> adapter.entities.size() == 25);

        // A fresh holder bound by hand checks position 0 whatever the list itself currently shows.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        ItemSharePrizeView post = (ItemSharePrizeView) holder.itemView;
        assertEquals(View.VISIBLE, post.getNineGridlayout().getVisibility());
        assertEquals(1, post.getNineGridlayout().getChildCount());
        post.getNineGridlayout().getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        // Tapping the grid image opens the image URL in a view intent.
        assertEquals(server.host + "/img/4.png", preview.getDataString());

        holder.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePrizeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("commentId", 0));

        post.getAvatarView().performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(WinnerDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(1, author.getIntExtra("id", 0));
        // A post with draw 1 passes both its author id and that draw to the winner screen.
        assertEquals(1, author.getIntExtra("drawId", 0));

        RecyclerView.ViewHolder other = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(other, 1);
        assertEquals(View.GONE, ((ItemSharePrizeView) other.itemView).getNineGridlayout().getVisibility());
        ((ItemSharePrizeView) other.itemView).getAvatarView().performClick();
        author = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, author.getIntExtra("id", 0));
        // When draw_id is 0, drawId is expected as -1, so a zero draw is not passed through as it
        // is.
        assertEquals(-1, author.getIntExtra("drawId", 0));
    }

    @Test
    public void oneGoodsListsOnlyItsPosts() throws Exception {
        // The copies sit on goods 2 with draw 9, so only the seeded post matches goods 3 and draw
        // 1.
        SharePrizeListActivity activity = open(SharePrizeListActivity.GOOD_LIST, 3, 1);
        SharePrizeListAdapter adapter = (SharePrizeListAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // The wait ends on the first loaded entry, and the next assertion then fails if any other
        // post came in with it.
        waitUntil(() -> adapter.entities.size() > 0);
        assertEquals(1, adapter.entities.size());
        assertEquals(1, adapter.entities.get(0).getId());
    }
}
