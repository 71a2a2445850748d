/*
 * Converts dp to pixels by multiplying by the display density: 45 dp at density 3 gives 135 px.
 */
package cn.evmerix.utilslibrary.dialog.utils;

import android.content.Context;

public class CommonUtil {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
