/*
 * Drives the earn-points screen against the test server: it waits for the list to fill, checks the
 * second row's title and points tip, then clicks that row. It follows the started intent into
 * GoodsDetailActivity and checks that two views are hidden on a detail opened this way.
 */
package cn.evmerix.zhongpin.ui.classify.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Earn points: the goods that give points when bought; one opens the detail in points mode. */
@RunWith(RobolectricTestRunner.class)
public class GetIntegralActivityTest extends ServerTest {
    @Test
    public void listsGiftGoodsAndOpensOneInPointsMode() throws Exception {
        GetIntegralActivity activity = Robolectric.setupActivity(GetIntegralActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is laid out again on each poll because RecyclerView creates child views only
        // during layout; the wait ends once two rows exist.
        TestSupport.waitUntil(() -> {
            TestSupport.layOut(list, 1080, 4000);
            return list.getChildCount() == 2;
        });
        // Index 1 is the second row, which the click below must show to be the goods with id 6.
        View row = list.getChildAt(1);
        assertEquals("有机大米", ((TextView) row.findViewById(R.id.goodsTitleView)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.integralTipsView)).getText().toString().contains("80"));

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(6, detail.getIntExtra("id", 0));
        // The detail screen is built from the very intent the row click started, so it sees the
        // same extras.
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
        // Opened from this list, the detail hides both the buy-with-points button and the history
        // item.
        assertEquals(View.GONE, screen.findViewById(R.id.buyByIntegralBtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.historyItemView).getVisibility());
    }
}
