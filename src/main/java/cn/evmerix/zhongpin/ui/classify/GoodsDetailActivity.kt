/*
 * Shows one goods item's detail screen: it fetches the goods bean by id and draw id, maps the
 * promotion draw status to a display state, and fills the banner, price, progress, countdown or
 * winner views for that state. A successful detail request starts a second request for the
 * description HTML, and two flags let the loading view hide only after both requests end;
 * pull-to-refresh reruns both. Every button goes through one onClick to cart, buy, share or
 * navigation actions, and cart additions post EventBus events. Two subscribed events reload the
 * data, and the countdown timer runs only in the waiting state and is cancelled on every reload
 * and on destroy.
 */
package cn.evmerix.zhongpin.ui.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.DateUtils
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.ShareCodeBean
import cn.evmerix.data.data.bean.goods.GoodsBean
import cn.evmerix.data.data.bean.goods.GoodsDescriptionBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.goods.GoodsRepository
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.libUmeng.helper.ShareHelper
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog
import cn.evmerix.utilslibrary.dialog.NiceGoodsShareDialog
import cn.evmerix.utilslibrary.dialog.NiceJoinShoppingCartDialog
import cn.evmerix.utilslibrary.dialog.NiceTipsDialog
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.index.SharePrizeListActivity
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.event.AddGoodsCarEven
import cn.evmerix.zhongpin.event.ConfirmReciveEvent
import cn.evmerix.zhongpin.event.OrderIntegralPaySuccessEven
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven
import cn.evmerix.zhongpin.formatTime
import cn.evmerix.zhongpin.helper.CommonHelper
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.ui.classify.extension.initTransparentToolbar
import cn.evmerix.zhongpin.ui.classify.extension.setBanner
import cn.evmerix.zhongpin.ui.classify.extension.setGoodsData
import cn.evmerix.zhongpin.ui.classify.extension.setMaquee
import cn.evmerix.zhongpin.ui.classify.extension.showStyle
import cn.evmerix.zhongpin.ui.classify.integral.GetIntegralActivity
import cn.evmerix.zhongpin.ui.classify.integral.IntegralBuyGoodsActivity
import cn.evmerix.zhongpin.ui.order.submit.OrderMoneyPaySubmitActivity
import cn.evmerix.zhongpin.ui.order.submit.ReceiveConfirmationActivity
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity
import cn.evmerix.zhongpin.utils.LoginHelper
import cn.evmerix.zhongpin.utils.WebViewUtils

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_goods_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：商品详情
 */

class GoodsDetailActivity : BaseHeadActivity(), View.OnClickListener {

    /**
     * Serves the detail, description and share-code requests; unlike the cart repository it is
     * created with the activity instance.
     */
    private val mGoodsRepository = GoodsRepository()
    /**
     * Created in onCreate and released in onDestroy; every call goes through ?., so a call made
     * outside that span does nothing.
     */
    private var mShoppingCartRepository: ShoppingCartRepository? = null

    /**
     * Latest loaded bean, null until the first detail request succeeds; click handlers either
     * return early on null or assert it with !!.
     */
    private var mGoodsBean: GoodsBean? = null

    /**
     * Holds at most one countdown: initData cancels and clears the previous one before the
     * WAIT_COUNTDOWN branch may create another.
     */
    var timer: CountDownTimer? = null

    /**
     * Display states that showStyle switches between; setType derives them from the draw status,
     * and MONEY stands for a bean with no promotion draw.
     */
    enum class TYPE {
        PREPARE,         // 准备
        WAIT_COUNTDOWN,  // 再倒计时，等待
        ANNOUNCE,         //公布结果
        MONEY,            //金额购买
        /**
         * Chosen when a draw is still marked waiting but its wait window has already passed.
         */
        CULING
    }

    /**
     * Goods id from the "id" extra; onCreate falls back to 1 when the extra is missing.
     */
    private var mId: Int = 1

    /**
     * Starts as PREPARE so init can apply a style before any data arrives; setType replaces it
     * after each successful load.
     */
    var type = TYPE.PREPARE

    /**
     * Sent with every detail request; onCreate replaces the initial 1 with the "drawId" extra, or
     * -1 when absent, before any request runs.
     */
    private var drawId = 1

