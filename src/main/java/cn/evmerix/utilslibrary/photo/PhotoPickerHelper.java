package cn.evmerix.utilslibrary.photo;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images through the system picker (ACTION_GET_CONTENT) and turns the result into JPEG
 * copies, at most MAX_SIDE pixels on the longer side, in the cache directory.
 */
public class PhotoPickerHelper {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static File sDir;
    private static int sMaxCount;

    public enum Mode {
        SINGLE_IMG, MULTI_IMG
    }

    public static void init(Application application) {
        sDir = new File(application.getCacheDir(), "photo");
    }

    /**
     * The result comes back to the activity's onActivityResult with requestCode; at most maxCount
     * images of it are kept by getCompressImg.
     */
    public static void chooseMedia(Activity activity, int requestCode, int maxCount, Mode mode) {
        sMaxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode == Mode.MULTI_IMG);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Paths of the compressed copies of the picked images, in picking order.
     */
    public static String[] getCompressImg(Activity activity, Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        sDir.mkdirs();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), sMaxCount))) {
            try {
                File file = new File(sDir, System.nanoTime() + ".jpg");
                compress(activity, uri, file);
                paths.add(file.getAbsolutePath());
            } catch (IOException ignored) {
                // an unreadable image is left out
            }
        }
        return paths.toArray(new String[0]);
    }

    private static void compress(Activity activity, Uri uri, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
    }

    /**
     * Shows the image at position with the system viewer.
     */
    public static void preViewPhoto(Activity activity, List<String> urls, int position) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(urls.get(position)), "image/*"));
    }
}
