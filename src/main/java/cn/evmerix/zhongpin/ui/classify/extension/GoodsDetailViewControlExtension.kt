/*
 * Extension functions on GoodsDetailActivity that update the goods detail screen's views directly
 * through findViewById. A scroll listener fades the toolbar in as the page scrolls. showStyle
 * switches which status panels are visible for a TYPE, and the other setters fill the banner,
 * price, marquee and winner texts. The functions keep no state of their own. setGoodsData reads
 * the activity's type, so the needPoint text depends on type already being set when it runs.
 */
package cn.evmerix.zhongpin.ui.classify.extension

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.utilslibrary.photo.PhotoPickerHelper
import cn.evmerix.view.banner.BannerView
import cn.evmerix.view.combinedView.optionView.OptionViewImpl
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.screenWidth
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 功能	初始化透明的ToolBar
 */
fun GoodsDetailActivity.initTransparentToolbar(){
    // per is the scroll offset over a third of the screen width, so the toolbar turns fully opaque
    // after scrolling screenWidth/3. For example, with screenWidth 1080 and scrollY 180, per is
    // 0.5.
    findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
        val per = scrollY.toFloat() / screenWidth * 3f
        // A new ColorDrawable is built on every scroll event and set on bg_background. Its alpha
        // falls while the toolbar's alpha rises, so the dark circle fades out as the orange bar
        // fades in.
        val drawable = ColorDrawable()
        drawable.setColor(ContextCompat.getColor(this@initTransparentToolbar, R.color.black_percent_60))
        // With per 0.5, the toolbar alpha is (0.5*255).toInt() = 127 and the drawable alpha is
        // 128. Once per passes 1, the else branch clamps everything to full or zero, so no alpha
        // ever leaves 0..255.
        if (per <= 1) {
            findViewById<ConstraintLayout>(R.id.goodsToolbar).setBackgroundColor(Color.argb((per * 255).toInt(), 255, 80, 0))
            findViewById<TextView>(R.id.titleView).setTextColor(Color.argb((per * 255).toInt(), 255, 255, 255))
            drawable.alpha = 255 - (per * 255).toInt()
        } else {
            findViewById<ConstraintLayout>(R.id.goodsToolbar).setBackgroundColor(Color.argb(255, 255, 80, 0))
            findViewById<TextView>(R.id.titleView).setTextColor(Color.argb(255, 255, 255, 255))
            drawable.alpha = 0
        }
        findViewById<CircleImageView>(R.id.bg_background).setImageDrawable(drawable)
    }
}

/**
 * 功能	根据[type]显示对应的状态
 */
fun GoodsDetailActivity.showStyle(type: GoodsDetailActivity.TYPE) {
    // PREPARE, WAIT_COUNTDOWN, ANNOUNCE and CULING each leave one of the progress, countdown or
    // winner panels visible, and MONEY hides all three. needPoint is INVISIBLE rather than GONE
    // outside MONEY, so it keeps its space. Views hidden in one branch are not shown again by any
    // other branch.
    when (type) {
        //准备中
        GoodsDetailActivity.TYPE.PREPARE -> {
            findViewById<View>(R.id.layout_goods_detail_countdown).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_winner).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_progress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.needPoint).visibility = View.INVISIBLE
        }
        //等待倒计时开始
        GoodsDetailActivity.TYPE.WAIT_COUNTDOWN -> {
            findViewById<View>(R.id.layout_goods_detail_progress).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_winner).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_countdown).visibility = View.VISIBLE
            findViewById<TextView>(R.id.needPoint).visibility = View.INVISIBLE
        }
        //已揭晓
        GoodsDetailActivity.TYPE.ANNOUNCE -> {
            findViewById<View>(R.id.layout_goods_detail_progress).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_countdown).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_winner).visibility = View.VISIBLE
            findViewById<TextView>(R.id.needPoint).visibility = View.INVISIBLE

            // goodsTipsView is made visible only here. Its text comes from setGoodsData.
            val info = findViewById<TextView>(R.id.goodsTipsView)
            info.visibility = View.VISIBLE
        }
        //原价购买
        GoodsDetailActivity.TYPE.MONEY -> {
            findViewById<View>(R.id.layout_goods_detail_winner).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_countdown).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_progress).visibility = View.GONE
            findViewById<TextView>(R.id.needPoint).visibility = View.GONE
            findViewById<OptionViewImpl>(R.id.historyItemView).visibility = View.GONE
            findViewById<OptionViewImpl>(R.id.allBuyIntegralRecordItemView).visibility = View.GONE
            findViewById<OptionViewImpl>(R.id.publishItemView).visibility = View.GONE
            findViewById<TextView>(R.id.buyByIntegralBtn).visibility = View.GONE
            // Giving buyBtn weight 3.6 lets it fill the room left by the hidden buyByIntegralBtn.
            // The cast requires buyBtn's parent to be a LinearLayout. Assigning layoutParams back
            // makes the change take effect.
            findViewById<TextView>(R.id.buyBtn).layoutParams = (findViewById<TextView>(R.id.buyBtn).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 3.6f
            }
        }
        // CULING reuses the countdown panel but hides tips, countDownView and calDetailView, and
        // shows tipsView instead.
        GoodsDetailActivity.TYPE.CULING -> {
            findViewById<View>(R.id.layout_goods_detail_winner).visibility = View.GONE
            findViewById<View>(R.id.layout_goods_detail_countdown).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_goods_detail_progress).visibility = View.GONE
            findViewById<View>(R.id.tips).visibility = View.GONE
            findViewById<View>(R.id.countDownView).visibility = View.GONE
            findViewById<View>(R.id.calDetailView).visibility = View.GONE
            findViewById<View>(R.id.tipsView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.needPoint).visibility = View.INVISIBLE
            findViewById<OptionViewImpl>(R.id.publishItemView).visibility = View.GONE
        }
    }
}