    /**
     * Read in onCreate only when the extra exists; besides hiding entries in init, it makes the
     * cart button call addShopping directly.
     */
    private var obtainIntegralMode = false  //是否是获得积分模式，获得积分的模式下，隐藏积分购买按钮和往期、晒单、参与记录入口

    companion object {
        /**
         * @param id 商品Id
         */
        fun start(context: Context, id: Int) {
            // Puts no "drawId" extra, so onCreate reads -1 for it.
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

        /**
         * Same as start but also sets the integral-mode extra, which hides the integral buy button
         * and the history, publish and record entries.
         */
        fun start4Integral(context: Context, id: Int) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("obtainIntegralMode", true)
            context.startActivity(intent)
        }

        /**
         * @param id 商品Id
         */
        fun start(context: Context, id: Int, drawId: Int = -1) {
            // The default -1 matches the value onCreate uses when the "drawId" extra is missing.
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("drawId", drawId)
            context.startActivity(intent)
        }

    }


    /**
     * 根据promotion_draw的状态对该商品的状态进行设置
     */
    private fun setType(data: GoodsBean?) {
        // A null bean and a bean without a promotion draw both reach the else branch and become
        // MONEY.
        if (data?.promotion_draw != null) {

            // A status outside these five leaves both type and the shown style as they were.
            when (data.promotion_draw.status) {
                "closed" -> {
                    this.showStyle(TYPE.ANNOUNCE)
                    type = TYPE.ANNOUNCE
                }
                //进行中
                "beginning" -> {
                    this.showStyle(TYPE.PREPARE)
                    type = TYPE.PREPARE
                }

                "waited" -> {
                    this.showStyle(TYPE.ANNOUNCE)
                    type = TYPE.ANNOUNCE
                }

                //准备中
                "ready" -> {
                    this.showStyle(TYPE.PREPARE)
                    type = TYPE.PREPARE
                }

                "waiting" -> {
                    // Both sides are in seconds. Example: waiting_at 1000, waited_second 180, now
                    // 1200 gives 200 > 180, so CULING; at now 1100, 100 is not > 180, so
                    // WAIT_COUNTDOWN. Exactly at the limit stays in countdown.
                    if ((System.currentTimeMillis() / 1000 - data.promotion_draw.waiting_at) > data.promotion_draw.waited_second) {
                        this.showStyle(TYPE.CULING)
                        type = TYPE.CULING
                    } else {
                        this.showStyle(TYPE.WAIT_COUNTDOWN)
                        type = TYPE.WAIT_COUNTDOWN
                    }

                }
                else -> Unit
            }
        } else {
            this.showStyle(TYPE.MONEY)
            type = TYPE.MONEY
        }
    }


    /**
     * Extras must be read before init and initData, because init checks obtainIntegralMode and the
     * request uses mId and drawId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        // Registered before the first request so the pay-success and confirm-receive events can
        // reload this screen; unregistered in onDestroy.
        EventBus.getDefault().register(this)// 注册EventBus
        mShoppingCartRepository = ShoppingCartRepository()
        mId = intent.getIntExtra("id", 1)
        drawId = intent.getIntExtra("drawId", -1)
        if (intent.hasExtra("obtainIntegralMode")) {
            obtainIntegralMode = intent.getBooleanExtra("obtainIntegralMode", false)
        }
        // init shows the default style, initData starts the request, then initListener binds the
        // toolbar and buttons.
        init()
        initData()
        initListener()
    }

    private fun init() {
        // type is still its initial PREPARE here, so the preparing layout shows until setType
        // runs.
        this.showStyle(type)
        if (obtainIntegralMode) {
            buyByIntegralBtn.visibility = View.GONE
            historyItemView.visibility = View.GONE
            publishItemView.visibility = View.GONE
            allBuyIntegralRecordItemView.visibility = View.GONE
        }
        // 设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener {
            // Uses the bean from the previous load; with no bean yet this call does nothing.
            loadGoodsDecData()
            initData(false)
        }
    }

    /**
     * Set true when the detail request completes. Neither flag is reset to false, so after the
     * first load either request's completion hides the loading view on its own.
     */
    private var goodsDataLoadEnd = false

