/*
 * A RecyclerView adapter that renders recommendation cards of view type 0 and wires their clicks
 * to navigation and statistics. bindItem styles each card for day or night mode, draws a rounded,
 * stroked background, and loads the cover image through Glide with a circular, bordered crop done
 * by CircleBitmapTransform. The dislike button removes the item from the adapter's data, refreshes
 * the list, reports the removal, and calls the empty listener once nothing is left. The card body
 * and the see-all button both send a click event and hand the item to RecommendItemRouter, using
 * the channel set through setChannelUrl.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.NightModeHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

public class RecommendListAdapter extends BaseMultiItemQuickAdapter<RecommendItemModel, BaseViewHolder> {

    private View.OnClickListener onEmptyListener;
    private ChannelUrlModel channelUrl;

    /**
     * Registers only view type 0, so each item model must report type 0 to inflate the normal hot
     * block layout.
     */
    RecommendListAdapter(List<RecommendItemModel> data) {
        super(data);
        addItemType(0, R.layout.item_hot_block_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendItemModel item) {
        bindItem(helper, item);
    }

    /**
     * Binds only rows of type 0 and does nothing for a null item or when the adapter has no
     * context. Night mode is read from NightModeHelper on each bind, so rows pick up a mode change
     * when they are rebound.
     */
    protected void bindItem(final BaseViewHolder helper, final RecommendItemModel item) {
        if (helper.getItemViewType() == 0) {
            if (item == null || mContext == null)
                return;

            int backgroundColor;
            int strokeColor;

            boolean isNight = NightModeHelper.isNightMode();
            if (isNight) {
                backgroundColor = ContextCompat.getColor(mContext, R.color.comment_focus_bg_night);
                strokeColor = ContextCompat.getColor(mContext, R.color.divider_marquee_night);

                helper.setBackgroundRes(R.id.hot_topic_see_all_btn, R.drawable.shape_corner_feature_night);
                helper.setImageResource(R.id.feedback_topic, R.drawable.hot_feedback_icon_night);
                helper.setTextColor(R.id.hot_topic_see_all_btn, ContextCompat.getColor(mContext, R.color.hot_topic_see_all_night));
                helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.text_emotion_msg_night));
                helper.setTextColor(R.id.tv_sub_title, ContextCompat.getColor(mContext, R.color.text_emotion_msg_night));
            } else {
                backgroundColor = ContextCompat.getColor(mContext, android.R.color.white);
                strokeColor = ContextCompat.getColor(mContext, R.color.write_post_divider);

                helper.setBackgroundRes(R.id.hot_topic_see_all_btn, R.drawable.shape_corner_feature);
                helper.setImageResource(R.id.feedback_topic, R.drawable.hot_card_feedback_icon);
                helper.setTextColor(R.id.hot_topic_see_all_btn, ContextCompat.getColor(mContext, R.color.hot_topic_see_all));
                helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.text_emotion_msg));
                helper.setTextColor(R.id.tv_sub_title, ContextCompat.getColor(mContext, R.color.sylato_tab_textcolor));
            }

            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_sub_title, item.getSub_title());

            // The card background is rebuilt on every bind: a 4 dp corner radius converted to
            // pixels, a 1 pixel stroke, and the day or night colours chosen above.
            float cornerRadius = BitmapUtils.dpToPx(mContext, 4.0F);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            drawable.setCornerRadius(cornerRadius);
            drawable.setStroke(1, strokeColor);
            ViewCompat.setBackground(helper.getView(R.id.hot_block_item), drawable);

            // centerCrop runs before the circle transform. With DiskCacheStrategy.RESOURCE the
            // transformed bitmap is what gets written to disk, under a key that includes
            // updateDiskCacheKey below.
            GlideProvider.with(mContext)
                    .asBitmap()
                    .load(item.getPromotion_img())
                    .centerCrop()
                    .transform(new CircleBitmapTransform(mContext, 1,
                            ContextCompat.getColor(mContext,R.color.image_outline_color)))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into((ImageView) helper.getView(R.id.iv_cover));

            // Removes the bound item object from the backing list rather than a position, so it
            // still hits the right entry if rows have shifted since binding. The empty listener
            // runs before notifyDataSetChanged. The channel report is skipped when no channel or
            // entry URL is set, while the dislike event is always sent.
            helper.setOnClickListener(R.id.feedback_topic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<RecommendItemModel> list = getData();
                    list.remove(item);
                    if (list.isEmpty() && onEmptyListener != null) {
                        onEmptyListener.onClick(v);
                    }
                    notifyDataSetChanged();

                    if (channelUrl != null && !TextUtils.isEmpty(channelUrl.getEntryUrl())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pk", item.getPk());
                        params.put("act", "one");
                        //统计上传
                        EventStatManager.getInstance(mContext).sendWithParams(channelUrl.getEntryUrl(), params);
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("event_id", "RecommendationForYouChannelDislikeClick");
                    map.put("id", item.getPk());

                    EventStatManager.getInstance(mContext).sendEventStat(map);
                }
            });
            // The card body and the see-all button log different event ids but route the item the
            // same way.
            helper.setOnClickListener(R.id.hot_block_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("event_id", "RecommendationForYouChannelPhotoClick");
                    map.put("id", item.getPk());

                    EventStatManager.getInstance(mContext).sendEventStat(map);
                    RecommendItemRouter.dispatchItem(item, mContext, channelUrl, OpenBlockType.OpenDefault, "Block", "");
                }
            });
            helper.setOnClickListener(R.id.hot_topic_see_all_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("event_id", "RecommendationForYouChannelButtonClick");
                    map.put("id", item.getPk());

                    EventStatManager.getInstance(mContext).sendEventStat(map);
                    RecommendItemRouter.dispatchItem(item, mContext, channelUrl, OpenBlockType.OpenDefault, "Block", "");
                }
            });
        }
    }

    /**
     * Glide transformation that crops the image to a centred square and draws it as a circle with
     * a border ring inside its edge. The border width is given in dp and converted with the system
     * display density rather than the passed context.
     */
    static class CircleBitmapTransform extends BitmapTransformation {
        private float strokeWidth;                       // 圆形描边的宽度
        private Paint borderPaint;                       // 圆形描边的画笔

        /**
         * @param borderWidth 圆形描边的宽度(dp)
         * @param borderColor 圆形描边的颜色
         */
        CircleBitmapTransform(Context context, int borderWidth, int borderColor) {
            DisplayMetrics dm = Resources.getSystem()
                    .getDisplayMetrics();
            this.strokeWidth = dm.density * (borderWidth);

            // 初始化画笔
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
        }

        /**
         * Ignores the requested output size; the result's side comes from the source's shorter
         * side.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return createCircleBitmap(pool, toTransform);
        }

        private Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Shrinks the side by half the stroke width and centres the crop. For a 200 by 300
            // source with a 3 pixel stroke, the diameter is (int) 198.5 = 198 and the crop starts
            // at x = 1, y = 51.
            int diameter = (int) (Math.min(source.getWidth(), source.getHeight()) - (strokeWidth / 2));

            Bitmap squared = Bitmap.createBitmap(source,
                    (source.getWidth() - diameter) / 2,
                    (source.getHeight() - diameter) / 2,
                    diameter, diameter);

            // Takes a bitmap of the needed size from Glide's pool and allocates a new one only
            // when the pool returns none.
            Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP tiling with a circle of radius diameter / 2 centred in the square paints only
            // the disc of the cropped image.
            BitmapShader shader = new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = diameter / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (borderPaint != null) {
                // The border circle is inset by half the stroke width so the whole stroke stays
                // inside the bitmap: with r = 99 and a 3 pixel stroke it is drawn at radius 97.5,
                // so its outer edge reaches 99.
                float radius = r - strokeWidth / 2;
                canvas.drawCircle(r, r, radius, borderPaint);
            }
            return result;
        }

        /**
         * Fixed identifier bytes fed into Glide's disk cache key so cached output of this
         * transformation gets its own key.
         */
        private static final byte[] ID_BYTES = "com.zalrito.SYLATO_Phone.view.recommend.RecommendListAdapter.GlideCircleTransform".getBytes(CHARSET);

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }
    }

    /**
     * Invoked from the dislike handler once the last item is removed, with the clicked dislike
     * button as the View.
     */
    void setOnEmptyListener(View.OnClickListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setChannelUrl(ChannelUrlModel model){
        this.channelUrl = model;
    }
}
