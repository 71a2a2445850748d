package cn.evmerix.zhongpin.ui.classify.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points-draw detail screen (nothing starts it) opens with its title and its five join-record rows. */
@RunWith(RobolectricTestRunner.class)
public class IntegralBuyGoodsDetailActivityTest {

    @Test
    public void opensWithItsTitleAndRecordRows() {
        Activity host = Robolectric.setupActivity(Activity.class); // the screen is started from another one
        IntegralBuyGoodsDetailActivity.start(host);
        IntegralBuyGoodsDetailActivity activity = Robolectric.buildActivity(IntegralBuyGoodsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("积分拼购", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recordList)).getAdapter().getItemCount());
    }
}
