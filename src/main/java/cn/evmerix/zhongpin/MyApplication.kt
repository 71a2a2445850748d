/*
 * Sets up the application at startup: it stores a static instance, installs the default EventBus
 * with a generated subscriber index, starts app-wide helpers and records display metrics. The
 * companion exposes screen width and height from those metrics, which can be read only after
 * onCreate has finished initMetrics.
 */
package cn.evmerix.zhongpin

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebView

import androidx.multidex.MultiDex

import cn.evmerix.base.region.RegionInit
import cn.evmerix.data.data.DataInterface
import cn.evmerix.utilslibrary.photo.PhotoPickerHelper
import cn.evmerix.zhongpin.utils.Foreground
import com.example.myapp.MyEventBusIndex
import org.greenrobot.eventbus.EventBus

class MyApplication: Application() {
    companion object {
        /**
         * lateinit: reading screenWidth or screenHeight before initMetrics throws
         * UninitializedPropertyAccessException.
         */
        lateinit var metrics: DisplayMetrics

        val screenWidth: Int
            get() = metrics.widthPixels
        val screenHeight: Int
            get() = metrics.heightPixels

        private var singleton: MyApplication? = null
        /**
         * Null until onCreate assigns singleton.
         */
        val instance: MyApplication?
            get() = singleton
    }

    override fun onCreate() {
        super.onCreate()

        singleton = this
        // Must run before any EventBus.getDefault() call so the default bus uses the index;
        // EventBus throws if a default bus was already installed.
        EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus()
        MultiDex.install(this)

        Foreground.init(this)
        WebView.setWebContentsDebuggingEnabled(false)
        // Page debugging only in a debuggable build, the flag ApiConfig reads too.
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        DataInterface.init(this)

        RegionInit.init(this)

        PhotoPickerHelper.init(this)

        // Runs last, so the initialisers above cannot rely on screenWidth or screenHeight.
        initMetrics()
    }

    private fun initMetrics() {
        val windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
    }
}
