/*
 * Drives the prize-share screen end to end against the test server. The logged-in user's first
 * shipped integral order is fetched through the repository and turned into the screen's launch
 * intent. The tests then type text, feed picked images back as activity results, confirm through
 * the tip dialog and check what the server stored. One test stops the server before posting to
 * follow the failure path, and another runs the whole lifecycle without ever idling the main
 * looper.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.order.IntegralOrderBean;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.utilslibrary.dialog.NiceTipsDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.adapter.user.SelectPhotoRVAdapter;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Posting a share of a won, shipped prize: text and up to six photos, the tip dialog, upload, post. */
@RunWith(RobolectricTestRunner.class)
public class SendSharePrizeActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // Logs in before anything fetches orders, since openFor reads this user's shipped list and
        // the post is made as this user.
        TestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        // System properties are process-wide, so clearing this keeps it from reaching other test
        // classes run in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void textAndSixOfSevenPickedPhotosArePostedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendSharePrizeActivity activity = Robolectric.buildActivity(SendSharePrizeActivity.class, openFor()).setup().get();
        // Drains the main looper so work the screen posted during setup has run before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows the bracketed issue number before the goods name of the order that was
        // passed in.
        assertEquals("（第1期）智能手表", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        View confirm = activity.findViewById(R.id.headRightButton);
        // Confirming with no text stops at the first check, so the latest toast asks for content;
        // the second press, with text but no photo, stops at the photo check instead.
        confirm.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.inputContent)).setText("手表很好用");
        confirm.performClick();
        assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());

        RecyclerView photos = activity.findViewById(R.id.imgList);
        // The list is never laid out here, so the add cell is built and bound by hand at position
        // 0, and its click starts the picker for a result.
        RecyclerView.ViewHolder add = photos.getAdapter().onCreateViewHolder(photos, photos.getAdapter().getItemViewType(0));
        photos.getAdapter().onBindViewHolder(add, 0);
        add.itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Seven distinct files are offered as one multi-pick ClipData, one more than the six the
        // adapter accepts.
        ClipData clip = ClipData.newRawUri("", image(app, 0));
        for (int i = 1; i < 7; i++) clip.addItem(new ClipData.Item(image(app, i)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Worked case: seven are picked and the photo list keeps six, and the item count equals
        // the photo count, so no extra add cell is counted once six are held.
        assertEquals(6, ((SelectPhotoRVAdapter) photos.getAdapter()).photoList.size());
        assertEquals(6, photos.getAdapter().getItemCount());

        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tip dialog is a fragment tagged with its class name, and its right button is what
        // starts the upload and the post.
        NiceTipsDialog tips = (NiceTipsDialog) activity.getSupportFragmentManager().findFragmentByTag(NiceTipsDialog.class.getName());
        tips.getView().findViewById(R.id.rightBtn).performClick();
        // Waits for the screen to finish itself, which follows the upload and the post; the
        // success toast is checked only after that.
        waitUntil(activity::isFinishing);
        assertEquals("已评论", ShadowToast.getTextOfLatestToast());

        List<JsonObject> comments = server.db.get("comments");
        // The new comment is taken as the last row of the server's comments table. It must hold
        // the typed text and all six images, and the trade behind the order must now be flagged as
        // evaluated.
        JsonObject post = comments.get(comments.size() - 1);
        assertEquals("手表很好用", post.get("content").getAsString());
        assertEquals(6, post.getAsJsonArray("images").size());
        assertEquals(true, server.trade("T202601010007").get("is_evaluation").getAsBoolean());

        // The user's own share list then loads two entries, with the new post first.
        MyShareListActivity mine = Robolectric.setupActivity(MyShareListActivity.class);
        waitUntil(() -> mine.getMSharePrizeListAdapter().entities.size() == 2);
        assertEquals("手表很好用", mine.getMSharePrizeListAdapter().entities.get(0).getContent());
    }

    private Intent openFor() throws Exception {
        // A one-slot array lets the anonymous callback hand the first shipped order back to this
        // thread; onError and onComplete do nothing, so a failed fetch simply leaves the slot
        // null.
        IntegralOrderBean[] shipped = new IntegralOrderBean[1];
        new OrderRepository().getIntegralOrderList("shipped", 1, 20, new DataListCallBack<IntegralOrderBean>() {
            @Override
            public void onSuccess(List<IntegralOrderBean> data, boolean isEnd) {
                shipped[0] = data.get(0);
            }

            @Override
            public void onError(ApiErrorBean error) {
            }

            @Override
            public void onComplete() {
            }
        });
        waitUntil(() -> shipped[0] != null);
        // start is given a host activity, and the intent it starts is taken from the host's
        // shadow, so the screen under test gets the same extras the app itself would pass.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SendSharePrizeActivity.start(host, shipped[0]);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aFailedUploadIsShownAndClosesTheProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendSharePrizeActivity activity = Robolectric.buildActivity(SendSharePrizeActivity.class, openFor()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.inputContent)).setText("手表很好用");
        RecyclerView photos = activity.findViewById(R.id.imgList);
        RecyclerView.ViewHolder add = photos.getAdapter().onCreateViewHolder(photos, photos.getAdapter().getItemViewType(0));
        photos.getAdapter().onBindViewHolder(add, 0);
        add.itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A single pick arrives through setData rather than through ClipData.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image(app, 0)));
        server.stop(); // the network is gone

        activity.findViewById(R.id.headRightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NiceTipsDialog tips = (NiceTipsDialog) activity.getSupportFragmentManager().findFragmentByTag(NiceTipsDialog.class.getName());
        tips.getView().findViewById(R.id.rightBtn).performClick();
        // The progress dialog is the latest dialog shown right after confirming. The test waits
        // for it to be dismissed once the upload fails, then expects the toast to carry the
        // connection error's message.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect to"));
    }

    /**
     * Passes if every lifecycle step from create to destroy runs without throwing while the
     * service connection is still queued.
     */
    @Test
    public void leavingBeforeTheUploadServiceConnects() throws Exception {
        // the service's connection is posted to the main looper, which has not run yet
        Robolectric.buildActivity(SendSharePrizeActivity.class, openFor()).create().start().resume().pause().stop().destroy();
    }

    private static Uri image(Application app, int n) throws Exception {
        // Each n gets its own cache file, so the picks are distinct URIs; a 40 by 30 bitmap is
        // written as a full-quality PNG and returned as a file URI.
        File file = new File(app.getCacheDir(), "pick" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
