package cn.evmerix.base.region;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets where RegionDataHelper opens the region database (table fg_area), and puts the database that
 * ships with the module (res/raw/region.db) there when it is not there yet.
 */
public class RegionInit {
    public static String DB_FILE;

    public static void init(Context context) {
        File file = new File(context.getFilesDir(), "region.db");
        DB_FILE = file.getPath();
        if (file.exists()) {
            return;
        }
        try (InputStream in = context.getResources().openRawResource(R.raw.region);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("region database not copied", e);
        }
    }
}
