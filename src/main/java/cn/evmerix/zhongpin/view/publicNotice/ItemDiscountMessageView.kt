/*
 * A RelativeLayout for one discount message that inflates its item layout into itself when
 * constructed and then fills its child views by id. The setters for time, title, image and the
 * "look" click listener all depend on that inflation having run first.
 */
package cn.evmerix.zhongpin.view.publicNotice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

/**
 * description：折扣消息的View
 */

class ItemDiscountMessageView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(mContext,attrs,defStyle){
    /**
     * Inflation happens during construction, so the child views that every setter looks up already
     * exist.
     */
    init {
        init()
    }


    fun init(){
        addView(LayoutInflater.from(mContext).inflate(R.layout.view_item_discount_message,this,false))
    }

    fun setTime(time: Long?){
        // A null time is formatted as 0 rather than skipped.
        findViewById<TextView>(R.id.timeView).text = DateUtils.formatDataTime4CN(time?:0)
    }

    /**
     * This overload shows the string unchanged, with no date formatting.
     */
    fun setTime(time: String?){
        findViewById<TextView>(R.id.timeView).text = time
    }

    fun setTitle(title: String?){
        findViewById<TextView>(R.id.titleView).text = title
    }

    fun setLookListener(listener: View.OnClickListener){
        findViewById<TextView>(R.id.look).setOnClickListener(listener)
    }


    fun setImg(url: String?){
        // The default banner drawable is passed to the image loader together with the url.
        ImageLoaderHelper.loadLargerImage(mContext, url, findViewById<ImageView>(R.id.bannerView), R.drawable.default_banner_image, 0.5)
    }
}
