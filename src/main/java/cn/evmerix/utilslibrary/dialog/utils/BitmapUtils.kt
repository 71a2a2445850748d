/*
 * Captures a view's current look as a bitmap by enabling and building its drawing cache, then
 * returning that cached bitmap.
 */
package cn.evmerix.utilslibrary.dialog.utils

import android.graphics.Bitmap
import android.view.View

class BitmapUtils {

    companion object {
        fun converView2Bitmap(view: View): Bitmap {
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            return view.drawingCache
        }
    }
}
