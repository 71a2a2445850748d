/*
 * Shows the result screen after points are spent on a draw purchase, filling it from intent extras
 * written by one of two start overloads. The overload given a GoodsBean stores it as JSON under
 * "bean", and initViews checks for that key to choose between a goods layout and a reduced one.
 * The goods layout shows the name, the id and a button that opens the draw's number page. The
 * reduced layout hides those views. onCreate reads selectCount first, starts a user-info refresh,
 * then calls initToolbar and initViews in that order.
 */
package cn.evmerix.zhongpin.ui.order.submit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.data.data.bean.goods.GoodsBean
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.service.UserInfoLoadService
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.ui.user.item.BuyRecordActivity

/**
 * 夺宝参与成功
 * */
class OrderIntegralPaySuccessNewActivity : BaseHeadActivity() {

    companion object {
        /**
         * Includes "bean", so initViews takes the goods branch and shows the count bought and
         * the points used.
         */
        fun start(context: Context, goodsBean: GoodsBean, totlePoint: Int, selectCount: Int) {
            val intent = Intent(context, OrderIntegralPaySuccessNewActivity::class.java)
            intent.putExtra("bean", GsonUtil.objectToJson(goodsBean))
            intent.putExtra("totlePoint", totlePoint)
            intent.putExtra("selectCount", selectCount)
            context.startActivity(intent)
        }

        /**
         * Leaves out "bean", so initViews takes the reduced branch: the goods name, id and number
         * button are hidden and only the tip line stays.
         */
        fun start(context: Context, totlePoint: Int, selectCount: Int) {
            val intent = Intent(context, OrderIntegralPaySuccessNewActivity::class.java)
            intent.putExtra("totlePoint", totlePoint)
            intent.putExtra("selectCount", selectCount)
            context.startActivity(intent)
        }
    }

    /**
     * Filled only in the goods branch of initViews from the "bean" JSON; it stays null when the
     * screen was started without goods.
     */
    var mGoodsBean: GoodsBean? = null
    var mSelectCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_integral_pay_success_new)
        // Read before initViews because both branches format mSelectCount.
        mSelectCount = intent.getIntExtra("selectCount", 0)
        UserInfoLoadService.start(this)//更新资金账户信息

        // initViews calls showTitle and showBackButton after initToolbar does, so the title and
        // back handler set in initViews are the last ones applied.
        initToolbar()
        initViews()
    }

    private fun initViews() {
        baseHeadView.showTitle("参与成功")
        baseHeadView.showBackButton {
            finish()
        }
        if (intent.hasExtra("bean")) {
            // Parses the JSON that start wrote with objectToJson; name and id are read through
            // safe calls below.
            mGoodsBean = GsonUtil.jsonToBean(intent.getStringExtra("bean"), GoodsBean::class.java)
            val totlePoint = intent.getIntExtra("totlePoint", 0)
            findViewById<TextView>(R.id.tvGoodsName).text = mGoodsBean?.name
            findViewById<TextView>(R.id.tvGoodsSn).text = "商品编号：" + mGoodsBean?.id
            // Html.fromHtml turns the font tags into coloured spans, so for 2 items and 300 points
            // both numbers are shown highlighted inside the sentence.
            val s = String.format("成功抢购 <font color='#FF5000'>%d</font> 件商品，共使用 <font color='#FF5000'>%d</font> 积分", mSelectCount, totlePoint)
            findViewById<TextView>(R.id.tvTips).text = Html.fromHtml(s)

            findViewById<TextView>(R.id.tvPoint).text = "${mGoodsBean?.promotion_draw?.point!!}积分"
            findViewById<Button>(R.id.btnViewPhone).setOnClickListener {
                // Read at click time, then the draw's number page opens in WebViewActivity for
                // this draw id and the current user id, and this screen closes so back does not
                // return to it.
                val promotion_draw_id = mGoodsBean?.promotion_draw?.id
                //跳转到查看拼购拼购
                WebViewActivity.start(this, "拼购号码", "", ProtocolUrl.lookNumber(promotion_draw_id.toString(), AccountRepository.getUser().id.toString()))
                finish()
            }
        } else {
            val totlePoint = intent.getIntExtra("totlePoint", 0)
            val s = String.format("成功抢购 <font color='#FF5000'>%d</font> 件商品，共使用 <font color='#FF5000'>%d</font> 积分", mSelectCount, totlePoint)
            findViewById<TextView>(R.id.tvTips).text = Html.fromHtml(s)
            // INVISIBLE keeps these views' space in the layout, so the tip and buttons stay where
            // the goods layout puts them.
            findViewById<TextView>(R.id.tvGoodsName).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvGoodsSn).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnViewPhone).visibility = View.INVISIBLE
        }
        // Runs after either branch, so the point label is never visible, including the text set in
        // the goods branch.
        findViewById<TextView>(R.id.tvPoint).visibility = View.GONE

        findViewById<Button>(R.id.btnContinue).setOnClickListener {
            finish()
        }
        // Opens the buy record list and finishes, so that list takes this screen's place on the
        // back stack.
        findViewById<Button>(R.id.btnRecord).setOnClickListener {
            BuyRecordActivity.start(this)
            finish()
        }
    }

    private fun initToolbar() {
        baseHeadView.showTitle("确认支付")
        baseHeadView.showBackButton {
            finish()
        }
    }
}
