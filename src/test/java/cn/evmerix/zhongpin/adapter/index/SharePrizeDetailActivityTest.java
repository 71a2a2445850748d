/*
 * Drives the single share-post screen against the local API server. It opens the screen for
 * comment 1 and checks the post's text and image grid once the answer arrives. It then presses the
 * header share button twice: first logged out, where the login screen is expected, then after
 * TestSupport.login has stored the token and user as the app does. shareDialog idles the main
 * looper before it looks up the share dialog by its class-name tag, so each check sees dialogs
 * that earlier clicks committed or dismissed.
 */
package cn.evmerix.zhongpin.adapter.index;

import static cn.evmerix.zhongpin.TestSupport.login;
import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.evmerix.utilslibrary.dialog.NiceGoodsShareDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.view.itemSharePrizeView.ItemSharePrizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One share post (J24) and sharing its goods through the share dialog (J25). */
@RunWith(RobolectricTestRunner.class)
public class SharePrizeDetailActivityTest extends ServerTest {
    /**
     * A dialog that is found but no longer added counts as absent, the same as one never shown, so
     * the final assertNull holds once the dialog has been dismissed.
     */
    private static View shareDialog(SharePrizeDetailActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NiceGoodsShareDialog.class.getName());
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    @Test
    public void showsThePostAndSharesItsGoodsBehindTheLoginGate() throws Exception {
        // The static start method builds the real intent from a plain host, and that intent is
        // replayed into buildActivity so the screen gets the same extras the app would pass.
        Activity host = Robolectric.setupActivity(Activity.class);
        SharePrizeDetailActivity.start(host, 1);
        SharePrizeDetailActivity activity = Robolectric.buildActivity(SharePrizeDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ItemSharePrizeView post = activity.findViewById(R.id.itemSharePrizeView);
        // The grid gets children only after the server's answer reaches the main looper; one child
        // means the seeded post with its single image has been bound.
        waitUntil(() -> post.getNineGridlayout().getChildCount() == 1);
        assertEquals("第一次拼中，杯子很保温！", ((TextView) post.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("获得商品【第1期】保温杯：", ((TextView) post.findViewById(R.id.tv_title)).getText().toString());

        TextView share = activity.findViewById(R.id.headRightButton);
        share.performClick();
        // Logged out, the share click is expected to open the login screen instead of the dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        share.performClick();
        waitUntil(() -> shareDialog(activity) != null);
        // The expected link joins the server host, the share path for item 3 that comment 1
        // belongs to, and the logged-in user's inviter code.
        assertEquals(server.host + "/share/item/3?inviter=U0001",
                ((TextView) shareDialog(activity).findViewById(R.id.linkView)).getText().toString());
        shareDialog(activity).findViewById(R.id.rightBtn).performClick();
        // The toast count covers the whole test, so two toasts are expected by this point, with
        // the share message as the latest.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("分享成功...", ShadowToast.getTextOfLatestToast());
        assertNull(shareDialog(activity));
    }
}