    /**
     * Set true when the description request completes, or by the detail request when it ends
     * without a bean.
     */
    private var goodsDescriptionDataLoadEnd = false

    /**
     * 加载商品详情并设置状态
     */
    private fun initData(isShowLoading: Boolean = true) {
        // The caller chooses the loading view: onCreate, the countdown end and both events use the
        // default true, while pull-to-refresh passes false.
        if (isShowLoading) {
            baseLoadingView.showLoading() // 加载中
        }
        // The callback stores the bean, starts the description request, sets the state, then fills
        // the views for that state.
        mGoodsRepository.getGoodsDetail(mId, drawId, object : DataCallBack<GoodsBean?> {
            override fun onSuccess(data: GoodsBean?) {
                // Must be stored before loadGoodsDecData, which reads mGoodsBean for the id;
                // otherwise the description would come from the previous bean or not load at all.
                mGoodsBean = data
                loadGoodsDecData()
                // Must run before the when below, which branches on the type set here.
                setType(data)
                val bannerList = ArrayList<String>()
                // Banner URLs keep the order of images; null images give an empty list.
                data?.images?.forEach { bannerList.add(it.url) }
                this@GoodsDetailActivity.setBanner(bannerList)
                this@GoodsDetailActivity.setGoodsData(data?.promotion_draw?.index
                        , data?.name
                        , data?.price
                        , data?.promotion_gift?.point
                        , data?.promotion_draw?.point
                        , data?.promotion_gift?.name)

                // Cancelling here stops a reload from leaving two timers that both update
                // countDownView and both call initData when they finish.
                if (timer != null) {
                    timer?.cancel()
                    timer = null
                }


                // Hidden by default on each load; only the PREPARE branch shows them again.
                tvGoodsMarquee.visibility = View.GONE
                btnViewPhone.visibility = View.GONE
                btnViewPhone.visibility = View.GONE
                when (type) {
                    //准备中
                    GoodsDetailActivity.TYPE.PREPARE -> {
                        tvGoodsMarquee.visibility = View.VISIBLE
                        btnViewPhone.visibility = View.VISIBLE
                        btnViewPhone.visibility = View.VISIBLE
                        if (AccountRepository.isLogin()) {
                            // Asserts the bean; a positive joined_count switches on the odds
                            // marquee and the number-viewer button.
                            if (mGoodsBean!!.promotion_draw.joined_count > 0) {
                                // Odds in percent as joined_count divided by need_count, in float.
                                // Example: 3 joined of 200 needed gives 0.015 × 100 = 1.5, shown
                                // with two decimals as 1.50%.
                                val s = (mGoodsBean?.promotion_draw?.joined_count?.toFloat()
                                        ?.div(mGoodsBean?.promotion_draw?.need_count!!))!! * 100
                                val text = String.format("本期参与了%d人次，幸运概率 %.2f%%", data?.promotion_draw?.joined_count, s)
                                this@GoodsDetailActivity.setMaquee(text, true)
                                // Opens a web page whose URL is built from the draw id and the
                                // logged-in user's id.
                                btnViewPhone.setOnClickListener {
                                    WebViewActivity.start(this@GoodsDetailActivity, "拼购号码", "",
                                            ProtocolUrl.lookNumber(data?.promotion_draw?.id.toString(), AccountRepository.getUser().id.toString()))
                                }
                            } else {
                                this@GoodsDetailActivity.setMaquee("", false)
                            }
                        } else {
                            this@GoodsDetailActivity.setMaquee("", false)
                        }
                        // The bar runs from 0 to need_count and is filled to users_count. Example:
                        // need 200, users 150 gives a three-quarter bar and remaining 50.
                        data?.promotion_draw?.run {
                            goodsDetailProgress.max = need_count
                            goodsDetailProgress.progress = users_count
                            goodsDetailProgressNeedPeopleNum.text = "总需人次 ${need_count}"
                            goodsDetailProgressBalanceNum.text = "剩余 ${need_count - users_count}"
                        }
                    }
                    //等待中
                    GoodsDetailActivity.TYPE.WAIT_COUNTDOWN -> {
                        // waited_second defaults to 30 and waiting_at to 0 when absent; both are
                        // seconds and are turned into milliseconds here.
                        val millisInFuture = (data?.promotion_draw?.waited_second ?: 30L) * 1000
                        val waitingAtMillis = (data?.promotion_draw?.waiting_at ?: 0L) * 1000
                        val now = System.currentTimeMillis()
                        // Duration is the wait end minus now. Example: waiting_at 1,000,000 s with
                        // a 180 s window ends at 1,000,180,000 ms; at now 1,000,060,000 ms,
                        // 120,000 ms remain, ticking every 10 ms.
                        timer = object : CountDownTimer((waitingAtMillis + millisInFuture) - now, 10L) {
                            // Reloads with the loading view, so setType can move the draw on to
                            // CULING or ANNOUNCE.
                            override fun onFinish() {
                                timer?.cancel()
                                initData()
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                val lNow = System.currentTimeMillis()
                                // Remaining time is recomputed from the wall clock instead of
                                // millisUntilFinished; the check skips negative values, so the
                                // text never goes below zero.
                                val elapsed = lNow - waitingAtMillis
                                if (millisInFuture - elapsed >= 0) {
                                    countDownView.text = this@GoodsDetailActivity.formatTime(millisInFuture - elapsed)
                                }
                            }
                        }
                        timer?.start()
                    }
                    //公布结果
                    GoodsDetailActivity.TYPE.ANNOUNCE -> {
                        //本期获奖的用户信息
                        val mWinnerBean = data?.promotion_draw?.winner


                        // Winner info may be null; the avatar then falls back to the default head
                        // image.
                        val mWinnerUserInfo = mWinnerBean?.info
                        ImageLoaderHelper.loadAvatar(this@GoodsDetailActivity, mWinnerUserInfo?.avatar?.url,
                                avatarView, R.drawable.ic_mine_head_portrait)

                        winnerName.text = "获得者：${mWinnerUserInfo?.nickname} (${mWinnerBean?.ip})"
                        // users_count and, below, waited_at are asserted non-null; waited_at is in
                        // seconds and is multiplied by 1000 for the date formatter.
                        currentBuyNum.text = "本期购买：${mWinnerBean?.users_count!!}人次"
                        code.text = "幸运码：${mWinnerBean?.lucky_num}"
                        time.text = "获得时间：${DateUtils.formatDataTime2(data?.promotion_draw?.waited_at!! * 1000)}"
                        lucky_num.text = "幸运号码：${mWinnerBean?.lucky_num}"

                        // For "waited", the winner's button opens the receive confirmation for
                        // this draw, while other users get the button hidden and clickView opening
                        // the winner detail.
                        if (data?.promotion_draw?.status == "waited") {
                            // The current user is the winner only when logged in, winner info
                            // exists and its id equals the user's id.
                            if (AccountRepository.isLogin() && mWinnerUserInfo != null && mWinnerUserInfo.id == AccountRepository.getUser().id) {
                                getBtn.text = "领取"
                                getBtn.setOnClickListener {
                                    ReceiveConfirmationActivity.start(this@GoodsDetailActivity, data.promotion_draw.id)
                                }
                            } else {
                                getBtn.visibility = View.GONE
                                clickView.visibility = View.VISIBLE
                                getBtn.setOnClickListener {
                                    WinnerDetailActivity.start(this@GoodsDetailActivity, mWinnerUserInfo?.id, data.promotion_draw.id!!)
                                }
                                clickView.setOnClickListener {
                                    WinnerDetailActivity.start(this@GoodsDetailActivity, mWinnerUserInfo?.id, data.promotion_draw.id!!)
                                }
                            }
                        } else {
                            // For other announced statuses, the winner's button opens the integral
                            // order list with 1, and clickView opens the winner detail for
                            // everyone.
                            if (AccountRepository.isLogin() && mWinnerUserInfo != null && mWinnerUserInfo.id == AccountRepository.getUser().id) {
                                getBtn.text = "查看"
                            } else {
                                getBtn.visibility = View.GONE
                                clickView.visibility = View.VISIBLE
                            }
                            getBtn.setOnClickListener {
                                IntegralOrderActivity.start(this@GoodsDetailActivity, 1)
                            }
                            clickView.setOnClickListener {
                                WinnerDetailActivity.start(this@GoodsDetailActivity, mWinnerUserInfo?.id, data.promotion_draw.id!!)
                            }
                        }


                        // Opens the calculation-detail page built from the draw id.
                        culDetail.setOnClickListener {
                            WebViewActivity.start(this@GoodsDetailActivity, "计算详情", "",
                                    ProtocolUrl.computeDirections(mGoodsBean?.promotion_draw?.id.toString()))
                        }

                    }
                    else -> Unit
                }
                //设置用积分买
                if (mGoodsBean?.promotion_draw?.status == "waiting" || mGoodsBean?.promotion_draw?.status == "waited" || mGoodsBean?.promotion_draw?.status == "closed") {
                    buyByIntegralBtn.text = "最新一期"
                    buyByIntegralBtn.setOnClickListener {
                        GoodsDetailActivity.start(this@GoodsDetailActivity, mGoodsBean?.id!!)
                        finish()
                    }
                } else {
                    // Otherwise, once CommonHelper.isLogin returns true, opens integral purchase
                    // with the bean, but only when it has a draw.
                    buyByIntegralBtn.setOnClickListener {
                        if (CommonHelper.isLogin(this@GoodsDetailActivity)) {
                            AccountRepository.getUser()
                            if (mGoodsBean?.promotion_draw != null) {
                                // 跳转
                                IntegralBuyGoodsActivity.start(this@GoodsDetailActivity, mGoodsBean)
                            }
                        }
                    }
                }
            }

            override fun onError(response: ApiErrorBean?) {
                // Errors are shown only when a response object is present.
                response?.let { this@GoodsDetailActivity.toast(it.info) }
            }

            override fun onComplete() {
                goodsDataLoadEnd = true
                // Without a bean no description request runs, so it counts as done here, and the
                // refresh spinner it would stop is stopped here.
                if (mGoodsBean == null) {
                    goodsDescriptionDataLoadEnd = true
                    swipeRefreshLayout.isRefreshing = false
                }
                // Whichever of the two requests finishes last hides the loading view.
                if (goodsDataLoadEnd and goodsDescriptionDataLoadEnd) {
                    baseLoadingView.hideLoading()
                }
            }
        })
    }

