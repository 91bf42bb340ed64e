/*
 * Binds a grid of square subscribed-channel cells from a BoxDataSource and handles edit-mode
 * selection and icon caching. bindView reuses or inflates a BoxCellView. It then sets the cell's
 * size, selection flag, title, pk, icon, subtitle from blockMsgs and right divider, plus a
 * position tag that the click listeners read before forwarding to BoxItemActionListener. Non-flock
 * icons are looked up in bitmapCache by URL and otherwise loaded through BoxImageLoader, whose
 * completion listener stores the result back in that cache. The ArticleListCallback hooks and
 * release empty the caches or drop the references the adapter holds.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.utils.BitmapLruCache;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoxAdapter extends BaseAdapter implements ArticleListCallback {
    private static final String LOG_TAG = "b";
    private BoxDataSource dataSource = null;
    private DisplayImageOptions.Builder optionsBuilder;
    /**
     * Side length in pixels applied to both the width and the height of each cell; the default -2
     * equals ViewGroup.LayoutParams.WRAP_CONTENT until the constructor sets it.
     */
    private int itemWidth = -2;
    private boolean blockColorEnabled = true;
    /**
     * Columns per grid row, used to hide the right divider on the last column and, in
     * updateVisibleItems, to offset grid indices; 0 shows every divider.
     */
    private int columnCount = 0;
    private boolean animateItems = false;
    /**
     * Processed icon bitmaps keyed by image URL; null after release or onItemRecycled, and each
     * use checks for that.
     */
    private BitmapLruCache bitmapCache = null;
    /**
     * Subtitle data keyed by channel pk; a channel without an entry has its subtitle hidden.
     */
    private HashMap<String, BlockMsgModel> blockMsgs = new HashMap<String, BlockMsgModel>();
    /**
     * Blocks selected in edit mode, compared with equals; null means no selection flag is drawn at
     * all, while an empty list draws every flag as unselected.
     */
    private List<AppGetBlockResult> selectedBlocks;
    /**
     * Exposed through getCachedBitmaps; the adapter itself only clears it, on hide and on recycle.
     */
    private HashMap<String, Bitmap> cachedBitmaps = new HashMap<String, Bitmap>();
    private Context context;

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Should match the grid's column count before binding, since dividers and the positions
     * computed in updateVisibleItems depend on it.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Runs when the image loader finishes a non-flock icon. The bitmap is shown stretched to fill
     * the view and, when the URI is non-empty, cached under that URI so loadItemIcon can skip the
     * loader next time. Null or recycled bitmaps are neither shown nor cached.
     */
    private ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (loadedImage != null && !loadedImage.isRecycled()) {
                imageView.setImageBitmap(loadedImage);
                if (bitmapCache != null && !TextUtils.isEmpty(imageUri)) {
                    bitmapCache.put(loadedImage, imageUri);

                }
            }
        }
    };
    /**
     * Forwards a tap with the adapter position taken from the view tag that bindView sets; the
     * instanceof check skips views whose tag isn't an Integer.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemActionListener != null && v.getTag() instanceof Integer) {
                Integer tag = (Integer) v.getTag();
                if (tag != null) {
                    itemActionListener.onItemClick(v, tag);
                }
            }
        }
    };
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemActionListener != null) {
                Integer tag = (Integer) v.getTag();
                if (tag != null) {
                    itemActionListener.onItemLongClick(v, tag);
                }
            }
            // Returning true consumes the long press, so a regular click does not follow it.
            return true;
        }
    };
    private BoxItemActionListener itemActionListener = null;

    /**
     * Creates its own bitmap cache; the data source is read live on every getCount and getItem
     * call, so changing its contents needs only notifyDataSetChanged.
     */
    public BoxAdapter(BoxDataSource dataSource, Context context, int itemWidth, boolean blockColorEnabled) {
        bitmapCache = new BitmapLruCache();
        this.dataSource = dataSource;
        this.context = context;
        this.itemWidth = itemWidth;
        this.blockColorEnabled = blockColorEnabled;
    }

    @Override
    public int getCount() {
        // Reports 0 after onItemRecycled has dropped the data source.
        return (dataSource == null) ? 0 : dataSource.getCount();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public CopyOnWriteArrayList<?> getItems() {
        return dataSource.getItems();
    }

    @Override
    public Object getItem(int position) {
        return ((dataSource == null) ? null : dataSource.getItem(position));
    }

    /**
     * Every position reports type 1, so bindView takes its channel branch; the type count of 2
     * keeps 1 inside the 0 to count-1 range the adapter contract requires.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return bindView(convertView, parent, position);
    }

    /**
     * Shared by getView and updateVisibleItems, which passes a null parent. Any convertView that
     * isn't a BoxCellView, including null, is replaced by a fresh inflation, and the layout root
     * must be a BoxCellView for the cast below.
     */
    public View bindView(View convertView, ViewGroup parent, final int position) {
        if (!(convertView instanceof BoxCellView)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.box_cell_layout, parent, false);
        }

        // Layout params are null when the view was inflated without a parent, so the size is only
        // forced on views that have them; width and height both take itemWidth to keep cells
        // square.
        if (convertView.getLayoutParams() != null) {
            convertView.getLayoutParams().width = itemWidth;
            convertView.getLayoutParams().height = itemWidth;
        }
        BoxCellView cellView = (BoxCellView) convertView;
        cellView.setAdpter(this);
        cellView.setImgWidth(itemWidth);

        if (this.getItemViewType(position) != 0) {
            cellView.setImgWidth(itemWidth);
            AppGetBlockResult item = (AppGetBlockResult) getItem(position);
            if (item != null) {
                final ChannelModel channelModel = item.getmChannel();
                convertView.setOnClickListener(itemClickListener);
                convertView.setOnLongClickListener(this.itemLongClickListener);
                // 1 draws the selected flag, 0 the unselected flag, and -1 (no selection list)
                // removes the flag.
                int selectedFlag = getSelectionState(item);
                if (selectedFlag == 1) {
                    int tintColor = this.context.getResources().getColor(ThemeColor.isRed.colorRes);
                    if (ThemeManager.NightModeHelper.isNightMode()) {
                        tintColor = this.context.getResources().getColor(R.color.box_sub_edit_selected_night);
                    }

                    // Both flag states tint the same drawable and differ only in color: the theme
                    // red or its night color when selected, box_sub_edit_unselected or its night
                    // color otherwise. The drawable is decoded again on every bind.
                    Bitmap originalBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.boxview_item_edit_select_no);
                    Bitmap tintBitmap = BitmapUtils.tintBitmap(originalBitmap, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
                    cellView.setTopFlagImageViewDrawable(tintBitmap);
                } else if (selectedFlag == 0) {
                    int tintColor = this.context.getResources().getColor(R.color.box_sub_edit_unselected);
                    if (ThemeManager.NightModeHelper.isNightMode()) {
                        tintColor = this.context.getResources().getColor(R.color.box_sub_edit_unselected_night);
                    }

                    Bitmap originalBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.boxview_item_edit_select_no);
                    Bitmap tintBitmap = BitmapUtils.tintBitmap(originalBitmap, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
                    cellView.setTopFlagImageViewDrawable(tintBitmap);
                } else {
                    cellView.setTopFlagImageViewDrawable(null);
                }
                // Clearing first keeps a reused cell from showing the previous channel's icon
                // while the new one loads, or when the channel has no picture URL.
                cellView.getIconImageView().setImageDrawable(null);
                cellView.setTitleText(channelModel.getTitle());
                cellView.setPk(channelModel.getPk());
                cellView.setIconImageScaleType(ImageView.ScaleType.CENTER_INSIDE);

                loadItemIcon(cellView, channelModel);

                // Shows a subtitle only when blockMsgs has an entry for this channel's pk;
                // otherwise any subtitle left on a reused cell is hidden.
                if (blockMsgs.size() > 0) {
                    if (blockMsgs.get(channelModel.getPk()) != null) {
                        cellView.bindData(blockMsgs.get(channelModel.getPk()).getIcon_url(), blockMsgs.get(channelModel.getPk()).getStitle());
                    } else {
                        cellView.hideSubTitle();
                    }
                } else {
                    cellView.hideSubTitle();
                }

            }
        } else {
            // Add-more cell: a fixed icon chosen by night mode, a fixed title and no selection
            // flag.
            cellView.setImgWidth(itemWidth);
            cellView.setIconImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (PersonalizeSettings.isNightMode(context)) {
                cellView.setIconImage(R.drawable.box_add_icon_night);
            } else {
                cellView.setIconImage(R.drawable.box_add_icon);
            }
            cellView.setTitleText(R.string.box_item_add_more);
            cellView.setTopFlagImageViewDrawable(null);
        }
        cellView.applyTheme();
        // Leftover animations on a reused view are cancelled unless item animation is switched on.
        if (!animateItems) {
            convertView.clearAnimation();
        }
        cellView.setIndex(position);
        // Hides the divider on the last column: with 4 columns, positions 3, 7 and 11 give
        // remainder 3 and lose it, while position 5 keeps it.
        if (columnCount > 0 && position % columnCount == columnCount - 1) {
            cellView.setShowRightDivider(false);
        } else {
            cellView.setShowRightDivider(true);
        }
        // The click listeners read this position back from the tag.
        convertView.setTag(position);
        return convertView;
    }

    /**
     * Flock channels and those using their original icon are loaded through Glide into the
     * separate flock view without tinting. All others go into the GIF-capable icon view, first
     * from bitmapCache by URL, otherwise through the image loader with a tint processor; an empty
     * URL loads nothing.
     */
    private void loadItemIcon(@NonNull BoxCellView boxCellView, @NonNull ChannelModel channelModel) {
        if (channelModel.isFlock() || channelModel.isUse_original_icon()) {
            boxCellView.hideIconImage();
            ImageView imageView = boxCellView.getFlockIconView();
            imageView.setVisibility(View.VISIBLE);
            BoxImageLoader.loadChannelIcon(context, channelModel, imageView);
        } else {
            boxCellView.hideFlockIcon();
            BoxLoadGifImageView iconImageView = boxCellView.getIconImageView();
            iconImageView.setVisibility(View.VISIBLE);
            // Stops GIF work still running from this view's previous channel before a new image is
            // set.
            iconImageView.cancelGifTask();
            String largePicUrl = BoxImageLoader.getLargePicUrl(context, channelModel, null);
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(largePicUrl)) {
                if (bitmapCache != null) {
                    bitmap = bitmapCache.get(largePicUrl);
                }
                // A cached bitmap that has since been recycled is treated as missing and reloaded.
                if (bitmap == null || bitmap.isRecycled()) {
                    // One builder is created lazily and reused; BoxImageLoader overwrites its
                    // post-processor on each call before building, so no per-channel setting
                    // carries over.
                    if (this.optionsBuilder == null) {
                        this.optionsBuilder = ImageOptionsFactory.createDefaultOptionsBuilder();
                    }
                    BoxImageLoader.displayChannelImage(context, channelModel, blockColorEnabled, iconImageView, optionsBuilder, imageLoadingListener);
                } else {
                    boxCellView.getIconImageView().setImageBitmap(bitmap);
                    ImageLoaderHelper.onImageSetFromCache(iconImageView);
                }
            }
        }
    }

    public void updateVisibleItems(GridView gridView, int fromIndex, int toIndex) {

        // Covers fromIndex through toIndex inclusive, in either order. Grid index minus columnCount gives the
        // adapter position, and minus the first visible index gives the child index. With 4
        // columns, index 10 and first visible 8 give position 6 and child 2.
        for (int gridIndex = Math.min(fromIndex, toIndex); gridIndex <= Math.max(fromIndex, toIndex); gridIndex++) {
            final int position = gridIndex - this.getColumnCount();
            final int listPosition = gridIndex - gridView.getFirstVisiblePosition();
            final View cellView = gridView.getChildAt(listPosition);
            // Rebinding the existing child in place refreshes just this range without
            // notifyDataSetChanged.
            View itemCellView = bindView(cellView, null, position);
            itemCellView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds the block if absent and removes it if present, comparing with equals. The list is
     * created on the first call even for a null argument, which moves every cell from no flag to
     * the unselected flag on the next bind.
     */
    public void toggleSelection(AppGetBlockResult blockResult) {
        if (selectedBlocks == null)
            selectedBlocks = new ArrayList<AppGetBlockResult>(getCount());

        if (blockResult != null) {
            if (!selectedBlocks.contains(blockResult)) {
                selectedBlocks.add(blockResult);
            } else {
                selectedBlocks.remove(blockResult);
            }
        }
    }

    /**
     * Setting the list to null, not just emptying it, makes getSelectionState return -1 so flags
     * disappear on the next bind.
     */
    public void clearSelection() {
        if (selectedBlocks != null)
            selectedBlocks.clear();

        selectedBlocks = null;
    }

    public int getSelectedCount() {
        if (selectedBlocks == null)
            return 0;

        return selectedBlocks.size();
    }

    private int getSelectionState(AppGetBlockResult blockResult) {
        if (blockResult != null && selectedBlocks != null) {
            return selectedBlocks.contains(blockResult) ? 1 : 0;
        }
        return -1;
    }

    /**
     * Returns the live list, or null when nothing has been toggled since the last clear.
     */
    public List<AppGetBlockResult> getSelectedBlocks() {
        return selectedBlocks;
    }

    /**
     * Empties and drops the bitmap cache, so later icon loads bypass it, and drops the context.
     */
    public void release() {
        if (bitmapCache != null) {
            bitmapCache.clearCache();
            bitmapCache = null;
        }
        this.context = null;
    }

    /**
     * Empties the cache but keeps it, so later binds reload icons through the image loader and
     * refill it.
     */
    public void flushImageCache() {
        if (bitmapCache != null) {
            bitmapCache.clearCache();
        }
    }

    public void setAnimateItems(boolean animateItems) {
        if (this.animateItems != animateItems) {
            this.animateItems = animateItems;
        }
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public boolean isBlockColorEnabled() {
        return blockColorEnabled;
    }

    /**
     * Cached icons were processed with the old color setting, so the cache is flushed and the grid
     * redrawn; setting the same value does nothing.
     */
    public void setBlockColorEnabled(boolean blockColorEnabled) {
        if (this.blockColorEnabled != blockColorEnabled) {
            this.blockColorEnabled = blockColorEnabled;
            flushImageCache();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void initGesture() {
        flushImageCache();
    }

    public void setItemActionListener(BoxItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public HashMap<String, BlockMsgModel> getBlockMsgs() {
        return blockMsgs;
    }

    /**
     * Replaces the map without redrawing; notifyDataSetChanged is needed for subtitles to update.
     */
    public void setBlockMsgs(HashMap<String, BlockMsgModel> blockMsgs) {
        this.blockMsgs = blockMsgs;
    }

    public HashMap<String, Bitmap> getCachedBitmaps() {
        return cachedBitmaps;
    }

    /**
     * Drops the data source, context, caches, listeners and selection, so getCount then returns 0
     * and taps are no longer forwarded.
     */
    @Override
    public void onItemRecycled() {
        this.dataSource = null;
        this.context = null;

        if (blockMsgs != null) {
            blockMsgs.clear();
            blockMsgs = null;
        }
        if (bitmapCache != null) {
            bitmapCache.release();
            bitmapCache = null;
        }

        this.itemActionListener = null;
        this.itemClickListener = null;
        this.itemLongClickListener = null;
        if (this.selectedBlocks != null) {
            this.selectedBlocks.clear();
            this.selectedBlocks = null;
        }
        if (this.cachedBitmaps != null) {
            this.cachedBitmaps.clear();
            this.cachedBitmaps = null;
        }
    }

    /**
     * Frees cached bitmaps while keeping both caches, so the adapter stays usable and reloads
     * icons when shown again.
     */
    @Override
    public void onItemHidden() {
        if (bitmapCache != null) {
            bitmapCache.clearCache();
        }
        if (cachedBitmaps != null) {
            cachedBitmaps.clear();
        }
    }


    /**
     * The position passed is the adapter position stored in the clicked view's tag.
     */
    public interface BoxItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
