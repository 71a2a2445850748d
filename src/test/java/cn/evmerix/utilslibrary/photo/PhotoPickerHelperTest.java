/*
 * Runs the multi-image picker flow on a Robolectric activity. chooseMedia starts a content-picking
 * intent, the test answers it with three PNG files, and getCompressImg in onActivityResult turns
 * the result into file paths. It checks that the limit of 2 drops the third image, that a wide
 * image is scaled to 750 px and rewritten as JPEG, and that a small image keeps its width.
 */
package cn.evmerix.utilslibrary.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickerHelperTest {

    /** Picks as SendSharePrizeActivity does: MULTI_IMG, and reads the result in onActivityResult. */
    public static class PickingActivity extends Activity {
        String[] picked;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the request code given to chooseMedia with an OK result is handled.
            if (requestCode == 7 && resultCode == RESULT_OK) {
                picked = PhotoPickerHelper.getCompressImg(this, data);
            }
        }
    }

    @Test
    public void pickedImagesReachTheCallerCompressedAndCapped() throws Exception {
        PickingActivity activity = Robolectric.buildActivity(PickingActivity.class).setup().get();
        PhotoPickerHelper.init(activity.getApplication());
        // Uses request code 7 and allows at most 2 images.
        PhotoPickerHelper.chooseMedia(activity, 7, 2, PhotoPickerHelper.Mode.MULTI_IMG);

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(true, request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // ClipData carries several picked items: the first uri comes through newRawUri and the
        // rest are added as items.
        ClipData clip = ClipData.newRawUri("", image(activity, "a.png", 3000, 1500));
        clip.addItem(new ClipData.Item(image(activity, "b.png", 200, 100)));
        clip.addItem(new ClipData.Item(image(activity, "c.png", 200, 100)));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the result to the activity's onActivityResult.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);

        assertEquals(2, activity.picked.length);
        BitmapFactory.Options first = bounds(activity.picked[0]);
        // The 3000 x 1500 image comes back 750 wide, while the 200-wide one stays at 200.
        assertEquals(750, first.outWidth);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(activity.picked[0])) {
            in.read(head);
        }
        // FF D8 opens every JPEG file, so the PNG input was re-encoded.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertEquals(200, bounds(activity.picked[1]).outWidth);
    }

    private static Uri image(Activity activity, String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header dimensions into outWidth and outHeight, without decoding the
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
