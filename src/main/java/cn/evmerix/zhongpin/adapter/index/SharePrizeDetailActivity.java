/*
 * Shows one shared-prize post, identified by the comment id passed to start, and lets a logged-in
 * user share the post's goods. onCreate creates both repositories, reads the id and sets up the
 * header and view in that order, then starts commentDetail. A successful load stores the post in
 * mShareGoodsBean and fills the post view, including a nine-image grid whose images open a full
 * preview when tapped. The header's share button reuses that stored post to fetch a share code for
 * its goods and opens a share dialog. onDestroy releases both repositories.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.ShareCodeBean;
import cn.evmerix.data.data.bean.goods.ImageBean;
import cn.evmerix.data.data.bean.index.DrawBean;
import cn.evmerix.data.data.bean.index.ItemBean;
import cn.evmerix.data.data.bean.index.ShareGoodsBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.glide.ImageLoaderHelper;
import cn.evmerix.libUmeng.helper.ShareHelper;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.NiceGoodsShareDialog;
import cn.evmerix.utilslibrary.photo.PhotoPickerHelper;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.utils.LoginHelper;
import cn.evmerix.zhongpin.view.itemSharePrizeView.ItemSharePrizeView;
import cn.evmerix.zhongpin.view.nineLayoutView.NineGridAdapter;
import cn.evmerix.zhongpin.view.nineLayoutView.NineGridlayout;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 晒单详情
 * <p>
 */
public class SharePrizeDetailActivity extends BaseHeadActivity {

    /**
     * -1 when the intent has no "commentId" extra. It is passed to commentDetail unchanged.
     */
    private int mCommentId;
    private OrderRepository mOrderRepository;
    private GoodsRepository mGoodsRepository;
    private ItemSharePrizeView mItemSharePrizeView;
    /**
     * Null until commentDetail succeeds. showDialog returns early while it is null, so tapping
     * share before the post loads does nothing.
     */
    private ShareGoodsBean mShareGoodsBean;
    private Adapter adapter;

    public static void start(Context context, int commentId) {
        Intent starter = new Intent(context, SharePrizeDetailActivity.class);
        starter.putExtra("commentId", commentId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_prize_detail);
        // Both repositories must exist before initData and showDialog use them. onDestroy releases
        // them.
        mOrderRepository = new OrderRepository();
        mGoodsRepository = new GoodsRepository();


        mCommentId = getIntent().getIntExtra("commentId", -1);

        // initView must run before initData, so the view is looked up before the load callback
        // writes to it.
        initHead();
        initView();
        initData();
    }

