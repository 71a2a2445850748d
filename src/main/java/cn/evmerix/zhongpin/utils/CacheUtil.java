package cn.evmerix.zhongpin.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the image cache that Glide keeps on disk.
 */
public class CacheUtil {

    private static final CacheUtil instance = new CacheUtil();

    public static CacheUtil getInstance() {
        return instance;
    }

    /**
     * The size of Glide's disk cache folder, for example "1.25MB".
     */
    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        double size = dir == null ? 0 : folderSize(dir);
        return String.format(Locale.US, "%.2fMB", size / 1024 / 1024);
    }

    /**
     * Clears the memory cache at once (so it must be called on the main thread) and the disk cache
     * on a worker thread; the callback runs on that worker thread when the disk cache is gone.
     */
    public void clearImageAllCache(final Context context, final Runnable callback) {
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
                callback.run();
            }
        }).start();
    }

    private long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