/**
 * 功能	设置Banner
 */
fun GoodsDetailActivity.setBanner(arrayList:ArrayList<String> = arrayListOf()) {
    // Setting the height to screenWidth makes the banner square. The same list is handed to the
    // photo preview on click, together with the clicked position.
    findViewById<BannerView>(R.id.goodsBannerView).setBannerHeight(screenWidth)
    // 初始化图片数据
    findViewById<BannerView>(R.id.goodsBannerView).start(
            arrayList,
            R.drawable.ic_goods_details_indicator_normal,
            R.drawable.ic_goods_details_indeicator_selected,
            R.drawable.default_banner_image
    )
    //监听点击
    findViewById<BannerView>(R.id.goodsBannerView).setBannerClickListener { PhotoPickerHelper.preViewPhoto(this, arrayList, it) }
}

/**
 * 功能	设置商品信息
 */
fun GoodsDetailActivity.setGoodsData(index: Int?,title:String?,price:Double?,integral:Int? = 0,needIntegral:Int? = 0,name:String?){
    // A non-null index prefixes the issue number, for example "（第3期）" before the title.
    findViewById<TextView>(R.id.goodsDetailTitle).text = if (index == null) title else "（第${index}期）$title"
    // price!! throws if price is null, so callers must pass a price.
    val str = "￥${MoneyHelper.format(price!!)}"
    val ssb = SpannableString(str)
    // The span starts at 1 to skip the "￥" sign, so only the amount is drawn 1.2 times larger.
    ssb.setSpan(RelativeSizeSpan(1.2f), 1, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    findViewById<TextView>(R.id.goodsPrice).text = ssb
    // A null integral shows as 0 points.
    findViewById<TextView>(R.id.goodsTipsView).text = "(直接购买可获得${integral?:0}积分)"
    // In MONEY mode needPoint shows the name in brackets, or nothing if name is null. In every
    // other mode it shows the points cost per entry.
    findViewById<TextView>(R.id.needPoint).text = if (type == GoodsDetailActivity.TYPE.MONEY) {
        if(name == null) "" else {
            "($name)"
        }
    } else {
        "${needIntegral}积分/人次"
    }
}

/**
 * 功能	设置跑马灯
 */
fun GoodsDetailActivity.setMaquee(content:String?, showViewPhone:Boolean?){
    // showViewPhone!! throws on null. When true, the given content is shown with the view-phone
    // button. When false, content is ignored and a fixed slogan is centred instead.
    if(showViewPhone!!){
        // 设置文字垂直居中
        findViewById<TextView>(R.id.tvGoodsMarquee).gravity = Gravity.CENTER_VERTICAL
        findViewById<TextView>(R.id.tvGoodsMarquee).text = content
        findViewById<Button>(R.id.btnViewPhone).visibility = View.VISIBLE
    } else{
        // 设置文字水平和垂直都居中
        findViewById<TextView>(R.id.tvGoodsMarquee).gravity = Gravity.CENTER
        findViewById<TextView>(R.id.tvGoodsMarquee).text = "想要这样的好运气吗？快来参与吧！"
        findViewById<Button>(R.id.btnViewPhone).visibility = View.GONE
    }
}

/**
 * 功能	设置中奖者信息
 */
fun GoodsDetailActivity.setWinner(avatarUrl:String?,name:String?,ip:String?,joinNum:Int?,codeNum:String?,winnerTime:Long? = 0){
    // ic_mine_head_portrait is the drawable handed to loadAvatar together with avatarUrl for the
    // avatar view.
    ImageLoaderHelper
            .loadAvatar(this,avatarUrl, findViewById<CircleImageView>(R.id.avatarView), R.drawable.ic_mine_head_portrait)
    findViewById<TextView>(R.id.winnerName).text = "获得者：$name （ip：$ip）"
    findViewById<TextView>(R.id.currentBuyNum).text = "本期购买：${joinNum}"
    findViewById<TextView>(R.id.code).text = "幸运码：$codeNum"
    // winnerTime defaults to 0, but an explicit null makes winnerTime!! throw.
    findViewById<TextView>(R.id.time).text = "获得时间：${DateUtils.formatDataTime2(winnerTime!!)}"
}