    private fun loadGoodsDecData() {
        // Runs only when a bean is loaded and uses that bean's id.
        mGoodsBean?.run {
            mGoodsRepository.getGoodsDetailDescription(id, object : DataCallBack<GoodsDescriptionBean?> {
                override fun onSuccess(data: GoodsDescriptionBean?) {
                    // Loads the mobile HTML field into the web view.
                    WebViewUtils.openWithoutBody(goodsWebView, "", data?.mobile)
                }

                override fun onError(response: ApiErrorBean?) {
                    response?.let { this@GoodsDetailActivity.toast(it.info) }
                }

                override fun onComplete() {
                    goodsDescriptionDataLoadEnd = true
                    if (goodsDataLoadEnd and goodsDescriptionDataLoadEnd) {
                        baseLoadingView.hideLoading()
                    }
                    // With a bean, the pull-to-refresh spinner is stopped here, when the
                    // description request ends, not when the detail request ends.
                    swipeRefreshLayout.isRefreshing = false
                }
            })
        }
    }


    private fun initListener() {
        // Sets up the toolbar, then routes every clickable view below to onClick.
        this.initTransparentToolbar()

        backButton.setOnClickListener(this)
        shareBtn.setOnClickListener(this)
        joinShoppingCartBtn.setOnClickListener(this)
        buyBtn.setOnClickListener(this)
        courseBtn.setOnClickListener(this)
        integralBtn.setOnClickListener(this)
        historyItemView.setOnClickListener(this)
        publishItemView.setOnClickListener(this)
        allBuyIntegralRecordItemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The view is asserted non-null before its id is matched.
        when (v!!.id) {
            R.id.backButton -> finish()
            R.id.shareBtn -> showShareDialog()
            R.id.joinShoppingCartBtn -> {
                // Outside integral mode, MONEY goods are added directly and draw goods first show
                // the integral-or-money dialog; in integral mode addShopping runs directly.
                if (!obtainIntegralMode) {
                    if (type == TYPE.MONEY) {
                        addShopping()
                    } else {
                        joinShoppingCartDialog()
                    }
                } else {
                    addShopping()
                }
            }
            R.id.buyBtn -> buyGoods()
            R.id.courseBtn -> WebViewActivity.start(this, "新手教程", "", ProtocolUrl.noviceTutorials())
            R.id.integralBtn -> GetIntegralActivity.start(this)
            R.id.historyItemView -> {
                // Ignored until a bean has loaded.
                mGoodsBean?.run {
                    // 打开往期获奖记录
                    HistoryWinnerActivity.start(this@GoodsDetailActivity, id)
                }
            }
            R.id.publishItemView -> {
                mGoodsBean?.run {
                    // Needs both goods id and draw id; 2 is passed through unchanged.
                    SharePrizeListActivity.start(this@GoodsDetailActivity, 2, mGoodsBean?.id!!, mGoodsBean?.promotion_draw?.id!!)
                }
            }
            R.id.allBuyIntegralRecordItemView -> {
                // Builds the participation-record page URL from the draw id.
                WebViewActivity.start(this, "", "", ProtocolUrl.goodsDetailSpellRecord(mGoodsBean?.promotion_draw?.id.toString()))
            }
        }
    }

