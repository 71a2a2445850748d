/*
 * Lets the user write text and attach photos to share a won prize order. start passes the order to
 * the activity as JSON, and initView shows it in the top view. initView also starts
 * OssUploadsService with serviceConnection, which stores the service in mOssUploadsService once it
 * connects. The header's "确认" button runs setContent: it checks the text and photos, then shows a
 * tips dialog whose right button uploads the photos. When enough uploads finish, postContent sends
 * the order sn, item id, text and image ids through OrderRepository.sendSharePrize. Photos chosen
 * in the picker come back through onActivityResult and are appended to the adapter's photoList,
 * and onDestroy releases the connection, the service and the repository.
 */
package cn.evmerix.zhongpin.ui.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.order.IntegralOrderBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.oss.OssUploadBean;
import cn.evmerix.libOss.oss.OssUploadsService;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.NiceTipsDialog;
import cn.evmerix.utilslibrary.photo.PhotoPickerHelper;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.user.SelectPhotoRVAdapter;
import cn.evmerix.zhongpin.view.itemShareOrderTopView.ItemShareOrderTopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * describe：我要晒单
 */

public class SendSharePrizeActivity extends BaseHeadActivity {


    private OrderRepository mOrderRepository;
    private OssUploadsService mOssUploadsService;
    private IntegralOrderBean mIntegralOrderBean;

    //  控件
    private ItemShareOrderTopView mItemShareOrder;
    private EditText mInputContent;
    private RecyclerView mImgList;
    private SelectPhotoRVAdapter mSelectPhotoRVAdapter;
    private String[] mSelectImgs;

    /**
     * Request code that onActivityResult checks to recognise results coming back from the photo
     * picker.
     */
    private final int REQUEST_PHOTOS = 34124;

    public static void start(Context context, IntegralOrderBean integralOrderBean) {
        Intent intent = new Intent(context, SendSharePrizeActivity.class);
        // The order bean is turned into JSON so it can travel as a String extra; onCreate turns it
        // back into an IntegralOrderBean under the same "bean" key.
        intent.putExtra("bean", GsonUtil.objectToJson(integralOrderBean));
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_prize);

        mOrderRepository = new OrderRepository();
        // initView reads nested fields of this bean (draw.item, trade_item.trade) without null
        // checks, so the activity has to be launched through start with a complete order.
        mIntegralOrderBean = GsonUtil.jsonToBean(getIntent().getStringExtra("bean"), IntegralOrderBean.class);


        initHead();

