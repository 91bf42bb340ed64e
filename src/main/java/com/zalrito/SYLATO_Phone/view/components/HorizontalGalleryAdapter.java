/*
 * Feeds a horizontal RecyclerView from one of two lists: the life items given to the constructor,
 * or a media list set later. The constructor's list wins whenever it is non-null; each row
 * inflates the same layout and hands one media model to a HorizontalGalleryItemView. Clicks go to
 * a shared LifeListItemView.ItemClickListener, with the life item itself for the first source and
 * the adapter position for the second. release cancels any stored GIF task and drops the context.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;

import java.util.List;

public class HorizontalGalleryAdapter extends RecyclerView.Adapter<HorizontalGalleryAdapter.ViewHolder> {
    /**
     * Primary source: while non-null it sets the count and the binding, even if mediaList is also
     * set.
     */
    private List<LifeItemSubModel> lifeItems;
    /**
     * Fallback source, used only when lifeItems is null; set via setMediaList.
     */
    List<ArticleMediaModel> mediaList;
    private LayoutInflater layoutInflater;
    private int itemWidth;
    private int itemHeight;
    private LifeListItemView.ItemClickListener itemClickListener;
    private LoadGifTask gifLoadTask;
    private Context context;

    public HorizontalGalleryAdapter(Context context, int itemWidth, int itemHeight, List<LifeItemSubModel> picItemAdapters) {
        this.layoutInflater = LayoutInflater.from(context);
        this.lifeItems = picItemAdapters;
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        if (this.lifeItems == null && this.mediaList == null) {
            return 0;
        } else {
            // Counts lifeItems when it is non-null, otherwise mediaList; an empty lifeItems gives
            // 0 even if mediaList has entries.
            return ((this.lifeItems == null) ? this.mediaList : this.lifeItems).size();
        }
    }

    @Override
    public HorizontalGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(HorizontalGalleryAdapter.ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    public HorizontalGalleryAdapter.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.horizontal_gallery_item_content_view, viewGroup, false);
        HorizontalGalleryAdapter.ViewHolder ret = new HorizontalGalleryAdapter.ViewHolder(view);
        ret.galleryItemView = (HorizontalGalleryItemView) view.findViewById(R.id.horizontal_gallery_item_view);
        // setItemSize takes (height, width), so itemWidth becomes the row and image height and
        // itemHeight the divider width.
        ret.galleryItemView.setItemSize(this.itemWidth, this.itemHeight);
        return ret;
    }

    public void bindItem(final HorizontalGalleryAdapter.ViewHolder holder, int position) {
        boolean needDivider;
        ArticleMediaModel picItemAdapter = null;
        // Positions beyond lifeItems fall through to mediaList, then to the final branch, which
        // binds a null media and so leaves the holder unchanged.
        if (this.lifeItems != null && position < this.lifeItems.size()) {
            final LifeItemSubModel itemAdapter = this.lifeItems.get(position);
            if (itemAdapter == null) {
                // A null entry returns without touching the holder, so it keeps whatever it showed
                // before.
                return;
            }
            if (this.itemClickListener != null) {
                holder.galleryItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is captured when the holder is bound, so the click reports the
                        // model, not its position.
                        HorizontalGalleryAdapter.this.itemClickListener.onItemClick(itemAdapter);
                    }
                });
            }
            picItemAdapter = itemAdapter.getPic();
            // Every item except the last gets a divider; e.g. with 3 items, positions 0 and 1 show
            // one.
            needDivider = position != this.lifeItems.size() - 1;
        } else if (this.mediaList != null && position < this.mediaList.size()) {
            picItemAdapter = this.mediaList.get(position);
            needDivider = position != this.mediaList.size() - 1;
            if (this.itemClickListener != null) {
                holder.galleryItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so the reported index follows
                        // moves that happened after binding.
                        HorizontalGalleryAdapter.this.itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
        } else {
            needDivider = false;
        }
        holder.galleryItemView.bindMedia(picItemAdapter, needDivider);
    }

    public void setMediaList(List<ArticleMediaModel> medias) {
        // A null or empty list is ignored and the previous list stays.
        if (medias == null || medias.size() == 0) {
            return;
        }
        this.mediaList = medias;
        notifyDataSetChanged();
    }

    public LifeItemSubModel getLifeItem(int position) {
        // Returns null for a null or empty list or an out-of-range position instead of throwing.
        return (this.lifeItems != null && this.lifeItems.size() != 0 && position >= 0 && position < this.lifeItems.size()) ? this.lifeItems.get(position) : null;
    }

    public void setItemClickListener(LifeListItemView.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void release() {
        if (this.gifLoadTask != null) {
            this.gifLoadTask.cancel(true);
            this.gifLoadTask = null;
        }
        // Dropping the context keeps the adapter from holding the screen alive once released.
        this.context = null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        HorizontalGalleryItemView galleryItemView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
