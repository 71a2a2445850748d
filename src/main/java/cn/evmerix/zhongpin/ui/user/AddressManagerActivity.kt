/*
 * Lists the user's delivery addresses and lets them set a default, delete, edit or add one;
 * tapping a row returns that address to the caller. onCreate must build the RecyclerView before
 * initData and initListener, because both use the lateinit adapter. Every successful change
 * reloads the whole list through initData instead of patching rows in the adapter. This includes
 * setting a default, deleting, or an edit or add screen finishing with RESULT_OK. The repository
 * is shared by all requests and released in onDestroy.
 */
package cn.evmerix.zhongpin.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.AddressManagerAdapter
import cn.evmerix.zhongpin.toast

/**
 * 管理收货地址的页面
 */
class AddressManagerActivity : BaseHeadActivity() {

    companion object {
        /**
         * The caller gets the picked address back in its onActivityResult under the request code
         * it passes here.
         */
        fun start(context: Activity, code: Int) {
            context.startActivityForResult(Intent(context, AddressManagerActivity::class.java), code)
        }
    }

    /**
     * Assigned in initRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AddressManagerAdapter
    private val userRepository = UserRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        initToolbar()
        // Must stay before initData and initListener, which both dereference mAdapter.
        initRecyclerView()

        initData()
        initListener()
    }

    private fun initToolbar() {
        baseHeadView.showBackButton {
            finish()
        }
        baseHeadView.showTitle("收货地址")
    }

    private fun initRecyclerView() {
        val context = this@AddressManagerActivity
        // The divider colour has alpha 0, so it draws nothing and only adds 12dp of spacing
        // between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(Color.argb(0, 0, 0, 0))
                .size(CommonUtil.convertDpToPixel(12f, context).toInt())
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = AddressManagerAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Shows the loading view, then replaces the adapter's whole data set with the fetched list;
     * onComplete hides the loading view.
     */
    fun initData() {
        baseLoadingView.showLoading()
        userRepository.getAddressList(object : DataListCallBack<AddressBean>() {
            override fun onSuccess(data: MutableList<AddressBean>, isHasNext: Boolean) {
                mAdapter.data = data
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response!!.info)
            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }
        })
    }

    private fun initListener() {
        mAdapter.setOnControlBtnListener(object : AddressManagerAdapter.OnControlBtnListener {
            override fun isDefault(position: Int) {
                showProgressDialog()
                // The position indexes the adapter's current list. On success the full list is
                // reloaded, so the default flag updates on every row, not only the tapped one.
                userRepository.setDefaultAddress(mAdapter.data!![position].id, object : DataCallBack<AddressBean> {
                    override fun onSuccess(data: AddressBean?) {
                        initData()
                    }

                    override fun onError(response: ApiErrorBean?) {
                        response?.run { toast(info) }
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }
                })
            }

            override fun onDeleteBtnClick(position: Int) {
                // The lambda reads mAdapter.data at the moment "确定" is pressed, not when the
                // dialog opens; "取消" only closes the dialog.
                NiceAlertDialog()
                    .setTitle("提示")
                    .setContent("确定删除这个地址么？")
                    .setLeftButton("取消") { dialog -> dialog.dismiss() }
                    .setRightButton("确定") { dialog ->
                        toDelete(mAdapter.data!![position].id)
                        dialog.dismiss()
                    }
                    .show(this@AddressManagerActivity)
            }

            override fun onEditBtnClick(position: Int) {
                EditAddressActivity.startForEdit(this@AddressManagerActivity, 10088, mAdapter.data!![position])
            }
        })
        mAdapter.setOnItemClickListener(object : AddressManagerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent()

                // The caller receives the row as a JSON string under "value" and must parse it
                // back into an AddressBean.
                intent.putExtra("value", GsonUtil.objectToJson(mAdapter.data!![position]))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        findViewById<Button>(R.id.addAddressBtnView).setOnClickListener {
            EditAddressActivity.startForAdd(this@AddressManagerActivity, 10088)
        }
    }

    /**
     * Shows the toast and reloads only when the response is non-null with success true; any other
     * reply just closes the progress dialog.
     */
    fun toDelete(addressId: Int) {
        showProgressDialog()
        userRepository.deleteAddress(addressId, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(data: CommonSuccessBean?) {
                if (null != data && data.success) {
                    toast("删除成功")
                    initData()
                }
            }

            override fun onError(response: ApiErrorBean?) {
                response?.run { toast(info) }
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when an EditAddressActivity request finished with RESULT_OK; a cancelled
        // add or edit leaves the list untouched.
        if (resultCode == Activity.RESULT_OK && (requestCode == EditAddressActivity.EDIT_CODE || requestCode == EditAddressActivity.ADD_CODE)) {
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository after the base class has torn down.
        userRepository.onDestroy()
    }
}