        initView();
        initRecycler();
    }

    private void initHead() {
        getBaseHeadView().showTitle("我要晒单");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBaseHeadView().showHeadRightButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContent();

            }
        });
    }


    private void initView() {
        mItemShareOrder = findViewById(R.id.itemShareOrder);
        mInputContent = findViewById(R.id.inputContent);
        mImgList = findViewById(R.id.imgList);

        //  设置中奖者数据
        mItemShareOrder.setImg(mIntegralOrderBean.draw.item.image.url);
        // The title is the draw index followed by the item name; for example, index 12 and name
        // "A" give "（第12期）A".
        mItemShareOrder.setTitle(String.format("（第%s期）%s", mIntegralOrderBean.draw.index, mIntegralOrderBean.draw.item.name));
        mItemShareOrder.setPrice(mIntegralOrderBean.draw.item.price);
        mItemShareOrder.setOrderNo(mIntegralOrderBean.trade_item.trade.sn);
        // shipping_at is taken as seconds and multiplied up to milliseconds. The 1000L keeps the
        // product in long arithmetic, so 1700000000 becomes 1700000000000 instead of overflowing
        // an int.
        mItemShareOrder.setTime(mIntegralOrderBean.trade_item.trade.trade_common.shipping_at * 1000L);


        // The service instance is not available right away; it only arrives in
        // serviceConnection.onServiceConnected. onDestroy unbinds the same connection.
        OssUploadsService.start(this, ApiConfig.UPLOAD_IMAGE_URL, serviceConnection,1);
    }


    private void initRecycler() {
        // The selected photos are shown in a grid with three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mImgList.setLayoutManager(gridLayoutManager);

        mSelectPhotoRVAdapter = new SelectPhotoRVAdapter(this, new SelectPhotoRVAdapter.OnPhotoAddListener() {
            @Override
            public void onPhotoAdd(int position) {
                // The adapter reports which grid position was tapped, and that position is passed
                // on to the picker.
                open(position);
            }
        });

        mImgList.setAdapter(mSelectPhotoRVAdapter);
    }

    private void open(int position) {
        // Multi-image mode; the chosen images come back in onActivityResult under REQUEST_PHOTOS.
        PhotoPickerHelper.chooseMedia(this, REQUEST_PHOTOS, position, PhotoPickerHelper.Mode.MULTI_IMG);

    }

    /**
     * 提交评论内容
     */
    private void setContent() {
        String content = mInputContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.ShowToast("请输入评论内容", this);
            return;
        }

        // The selected paths are copied into a field because the dialog listener and the upload
        // callbacks read them later, after setContent has returned.
        mSelectImgs = mSelectPhotoRVAdapter.photoList.toArray(new String[0]);
        // 判断是否有图片
        if (mSelectImgs == null || mSelectImgs.length == 0) {
            ToastHelper.ShowToast("请选择上传图片", this);
            return;
        }

        //  提交资料
        new NiceTipsDialog().setContent("晒单审核通过后，可以奖励一定的积分，晒单内容如果优秀，积分奖励可以获得更多哦~")
                .setButtonTips("取消", "知道了")
                .setListener(new NiceTipsDialog.Listener() {
                    @Override
                    public void onLeftClick(BaseNiceDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseNiceDialog dialog) {
                        // 判断是否有图片
                        if (mSelectImgs != null && mSelectImgs.length > 0) {
                            //  上传图片
                            showProgressDialog("正在上传图片...");
                            // Each upload callback wraps its UI work in runOnUiThread, so none of
                            // them assumes it is running on the main thread.
                            mOssUploadsService.startUpload(mSelectImgs, new OssUploadsService.UploadListener() {
                                @Override
                                public void onSuccess(int index, OssUploadBean.ImageBean imageBean) {

                                }

                                @Override
                                public void onFinal(List<OssUploadBean.ImageBean> imageBeans) {
                                    // Collects the server-side ids of the uploaded images in the
                                    // order onFinal lists them; these ids are what postContent
                                    // sends.
                                    final ArrayList<String> idList = new ArrayList<String>();
                                    for (OssUploadBean.ImageBean imgBean : imageBeans) {
                                        idList.add(imgBean.id);
                                    }
                                    // Content is posted only when at least as many images came
                                    // back as were selected; with 3 selected and 2 returned,
                                    // nothing is posted and the progress dialog is closed (onFail
                                    // has shown each failure).
                                    if (imageBeans.size() >= mSelectImgs.length) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.ShowToast("图片已上传", SendSharePrizeActivity.this);
                                                dismissProgressDialog();

                                                //  上传文字
                                                postContent(content, idList);
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the progress dialog is closed here; the user
                                                // has already seen the reasons in the toasts from
                                                // onFail.
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(int code, final String error) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each failed image shows its own toast with the
                                            // message returned by the service.
                                            ToastHelper.ShowToast(error, SendSharePrizeActivity.this);
                                        }
                                    });
                                }
                            });

                        }

                        // The tips dialog closes as soon as the upload starts, and the progress
                        // dialog shown above stays up while it runs.
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager());


    }

    /**
     * 上传评论内容
     */
    private void postContent(String content, ArrayList<String> idList) {
        // This second progress dialog stays until onComplete closes it.
        showProgressDialog("正在上传评论内容...");
        mOrderRepository.sendSharePrize(mIntegralOrderBean.trade_item.trade.sn,
                mIntegralOrderBean.trade_item.item_id,
                content,
                idList, new DataCallBack<CommonSuccessBean>() {
                    @Override
                    public void onSuccess(CommonSuccessBean data) {
                        ToastHelper.ShowToast("已评论", SendSharePrizeActivity.this);
                        // The screen closes only on success; after an error the text and photos
                        // are still there, so the user can press "确认" again.
                        finish();
                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        ToastHelper.ShowToast(error.getInfo(), SendSharePrizeActivity.this);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PHOTOS == requestCode && resultCode == Activity.RESULT_OK) {
            // The picker result is read as compressed image paths and appended to what is already
            // there, so repeated picks add up and the same image is not filtered out.
            String[] compressImg = PhotoPickerHelper.getCompressImg(this, data);
            if (compressImg.length > 0) {
                if (mSelectPhotoRVAdapter != null) {
                    mSelectPhotoRVAdapter.photoList.addAll(Arrays.asList(compressImg));
                    // The whole grid is redrawn, because any number of paths may have been added
                    // at once.
                    mSelectPhotoRVAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    // 监听服务状态
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's binder class to get the service instance that
            // setContent uses for uploads.
            mOssUploadsService = ((OssUploadsService.OssUploadServiceBind) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (mOssUploadsService != null) {
            // The service's onDestroy is called directly, separately from unbinding, so it can
            // release its own resources.
            mOssUploadsService.onDestroy();
        }
        // The repository is released as well, whether or not a sendSharePrize request is still
        // running.
        mOrderRepository.onDestroy();
    }
}
