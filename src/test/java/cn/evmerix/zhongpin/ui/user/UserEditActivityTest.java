/*
 * Exercises the profile editor as a logged-in user against the test server. Each edit goes through
 * the screen's own dialog, sheet, picker or switch. The screen then starts UserInfoLoadService,
 * which Robolectric only records, so waitWithLoads runs each recorded start by hand and polls
 * until the reloaded user shows the change. The server's users row is read back to check stored
 * values. Smaller tests check the edit dialog's input type and that the screen survives a full
 * lifecycle before its service connection runs.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.utilslibrary.dialog.NiceBottomSheetDialog;
import cn.evmerix.utilslibrary.dialog.NiceEditDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.service.UserInfoLoadService;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Editing the profile: each change is saved and the user reloaded; the avatar is picked, uploaded and saved by id. */
@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest extends ServerTest {
    /**
     * The first row of the server's users table, read again after saves to check the stored
     * is_show_all flag.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        TestSupport.login("13800000001");
        me = server.db.get("users").get(0);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Runs the profile loads the screen started, as the system would, until the condition holds. */
    static void waitWithLoads(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            Intent intent;
            // Every recorded service start is drained on each poll, so a reload started by any
            // save is run once, through create and startCommand, before the condition is checked.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(UserInfoLoadService.class, intent).create().startCommand(0, 1);
            }
            return condition.call();
        });
    }

    /**
     * Text of the right-hand label in an option row, where the screen shows that field's current
     * value.
     */
    private static String right(Activity activity, int item) {
        return ((TextView) activity.findViewById(item).findViewById(R.id.view_option_right)).getText().toString();
    }

    private static DialogFragment dialog(Activity activity, Class<?> type) {
        // DialogFragment.show only schedules its transaction, so the looper is idled first, or the
        // lookup by class-name tag could come back empty.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ((UserEditActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void eachChangeIsSavedAndTheUserReloaded() throws Exception {
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // The first load fills the nickname and gender rows from the server's user.
        waitWithLoads(() -> right(activity, R.id.editNickItem).equals("拼友小明"));
        assertEquals("男", right(activity, R.id.editSexItem));

        activity.findViewById(R.id.editNickItem).performClick();
        NiceEditDialog edit = (NiceEditDialog) dialog(activity, NiceEditDialog.class);
        edit.getEdText().setText("小明同学");
        edit.getDialog().findViewById(R.id.rightBtn).performClick();
        waitWithLoads(() -> AccountRepository.getUser().nickname.equals("小明同学"));
        // Saving the nickname leaves the server's is_show_all at 1, so the save does not disturb
        // that other field.
        assertEquals(1, me.get("is_show_all").getAsInt());

        activity.findViewById(R.id.editSexItem).performClick();
        RecyclerView sexes = dialog(activity, NiceBottomSheetDialog.class).getDialog().findViewById(R.id.utilsList);
        // Laying the sheet's list out at phone size creates its child rows; the third child is the
        // option that saves female.
        TestSupport.layOut(sexes, 1080, 1920);
        sexes.getChildAt(2).performClick();
        waitWithLoads(() -> "female".equals(AccountRepository.getUser().gender));

        activity.findViewById(R.id.editBirthdayItem).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 5 shows in the birthday row as the
        // sixth month. The wait is for the stored birthday to move off its starting stamp.
        date.updateDate(1995, 5, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitWithLoads(() -> AccountRepository.getUser().birthday != 631152000L);

        // Toggling the switch turns is_show_all off both on the reloaded user and in the server's
        // row.
        activity.findViewById(R.id.swPinGou).performClick();
        waitWithLoads(() -> AccountRepository.getUser().is_show_all == 0);
        assertEquals(0, me.get("is_show_all").getAsInt());

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.avatarItemView).performClick();
        // The avatar row asks for content with ACTION_GET_CONTENT, and the result hands back a 60
        // by 40 PNG as a file URI. The wait ends when the user's avatar URL no longer ends in the
        // starting file name.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitWithLoads(() -> !AccountRepository.getUser().avatar.url.endsWith("/91.png"));
        // Fetches the avatar from its new URL and checks the first two bytes the server returns
        // for it.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(AccountRepository.getUser().avatar.url).build()).execute()) {
            byte[] bytes = avatar.body().bytes();
            assertTrue(bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        }

        // After all the reloads, each row shows its edit, and the signature, which was never
        // edited, keeps its stored value.
        assertEquals("女", right(activity, R.id.editSexItem));
        assertEquals("小明同学", right(activity, R.id.editNickItem));
        assertEquals("1995-06-15", right(activity, R.id.editBirthdayItem));
        assertEquals(false, ((android.widget.CompoundButton) activity.findViewById(R.id.swPinGou)).isChecked());
        assertEquals("爱拼才会赢", right(activity, R.id.editSignItem));
    }

    @Test
    public void theSignatureDialogTakesText() throws Exception {
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        activity.findViewById(R.id.editSignItem).performClick();
        NiceEditDialog edit = (NiceEditDialog) dialog(activity, NiceEditDialog.class);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so extra variation flags can't
        // break the check that the signature dialog takes plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getEdText().getInputType() & InputType.TYPE_MASK_CLASS);
    }

    /**
     * Passes if create through destroy runs without throwing while the service connection is still
     * queued.
     */
    @Test
    public void leavingBeforeTheUploadServiceConnects() {
        // the service's connection is posted to the main looper, which has not run yet
        Robolectric.buildActivity(UserEditActivity.class).create().start().resume().pause().stop().destroy();
    }

    @Test
    public void editDialogWithoutEditConfigTakesText() throws Exception {
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // A dialog built with only a title and shown directly must still accept typed text.
        new NiceEditDialog().setTitle("昵称").show(activity.getSupportFragmentManager());
        NiceEditDialog edit = (NiceEditDialog) dialog(activity, NiceEditDialog.class);
        edit.getEdText().setText("小明同学");
        assertEquals("小明同学", edit.getEdText().getText().toString());
    }
}
