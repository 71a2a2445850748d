/*
 * Shows a share dialog with a title, a link, a QR image loaded by Glide from mCode and an optional
 * warning line. Save and share only notify the caller, except that save first fetches the image
 * again and stores it. Save fetches the bitmap without the disk cache, writes it as a JPEG to the
 * external cache directory, inserts it into MediaStore, has MediaScannerConnection scan the file
 * and shows a toast when the scan completes. Share only calls Listener.onShare.
 */
package cn.evmerix.utilslibrary.dialog

import android.content.DialogInterface
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.evmerix.utilslibrary.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class NiceGoodsShareDialog : BaseNiceDialog() {
    private var mCode: String? = null//二维码图片地址
    private var mLink: String? = null//分享链接
    private var mTitle: String? = null//标题
    /**
     * Also picks the title size: 12sp while the warning is visible, 14sp when hidden.
     */
    private var isVisiableWarn = true
    private var listener: Listener? = null

    init {
        init()
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_share
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

    }

    override fun bindView(holder: ViewHolder?, dialog: BaseNiceDialog?, window: Window?) {
        val leftBtn = holder!!.getView<Button>(R.id.leftBtn)
        val rightBtn = holder.getView<Button>(R.id.rightBtn)
        val titleView = holder.getView<TextView>(R.id.title)
        val warnTip = holder.getView<TextView>(R.id.warnTip)

        val linkView = holder.getView<TextView>(R.id.linkView)
        val codeView = holder.getView<ImageView>(R.id.codeView)

        //点击保存
        leftBtn.setOnClickListener {
            // Without a listener the save button does nothing, not even saving the image.
            if (listener != null) {
                Log.i("dialog---------->", getDialog().toString())

                // DiskCacheStrategy.NONE makes Glide fetch the image again rather than reuse the
                // cached copy from the preview load below.
                Glide.with(this)
                        .asBitmap()
                        .load(mCode)
                        .apply(RequestOptions().encodeQuality(100).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                //保存图片到本地相册
                                val file = File(context!!.externalCacheDir, System.currentTimeMillis().toString() + ".jpeg")
                                file.outputStream().use { resource.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                                // Adds a second copy through MediaStore, with the absolute file
                                // path as its title and the literal "description" as its
                                // description.
                                MediaStore.Images.Media.insertImage(context!!.contentResolver, resource, file.absolutePath, "description")
                                // Declared nullable before assignment so the anonymous client
                                // below can refer to the connection it belongs to.
                                var msc: MediaScannerConnection? = null
                                // Holds the context in a local now, so the later toast does not
                                // read the fragment's context again.
                                val myContext = context
                                msc = MediaScannerConnection(context, object : MediaScannerConnection.MediaScannerConnectionClient {
                                    override fun onMediaScannerConnected() {
                                        msc?.scanFile(file.path, "image/jpeg")
                                    }

                                    override fun onScanCompleted(path: String?, uri: Uri?) {
                                        // Scanner callbacks can arrive off the main thread, so the
                                        // toast is posted to the main looper.
                                        Handler(Looper.getMainLooper()).post { Toast.makeText(myContext, "图片已经保存到相册", Toast.LENGTH_LONG).show() }
                                        msc?.disconnect()
                                    }
                                })
                                msc.connect()
                                // Runs straight after connect, before the scan finishes and before
                                // the toast appears.
                                listener!!.onSave(dialog!!)
                            }
                        })
            }
        }
        //点击分享
        rightBtn.setOnClickListener { listener?.onShare(dialog!!) }

        // With an empty code, Glide loads "" and fails. The error drawable is looked up by name,
        // and getIdentifier yields 0 if no drawable of that name exists.
        if (!TextUtils.isEmpty(mCode))
            Glide.with(this)
                    .asBitmap()
                    .load(mCode)
                    .apply(RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter())
                    .into(codeView)
        else
            Glide.with(this)
                    .asBitmap()
                    .load("")
                    .apply(RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().error(resources.getIdentifier("ic_boxing_broken_image", "drawable", context!!.packageName)))
                    .into(codeView)
        // A null link or title leaves the view empty.
        linkView.text = mLink
        titleView.text = mTitle

        //初始化警告文字
        if (isVisiableWarn) {
            warnTip.visibility = View.VISIBLE
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        } else {
            warnTip.visibility = View.GONE
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    // 传入二维码图片地址
    fun setCode(code: String): NiceGoodsShareDialog {
        mCode = code
        return this
    }

    // 点击事件
    fun setListener(listener: Listener): NiceGoodsShareDialog {
        this.listener = listener
        return this
    }

    // 修改分享链接内容
    fun setLink(s: String): NiceGoodsShareDialog {
        mLink = s
        return this
    }

    // 修改标题内容
    fun setTitle(s: String = ""): NiceGoodsShareDialog {
        // An empty argument, or a call with no argument, gives the built-in promotional text. If
        // setTitle is never called, mTitle stays null.
        if (TextUtils.isEmpty(s)) {
            mTitle = "复制二维码或分享链接\n成功邀请好友注册消费即可获得6%佣金\n"
        } else {
            mTitle = s
        }
        return this
    }

    // 设置是否显示警告
    fun setShowWarnTip(isShow: Boolean): NiceGoodsShareDialog {
        isVisiableWarn = isShow
        return this
    }

    private fun init(): NiceGoodsShareDialog {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45)
        return this
    }

    /**
     * Only calls the base class.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Neither callback dismisses the dialog.
     */
    interface Listener {
        fun onSave(dialog: BaseNiceDialog)
        fun onShare(dialog: BaseNiceDialog)
    }
}
