/*
 * Opens the vlayout demo through its static start and checks that the adapter holds 10 grid rows
 * and 14 list rows, 24 in all, and that a row created for the first position's view type shows the
 * fixed text.
 */
package cn.evmerix.zhongpin.test;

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

/** The vlayout demo (nothing starts it) opens with its grid of 10 and list of 14 fixed-text rows. */
@RunWith(RobolectricTestRunner.class)
public class TestVlayoutActivityTest {

    @Test
    public void showsItsTwoSections() {
        Activity host = Robolectric.setupActivity(Activity.class); // the screen is started from another one
        TestVlayoutActivity.start(host);
        TestVlayoutActivity activity = Robolectric.buildActivity(TestVlayoutActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(10 + 14, list.getAdapter().getItemCount());
        // No bind is called, so the expected text must already be set when the view holder is
        // created.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        assertEquals("哈哈哈哈哈哈哈啊哈哈哈", ((TextView) row.itemView).getText().toString());
    }
}
