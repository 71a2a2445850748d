/*
 * Logs in before each test and starts the invitations screen the way the app does, through
 * Companion.start from a host activity. It then checks the summary and invitee list loaded from
 * the server, and what each of three buttons opens. The QR button shows a dialog fragment, while
 * the detail and rules buttons start other activities.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.utilslibrary.dialog.NiceGoodsShareDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.test.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Invitations and rewards: the summary, the invitee table, my QR code, the account detail and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    /**
     * Reads a TextView's full text by id for whole-string compares.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyInvitationsAndOpensCodeDetailAndRules() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class); // the screen is started from another one
        // Under Robolectric, start records the intent on the host's shadow; building
        // AccountActivity from that intent gives it the same extras the app would pass.
        AccountActivity.Companion.start(host);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Polling the level text gives the server's answer time to arrive before the summary
        // fields are read.
        waitUntil(() -> text(activity, R.id.memberView).equals("等级：银牌会员"));
        assertTrue(text(activity, R.id.friendTotalTitle).startsWith("您已成功邀请2位好友"));
        assertEquals("6.00", text(activity, R.id.totalIntegral));
        RecyclerView table = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> table.getAdapter().getItemCount() == 2 + 1); // two invitees and the footer

        // The dialog is looked up by the tag equal to its class name, and polled rather than
        // checked at once.
        activity.findViewById(R.id.myCodeBtn).performClick();
        waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(NiceGoodsShareDialog.class.getName()) != null);

        activity.findViewById(R.id.accountDetailBtn).performClick();
        assertEquals(CommisionRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The header's right button opens the rules in the web view screen, with a relative url
        // extra for the invitation article.
        activity.findViewById(R.id.headRightImageButton).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("article/detail?type=invitation", rules.getStringExtra("url"));
    }
}
