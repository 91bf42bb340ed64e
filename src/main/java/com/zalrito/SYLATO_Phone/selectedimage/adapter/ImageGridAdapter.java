/*
 * Backs the photo grid, binding each FileItem, cast to ImageBean, to a square cell that shows the
 * thumbnail, a GIF badge, a selection overlay and a preview button. getView builds a cell only
 * when there is nothing to recycle, sizes it to itemSize and caches its views in a GridViewHolder.
 * bindItem then applies the item's state every time a cell is bound. The shared click listener
 * tells items apart by the position stored in each preview button's tag. The hide flags and the
 * listener are plain fields read while binding, so they need to be set before the grid draws.
 */
package com.zalrito.SYLATO_Phone.selectedimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {


    Context context;
    List<FileItem> items;
    LayoutInflater inflater;
    View.OnClickListener clickListener;
    /**
     * Edge length in pixels of each square cell, applied to the image and to the selection
     * overlay.
     */
    int itemSize;
    private ImageLoader imageLoader;
    private ImageReuseInfo reuseInfo;

    private boolean hideSelect;
    private boolean hidePreview;


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public ImageGridAdapter(Context context, List<FileItem> items, int itemSize) {

        imageLoader = ImageLoaderFactory.create(context);
        this.itemSize = itemSize;
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        // create picks "small_180", the smallest named size, since grid cells are thumbnails.
        reuseInfo = new ImageReuseInfoManger(new String[] {
                "small_180", "big_360", "big_720"
        }).create("small_180");

    }

    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public void setHidePreview(boolean hidePreview) {
        this.hidePreview = hidePreview;
    }

    public void setHideSelect(boolean hideSelect) {
        this.hideSelect = hideSelect;
    }

    public Object getItem(int position) {
        // Positions outside 0..count-1 give null instead of an exception, for example -1 or a
        // position equal to the size.
        if (position < getCount() && position > -1) {
            return items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item in the list must be an ImageBean, or this cast fails.
        ImageBean item = (ImageBean) items.get(position);
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_child_item, parent, false);
            holder = new GridViewHolder();
            holder.defaultImage = (ImageView) convertView.findViewById(R.id.default_image);
            holder.childImage = (CubeImageView) convertView.findViewById(R.id.child_image);
            ViewGroup.LayoutParams layoutParams = holder.childImage.getLayoutParams();

            // The image's own LayoutParams object is resized and then shared with selectView, so
            // both are exactly itemSize by itemSize.
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.childImage.setLayoutParams(layoutParams);
            holder.gifTag = (ImageView) convertView.findViewById(R.id.gif_tag_view);
            holder.preview = (ImageView) convertView.findViewById(R.id.preview);
            holder.selectView = convertView.findViewById(R.id.select_view);
            holder.selectView.setLayoutParams(layoutParams);
            holder.maskView = convertView.findViewById(R.id.mask);
            holder.maskView.setBackgroundColor(ShowImageActivity.theme.maskColor);
            // The listener is attached only when a cell is created, so cells built before
            // setClickListener keep the old listener, which may be null.
            holder.preview.setOnClickListener(clickListener);
            // The position tag is written on both paths because a recycled cell may now stand for
            // a different item.
            holder.preview.setTag(position);
            holder.defaultImage.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
            holder.preview.setTag(position);
        }
        bindItem(item, holder);
        return convertView;
    }

    public void updateSelectView(View itemView, int index, boolean isSetGone) {
        GridViewHolder holder = (GridViewHolder) itemView.getTag();
        // Despite its name, passing true shows the selection overlay and false hides it.
        if (isSetGone) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindItem(ImageBean item, GridViewHolder holder) {
        if (item == null) {
            return;
        }
        // Both branches set visibility, so a recycled cell never keeps the previous item's
        // selection or GIF badge.
        if (item.isSelect()) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
        }
        if (item.isGif()) {
            holder.gifTag.setVisibility(View.VISIBLE);
        } else {
            holder.gifTag.setVisibility(View.GONE);
        }

        int fileId = item.getFileId();
        String imagePath = item.getImagePath();

        // The file id is set before loadImage so the image view is tagged with this item before
        // the load starts.
        holder.childImage.setImageID(fileId);
        holder.childImage.loadImage(imageLoader, "file://" + imagePath,reuseInfo, item.getDegree());

        // Either flag hides both the preview button and the overlay. Nothing here sets the preview
        // visible again, so a cell hidden once stays hidden even after the flags are cleared.
        if(hidePreview || hideSelect) {
            //不在该页面显示预览和选中状态
            holder.preview.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.GONE);
        }
    }


    /**
     * 清空ImageLoader引用的内存信息
     */
    public void release() {
        // The item list is cleared in place, which also empties the caller's list, and getView
        // must not run afterwards.
        imageLoader.destroy();
        inflater = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        clickListener = null;
        context = null;
    }

    public static class GridViewHolder {
        public ImageView defaultImage;
        public CubeImageView childImage;
        public ImageView preview;
        public View selectView;
        public View maskView;
        public ImageView gifTag;
    }
}
