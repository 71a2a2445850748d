/*
 * Shows picked photo file paths as a grid of at most six tiles, with an add tile at the end while
 * fewer than six are picked. The add tile asks the OnPhotoAddListener for as many photos as still
 * fit. Each photo tile loads its file with Glide and has a delete button. Deleting removes the
 * path from photoList, redraws all tiles and hands a copy of the remaining paths to the remove
 * listener. photoList is public and setData stores the caller's list, so removals change that same
 * list.
 */
package cn.evmerix.zhongpin.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.view.SquareImageView;
import cn.evmerix.zhongpin.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoRVAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PHOTO = 2;
    /**
     * Caps the number of tiles; paths past the sixth stay in photoList but are not shown.
     */
    private static final int MAX_PHOTO_SIZE = 6;

    private Context mContext;
    private OnPhotoAddListener mPhotoAddListener;
    private OnRemoveImgFilePathListener mOnRemoveImgFilePathListener;
    public List<String> photoList = new ArrayList<>();

    public SelectPhotoRVAdapter(Context context, OnPhotoAddListener photoAddListener) {
        this.mContext = context;
        this.mPhotoAddListener = photoAddListener;
    }

    public void setData(List<String> photoList) {
        this.photoList = photoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(getItemViewType(position), position);
    }

    @Override
    public int getItemCount() {
        // With 4 photos this gives 5 tiles: positions 0 to 3 are photos and 4 is the add tile.
        // With 6 or 7 photos it gives 6 photo tiles and no add tile.
        if (photoList.size() >= MAX_PHOTO_SIZE) {
            return MAX_PHOTO_SIZE;
        } else {
            return photoList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;

        if (photoList.size() >= MAX_PHOTO_SIZE) {
            type = TYPE_PHOTO;
        } else {
            if (position < photoList.size()) {
                type = TYPE_PHOTO;
            } else {
                type = TYPE_ADD;
            }
        }

        return type;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView addPhoto;
        private ImageView deletePhoto;

        private ViewHolder(View itemView) {
            super(itemView);

            addPhoto = itemView.findViewById(R.id.add_photo);
            deletePhoto = itemView.findViewById(R.id.delete_photo);
        }

        private void setData(int type, int position) {

            switch (type) {
                case TYPE_ADD:
                    // Hides the delete button; any listener it kept from an earlier photo bind
                    // stays attached, but the button cannot be tapped while gone.
                    deletePhoto.setVisibility(View.GONE);
                    addPhoto.setImageResource(R.drawable.ic_add_photos);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Counts free slots at click time: with 4 photos picked, 2 remain.
                            int canSelectedSize = MAX_PHOTO_SIZE - photoList.size();
                            if (mPhotoAddListener != null) {
                                mPhotoAddListener.onPhotoAdd(canSelectedSize);
                            }
                        }
                    });
                    break;
                case TYPE_PHOTO:
                    deletePhoto.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(new File(photoList.get(position))).into(addPhoto);
                    addPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    deletePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position was captured at bind time; notifyDataSetChanged rebinds
                            // every tile, so later deletes use the shifted positions.
                            photoList.remove(position);
                            notifyDataSetChanged();
                            if (mOnRemoveImgFilePathListener != null) {
                                // A copy is passed, so the listener cannot change photoList
                                // through it.
                                mOnRemoveImgFilePathListener.onRemoveImgFilePathListener(new ArrayList<>(photoList));
                            }
                        }
                    });

                    // Clears the add-tile listener that a recycled view may still carry, so
                    // tapping a photo tile does not call onPhotoAdd.
                    itemView.setOnClickListener(null);
                    break;
            }
        }
    }

    public void setOnRemoveImgFilePathListener(OnRemoveImgFilePathListener onRemoveImgFilePathListener) {
        if (onRemoveImgFilePathListener != null)
        mOnRemoveImgFilePathListener = onRemoveImgFilePathListener;
    }

    public interface OnPhotoAddListener {
        void onPhotoAdd(int canSelectedSize);
    }

    public interface OnRemoveImgFilePathListener {
        void onRemoveImgFilePathListener(ArrayList<String> photoPaths);
    }
}