    /**
     * 显示分享提示
     */
    private fun showShareDialog() {
        // Runs only when LoginHelper.isLogin returns true; the bean is asserted, and the dialog
        // opens only after the share code arrives.
        if (LoginHelper.isLogin(this)) {
            mGoodsRepository.getGoodsShareCode(mGoodsBean!!.id, object : DataCallBack<ShareCodeBean?> {
                override fun onSuccess(data: ShareCodeBean?) {
                    // The dialog shows the QR code and link; save only dismisses, while share
                    // opens the share panel with the code's name, brief, image and URL and shows a
                    // toast for each outcome.
                    NiceGoodsShareDialog()
                            .setTitle("复制二维码\n或\n分享链接邀请好友")
                            .setShowWarnTip(false)
                            .setCode(data?.qrcode!!)
                            .setLink(data.url)
                            .setListener(object : NiceGoodsShareDialog.Listener {
                                override fun onSave(dialog: BaseNiceDialog) {
                                    dialog.dismiss()
                                }

                                override fun onShare(dialog: BaseNiceDialog) {
                                    ShareHelper().openShare(this@GoodsDetailActivity, data.name, data.brief, data.image, data.url, object : UMShareListener {
                                        override fun onResult(platform: SHARE_MEDIA?) {
                                            this@GoodsDetailActivity.toast("分享成功...")
                                        }

                                        override fun onCancel(platform: SHARE_MEDIA?) {
                                            this@GoodsDetailActivity.toast("取消分享...")

                                        }

                                        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                                            this@GoodsDetailActivity.toast("正在失败...")
                                        }

                                        override fun onStart(platform: SHARE_MEDIA?) {
                                            this@GoodsDetailActivity.toast("正在分享...")

                                        }
                                    })
                                    dialog.dismiss()
                                }
                            })
                            .show(this@GoodsDetailActivity)

                }

                override fun onError(response: ApiErrorBean?) {
                    response?.let { this@GoodsDetailActivity.toast(it.info) }
                }

                // Nothing to undo here, since no progress dialog was shown for this request.
                override fun onComplete() {

                }
            })
        }
    }

    /**
     * 加入购物车dialog
     */
    private fun joinShoppingCartDialog() {
        // Integral adds through the score cart API and dismisses only on success; money calls
        // addShopping and dismisses right away.
        NiceJoinShoppingCartDialog()
                .setListener(object : NiceJoinShoppingCartDialog.Listener {
                    override fun integralClick(dialog: BaseNiceDialog) {
                        if (CommonHelper.isLogin(this@GoodsDetailActivity)) {
                            AccountRepository.getUser()
                            // Always adds quantity 1; the bean is asserted.
                            mShoppingCartRepository?.addShoppingCartScore(mGoodsBean!!.id, 1, object : DataCallBack<CommonSuccessBean?> {
                                override fun onSuccess(data: CommonSuccessBean?) {
                                    this@GoodsDetailActivity.toast("已加入购物车")
                                    // Only the cart-count event is posted here, not
                                    // AddGoodsCarEven as in addShopping.
                                    EventBus.getDefault().post(UpDateShoppingCarNumberEven()) // 发送更新底部首页的消息
                                    dialog.dismiss()
                                }

                                override fun onError(response: ApiErrorBean?) {
                                    response?.let { this@GoodsDetailActivity.toast(it.info) }
                                }

                                override fun onComplete() {

                                }
                            })
                        }
                    }

                    override fun moneyClick(dialog: BaseNiceDialog) {
                        addShopping()
                        dialog.dismiss()
                    }


                }).show(this)


    }

    /**
     *  显示积分不足提示
     */
    private fun showTipsDialog() {
        // Left button only dismisses; right button opens the earn-integral screen and then
        // dismisses.
        NiceTipsDialog()
                .setContent("您账户的积分不足，请获得积分后 即可参与积分拼购，点击\"获得积分\"前往购物高返积分的商品")
                .setButtonTips("我知道了", "获得积分")
                .setListener(object : NiceTipsDialog.Listener {
                    override fun onLeftClick(dialog: BaseNiceDialog) {
                        dialog.dismiss()
                    }

                    override fun onRightClick(dialog: BaseNiceDialog) {
                        GetIntegralActivity.start(this@GoodsDetailActivity)
                        dialog.dismiss()
                    }

                }).show(this)
    }

    /**
     * 立即购买
     */
    private fun buyGoods() {
        if (CommonHelper.isLogin(this)) {
            // Returns quietly before a bean has loaded; stock is asserted, and a stock of zero or
            // less shows a toast instead of opening the order page.
            mGoodsBean ?: return
            if (mGoodsBean?.stock!! <= 0) {
                this.toast("库存为0")
                return
            }
            // 跳转到下单页
            OrderMoneyPaySubmitActivity.startBuyGoods(this, mGoodsBean!!.id)
        }
    }

    /**
     *  提交购物车
     */
    private fun addShopping() {
        // Does nothing before a bean loads; the progress dialog is dismissed on success and again
        // in onComplete.
        mGoodsBean ?: return
        showProgressDialog()
        mShoppingCartRepository?.addShoppingCart(mGoodsBean!!.id, 1, object : DataCallBack<CommonSuccessBean?> {
            override fun onSuccess(data: CommonSuccessBean?) {
                // Posts two events: one for the cart addition itself and one so the bottom bar
                // updates its cart count.
                EventBus.getDefault().post(AddGoodsCarEven()) // 发送加入购物车的消息
                this@GoodsDetailActivity.toast("已加入购物车")
                EventBus.getDefault().post(UpDateShoppingCarNumberEven()) // 发送更新底部首页的消息
                dismissProgressDialog()
            }

            override fun onError(response: ApiErrorBean?) {
                response?.let { this@GoodsDetailActivity.toast(it.info) }
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     *  积分提交购物车
     */
    private fun addScoreShopping() {
        // Same flow as addShopping, but through the score cart API.
        mGoodsBean ?: return

        showProgressDialog()
        mShoppingCartRepository?.addShoppingCartScore(mGoodsBean!!.id, 1, object : DataCallBack<CommonSuccessBean?> {
            override fun onSuccess(data: CommonSuccessBean?) {
                EventBus.getDefault().post(AddGoodsCarEven()) // 发送加入购物车的消息
                EventBus.getDefault().post(UpDateShoppingCarNumberEven()) // 发送更新底部首页的消息
                this@GoodsDetailActivity.toast("已加入购物车")
                dismissProgressDialog()
            }

            override fun onError(response: ApiErrorBean?) {
                response?.let { this@GoodsDetailActivity.toast(it.info) }
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }


    // 积分支付成功的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(even: OrderIntegralPaySuccessEven) {
        // 刷新
        initData()
    }

    // 确认收货的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecive(even: ConfirmReciveEvent) {
        // 请求接口
        initData()
    }

    override fun onDestroy() {
        // Cancelled first so a pending onFinish cannot start initData while the activity is being
        // destroyed.
        timer?.cancel()
        super.onDestroy()
        // Matches the registration made in onCreate.
        EventBus.getDefault().unregister(this)
        mShoppingCartRepository?.onDestroy()
        // Releases the description web view through the same helper that loaded it.
        WebViewUtils.destroyWebView(goodsWebView)

    }

}
