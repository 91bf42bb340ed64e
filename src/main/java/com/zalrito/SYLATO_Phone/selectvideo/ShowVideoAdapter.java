/*
 * Feeds the video grid with one square cell per FileItem plus a final full-width tip row, so the
 * count is always one more than the list size. Cells show the cover, formatted duration and a
 * selection mask. Both the cell and its open icon carry the bound position as a tag, and the
 * shared onClick passes that position and the clicked view to OnItemClickListener2, which tells
 * the two apart by view id. getItem maps positions to the list and returns null for the tip row.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ShowVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<FileItem> items;
    private DisplayImageOptions imageOptions;
    private ShowVideoAdapter.OnItemClickListener2 itemClickListener;
    /**
     * Grid width in pixels; each cell uses a third of it.
     */
    private int itemWidth;

    public ShowVideoAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
        // RGB_565 uses half the memory of ARGB_8888 but drops alpha. The same placeholder covers
        // loading, failure and empty URIs.
        this.imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.default_board_img).showImageOnLoading(R.drawable.default_board_img).showImageForEmptyUri(R.drawable.default_board_img).build();
    }

    /**
     * The list is stored as given, not copied, so callers must call a notify method after changing
     * it.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ShowVideoAdapter.OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    /**
     * The second argument is the view type from getItemViewType. 11 gives a square cell of
     * itemWidth / 3 (for example 1080 px gives 360 by 360), 14 gives the full-width tip row, and
     * any other value returns null.
     */
    public ShowVideoAdapter.VideoHolder createVideoHolder(ViewGroup parent, int position) {
        ShowVideoAdapter.VideoHolder holder = null;
        View view;
        switch (position) {
            case 11:
                view = LayoutInflater.from(this.context).inflate(R.layout.activity_video_item_layout, parent, false);
                int width = this.itemWidth / 3;
                view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                holder = new ShowVideoAdapter.VideoHolder(position, view);
                break;
            case 14:
                view = LayoutInflater.from(this.context).inflate(R.layout.activity_video_item_bottomtip_layout, parent, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ShowVideoAdapter.VideoHolder(position, view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindVideoHolder((ShowVideoAdapter.VideoHolder) holder, position);
    }

    public void bindVideoHolder(ShowVideoAdapter.VideoHolder holder, int position) {
        switch (holder.viewType) {
            case 11:
                FileItem item = this.getItem(position);
                if (item instanceof SelectVideoModel) {
                    SelectVideoModel model = (SelectVideoModel) item;
                    ImageLoaderHelper.displayImage("file://" + model.getmVideoCover(), holder.coverImage, this.imageOptions, this.context);
                    holder.durationText.setText(DateUtils2.formatDuration(model.getmVideoDuration()));
                    if (item.isSelect()) {
                        holder.selectMask.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectMask.setVisibility(View.GONE);
                    }
                }
                // Tags record the bound position for onClick; they are set on every bind because
                // holders are recycled.
                holder.itemView.setTag(position);
                holder.openIcon.setTag(position);
                break;
            case 14:
                // A count of 1 means the tip row is the only item, so there are no videos and the
                // empty-state text is used.
                if (this.getItemCount() == 1) {
                    holder.tipText.setText(R.string.show_video_no_fit_video_tip);
                } else {
                    holder.tipText.setText(R.string.show_video_limite_tip);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return this.createVideoHolder(parent, position);
    }

    public FileItem getItem(int position) {
        // Negative positions, positions past the list and the last position (the tip row) all give
        // null. For example, with 4 items the count is 5 and getItem(4) is null.
        return position >= 0 && position < this.getItemCount() - 1 ? this.items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is always the tip row (type 14); every other position is a video cell
        // (type 11).
        return position == this.getItemCount() - 1 ? 14 : 11;
    }

    @Override
    public int getItemCount() {
        // A null list still yields 1, so the tip row shows before any load has finished.
        return this.items != null ? this.items.size() + 1 : 1;
    }

    @Override
    public void onClick(View v) {
        Object tagObj = v.getTag();
        // Clicks are ignored when no listener is set or the view has no Integer tag.
        if (this.itemClickListener != null && tagObj instanceof Integer) {
            this.itemClickListener.onItemClick(v, (Integer) tagObj);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * Holds either row kind; fields that do not apply to its view type are null.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public final int viewType;
        public final TextView tipText;
        public final ImageView coverImage;
        public final View openIcon;
        public final View selectMask;
        public final TextView durationText;

        public VideoHolder(int viewType, @NonNull View itemView) {
            super(itemView);
            this.viewType = viewType;
            // Tip rows get no click listener, so they never report clicks.
            if (viewType == 14) {
                this.tipText = (TextView) itemView.findViewById(R.id.show_video_limite_tip);
                this.coverImage = null;
                this.selectMask = null;
                this.durationText = null;
                this.openIcon = null;
            } else {
                itemView.setOnClickListener(ShowVideoAdapter.this);
                this.tipText = null;
                this.coverImage = (ImageView) itemView.findViewById(R.id.video_cover);
                this.selectMask = itemView.findViewById(R.id.video_select_view);
                this.durationText = (TextView) itemView.findViewById(R.id.video_durtion);
                this.openIcon = itemView.findViewById(R.id.video_open_icon);
                this.openIcon.setOnClickListener(ShowVideoAdapter.this);
            }
        }
    }
}