    private void initHead() {
        getBaseHeadView().showTitle("晒单详情");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBaseHeadView().showHeadRightButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void initView() {
        mItemSharePrizeView = findViewById(R.id.itemSharePrizeView);
        mItemSharePrizeView.setModel(ItemSharePrizeView.DETAIL);
    }

    private void initData() {
        // The loading view is hidden only in onComplete, not in onSuccess or onError.
        getBaseLoadingView().showLoading();
        mOrderRepository.commentDetail(mCommentId, new DataCallBack<ShareGoodsBean>() {
            @Override
            public void onSuccess(ShareGoodsBean data) {
                mShareGoodsBean = data;
                setData(data);
            }

            @Override
            public void onError(ApiErrorBean bean) {
                ToastHelper.ShowToast(bean.getInfo(), SharePrizeDetailActivity.this);
            }

            @Override
            public void onComplete() {
                getBaseLoadingView().hideLoading();
            }
        });
    }

    private void setData(ShareGoodsBean data) {
        mItemSharePrizeView.setContent(data.getContent());
        mItemSharePrizeView.setName(data.getUser().getDisplayName());
        // Scaled by 1000 with a long literal, so the product is long: a created_at of
        // 1,700,000,000 gives 1,700,000,000,000 without int overflow.
        mItemSharePrizeView.setTime(data.getCreated_at() * 1000L);
        mItemSharePrizeView.setAvatar(data.getUser().avatar.url);
        DrawBean draw = data.getDraw();
        ItemBean item = data.getItem();
        // Without a draw, winning code, publish time and taker count are all 0 and the title uses
        // period 0. For example, item "Tea" gives "【第0期】Tea", and with no item the name part is
        // empty.
        if (draw == null) {
            mItemSharePrizeView.setWinningCode(0);
            mItemSharePrizeView.setPublicTime(0);
            mItemSharePrizeView.setDetailTitle(String.format("【第%s期】%s", 0, item != null ? item.getName() : ""));
            mItemSharePrizeView.setTakeNumber(0);
        } else {
            mItemSharePrizeView.setWinningCode(draw.getWinner_num());
            mItemSharePrizeView.setPublicTime(draw.getWaited_at());
            mItemSharePrizeView.setDetailTitle(String.format("【第%s期】%s", draw.getIndex(), item != null ? item.getName() : ""));
            mItemSharePrizeView.setTakeNumber(draw.getUsers_count());
        }
        // The image list is passed on as returned. Adapter treats a null list as zero images.
        showImages(data.getImages());
    }

    private void showDialog() {
        // When isLogin is false, this method does nothing further.
        if (LoginHelper.isLogin(this)) {
            if (mShareGoodsBean == null) {
                return;
            }
            showProgressDialog();
            // The share code is requested with the id of the post's goods. The progress dialog is
            // dismissed in onComplete.
            mGoodsRepository.getGoodsShareCode(mShareGoodsBean.getItem().getId(), new DataCallBack<ShareCodeBean>() {
                @Override
                public void onSuccess(ShareCodeBean data) {
                    // The dialog is only built when normal is set. Otherwise the success callback
                    // returns with no dialog.
                    if (data.normal == null) {
                        return;
                    }
                    // Shows the QR code and link from the share code. Save only closes the dialog.
                    // Share opens the share sheet with the code's name, brief, image and url,
                    // shows a toast on start, result, error or cancel, and closes the dialog at
                    // once without waiting for the outcome.
                    new NiceGoodsShareDialog()
                            .setTitle("复制二维码\n或\n分享链接邀请好友")
                            .setShowWarnTip(false)
                            .setCode(data.qrcode)
                            .setLink(data.url)
                            .setListener(new NiceGoodsShareDialog.Listener() {
                                @Override
                                public void onSave(BaseNiceDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onShare(BaseNiceDialog dialog) {
                                    //友盟分享
                                    new ShareHelper().openShare(SharePrizeDetailActivity.this, data.name, data.brief, data.image, data.url, new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            ToastHelper.ShowToast("开始分享...", SharePrizeDetailActivity.this);
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            ToastHelper.ShowToast("分享成功...", SharePrizeDetailActivity.this);
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastHelper.ShowToast("正在失败...", SharePrizeDetailActivity.this);
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            ToastHelper.ShowToast("取消分享...", SharePrizeDetailActivity.this);
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .show(getSupportFragmentManager());
                }

                @Override
                public void onError(ApiErrorBean bean) {
                    ToastHelper.ShowToast(bean.getInfo(), SharePrizeDetailActivity.this);
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }
            });
        }
    }

    private void showImages(final List<ImageBean> images) {
        // A new adapter is built for each load, and the field keeps the latest one.
        adapter = new Adapter(this, images);
        mItemSharePrizeView.getNineGridlayout().setAdapter(adapter);
        mItemSharePrizeView.getNineGridlayout().setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
            @Override
            public void onItemClick(View v, int position) {
                // The URL list is built from all images at tap time. The grid position equals the
                // image's index, so the preview opens on the tapped image.
                List<String> list = new ArrayList<>();
                list.clear();
                for (ImageBean image : images) {
                    list.add(image.url);
                }
                PhotoPickerHelper.preViewPhoto(SharePrizeDetailActivity.this, list, position);
            }
        });

    }

    class Adapter extends NineGridAdapter {

        public Adapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // A null list gives zero cells, and getItem never runs.
            return list == null ? 0 : list.size();
        }


        @Override
        public String getUrl(int i) {
            // A null entry gives a null url, which getView still passes to the loader.
            return getItem(i) == null ? null : ((ImageBean) getItem(i)).url;
        }

        @Override
        public Object getItem(int i) {
            return list == null ? null : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Cells have no stable identity, so the position is used as the id.
            return i;
        }

        @Override
        public View getView(int i, View view) {
            ImageView imageView;
            // A recycled view is reused only when it is an ImageView; anything else gets a new
            // ImageView on the adapter's context.
            if (view != null && view instanceof ImageView) {
                imageView = (ImageView) view;
            } else {
                imageView = new ImageView(context);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String url = getUrl(i);
            // The url, which can be null, is loaded into the cell with ic_mine_head_portrait as
            // the drawable argument of the loader.
            ImageLoaderHelper.loadImage(SharePrizeDetailActivity.this, url, imageView, R.drawable.ic_mine_head_portrait);
            return imageView;
        }
    }

    @Override
    protected void onDestroy() {
        // The repositories are released after the base class teardown. Both were created in
        // onCreate, so neither is null here.
        super.onDestroy();
        mOrderRepository.onDestroy();
        mGoodsRepository.onDestroy();
    }
}
