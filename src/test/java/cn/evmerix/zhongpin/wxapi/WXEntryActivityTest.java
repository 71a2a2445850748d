/*
 * Checks under Robolectric's manifest that other apps may start WXEntryActivity, and that it calls
 * finish() before setup ends.
 */
package cn.evmerix.zhongpin.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat answers through the exported WXEntryActivity, which hands over to the Umeng callback and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatCanReachTheCallbackWhichCloses() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
        // An explicit component resolves only if the manifest declares it; otherwise info is null.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue(info.activityInfo.exported);
        // setup() drives create, start, post-create, resume and visible, so isFinishing shows that
        // finish() was called somewhere along that path.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }
}
