/*
 * Shows the invite-reward screen. onCreate creates the repository, sets up the header, the list
 * and the click handlers, then starts two independent requests. The invite summary fills the text
 * fields through setMessage, and the lower-level record list fills the bottom table or shows the
 * empty layout. The QR button fetches a share code and opens a share dialog, whose share action
 * hands the code's link and image to ShareHelper. The loading overlay is shown before the summary
 * request and hidden only in that request's onComplete.
 */
package cn.evmerix.zhongpin.ui.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.data.data.bean.ShareCodeBean
import cn.evmerix.data.data.bean.user.InviteBean
import cn.evmerix.data.data.bean.user.LowerLevelRecordBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libUmeng.helper.ShareHelper
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog
import cn.evmerix.utilslibrary.dialog.NiceGoodsShareDialog
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.user.AccountTableAdapter
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.utils.LoginHelper

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseHeadActivity() {

    // Assigned in onCreate before any listener or request uses it; every call goes through ?., so
    // while it is null those calls do nothing.
    private var mUserRepository: UserRepository? = null
    lateinit var accountTableAdapter: AccountTableAdapter

    // initRecycler must run before initData, because the list callback writes to the lateinit
    // accountTableAdapter and would throw if it were still unset.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        mUserRepository = UserRepository()
        initToolbar()
        initRecycler()
        initListener()
        initData()
    }

    private fun initListener() {
        //账户明细
        accountDetailBtn.setOnClickListener {
            CommisionRecordActivity.start(this)
        }
        //我的二维码
        myCodeBtn.setOnClickListener {
            // The share-code request is sent only when LoginHelper.isLogin returns true.
            if (LoginHelper.isLogin(this)) {
                mUserRepository?.distributionCode(object : DataCallBack<ShareCodeBean> {
                    override fun onSuccess(data: ShareCodeBean?) {
                        // The title puts normal.level_rate before a percent sign, so a rate of 10
                        // reads as 10% commission; the QR code, link and listener are set before
                        // show.
                        NiceGoodsShareDialog()
                                .setTitle("复制二维码或分享链接\n成功邀请好友注册消费即可获得${data?.normal?.level_rate}%佣金")
                                .setCode(data?.qrcode!!)
                                .setLink(data.url)
                                .setListener(object : NiceGoodsShareDialog.Listener {
                                    // Save only closes the dialog; nothing is stored in this
                                    // callback.
                                    override fun onSave(dialog: BaseNiceDialog) {
                                        dialog.dismiss()
                                    }

                                    // Brief, image and url come from the same ShareCodeBean as the
                                    // dialog; the dialog closes right after sharing starts, so
                                    // share results reach the user as toasts on the activity.
                                    override fun onShare(dialog: BaseNiceDialog) {
                                        ShareHelper().openShare(this@AccountActivity, "众拼商城", data.brief, data.image, data.url, object : UMShareListener {
                                            override fun onResult(platform: SHARE_MEDIA?) {
                                                this@AccountActivity.toast("分享成功...")
                                            }

                                            override fun onCancel(platform: SHARE_MEDIA?) {
                                                this@AccountActivity.toast("取消分享...")
                                            }

                                            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                                                this@AccountActivity.toast("正在失败...")
                                            }

                                            override fun onStart(platform: SHARE_MEDIA?) {
                                                this@AccountActivity.toast("正在分享...")
                                            }
                                        })
                                        dialog.dismiss()
                                    }
                                })
                                .show(this@AccountActivity)
                    }

                    // An error with no body is ignored without any message.
                    override fun onError(response: ApiErrorBean?) {
                        response?.let {
                            this@AccountActivity.toast(it.info)
                        }
                    }

                    override fun onComplete() {
                    }
                })
            }
        }

    }

    private fun initToolbar() {
        getBaseHeadView().showTitle("邀请有奖")
        getBaseHeadView().showBackButton {
            finish()
        }
        getBaseHeadView().showHeadRightImageButton(R.drawable.ic_question_white) {
            // The right header button opens the rules page in a WebView, passing an empty string
            // as the third argument.
            WebViewActivity.start(this, "说明规则", "", ProtocolUrl.inviteForAward())
        }
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(this@AccountActivity, RecyclerView.VERTICAL, false)
        // Rows are separated by a 1-pixel #E4E4E4 divider.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this@AccountActivity)
                .color(Color.parseColor("#E4E4E4"))
                .size(1)
                .build())
        recyclerView.itemAnimator = DefaultItemAnimator()
        accountTableAdapter = AccountTableAdapter(this, recyclerView)
        recyclerView.adapter = accountTableAdapter
        // The header view is attached after the adapter is set on the list.
        recyclerViewHeader.attachTo(recyclerView)
    }

    private fun initData() {
        // Only the summary request hides this overlay; the table request does not touch it.
        baseLoadingView.showLoading()
        mUserRepository?.inviteAwardMessage(object : DataCallBack<InviteBean> {
            override fun onSuccess(data: InviteBean?) {
                data?.let {
                    setMessage(it)
                }
            }

            override fun onError(response: ApiErrorBean?) {
                this@AccountActivity.toast(response?.info!!)
            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }
        })
        //底部表格
        mUserRepository?.lowerLevelRecordList(0, Int.MAX_VALUE, object : DataListCallBack<LowerLevelRecordBean>() {
            override fun onSuccess(data: MutableList<LowerLevelRecordBean>?, isHasNext: Boolean) {
                // An empty list shows the empty layout and hides the table title. Otherwise the
                // adapter's entities are replaced and the table is refreshed.
                if (data?.size==0){
                    defaultLayout.visibility = View.VISIBLE
                    lowerLevelTitle.visibility = View.GONE
                }else{
                    defaultLayout.visibility = View.GONE
                    lowerLevelTitle.visibility = View.VISIBLE
                    // The adapter holds untyped entities, so the record list is cast to
                    // MutableList<Any>.
                    accountTableAdapter.entities = data as MutableList<Any>?
                    accountTableAdapter.notifyDataChanged()
                }
            }

            override fun onError(response: ApiErrorBean?) {
                this@AccountActivity.toast(response?.info!!)
            }

            override fun onComplete() {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setMessage(inviteBean: InviteBean) {
        // The team reward text, the team title and the team content are shown or hidden together,
        // depending on whether team is present.
        if (inviteBean?.team == null) {
            teamHortation.visibility = View.GONE
            teamTitle.visibility = View.GONE
            teamContent.visibility = View.GONE
        } else {
            teamHortation.visibility = View.VISIBLE
            teamTitle.visibility = View.VISIBLE
            teamContent.visibility = View.VISIBLE
        }

       // The list callback also sets defaultLayout, so whichever of the two responses arrives last
       // decides whether it is visible.
       if(inviteBean?.team == null && inviteBean?.config==null ){
           defaultLayout.visibility = View.VISIBLE
       }else{
           defaultLayout.visibility = View.GONE
       }

        becomeProxyTime.text = inviteBean?.team?.created_at ?: ""
        // With no team, the points field is blank rather than showing a number.
        becomeProxyIntegral.text = if (inviteBean?.team == null) "" else inviteBean?.team?.point.toString()
        // When config is null this reads 等级：普通会员; otherwise the level name replaces 普通会员.
        memberView.text = String.format("等级：%s", if (inviteBean?.config == null) "普通会员" else inviteBean?.config?.name)
        //隐藏好友总消费
        friendTotalConsume.visibility = View.GONE
        // A null count becomes 0: invited 3 and consumed null give 您已成功邀请3位好友，已消费0人.
        friendTotalTitle.text = String.format("您已成功邀请%s位好友，已消费%s人",
                if (inviteBean?.invited == null) 0 else inviteBean?.invited,
                if (inviteBean?.consumed == null) 0 else inviteBean?.consumed)
        teamHortation.text = "额外获得团队业绩的积分提成"
        // A missing total_point is formatted as 0.0 through MoneyHelper.
        totalIntegral.text = MoneyHelper.format(inviteBean?.total_point ?: 0.0)
    }

    companion object {
        /**
         * The screen opens only when LoginHelper.isLogin returns true.
         */
        open fun start(context: Context) {
            if (LoginHelper.isLogin(context))
                context.startActivity(Intent(context, AccountActivity::class.java))
        }
    }
}
