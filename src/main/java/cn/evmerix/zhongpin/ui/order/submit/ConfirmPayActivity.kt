/*
 * Lets the user pay for an order with WeChat or Alipay. The order arrives as JSON in the "bean"
 * extra written by start. onCreate parses it, shows the price and loads the payment config, whose
 * entries reveal the matching radio buttons and store their codes as keys. The confirm button
 * sends the order sn and the chosen key to the repository, and PayHelper opens the payment app
 * with the returned parameters. A PaySuccessEvent over EventBus then opens PaySuccessActivity and
 * closes this screen, so registering in onCreate and unregistering in onDestroy must stay paired.
 */
package cn.evmerix.zhongpin.ui.order.submit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.data.Config
import cn.evmerix.data.data.bean.order.CreateOrderBean
import cn.evmerix.data.data.bean.pay.AliPayBean
import cn.evmerix.data.data.bean.pay.PayConfigBean
import cn.evmerix.data.data.bean.pay.WxPayBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.pay.PayRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libpay.PayHelper
import cn.evmerix.libpay.event.PaySuccessEvent
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.toast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Description:确定支付界面
 */
class ConfirmPayActivity : BaseHeadActivity() {

    companion object {
        /**
         * Fills the "bean" extra that onCreate reads; if the activity is started without it,
         * bean!! throws in onCreate.
         */
        fun start(context: Context, createOrderBean: CreateOrderBean) {
            val intent = Intent(context, ConfirmPayActivity::class.java)
            intent.putExtra("bean", GsonUtil.objectToJson(createOrderBean))
            context.startActivity(intent)
        }
    }


    var bean: CreateOrderBean? = null

    var mPayRepository: PayRepository? = null
    var mPayConfigBean: PayConfigBean? = null
    var wxPayKey: String? = null
    var aliPayKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_pay)

        // Registering before any payment can start lets onMessage receive PaySuccessEvent.
        EventBus.getDefault().register(this)

        mPayRepository = PayRepository()
        bean = GsonUtil.jsonToBean(intent.getStringExtra("bean"), CreateOrderBean::class.java)
        setPrice(bean!!.price)


        initToolbar()
        initListener()

        payList()
    }

    /**
     * 布局初始化
     */
    private fun initToolbar() {
        baseHeadView.showTitle("确认支付")
        baseHeadView.showBackButton { myFinish() }
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        findViewById<Button>(R.id.confirm).setOnClickListener {
            // When no button is checked, the click does nothing. The key passed on is the config
            // code that payList stored for that method.
            when (findViewById<RadioGroup>(R.id.payRadioGroup).checkedRadioButtonId) {
                R.id.aliPay -> aliPay(bean?.sn!!, aliPayKey!!)
                R.id.wechatPay -> wxPay(bean?.sn!!, wxPayKey!!)
                else -> {
                }
            }

        }
    }

    private fun payList() {
        mPayRepository?.getPayConfig(object : DataListCallBack<PayConfigBean>() {
            override fun onSuccess(data: MutableList<PayConfigBean>?, isHasNext: Boolean) {
                // Each entry overwrites mPayConfigBean, so it ends up holding the last entry;
                // codes other than the two below are skipped.
                data?.forEach {
                    mPayConfigBean = it
                    when (it.code) {
                        "wechat_app" -> {
                            findViewById<RadioButton>(R.id.wechatPay).visibility = View.VISIBLE
                            // The key sent to the server is the code itself, for example
                            // "wechat_app".
                            wxPayKey = it.code
                        }

                        "alipay_app" -> {
                            findViewById<RadioButton>(R.id.aliPay).visibility = View.VISIBLE
                            aliPayKey = it.code
                        }

                    }
                }
            }


            override fun onError(response: ApiErrorBean?) {
                toast(response?.info!!)
            }

            override fun onComplete() {

            }
        })
    }


    /**
     * MAIN mode delivers the event on the UI thread, whichever thread posted it, so starting
     * PaySuccessActivity and finishing here run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(even: PaySuccessEvent) {
        PaySuccessActivity.start(this@ConfirmPayActivity, bean?.sn!!, bean?.gift_points!!)
        finish()
    }


    /**
     * 微信支付
     * @param orderSn   订单号
     * @param key       支付的key
     */
    private fun wxPay(orderSn: String, key: String) {

        // The dialog shown here is dismissed in onComplete.
        showProgressDialog("正在支付")
        mPayRepository?.wxOrderPay(orderSn, key, object : DataCallBack<WxPayBean> {
            override fun onSuccess(data: WxPayBean?) {
                // Stored in a global before the app is opened, and aliPay also passes this same
                // field to PayHelper.
                Config.WECAHT_PAY_APP_ID = data?.appid

                // The response bean is serialized back to JSON and wrapped in a JSONObject, which
                // is the form openWechatPay takes.
                PayHelper(this@ConfirmPayActivity, this@ConfirmPayActivity, data!!.appid).openWechatPay(
                        JSONObject(GsonUtil.objectToJson(data))
                )
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info!!)
            }

            override fun onComplete() {
                dismissProgressDialog()

            }
        })
    }


    /**
     * 阿里支付
     * @param orderSn   订单号
     * @param key       支付的key
     */
    private fun aliPay(orderSn: String, key: String) {
        showProgressDialog("正在支付")
        mPayRepository?.alipayOrderPay(orderSn, key, object : DataCallBack<AliPayBean> {
            override fun onSuccess(data: AliPayBean?) {
                // order_string from the server is passed through unchanged; a null bean gives a
                // null string.
                PayHelper(this@ConfirmPayActivity, this@ConfirmPayActivity, Config.WECAHT_PAY_APP_ID).openAlipay(data?.order_string)
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info!!)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }


    /**
     * 设置价格
     */
    private fun setPrice(price: Double) {
        findViewById<TextView>(R.id.orderMoney).text = "需支付：￥${MoneyHelper.format(price)}"
    }

    /**
     * super is not called, so the system back press always goes through the confirmation dialog.
     */
    override fun onBackPressed() {
        myFinish()
    }

    /**
     * The left button confirms and finishes without paying, while the right one only closes the
     * dialog.
     */
    fun myFinish() {
        NiceAlertDialog()
                .setTitle("提示")
                .setContent("确定要放弃付款吗？")
                .setLeftButton("确定") { dialog ->
                    dialog.dismiss()
                    finish()
                }
                .setRightButton("取消") { dialog -> dialog.dismiss() }
                .show(this@ConfirmPayActivity)
    }

    /**
     * Unregistering from EventBus stops a late PaySuccessEvent from reaching this destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPayRepository?.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
