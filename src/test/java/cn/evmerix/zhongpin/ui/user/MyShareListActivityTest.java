/*
 * Seeds the server's comments table with copies of its first post, then opens the share list to
 * check paging, filtering by user and opening one post. Ids and timestamps are set so the expected
 * order and page sizes can be counted. A holder is bound by hand to test the click without
 * depending on layout.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.adapter.index.SharePrizeDetailActivity;
import cn.evmerix.zhongpin.adapter.index.SharePrizeListAdapter;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** My share posts: only mine, twenty a page, the next page when the list's end shows; a post opens. */
@RunWith(RobolectricTestRunner.class)
public class MyShareListActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    @Test
    public void pagesThroughMyPostsAndOpensOne() throws Exception {
        List<JsonObject> comments = server.db.get("comments");
        JsonObject first = comments.get(0);
        // Ids 2 to 26 make 25 copies; id 26 belongs to user 2 and must not be listed, leaving 25
        // posts by user 1. created_at grows with id, so newer ids sort first.
        for (int id = 2; id <= 26; id++) {
            JsonObject c = first.deepCopy();
            c.addProperty("id", id);
            c.addProperty("user_id", id == 26 ? 2 : 1);
            c.addProperty("created_at", first.get("created_at").getAsLong() + id);
            comments.add(c);
        }
        MyShareListActivity activity = Robolectric.buildActivity(MyShareListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShareListActivity.class)).setup().get();
        SharePrizeListAdapter adapter = activity.getMSharePrizeListAdapter();
        waitUntil(() -> adapter.entities.size() == 20);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A 60000-pixel layout brings the list's end into view, which loads the second page: 20 +
        // 5 = 25, with id 25 first and user 2's id 26 left out.
        TestSupport.layOut(list, 1080, 60000);
        waitUntil(() -> adapter.entities.size() == 25);
        assertEquals(25, adapter.entities.get(0).getId());

        // Binds position 3 by hand; newest-first order puts id 25 - 3 = 22 there, which the click
        // sends as commentId.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 3);
        row.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePrizeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, detail.getIntExtra("commentId", -1));
    }
}
