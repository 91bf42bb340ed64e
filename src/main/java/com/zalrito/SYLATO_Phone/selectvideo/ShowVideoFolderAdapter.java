/*
 * Shows the album list for the video picker, with one full-width row per AlbumInfo showing a
 * cover, the bucket id as title and a formatted item count. The adapter tracks which row is
 * selected and gives that row's title a different color; the activity sets the index on click and
 * reads it back when opening a preview. Row clicks reach the OnFolderClickListener with the
 * position stored as the row's tag at bind time.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.capture.ListThemeColors;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ShowVideoFolderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<AlbumInfo> folders;
    private ShowVideoFolderAdapter.OnFolderClickListener folderClickListener;
    private ListThemeColors themeColors;
    /**
     * Index of the highlighted folder; it stays 0 until a folder is clicked, so the first row
     * starts highlighted.
     */
    private int selectedIndex = 0;
    private DisplayImageOptions imageOptions;
    private int itemWidth;

    public ShowVideoFolderAdapter(Context context, List<AlbumInfo> names, int width) {
        this.context = context;
        this.folders = names;
        this.themeColors = new ListThemeColors();
        this.itemWidth = width;
        // Covers are not cached on disk, and the same placeholder covers loading, failure and
        // empty URIs.
        this.imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().cacheOnDisk(false).showImageOnFail(R.drawable.default_board_img).showImageOnLoading(R.drawable.default_board_img).showImageForEmptyUri(R.drawable.default_board_img).build();
    }

    /**
     * Stored as given; callers must call notifyDataSetChanged afterwards.
     */
    public void setFolders(List<AlbumInfo> names) {
        this.folders = names;
    }

    public void setOnFolderClickListener(ShowVideoFolderAdapter.OnFolderClickListener listener) {
        this.folderClickListener = listener;
    }

    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public ShowVideoFolderAdapter.VideoFolderHolder createFolderHolder(ViewGroup parent, int position) {
        // Inflated without a parent, so the root's XML layout params are not applied; the explicit
        // full-width, wrap-content params below take their place.
        ShowVideoFolderAdapter.VideoFolderHolder holder = new ShowVideoFolderAdapter.VideoFolderHolder(LayoutInflater.from(this.context).inflate(R.layout.activity_showvideo_folder_item_layout, (ViewGroup) null, false));
        holder.itemView.setOnClickListener(this);
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Mask and count colors do not depend on the row, so they are set once per holder.
        holder.maskView.setBackgroundColor(this.themeColors.maskColor);
        holder.countText.setTextColor(this.themeColors.countTextColor);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindFolderHolder((ShowVideoFolderAdapter.VideoFolderHolder) holder, position);
    }

    public void bindFolderHolder(ShowVideoFolderAdapter.VideoFolderHolder holder, int position) {
        AlbumInfo albumInfo = this.getFolder(position);
        // An out-of-range position gives null and leaves the old content in place, but the title
        // color and tag are still updated.
        if (albumInfo != null) {
            ImageLoaderHelper.displayImage("file://" + albumInfo.getCoverPath(), holder.coverImage, this.imageOptions, this.context);
            holder.titleText.setText(albumInfo.getBucketId());
            holder.countText.setText(this.context.getString(R.string.post_video_folder_num, new Object[]{Integer.valueOf(albumInfo.getCount())}));
        }

        // Title color is set on every bind because a recycled holder keeps the previous row's
        // color.
        if (this.selectedIndex == position) {
            holder.titleText.setTextColor(this.themeColors.selectedTextColor);
        } else {
            holder.titleText.setTextColor(this.themeColors.normalTextColor);
        }

        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return this.createFolderHolder(parent, position);
    }

    public AlbumInfo getFolder(int position) {
        // Bounds check returns null for positions outside the list.
        return position >= 0 && position < this.folders.size() ? this.folders.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override
    public void onClick(View v) {
        // Untagged rows are ignored; the tag holds the position set at bind time.
        if (this.folderClickListener != null && v.getTag() != null) {
            this.folderClickListener.onFolderClick(v, (Integer) v.getTag());
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(View view, int position);
    }

    /**
     * Caches the row's cover, title, count and mask views so binding does not search the layout
     * again.
     */
    public class VideoFolderHolder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;
        public final TextView titleText;
        public final TextView countText;
        public final View maskView;

        public VideoFolderHolder(View view) {
            super(view);
            this.coverImage = (ImageView) view.findViewById(R.id.showvideo_folder_icon);
            this.titleText = (TextView) view.findViewById(R.id.showvideo_folder_title);
            this.countText = (TextView) view.findViewById(R.id.showvideo_folder_count);
            this.maskView = view.findViewById(R.id.mask);
        }
    }
}
