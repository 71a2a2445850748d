/*
 * Logs in and walks one sequence through the address list: make the second address default, delete
 * the first after confirming the dialog, edit the one left in EditAddressActivity and feed its
 * result back, then tap the row to pick it. Each step is checked on screen and in the server's
 * addresses table, and each later step works on the rows the earlier ones left. The static row
 * helper is also used by the coupon and region tests.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The address list: set the default, delete after confirming, edit, and pick one for the caller. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    /** The row at index after a layout pass of the list. */
    static View row(RecyclerView list, int index) {
        // Lays the list out 4000 pixels tall before reading a child so the rows are bound; index
        // is a child index, not an adapter position.
        TestSupport.layOut(list, 1080, 4000);
        return list.getChildAt(index);
    }

    private JsonObject address(int index) {
        // Reads the server's addresses table by index; after the delete, index 0 is the address
        // that was second.
        return server.db.get("addresses").get(index);
    }

    @Test
    public void defaultDeleteEditAndPick() throws Exception {
        AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("北京市东城区东华门街道 1 号", ((TextView) row(list, 0).findViewById(R.id.addressView)).getText().toString());

        // Checking row 1's box makes it the default; the wait needs both flags, so the old default
        // is confirmed cleared on the server.
        row(list, 1).findViewById(R.id.addressCheckboxView).performClick();
        waitUntil(() -> address(1).get("is_default").getAsBoolean() && !address(0).get("is_default").getAsBoolean());

        row(list, 0).findViewById(R.id.deleteView).performClick();
        // Idling the main looper runs the dialog fragment's transaction so findFragmentByTag can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NiceAlertDialog.class.getName());
        assertEquals("确定删除这个地址么？", ((TextView) confirm.getDialog().findViewById(R.id.content)).getText().toString());
        // The right button confirms; the wait covers both the list shrinking to one row and the
        // success toast.
        confirm.getDialog().findViewById(R.id.rightBtn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.db.get("addresses").size());

        // Edit starts the form for a result, and building the form from that same intent gives it
        // the address to edit.
        row(list, 0).findViewById(R.id.editView).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit.intent).setup().get();
        assertEquals("上海市浦东新区", ((TextView) form.findViewById(R.id.region)).getText().toString());
        ((EditText) form.findViewById(R.id.editName)).setText("李四");
        form.findViewById(R.id.headRightButton).performClick();
        waitUntil(form::isFinishing);
        // Saving returns RESULT_OK and writes the new name to the server, with region_value still
        // 310115.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("李四", address(0).get("name").getAsString());
        assertEquals("310115", address(0).get("region_value").getAsString());
        // receiveResult hands the form's result back to the list; the wait reads the adapter's
        // data until the new name appears.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitUntil(() -> activity.getMAdapter().getData().get(0).name.equals("李四"));

        // Tapping the row picks the address: the list finishes with RESULT_OK and a value extra
        // holding the address as JSON, id 2, the one kept after the delete.
        row(list, 0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressBean picked = GsonUtil.jsonToBean(shadowOf(activity).getResultIntent().getStringExtra("value"), AddressBean.class);
        assertEquals(2, picked.id);
    }
}
