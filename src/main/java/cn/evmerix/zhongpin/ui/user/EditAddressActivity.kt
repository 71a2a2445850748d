/*
 * Lets the user fill in a receiver name, phone, region and detailed address, either prefilled from
 * an AddressBean passed in as JSON (edit) or blank (add). The two start helpers put an integer
 * "code" extra, which onCreate turns into style, and showStyle uses style to fill the fields and
 * wire the save button. Picking a region opens RegionActivity for a result under request code 110,
 * and its reply sets the region label and regionValue. Save runs check, then toEdit or toAdd,
 * which call UserRepository and, on success, return RESULT_OK to the caller and finish.
 */
package cn.evmerix.zhongpin.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.bean.LocalRegionBean
import cn.evmerix.zhongpin.getEditString
import cn.evmerix.zhongpin.toast
import kotlinx.android.synthetic.main.activity_edit_address.*

class EditAddressActivity : BaseHeadActivity() {

    // The caller's requestCode is separate from these values; EDIT_CODE and ADD_CODE only travel
    // inside the intent's "code" extra to pick the mode.
    companion object {
        //编辑回调
        const val EDIT_CODE = 10086
        //添加回调
        const val ADD_CODE = 10088

        //编辑地址
        fun startForEdit(context: Context, requestCode: Int, bean: AddressBean) {
            // context must be an Activity, since it is cast to call startActivityForResult; any
            // other Context throws ClassCastException.
            val intent = Intent(context, EditAddressActivity::class.java)
            // The bean travels as a JSON string and is parsed back in showStyle with
            // GsonUtil.jsonToBean, so both sides rely on the same serialization of AddressBean.
            intent.putExtra("bean", GsonUtil.objectToJson(bean))
            intent.putExtra("code", EDIT_CODE)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        //添加地址
        fun startForAdd(context: Context, requestCode: Int) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("code", ADD_CODE)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }


    private val userRepository = UserRepository()
    //编辑模式1/添加模式2
    private var style = 1
    // Assigned only in showStyle when style is 1, so only edit-mode code such as toEdit may read
    // it; reading it in add mode throws UninitializedPropertyAccessException.
    private lateinit var addressBean: AddressBean
    //选择的省市区(最后一个值)
    private var regionValue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        val code = intent.getIntExtra("code", -1)
        // Any code other than EDIT_CODE, including the -1 default when the extra is missing,
        // selects add mode (2).
        style = if (code == EDIT_CODE) 1 else 2
        // showStyle must run after style is set, because it branches on style to fill the fields
        // and choose the save action.
        showStyle()
        initListener()
    }

    private fun initListener() {
        region.setOnClickListener {
            // 110 is the request code that onActivityResult matches to accept the picked region.
            RegionActivity.start(this, 3, 110)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a cancelled pick or a null intent are ignored, leaving the previous
        // region text and regionValue in place.
        if (resultCode == RESULT_OK && requestCode == 110 && data != null) {
            val bean =
                GsonUtil.jsonToBean(data.getStringExtra("bean"), LocalRegionBean::class.java)
            region.text = bean.displayRegionName
            // regionValue holds only the last value of the picked region, and this is what toEdit
            // and toAdd send as the region argument.
            regionValue = bean.lastValue
        }
    }


    private fun showStyle() {
        val code = intent.getIntExtra("code", -1)
        if (style == 1) {
            addressBean = GsonUtil.jsonToBean(intent.getStringExtra("bean"), AddressBean::class.java)
            editName.setText(addressBean.name)
            editPhone.setText(addressBean.mobile)
            // Region names are joined in list order with no separator, and entries named "市辖区" are
            // skipped; for example, regions A, 市辖区, B give the label "AB".
            region.text = StringBuffer()
                .apply {
                    addressBean.regions.forEach {
                        if (it.name != "市辖区") {
                            append(it.name)
                        }
                    }
                }
            editAddress.setText(addressBean.address)
            defaultAddressCheckBox.isChecked = addressBean.is_default
        }
        baseHeadView.showTitle(if (style == 1) "编辑地址" else "新建地址")
        // In edit mode the checkbox is hidden but keeps is_default from the loaded bean, so toEdit
        // sends that stored flag as 1 or 0.
        defaultAddressCheckBox.visibility = if (style == 1) View.GONE else View.VISIBLE
        baseHeadView.showHeadRightButton("保存") {
            if (check()) {
                // The same test as style == 1.
                if (code == EDIT_CODE)
                    toEdit()
                else
                    toAdd()
            }
        }
        baseHeadView.showBackButton {
            finish()
        }
    }

    /**
     * 编辑
     */
    private fun toEdit() {
        // The dialog is dismissed in onComplete, whatever the outcome of the request.
        showProgressDialog()
        userRepository.editAddress(
            addressBean.id,
            getEditString(editName),
            regionValue,
            getEditString(editAddress),
            getEditString(editPhone),
            if (defaultAddressCheckBox.isChecked) 1 else 0,
            object : DataCallBack<AddressBean> {
                override fun onSuccess(data: AddressBean?) {
                    toast("成功添加")
                    // RESULT_OK reaches the starting activity's onActivityResult; on error the
                    // screen stays open with the entered values.
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onError(response: ApiErrorBean?) {
                    // A null error body shows no message.
                    if (response != null) {
                        toast(response.info)
                    }
                }

                override fun onComplete() {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 添加
     */
    private fun toAdd() {
        showProgressDialog()
        userRepository.addAddress(
            getEditString(editName),
            regionValue,
            getEditString(editAddress),
            getEditString(editPhone),
            if (defaultAddressCheckBox.isChecked) 1 else 0,
            object : DataCallBack<AddressBean> {
                override fun onSuccess(data: AddressBean?) {
                    toast("成功添加")
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onError(response: ApiErrorBean?) {
                    if (response != null) {
                        toast(response.info)
                    }
                }

                override fun onComplete() {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 检查
     */
    private fun check(): Boolean {
        //收货人
        if (getEditString(editName).isEmpty()) {
            // Checks stop at the first failure, so only one toast appears; the order is name,
            // phone, region, then detailed address.
            toast("收货人不能为空")
            return false
        }
        //联系方式
        if (!RegexUtils.checkMobile(getEditString(editPhone))) {
            toast("手机号码格式不正确")
            return false
        }
        //选择的省市区
        if (region.text.isEmpty() && regionValue.isEmpty()) {
            // The region check passes if either the label or regionValue is non-empty, so in edit
            // mode the prefilled label alone satisfies it even while regionValue is still empty.
            toast("请选择省市区")
            return false
        }
        //详细地址
        if (getEditString(editAddress).isEmpty()) {
            toast("详细地址不能为空")
            return false
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository after the activity's own teardown.
        userRepository.onDestroy()
    }
}
