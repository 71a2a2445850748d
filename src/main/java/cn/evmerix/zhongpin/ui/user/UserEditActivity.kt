/*
 * Screen where the signed-in user edits their profile: avatar, nickname, signature, QQ, phone,
 * gender, birthday, address and a visibility switch. The loading view stays up until
 * UserInfoLoadService posts UserInfoLoadSuccessfulEvent. The handler then re-reads the user from
 * AccountRepository and fills the rows through initData. Each edit writes its field into
 * userEditBean and calls toUpdate, which sends the bean through UserRepository. On success
 * toUpdate restarts the load service, so the same event refreshes the screen. Avatar images are
 * uploaded through the bound OssUploadsService first, and only the returned image id is put into
 * the bean.
 */
package cn.evmerix.zhongpin.ui.user

import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.DateUtils
import cn.evmerix.data.Constants
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.data.provider.user.postBean.UserEditBean
import cn.evmerix.data.http.ApiConfig
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog
import cn.evmerix.utilslibrary.dialog.NiceBottomSheetDialog
import cn.evmerix.utilslibrary.dialog.NiceEditDialog
import cn.evmerix.utilslibrary.dialog.adapter.SingleTextRVAdapter
import cn.evmerix.utilslibrary.photo.PhotoPickerHelper
import cn.evmerix.view.combinedView.optionView.OptionViewImpl
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.event.UserInfoLoadSuccessfulEvent
import cn.evmerix.zhongpin.service.UserInfoLoadService
import cn.evmerix.zhongpin.toast

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_user_edit.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserEditActivity : BaseHeadActivity(), View.OnClickListener {

    /**
     * Assigned only in onServiceConnected. onActivityResult uses it directly, while onDestroy
     * checks isInitialized because the binding may never have connected.
     */
    private lateinit var service: OssUploadsService

    /**
     * Passed to the photo picker and matched again in onActivityResult to recognise the avatar
     * result.
     */
    private val REQUEST_AVATAR = 34124

    private lateinit var sexDialog: NiceBottomSheetDialog
    /**
     * Collects the fields for the next toUpdate request. Only showEditDialog replaces it with a
     * fresh instance; the other edit paths set fields on the existing one.
     */
    private var userEditBean = UserEditBean()
    private var userRepository = UserRepository()
    /**
     * Shared by showDatePickerDialog and its callback: it is positioned on the initial date and
     * then set to the chosen date.
     */
    private val mCalender = Calendar.getInstance()
    /**
     * Local copy of the account's user, replaced on every UserInfoLoadSuccessfulEvent; the edit
     * dialogs prefill from it.
     */
    private var user: UserBean? = AccountRepository.getUser()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {

        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            // The binder is cast to OssUploadServiceBind to reach the running service instance.
            service = (binder as OssUploadsService.OssUploadServiceBind).service
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_edit)
        initToolbar()
        initView()
        initListener()
        OssUploadsService.start(this, ApiConfig.UPLOAD_IMAGE_URL, serviceConnection, 1)
        // 首先注册eventBus
        EventBus.getDefault().register(this)
        // Hidden again at the end of initData, which runs only after the first load event arrives.
        baseLoadingView!!.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // 更新个人资料
        UserInfoLoadService.start(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoLoadSuccessFully(event: UserInfoLoadSuccessfulEvent) {
        // Reads the repository again because the load service stores the fresh profile there
        // before posting the event.
        user = AccountRepository.getUser()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the bind made by OssUploadsService.start in onCreate.
        unbindService(serviceConnection)
        if (::service.isInitialized) service.onDestroy()
        userRepository.onDestroy()
        // 一定要 unregister 掉
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each text row reuses one dialog, passing its current value, a length limit, an input
            // type and a tag that tells onRightClick which bean field to fill.
            R.id.editNickItem -> showEditDialog("昵称", user?.nickname, "请输入...", 12, InputType.TYPE_CLASS_TEXT, "nickName")
            R.id.editAddressItem -> AddressManagerActivity.start(this, Constants.ADDRESS_CODE)
            R.id.avatarItemView -> PhotoPickerHelper.chooseMedia(this, REQUEST_AVATAR, 1, PhotoPickerHelper.Mode.SINGLE_IMG)
            R.id.editSignItem -> showEditDialog("个性签名", user?.brief, "请输入...", 20, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, "sign")
            R.id.editQQItem -> showEditDialog("QQ", user?.qq, "请输入...", 14, InputType.TYPE_CLASS_NUMBER, "qq")
            R.id.editPhoneItem -> showEditDialog("手机号码", user?.mobile, "请输入...", 11, InputType.TYPE_CLASS_NUMBER, "mobile")
            R.id.editSexItem -> sexDialog.show(this)
            R.id.editBirthdayItem -> showDatePickerDialog(this)
        }
    }

    private fun toUpdate() {
        // Dismissed in onComplete, which the callback reaches on both success and error.
        showProgressDialog()
        userRepository.editUserInfo(userEditBean, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(data: CommonSuccessBean?) {
                // 重新加载个人资料
                UserInfoLoadService.start(this@UserEditActivity)
            }

            // Only the error case gives feedback here; a success shows up through the reload and
            // the event.
            override fun onError(response: ApiErrorBean?) {
                response?.let { this@UserEditActivity.toast(response.info) }
            }

            override fun onComplete() {
                dismissProgressDialog()
            }

        })
    }

    private fun initToolbar() {
        baseHeadView.showBackButton { finish() }
        baseHeadView.showTitle("编辑个人资料")
    }

    private fun initView() {
        // The span starts at the given index, so for "QQ（…）" with index 2 the label "QQ" stays
        // full size and the bracketed note shrinks. For the phone label, 4 is the length of
        // "手机号码".
        editQQItem.setLeftText(setRelativeTxtSize("QQ（备份用联系信息，不做公开）", 2))
        editPhoneItem.setLeftText(setRelativeTxtSize("手机号码（备份用联系信息，不做公开）", 4))
        initSexDialog()
    }

    fun initData() {
        // With no user the rows stay as they are, but the loading view below is still hidden.
        user?.let {
            ImageLoaderHelper.loadAvatar(this, user?.avatar?.url, avatarView!!, R.drawable.ic_mine_head_portrait)
            editNickItem.setRightText(user?.nickname)
            editQQItem.setRightText(user?.qq)
            editPhoneItem.setRightText(user?.mobile)
            editSignItem.setRightText(user?.brief)
            swPinGou.isChecked = user?.is_show_all == 1
            // Birthday is stored in seconds and converted to milliseconds for formatting; for
            // example, 1,000,000,000 s becomes 1,000,000,000,000 ms.
            editBirthdayItem.setRightText(DateUtils.formatDate(user!!.birthday * 1000))
            if (user?.address == null) {
                editAddressItem.setRightText("")
            } else {
                // Region names are joined with no separator, and regions named "市辖区" are skipped.
                editAddressItem.setRightText(StringBuffer().apply {
                    user?.address?.regions?.filter { it.name != "市辖区" }
                            ?.forEach {
                                this.append(it.name)
                            }
                }.toString())
            }
            // Any value other than "male" or "female", including null, is shown as 保密.
            editSexItem.setRightText(when (user?.gender) {
                "male" -> "男"
                "female" -> "女"
                else -> "保密"
            })
        }
        baseLoadingView!!.hideLoading()
    }

    private fun setRelativeTxtSize(content: String, leftMostPos: Int): SpannableString {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the range from taking the
        // 0.7 size.
        return SpannableString(content).apply { setSpan(RelativeSizeSpan(0.7f), leftMostPos, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    private fun initListener() {
        avatarItemView.setOnClickListener(this)
        editNickItem.setOnClickListener(this)
        editSexItem.setOnClickListener(this)
        editAddressItem.setOnClickListener(this)
        editBirthdayItem.setOnClickListener(this)
        editPhoneItem.setOnClickListener(this)
        editQQItem.setOnClickListener(this)
        editSignItem.setOnClickListener(this)

        // Setting isChecked in initData also fires this listener; a value equal to the loaded
        // user's sends nothing.
        swPinGou.setOnCheckedChangeListener { _, isChecked ->
            if ((if (isChecked) 1 else 0) == user?.is_show_all) return@setOnCheckedChangeListener
            // Only the switch field is set here; fields left in the bean by earlier non-text edits
            // go out with it.
            userEditBean.isShowAll = if (isChecked) 1 else 0
            toUpdate()
        }
    }

    /**
     * 编辑资料弹框
     */
    private fun showEditDialog(title: String, editTxt: String?, hint: String, maxEms: Int, inputType: Int, tag: String) {
        NiceEditDialog()
                .setTitle(title)
                .setEditText(editTxt)
                .setEditConfig(hint, maxEms, inputType)
                .setListener(object : NiceEditDialog.Listener {
                    override fun onRightClick(dialog: BaseNiceDialog, content: String) {
                        // Empty input sends nothing but still closes the dialog. The row text is
                        // changed before the server answers.
                        if (content.isNotEmpty()) {
                            // A new bean means this request carries only the edited text field.
                            userEditBean = UserEditBean()
                            when (tag) {
                                "sign" -> {
                                    userEditBean.brief = content
                                    editSignItem!!.setRightText(content)
                                }
                                "qq" -> {
                                    userEditBean.qq = content
                                    editQQItem!!.setRightText(content)
                                }
                                "mobile" -> {
                                    userEditBean.mobile = content
                                    editPhoneItem!!.setRightText(content)
                                }
                                "nickName" -> {
                                    userEditBean.nickname = content
                                    editNickItem!!.setRightText(content)
                                }
                            }
                            toUpdate()
                        }
                        dialog.dismiss()
                    }

                    override fun onLeftClick(dialog: BaseNiceDialog, content: String) {
                        dialog.dismiss()
                    }
                }).show(this)
    }

    /**
     * 性别选择弹框
     */
    private fun initSexDialog() {
        val data = ArrayList<String>()
        data.add("保密")
        data.add("男")
        data.add("女")
        sexDialog = showBottomDialog(data) { position ->
            when (position) {
                0 -> {
                    editSexItem!!.setRightText("保密")
                    // Choosing 保密 sends the literal string "null"; initData shows any gender other
                    // than male or female as 保密.
                    userEditBean.gender = "null"
                }
                1 -> {
                    editSexItem!!.setRightText("男")
                    userEditBean.gender = "male"
                }
                2 -> {
                    editSexItem!!.setRightText("女")
                    userEditBean.gender = "female"
                }
            }
            // Every choice sends an update at once and closes the sheet.
            toUpdate()
            sexDialog.dismiss()
        }
    }

    private fun showBottomDialog(data: ArrayList<String>, listener: SingleTextRVAdapter.OnItemClickListener): NiceBottomSheetDialog {
        val adapter = SingleTextRVAdapter(this).apply {
            // The adapter calls the listener with the tapped row's position, which initSexDialog
            // maps to a gender.
            setOnItemClickListener(listener)
            setData(data)
        }
        return NiceBottomSheetDialog().setLayoutId(true).setAdapter(this, adapter)
    }

    private fun showDatePickerDialog(mContext: Context) {

        val date: Date
        val year: Int
        val month: Int
        val day: Int

        // With no user or a birthday of 0, the picker opens on today's month and day, 20 years
        // back. Otherwise it opens on the stored birthday, read from the user property rather than
        // the repository.
        if (AccountRepository.getUser() == null || AccountRepository.getUser().birthday == 0L) {
            date = Date(System.currentTimeMillis())
            mCalender.time = date
            year = mCalender.get(Calendar.YEAR) - 20
            // Calendar.MONTH is zero-based, the same as DatePickerDialog's month argument, so no
            // adjustment is needed.
            month = mCalender.get(Calendar.MONTH)
            day = mCalender.get(Calendar.DATE)

        } else {
            date = Date(user!!.birthday * 1000)
            mCalender.time = date
            year = mCalender.get(Calendar.YEAR)
            month = mCalender.get(Calendar.MONTH)
            day = mCalender.get(Calendar.DATE)
        }

        //弹出日期选择dialog
        val dp = DatePickerDialog(mContext, { _, year, month, dayOfMonth ->
            mCalender.set(year, month, dayOfMonth)
            editBirthdayItem!!.setRightText(DateUtils.formatDate(mCalender.time.time))

            // Milliseconds are divided back to seconds to match the stored format. set(year,
            // month, day) leaves the time of day from the calendar's earlier position in place.
            userEditBean.birthday = mCalender.time.time / 1000

            toUpdate()

        }, year, month, day)
        dp.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && RESULT_OK == resultCode) {
            if (requestCode == REQUEST_AVATAR) {
                // The first compressed image is shown locally as a preview before the upload
                // finishes.
                ImageLoaderHelper.loadAvatar(this, PhotoPickerHelper.getCompressImg(this, data).iterator().next(), avatarView, R.drawable.ic_mine_head_portrait)
                // Callbacks are moved onto the UI thread before they touch the bean, views or
                // toasts.
                service.startUpload(PhotoPickerHelper.getCompressImg(this, data), object : OssUploadsService.UploadListener {
                    override fun onSuccess(index: Int, imageBean: OssUploadBean.ImageBean?) {
                        runOnUiThread {
                            imageBean?.let {
                                // With a null imageBean no avatar id is set, but toUpdate still
                                // runs.
                                userEditBean.avatar = it.id
                            }
                            toUpdate()
                        }
                    }

                    override fun onFinal(images: List<OssUploadBean.ImageBean>) {
                    }

                    override fun onFail(index: Int, info: String?) {
                        // A failure without info shows no message.
                        runOnUiThread { info?.let { this@UserEditActivity.toast(it) } }
                    }
                })
            }
        }
    }

    companion object {

        /**
         * Starts the screen without extras, because all data comes from AccountRepository and the
         * load service.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, UserEditActivity::class.java))
        }
    }

}
