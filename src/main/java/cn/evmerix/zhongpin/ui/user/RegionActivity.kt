/*
 * Lets the user pick a region one level at a time, going from the top level down to a region with
 * no children, and returns the whole chosen path to the caller. Each successful load of a level
 * raises currentLevel and caches that level's list in historyList under the new level number. Each
 * tap adds the tapped region to localRegionBean. It then either loads that region's children or
 * sends the chosen path back as JSON and closes. Going back restores the cached list of the level
 * above and drops the last pick, so the level and the pick list stay in step.
 */
package cn.evmerix.zhongpin.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.user.RegionBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.bean.LocalRegionBean
import kotlinx.android.synthetic.main.activity_provice_select.*

class RegionActivity : BaseHeadActivity() {

    // Starts at 0, and the first successful load makes it 1, so cached levels are keyed from 1
    // upwards.
    private var currentLevel: Int = 0
    private var needLevel: Int = 0
    private lateinit var myAdapter: MyAdapter
    // Maps a level number to the region list shown at that level, so going back needs no new
    // request.
    private val historyList = SparseArray<List<RegionBean>>()
    // Collects the picked regions in order from the top level down; it is sent to the caller as
    // JSON in the result.
    private val localRegionBean:LocalRegionBean = LocalRegionBean()

    companion object {
        // The context is cast to Activity, so the caller must be an Activity. The result comes
        // back to its onActivityResult under the given request code, with the JSON in the "bean"
        // extra.
        fun start(context: Context, needLevel: Int, request: Int) {
            val intent = Intent(context, RegionActivity::class.java)
            intent.putExtra("needLevel", needLevel)
            (context as Activity).startActivityForResult(intent, request)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provice_select)
        initHead()
        // Reads -1 when the extra is missing.
        needLevel = intent.getIntExtra("needLevel", -1)
        initRecyclerView()
        // Parent id 0 asks for the top-level regions.
        initRegionData(0)
        initListener()
    }

    private fun initHead() {
        baseHeadView.showTitle("地区选择")
        baseHeadView.showBackButton { goBack() }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).size(1).color(ContextCompat.getColor(this, R.color.divide_line)).margin(CommonUtil.convertDpToPixel(14f, this).toInt()).build())
        recyclerView.itemAnimator = DefaultItemAnimator()
        myAdapter = MyAdapter(this)
        recyclerView.adapter = myAdapter
    }

    private fun initRegionData(parent_id: Int) {
        baseLoadingView.showLoading()
        UserRepository().getRegion(parent_id, object : DataListCallBack<RegionBean>() {
            override fun onSuccess(data: List<RegionBean>?, hasNext: Boolean) {
                if (data != null) {
                    // A null list leaves the shown list, the level and the cache all unchanged.
                    // The loading view is still hidden in onComplete.
                    myAdapter.data = data
                    myAdapter.notifyDataSetChanged()
                    // Example: the first load sets currentLevel to 1 and stores the list under 1.
                    // Tapping a region that has children then stores its children under 2.
                    currentLevel++
                    historyList.put(currentLevel, data)
                }
            }

            override fun onError(response: ApiErrorBean) {
                ToastHelper.ShowToast(response.info, this@RegionActivity)
            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }
        })
    }

    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        // Example: at level 2, going back shows historyList[1] again and sets the level to 1.
        // Another back at level 1 closes the screen.
        if (currentLevel > 1) {
            myAdapter.data = historyList.get(currentLevel - 1)
            myAdapter.notifyDataSetChanged()
            currentLevel--
            // The region picked on the level left behind is no longer part of the choice.
            localRegionBean.mRegionBeans.removeAt(localRegionBean.mRegionBeans.size - 1)
        } else {
            finish()
        }
    }

    private fun initListener() {
        myAdapter.listener = object : OnItemClickListener {
            override fun onClick(position: Int, hasNext: Boolean) {
                // The tap is recorded before the children are loaded. This gives one pick per
                // level that goBack can remove.
                localRegionBean.addRegionBeans(myAdapter.data!![position])
                if (hasNext) {
                    // The tapped region's id becomes the parent id of the next request.
                    initRegionData(myAdapter.data!![position].id)
                } else {
                    val intent = Intent()
                    // Reached only when the tapped region has no children, so the path sent back
                    // ends at a leaf.
                    intent.putExtra("bean", GsonUtil.objectToJson(localRegionBean))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    class MyAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var data: List<RegionBean>? = null
        /**
         * Must be assigned before any row is bound, because onBindViewHolder passes it to each
         * row. onCreate assigns it in initListener.
         */
        lateinit var listener: OnItemClickListener

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_name, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // While data is null the list has no rows, so the data!! reads in binding are not
            // reached.
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).setData(data!![position].name, position)
            // The listener gets the position given at bind time, and the row re-reads has_children
            // from data when it is clicked.
            holder.setListener(position, listener)
        }


        /**
         * Declared inner so the click handler can read the adapter's current data.
         */
        private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var textView: TextView = itemView.findViewById<TextView>(R.id.bank_name)

            /**
             * 显示数据
             */
            fun setData(title: String, position: Int) {
                // Gravity is set again on every bind, because recycled rows reuse the same
                // TextView.
                textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                textView.text = title
            }

            fun setListener(position: Int, listener: OnItemClickListener) {
                itemView.setOnClickListener { listener.onClick(position, data!![position].has_children) }
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int, hasNext: Boolean)
    }
}
