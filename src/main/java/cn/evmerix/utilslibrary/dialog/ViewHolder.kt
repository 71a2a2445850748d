/*
 * Wraps one inflated view and caches its child views by id, so dialog code can set texts and click
 * listeners by id without repeating findViewById. Instances come only from create, because the
 * constructor is private.
 */
package cn.evmerix.utilslibrary.dialog

import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * Dialog辅助类
 */

class ViewHolder private constructor(private val convertView: View) {

    companion object {
        fun create(view: View): ViewHolder {
            return ViewHolder(view)
        }
    }

    private val views = SparseArray<View>()

    /**
     * Checks the cache first, then falls back to findViewById on the wrapped view and stores the
     * result; the cast to T is unchecked, so the caller's type must match the real view.
     */
    fun <T:View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view  = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }


    fun setTxt(viewID:Int, s:String) {
        val view : View = getView(viewID)
        // Views that are not a TextView or one of its subclasses, such as Button, are left
        // unchanged without error.
        if(view is TextView) {
            view.setText(s)
        }
    }

    fun setOnClickListener(viewId:Int, clickListener:View.OnClickListener) {
        getView<View>(viewId).setOnClickListener(clickListener)
    }
}
