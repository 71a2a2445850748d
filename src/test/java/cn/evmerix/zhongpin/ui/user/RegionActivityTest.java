/*
 * Tests the add-address form: first its checks in order, then a full add. The full test opens
 * RegionActivity from the form's region field, steps down lists loaded from the server, goes back
 * one level, and picks a leaf. The picker's result is handed to the form, which is then filled and
 * saved; the last row of the server's addresses table is checked. newAddressForm builds the form
 * in add mode, and name reads a region row's label through the shared row helper.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static cn.evmerix.zhongpin.ui.user.AddressManagerActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding an address: the form's checks, and the region picked level by level from the server. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    private static EditAddressActivity newAddressForm() {
        // ADD_CODE in the code extra puts the form in add mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("code", EditAddressActivity.ADD_CODE);
        return Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
    }

    private static String name(RecyclerView list, int index) {
        // Lays the list out through the shared row helper, then reads the row's label.
        return ((TextView) row(list, index).findViewById(R.id.bank_name)).getText().toString();
    }

    @Test
    public void theFormChecksItsFields() {
        EditAddressActivity form = newAddressForm();
        // Each save shows the first failing check as a toast: empty name, then a 7-digit phone,
        // then no region, so filling one field reveals the next.
        form.findViewById(R.id.headRightButton).performClick();
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editName)).setText("王五");
        ((EditText) form.findViewById(R.id.editPhone)).setText("1380000");
        form.findViewById(R.id.headRightButton).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editPhone)).setText("13800000005");
        form.findViewById(R.id.headRightButton).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWalksUpAndTheLeafReturnsTheRegionShownAndSent() throws Exception {
        EditAddressActivity form = newAddressForm();
        form.findViewById(R.id.region).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        RegionActivity regions = Robolectric.buildActivity(RegionActivity.class, pick.intent).setup().get();
        RecyclerView list = regions.findViewById(R.id.recyclerView);

        // The top level has 3 entries.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("北京市", name(list, 0));
        // Tapping a row that is not a leaf loads its children: one entry under the first.
        row(list, 0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("市辖区", name(list, 0));
        // The count is asserted with no wait, so back restores the 3 top entries by the time
        // onBackPressed returns.
        regions.onBackPressed();
        assertEquals(3, list.getAdapter().getItemCount());
        // The third entry has 2 children; the first of those has 1, and tapping that leaf finishes
        // the picker.
        row(list, 2).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("天河区", name(list, 0));
        row(list, 0).performClick();
        assertTrue(regions.isFinishing());

        // Passes the picker's result code and intent to the form as the reply to its request; the
        // form then shows the three levels joined with no spaces.
        shadowOf(form).receiveResult(pick.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        assertEquals("广东省广州市天河区", ((TextView) form.findViewById(R.id.region)).getText().toString());
        ((EditText) form.findViewById(R.id.editName)).setText("王五");
        ((EditText) form.findViewById(R.id.editPhone)).setText("13800000005");
        ((EditText) form.findViewById(R.id.editAddress)).setText("天河路 1 号");
        // Checking the box sends is_default true with the new address.
        form.findViewById(R.id.defaultAddressCheckBox).performClick();
        form.findViewById(R.id.headRightButton).performClick();
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        List<JsonObject> addresses = server.db.get("addresses");
        // The new address is the last row of the server table, with the picked leaf's region_value
        // 440106.
        JsonObject added = addresses.get(addresses.size() - 1);
        assertEquals("440106", added.get("region_value").getAsString());
        assertTrue(added.get("is_default").getAsBoolean());
    }
}
