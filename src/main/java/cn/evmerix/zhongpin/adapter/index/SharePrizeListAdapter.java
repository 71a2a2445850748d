/*
 * Binds share posts into rows for a load-more list. Each row is an ItemSharePrizeView that
 * ViewHolder.setData fills from a ShareGoodsBean. Tapping the row opens the detail page by post
 * id, and tapping the avatar opens the winner page. A post's images go into a nine-grid through
 * the inner Adapter, and tapping one opens a photo preview at the tapped index. The adapter field
 * is shared by all holders and is replaced on every bind that has images.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.goods.ImageBean;
import cn.evmerix.data.data.bean.index.DrawBean;
import cn.evmerix.data.data.bean.index.ItemBean;
import cn.evmerix.data.data.bean.index.ShareGoodsBean;
import cn.evmerix.libOss.glide.ImageLoaderHelper;
import cn.evmerix.utilslibrary.photo.PhotoPickerHelper;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity;
import cn.evmerix.zhongpin.view.itemSharePrizeView.ItemSharePrizeView;
import cn.evmerix.zhongpin.view.nineLayoutView.NineGridAdapter;
import cn.evmerix.zhongpin.view.nineLayoutView.NineGridlayout;

import java.util.ArrayList;
import java.util.List;

public class SharePrizeListAdapter extends RecyclerLoadMoreBaseAdapter<ShareGoodsBean> {

    /**
     * Refers only to the grid adapter made for the most recently bound row with images, since
     * showImages overwrites it each time.
     */
    private NineGridAdapter adapter;

    public SharePrizeListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same code-built view, so viewType is ignored.
        return new ViewHolder(new ItemSharePrizeView(mContext));
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder viewHolder, int position) {
        SharePrizeListAdapter.ViewHolder holder = (SharePrizeListAdapter.ViewHolder) viewHolder;
        // entities is the base class's list, and position indexes it directly.
        holder.setData(entities.get(position));
        holder.setListener(holder, entities.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemSharePrizeView mItemSharePrizeView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemSharePrizeView = (ItemSharePrizeView) itemView;
        }

        private void setData(ShareGoodsBean bean) {
            mItemSharePrizeView.setModel(ItemSharePrizeView.LIST);
            mItemSharePrizeView.setContent(bean.getContent());
            mItemSharePrizeView.setName(bean.getUser().getDisplayName());
            // Seconds are scaled to milliseconds; the long literal makes the product long, so an
            // int seconds value cannot overflow.
            mItemSharePrizeView.setTime(bean.getCreated_at() * 1000L);
            mItemSharePrizeView.setAvatar(bean.getUser().avatar.url);
            DrawBean draw = bean.getDraw();
            // Holders are recycled, so each bind replaces the click listener and its captured bean
            // and draw. Without a draw the winner page is opened by the user alone (draw id -1).
            mItemSharePrizeView.getAvatarView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WinnerDetailActivity.Companion.start(v.getContext(), bean.getUser().id, draw == null ? -1 : draw.getId());
                }
            });
            ItemBean goods = bean.getItem();
            // With a draw index of 5 and an item named "X" the title is 【第5期】X; a missing draw
            // gives index 0 and a missing item gives an empty name.
            mItemSharePrizeView.setListTitle(String.format("【第%s期】%s", draw == null ? 0 : draw.getIndex(), goods == null ? "" : goods.getName()));
            ArrayList<ImageBean> images = bean.getImages();
            // The image list must be non-null. Because views are recycled, the grid is set to
            // VISIBLE again whenever a post has images, after an earlier post may have hidden it
            // with GONE.
            if (images.isEmpty()) {
                mItemSharePrizeView.getNineGridlayout().setVisibility(View.GONE);
            } else {
                mItemSharePrizeView.getNineGridlayout().setVisibility(View.VISIBLE);
                showImages(images);
            }
        }

        /**
         * The holder argument is this same holder; the row listener is replaced on each bind so it
         * captures the current bean.
         */
        private void setListener(ViewHolder holder, final ShareGoodsBean bean) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePrizeDetailActivity.start(mContext, bean.getId());
                }
            });
        }

        private void showImages(final List<ImageBean> images) {
            // A new grid adapter is built on every bind, so a recycled row never shows the
            // previous post's images.
            adapter = new Adapter(mContext, images);
            mItemSharePrizeView.getNineGridlayout().setAdapter(adapter);
            mItemSharePrizeView.getNineGridlayout().setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
                @Override
                public void onItemClick(View v, int position) {
                    // The URL list is built at tap time from the captured images. Passing the
                    // tapped position opens the preview at that image.
                    List<String> urlList = new ArrayList<>();
                    urlList.clear();
                    for (ImageBean info :
                            images) {
                        urlList.add(info.url);
                    }
                    // The cast requires the adapter to be built with an Activity context, as
                    // SharePrizeListActivity does by passing itself.
                    PhotoPickerHelper.preViewPhoto((Activity) mContext, urlList, position);
                }
            });
        }
    }

    /**
     * Supplies one ImageView for each image; count and item lookups return 0 and null when the
     * list is null.
     */
    class Adapter extends NineGridAdapter {

        public Adapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            // A null item gives a null URL, which is still handed to the image loader.
            return getItem(position) == null ? null : ((ImageBean) getItem(position)).url;
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View convertView) {
            ImageView iv;
            // A recycled view is reused only when it is an ImageView; otherwise a fresh one is
            // created.
            if (convertView != null && convertView instanceof ImageView) {
                iv = (ImageView) convertView;
            } else {
                iv = new ImageView(context);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String url = getUrl(position);
            // The image is loaded into the view, with the head-portrait drawable passed as its
            // placeholder resource.
            ImageLoaderHelper.loadImage(SharePrizeListAdapter.this.mContext, url, iv, R.drawable.ic_mine_head_portrait);
            return iv;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }
    }
}
