package cn.evmerix.zhongpin

/**
 * Screen width in pixels, read from MyApplication once its onCreate has filled the metrics.
 */
val screenWidth: Int
    get() = MyApplication.screenWidth
