/*
 * Shows a list of AddressBean entries as ItemAddressView rows and forwards row actions to two
 * optional listeners by position. Assigning data redraws every row. Each bind fills in the name,
 * the joined region names plus street address, the phone and the default flag, then attaches click
 * handlers for that position. Tapping the checkbox first marks that entry as the only default in
 * the shared list through selectOne and redraws, then tells the control listener. The beans are
 * changed in place, so anyone holding the same AddressBean objects sees the new is_default values.
 */
package cn.evmerix.zhongpin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.data.data.bean.user.RegionBean
import cn.evmerix.zhongpin.view.ItemAddressView

class AddressManagerAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Any assignment, including null, calls notifyDataSetChanged so every row rebinds; null gives
     * zero rows.
     */
    var data: List<AddressBean>? = null
        set(data) {
            field = data
            notifyDataSetChanged()
        }

    private var mOnControlBtnListener: OnControlBtnListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnControlBtnListener(onControlBtnListener: OnControlBtnListener) {
        mOnControlBtnListener = onControlBtnListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemAddressView(mContext))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        // Needs data to be non-null; getItemCount returns 0 for null, so rows are bound only when
        // a list exists.
        holder.setData(data!![position], position)
        holder.setListener(position)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Sets is_default to true for exactly the entry at position and to false for every other
     * entry; with three entries and position 1 the flags become false, true, false. A position
     * outside the list leaves all entries false.
     */
    fun selectOne(position: Int) {
        for (i in 0 until data!!.size) {
            data!![i].is_default = i == position
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val item: ItemAddressView

        init {
            item = view as ItemAddressView
        }

        fun setData(addressBean: AddressBean, position: Int) {
            item.setName(addressBean.name)
            val buffer = StringBuffer()
            // "市辖区" is a placeholder district name and is left out of the address
            val regions = addressBean.regions!!.filterIndexed { index, regionBean ->
                var result = true
                if (regionBean.name == "市辖区") {
                    result = false
                }
                result
            }
            // Region names are joined with no separator and the street address is added at the
            // end; regions A, 市辖区, B with address C give "ABC".
            for (regionBean in regions) {
                buffer.append(regionBean.name)
            }
            item.setAddress(buffer.append(addressBean.address).toString())
            item.setPhone(addressBean.mobile)
            item.setCheck(addressBean.is_default)
        }

        /**
         * Each handler keeps the position from bind time and passes that index into data to its
         * listener.
         */
        fun setListener(position: Int) {

            item.setDeleteButtonClickListener {
                mOnControlBtnListener?.onDeleteBtnClick(position)
            }

            item.setEditButtonClickListener {
                mOnControlBtnListener?.onEditBtnClick(position)
            }

            item.setOnClickListener {
                mOnItemClickListener?.onItemClick(position)
            }

            item.setCheckBoxClickListener {
                // selectOne runs before the callback, so the listener sees a list where this entry
                // is already the only default.
                selectOne(position)
                mOnControlBtnListener?.isDefault(position)
            }
        }
    }

    interface OnControlBtnListener {
        fun onEditBtnClick(position: Int)
        fun onDeleteBtnClick(position: Int)
        fun isDefault(position: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
