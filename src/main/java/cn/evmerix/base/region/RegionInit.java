package cn.evmerix.base.region;

import android.content.Context;

import java.io.File;

/**
 * Sets where RegionDataHelper opens the region database (table fg_area).
 */
public class RegionInit {
    public static String DB_FIle;

    public static void init(Context context) {
        DB_FIle = new File(context.getFilesDir(), "region.db").getPath();
    }
}
