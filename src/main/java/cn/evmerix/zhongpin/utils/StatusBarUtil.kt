package cn.evmerix.zhongpin.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Draws the activity under a transparent (or tinted) status bar, and pads a view below it.
 */
class StatusBarUtil {
    companion object {

        fun immersive(activity: Activity) {
            immersive(activity, Color.TRANSPARENT, 0f)
        }

        /**
         * [alpha] 0..1 is the opacity of [color] over the content behind the status bar.
         */
        fun immersive(activity: Activity, color: Int, alpha: Float) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        /**
         * Adds the status bar height to the view's top padding (and to its height when fixed), so its
         * content starts below the status bar.
         */
        fun setPaddingSmart(context: Context, view: View) {
            val statusBarHeight = getStatusBarHeight(context)
            val lp = view.layoutParams
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight
            }
            view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
        }

        private fun getStatusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
