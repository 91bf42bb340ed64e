/*
 * Renders a share poster into an Android Picture, laid out from fractions of the width and height
 * given to the constructor. The load methods fetch and size each bitmap with Glide and block until
 * it arrives or 30 seconds pass, returning null on failure. A caller gathers the results into a
 * PosterBitmaps, calls drawPoster to record into the Picture, then getPicture to end the
 * recording. drawPoster takes one of two paths. If a ready poster image exists, it is scaled to
 * full width and the recorded height is recomputed to fit it. Otherwise it composes a blurred
 * background, the titles and a tilted article list. Both paths finish with the white bottom bar.
 */
package com.zalrito.SYLATO_Phone.modules.flock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.GlideRequest;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.modules.flock.poster.PosterBitmaps;
import com.zalrito.SYLATO_Phone.utils.StaticLayoutUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Every layout field below is computed once in initMetrics, except height, which drawPoster can
 * overwrite.
 */
public class FlockPosterRenderer{

    // 浏览框旋转度数
    private int tiltAngle = -10;
    // 高斯模糊强度
    private int blurRadius;

    /**
     * Application context taken in the constructor; it is used for resources, colors and every
     * Glide request.
     */
    @NonNull
    private Context context;
    /**
     * Only used for its typefaces: getTraditionalTypeface for titles and names, getRegularTypeface
     * for media names, intros and descriptions.
     */
    @NonNull
    private FontManager imageLoader;
    private int width;
    /**
     * drawPoster reassigns this when a poster image is present, and the new value stays for
     * drawBottomBar and for any later call.
     */
    private int height;
    /**
     * drawPoster starts recording on this Picture and getPicture ends it.
     */
    @NonNull
    private Picture picture;

    // Logo 尺寸
    private int logoSize;

    //flock logo 坐标
    private float logoX;
    private float logoY;

    //flock title 坐标
    private float nameTextX;
    private float nameTextY;
    /**
     * Wrap width of the article title inside each list row; the flock title itself is laid out
     * with the full canvas width.
     */
    private int titleWidth;

    //flock media 坐标
    private float mediaTextY;
    /**
     * Vertical offset of the text shadow in drawStaticText, 0.0015 of the height, for example 1.92
     * px at a height of 1280.
     */
    private float shadowOffsetY;
    //flock intro 坐标
    private float introX;
    private float introY;
    private int introWidth;
    // logo 矩形底部阴影偏移量
    private float logoShadowOffsetY;

    // 列表边界和白色背景底边横坐标
    private float listX;
    private float listY;
    // 灰色矩形坐标
    private float listRectX;
    private float listRectY;

    // 列表头像大小
    private int avatarSize;
    // 列表缩略图大小
    private int smallAvatarSize;
    /**
     * These avatar, cover, media icon, author name and title coordinates are relative to the
     * top-left corner of one list row, not to the poster.
     */
    private float avatarX;
    private float avatarY;
    // 列表封面大小
    private int coverWidth;
    private int coverHeight;
    /**
     * Corner radius applied to list covers in loadCover, read from a dimension resource.
     */
    private int logoCornerRadius;

    // 媒体 cover 坐标
    private float mediaIconX;
    private float mediaIconY;

    // 列表作者名称
    private float authorNameX;
    private float authorNameY;

    // 列表文章标题
    private float titleX;
    private float titleY;

    // 列表线
    private float dividerTop;
    /**
     * Serves both as the distance between rows and as the bottom edge of each row's divider band,
     * so the divider ends exactly where the next row begins.
     */
    private float itemSpacing;

    // 底部高度
    private int bottomBarHeight;
    // 底部描述
    private float descX;
    /**
     * Description, share icon, share name and QR coordinates are relative to the top of the bottom
     * bar, because drawBottomBar translates the canvas there first.
     */
    private float descY;

    // 小程序码尺寸
    private int qrSize;
    // 小程序码横坐标
    private float qrX;
    private float qrY;

    // 缩略图宽度
    private int thumbWidth;

    // 用户类型海报图标大小
    private int shareLogoWidth;
    /**
     * Width and height are equal, giving a square, circle-cropped share avatar for user-type
     * posters.
     */
    private int shareLogoHeight;
    // 用户类型海报图标横坐标
    private float shareIconX;
    private float shareIconY;
    // 用户名称横坐标
    private float shareNameX;
    private float shareNameY;

    /**
     * With 720 x 1280, initMetrics gives logoSize 158, itemSpacing 284 and bottomBarHeight 214.
     */
    public FlockPosterRenderer(@NonNull Context context, int width, int height) {
        this.context = context.getApplicationContext();
        this.imageLoader = FontManager.getInstance(context);
        // Blur radius handed to BlurTransformation in loadBlurredPoster.
        this.blurRadius = 180;
        this.width = width;
        this.height = height;
        this.picture = new Picture();

        // Must run after width and height are assigned, since every metric is derived from them.
        initMetrics();
    }

    /**
     * Each coordinate is a fixed fraction of width or height, so the layout scales with the
     * canvas; int fields truncate, for example (int)(1280 * 0.090625) = 116 for qrSize.
     */
    private void initMetrics() {
        float unit = height * 0.0015f;
        shadowOffsetY = unit;

        logoSize = (int)(height * 0.1234375f);
        logoX = width * 0.1055555f;
        logoY = height * 0.0718750f;
        nameTextX = width * 0.35833f;
        nameTextY = height * 0.10000f;
        mediaTextY = height * 0.15000f;
        introX = width * 0.10555f;
        introWidth = (int)(width * 0.66388f);
        introY = height * 0.2109375f;
        logoShadowOffsetY = height * 0.01f;

        listX = width * 0.0638f;
        listY = height * 0.3765f;
        // The gray block starts 0.12 of the width left of the list, so it begins off-canvas: at
        // width 720, 45.9 - 86.4 = -40.5.
        listRectX = listX - width * 0.12f;
        listRectY = listY + height * 0.03593f;
        avatarSize = (int)(height * 0.040625f);
        smallAvatarSize = (int)(height * 0.0250f);
        coverWidth = (int)(width * 0.28055f);
        coverHeight = (int)(height * 0.1015625f);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        logoCornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.flock_poster_item_list_cover_radius);
        mediaIconX = width * 0.61388f;
        mediaIconY = height * 0.070313f;

        avatarX = width * 0.0600f;
        avatarY = height * 0.0234375f;
        authorNameX = width * 0.1472222f;
        authorNameY = height * 0.0296875f;

        titleWidth = (int)(width * 0.522222f);
        titleX = width * 0.0583333f;
        titleY = height * 0.0765625f;

        dividerTop = height * 0.2109375f;
        // With height 1280: dividerTop 270 plus a 14 px band gives a row pitch of 284.
        itemSpacing = dividerTop + height * 0.0109375f;

        bottomBarHeight = (int)(height * 0.1671875f );
        descX = width * 0.10555556f;
        descY = height * 0.10625f;

        qrX = width * 0.736111f;
        qrY = height * 0.0390625f;
        shareLogoWidth = shareLogoHeight = (int)(height * 0.04375f);
        // qrSize and thumbWidth share one value, so loadThumbnail requests a square bitmap.
        qrSize = thumbWidth = (int)(height * 0.090625f);

        shareIconX = width * 0.10555556f;
        shareIconY = height * 0.0484375f;
        shareNameX = width * 0.20555556f;
        shareNameY = height * 0.0578125f;
    }

    /**
     * 加载 Poster
     * @param poster poster 链接或本地地址
     * @return Poster Bitmap
     */
    public Bitmap loadPoster(@NonNull String poster) {
        // Loads at the full canvas size with no transformation; returns null if the load fails or
        // times out.
        return decodeBitmap(buildRequest(poster), width, height);
    }

    /**
     * 加载高斯模糊的 Poster
     * @param blurPoster poster 链接或本地地址
     * @return 高斯模糊的 Poster Bitmap
     */
    public Bitmap loadBlurredPoster(@NonNull String blurPoster) {
        // Sampling 1 blurs at the requested size without downsampling first.
        return decodeBitmap(buildRequest(blurPoster), width, height, new BlurTransformation(blurRadius, 1));
    }

    /**
     * 从网络加载 Logo
     * @param logoUrl logo 链接或本地地址
     * @return logo Bitmap
     */
    public Bitmap loadLogo(@NonNull String logoUrl) {
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.flock_logo_radius);
        // CenterCrop fills the logoSize square first, then RoundedCornersTransformation rounds it;
        // the transformations run in the order given.
        return decodeBitmap(buildRequest(logoUrl), logoSize, logoSize, new CenterCrop(), new RoundedCornersTransformation(radius, 0));
    }

    /**
     * 从网络加载 Logo
     * @param logoUrl logo 链接或本地地址
     * @return logo Bitmap
     */
    public Bitmap loadShareCover(@NonNull String logoUrl, @NonNull FlockPosterModel posterModel) {
        Bitmap logoBitmap;
        // User-type posters get a small round avatar; other types get an untransformed logo sized
        // by the bottom-logo dimensions.
        if(posterModel.isShareTypeUser()) {
           logoBitmap = decodeBitmap(buildRequest(logoUrl), shareLogoWidth, shareLogoHeight, new CropCircleTransformation(), new CenterCrop());
        }else {
            int logoWidth = context.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_logo_width);
            int logoHeight = context.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_logo_height);
           logoBitmap = decodeBitmap(buildRequest(logoUrl), logoWidth, logoHeight);
        }

        return logoBitmap;
    }

    /**
     * 从网络加载二维码
     * @param url 二维码 URL 地址
     * @return 二维码 Bitmap
     */
    public Bitmap loadThumbnail(String url) {
        // Width and height are equal here, both qrSize.
        return decodeBitmap(buildRequest(url), thumbWidth, qrSize);
    }

    public Bitmap loadBackground(String url) {
        return decodeBitmap(buildRequest(url), width, height);
    }

    /**
     * 加载列表文章 Logo
     * @param logoUrl logo 链接或本地地址
     * @return Logo Bitmap
     */
    public Bitmap loadListImage(String logoUrl) {
        Bitmap listImage = null;
        // Null or empty URLs return null without making any request.
        if(!TextUtils.isEmpty(logoUrl)){
            listImage = decodeBitmap(buildRequest(logoUrl), smallAvatarSize, smallAvatarSize);
        }
        return listImage;
    }

    public Bitmap loadAvatar(String url) {
        GlideRequest<Bitmap> builder;
        // An empty URL falls back to the bundled circle-avatar drawable, so an avatar is still
        // requested.
        if (TextUtils.isEmpty(url)) {
            builder = buildResourceRequest(R.drawable.ic_circle_avatar);
        } else {
            builder = buildRequest(url);
        }
        return decodeBitmap(builder,
                avatarSize, avatarSize, new CropCircleTransformation(),
                new CenterCrop());
    }

    /**
     * 加载列表文章 Cover
     * @param coverUrl cover url or 本地地址
     * @return Cover(logo) Bitmap
     */
    public Bitmap loadCover(String coverUrl) {
        Bitmap coverBitmap = null;
        // Rows with no cover URL get null, and that is what the caller sees.
        if(TextUtils.isEmpty(coverUrl)){
            return null;
        }
        coverBitmap = decodeBitmap(buildRequest(coverUrl), coverWidth, coverHeight, new CenterCrop(), new RoundedCornersTransformation(logoCornerRadius, 0));
        return coverBitmap;
    }

    /**
     * 绘制 Picture
     * @param bitmap bitmap
     */
    public void drawPoster(@NonNull PosterBitmaps bitmap) {
        // The poster-image path draws only the scaled image and the bottom bar; titles and the
        // item list are drawn only in the other path.
        Canvas canvas = null;
        Bitmap blurPoster = bitmap.getPosterImage();
        if (null != blurPoster) {
            int bitmapWidth = blurPoster.getWidth();
            float bitmapScale = 1f;
            if (bitmapWidth > 0) {
                // Scale that makes the image span the canvas width, for example 720 / 1080 = 0.667
                // for a 1080-wide image.
                bitmapScale = width * 1f / bitmapWidth;
            }
            // The image's scaled height plus room for the bottom bar: 1920 * 0.667 + 214 gives
            // about 1494 at width 720.
            height = (int) (blurPoster.getHeight() * bitmapScale + bottomBarHeight);
            // Recording starts with the recomputed height, so the Picture fits the image and bar
            // exactly.
            canvas = picture.beginRecording(width, height);
            drawScaledBitmap(canvas, blurPoster, bitmapScale);
        } else {
            canvas = picture.beginRecording(width, height);
            drawBlurredBackground(canvas, bitmap);
            drawTitles(canvas, bitmap);
            drawItemList(canvas, bitmap);
        }

        // Drawn last so the bar covers the bottom strip of whichever content was recorded.
        drawBottomBar(canvas, bitmap);
    }
    // 绘制 bitmap
    private void drawScaledBitmap(@NonNull Canvas canvas, @NonNull Bitmap bitmap, float bitmapScale) {
        Paint bitmapPaint = new Paint();
        bitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAntiAlias(true);
        Matrix drawBgMatrix = new Matrix();
        // Scaling about the origin keeps the image's top-left at the canvas corner.
        drawBgMatrix.postScale(bitmapScale, bitmapScale);
        canvas.drawBitmap(bitmap, drawBgMatrix, bitmapPaint);
    }

    // 绘制背景
    private void drawBlurredBackground(@NonNull Canvas canvas, @NonNull PosterBitmaps bitmap) {
        Bitmap fl = bitmap.getFlockLogo();
        if(fl != null && !fl.isRecycled()) {
            Paint bgPaint = new Paint();
            bgPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            bgPaint.setAntiAlias(true);

            Matrix drawBgMatrix = new Matrix();
            int bitmapWidth = fl.getWidth();
            int bitmapHeight = fl.getHeight();

            float bgViewRatio = 1f;
            if (bitmapWidth > 0) {
                bgViewRatio = width * 1f / bitmapWidth;
            }

            // If fitting the width leaves the image too short, the scale is taken from the height
            // instead. A 200x200 logo on 720x1280 goes from 3.6 to 6.4.
            if (bitmapHeight > 0 && (bgViewRatio * bitmapHeight < height)) {
                bgViewRatio = height * 1f / bitmapHeight;
            }
            // Half of the overflow is cut on each side; in the example above, (1280 - 720) / 2 =
            // 280 px on the left and right, and 0 vertically.
            float widthOffset = (bitmapWidth * bgViewRatio - width) / 2;
            // 高度偏移量
            float heightOffset = (bitmapHeight * bgViewRatio - height) / 2;

            drawBgMatrix.postScale(bgViewRatio, bgViewRatio);
            drawBgMatrix.postTranslate(-widthOffset, -heightOffset);
            canvas.drawBitmap(fl, drawBgMatrix, bgPaint);

            // 绘制背景浓度稀释颜色
            canvas.drawColor(ContextCompat.getColor(context, R.color.flock_poster_background_blur_shade_color));
        }
    }

    // 绘制标题
    private void drawTitles(@NonNull Canvas canvas, @NonNull PosterBitmaps bitmap) {
        // Draws the round logo, the flock title, the media name and the intro; each is skipped
        // when it is missing or empty.
        FlockPosterModel poster = bitmap.getPoster();
        Bitmap flRnBitmap = bitmap.getFlockLogoRound();
        if (null != flRnBitmap && !flRnBitmap.isRecycled()) {
            // 绘制 Logo，带阴影背景
            drawLogoWithShadow(canvas, flRnBitmap);
        }

        String flockTitle = poster.getFlockTitle();
        if(!TextUtils.isEmpty(flockTitle)){
            // Titles longer than 9 UTF-16 chars are cut, so a 12-char title becomes its first 9
            // chars plus "...".
            if(flockTitle.length() > 9){
                flockTitle = String.format("%s...",flockTitle.substring(0,9));
            }
            int logoNameTextSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_logo_name_text_size);
            // Layout width is the full canvas width, so the title can run past the right edge from
            // nameTextX.
            drawStaticText(canvas,
                    imageLoader.getTraditionalTypeface(),
                    flockTitle,
                    width,
                    logoNameTextSize,
                    1f,
                    nameTextX,
                    nameTextY);
        }


        String flockMediaName = poster.getFlockMediaName();
        if(!TextUtils.isEmpty(flockMediaName)){
            int typeNameTextSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_type_name_text_size);
            drawStaticText(canvas,
                    imageLoader.getRegularTypeface(),
                    flockMediaName,
                    width,
                    typeNameTextSize,
                    1f,
                    nameTextX,
                    mediaTextY);
        }

        String flockIntro = poster.getFlockIntroduction();
        if(!TextUtils.isEmpty(flockIntro)){
            int flockDescTextSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_dec_text_size);
            // Only the intro wraps at introWidth, with 1.2 line spacing; drawStaticText sets no
            // line limit.
            drawStaticText(canvas,
                    imageLoader.getRegularTypeface(),
                    flockIntro,
                    introWidth,
                    flockDescTextSize,
                    1.2f,
                    introX,
                    introY);
        }

    }

    // 绘制列表
    private void drawItemList(@NonNull Canvas canvas, @NonNull PosterBitmaps bitmap) {
        // 绘制文章列表阴影
        drawShadowRects(canvas, bitmap);

        // 绘制文章列表背景
        drawImageAt(canvas, bitmap, listRectX, listRectY, tiltAngle, height, width);
        /*绘制文章列表*/
        Bitmap listBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // Rows are drawn onto a separate canvas-sized bitmap so the whole list can later be
        // rotated as one image; RGB_565 has no alpha, so it is filled white.
        Canvas listCanvas = new Canvas(listBitmap);
        listCanvas.drawColor(Color.WHITE);

        ArrayList<FlockItemModel> flockItems = bitmap.getPoster().getPosterData();
        List<Bitmap> itemLogoBitmaps = bitmap.getItemLogos();
        List<Bitmap> itemMediaBitmaps = bitmap.getItemMedias();
        if (null != flockItems) {
            // Rows stack at i * itemSpacing; the second row starts at y = 284 when height is 1280.
            for (int i = 0; i < flockItems.size(); i++) {
                FlockItemModel item = flockItems.get(i);
                // The logo and media lists are indexed in step with the items, so each must hold
                // at least as many entries as there are items; null entries are allowed.
                Bitmap logoBitmap = itemLogoBitmaps.get(i);
                Bitmap mediaBitmap = itemMediaBitmaps.get(i);
                float x = 0;
                float y = i * itemSpacing;
                drawListItem(listCanvas, item, logoBitmap, mediaBitmap, x, y);
            }
        }

        // Translating before rotating makes the tilt pivot around the list's own top-left corner
        // at (listX, listY).
        canvas.save();
        canvas.translate(listX, listY);
        // tiltAngle is -10, which Canvas.rotate turns counterclockwise.
        canvas.rotate(tiltAngle);

        Paint listPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        listPaint.setAntiAlias(true);
        canvas.drawBitmap(listBitmap, 0, 0, listPaint);
        canvas.restore();

        if (!listBitmap.isRecycled()) {
            listBitmap.recycle();
        }
    }

    // 绘制文章列表阴影列表
    private void drawShadowRects(@NonNull Canvas canvas, @NonNull PosterBitmaps bitmap) {
        //绘制矩形A
        float rectAX = width*0.04167f - width*0.12f;
        // Each layer is a copy of the blurred background, shifted 0.12 width left and 0.03593
        // height down, with a color block over it at the unshifted spot; at width 720, rect A
        // starts at x = 30.0 - 86.4 = -56.4.
        float rectAY = height*0.60156f + height*0.03593f;
        // Layers are painted back to front: block A lowest, then block B, then the list drawn
        // afterward by drawItemList.
        drawImageAt(canvas, bitmap, rectAX, rectAY, tiltAngle, height, width);
        //绘制颜色块A
        int pensColor = ContextCompat.getColor(context, R.color.flock_poster_white_rect_a_shadow_color);
        drawColorRect(canvas,pensColor, width*0.04167f, height*0.60156f, tiltAngle, height, width);

        //绘制灰色列表
        float rectX = width*0.05f - width*0.12f;
        float rectY = height*0.4875f + height*0.03593f;
        drawImageAt(canvas, bitmap, rectX, rectY, tiltAngle, height, width);
        //绘制颜色块B
        pensColor = ContextCompat.getColor(context, R.color.flock_poster_white_rect_b_shadow_color);
        drawColorRect(canvas, pensColor, width*0.05f, height*0.4875f, tiltAngle, height, width);
    }

    // 绘制灰色文章列表背景矩形框
    private void drawImageAt(@NonNull Canvas canvas, @NonNull PosterBitmaps bitmap, float x, float y, float angle, float h, float w) {
        // Stretches the blurred background to exactly w x h, so its aspect ratio is not kept, then
        // draws it rotated about (x, y); nothing is drawn when it is null or recycled.
        Bitmap blurPoster = bitmap.getBlurBackground();
        if(null != blurPoster && !blurPoster.isRecycled()) {
            Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            imagePaint.setAntiAlias(true);

            int maxX = 0, maxY = 0;
            float fixX = 1f;
            float fixY = 1f;
            maxX = blurPoster.getWidth();
            maxY = blurPoster.getHeight();
            if (maxX > 0) {
                // Independent x and y factors: a 360x640 bitmap into 720x1280 gives fixX 2 and
                // fixY 2, but a 400x640 one gives fixX 1.8.
                fixX = w / maxX;
            }
            if (maxY > 0) {
                fixY = h / maxY;
            }
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(angle);
            Matrix imageMatrix = new Matrix();
            imageMatrix.postScale(fixX, fixY);
            canvas.drawBitmap(blurPoster, imageMatrix, imagePaint);
            canvas.restore();
        }
    }

    // 绘制列表颜色阴影块
    private void drawColorRect(@NonNull Canvas canvas, @ColorInt int color, float x, float y, float angle, float h, float w) {
        // Fills a canvas-sized rectangle tilted about its top-left (x, y), with the same rotation
        // as the background copies, so it lines up with them.
        Paint colorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(color);

        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        canvas.drawRect(0, 0, w, h, colorPaint);
        canvas.restore();
    }

    // 绘制列表项
    private void drawListItem(@NonNull Canvas canvas, @NonNull FlockItemModel item,
                              Bitmap logoBitmap, Bitmap mediaIcon, float x, float y) {
        // The caller's translation plus this one put the row at (x, y); the matching restore
        // undoes it before the next row.
        canvas.save();
        canvas.translate(x, y);
        AuthorInfoModel authorInfoModel = item.getAuthorInfoModel();
        if(authorInfoModel != null) {
            ArticleMediaModel mediaCustomLogo = authorInfoModel.getMediaCustomLogo();
            ArticleMediaModel mediaLogo = authorInfoModel.getLogo();
            // A custom logo takes precedence and is drawn plain; only when it is absent is the
            // regular logo drawn, possibly framed by drawAuthorLogo.
            if(mediaCustomLogo != null){
                if (null != logoBitmap && !logoBitmap.isRecycled()) {
                    // 绘制 logo
                    drawFramedLogo(logoBitmap, canvas);
                }
            }else if(mediaLogo != null && logoBitmap != null){
                // 头像为多媒体
                drawAuthorLogo(logoBitmap,canvas,mediaLogo);
            }
            // 绘制头像右侧作者名称
            String mediaName = authorInfoModel.getName();
            // The name wraps at the full canvas width, starting at authorNameX.
            if (!TextUtils.isEmpty(mediaName)) {
                int color = ContextCompat.getColor(context, R.color.flock_poster_flock_list_item_name_color);
                int textSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_poster_item_list_title_text_size);
                drawWrappedText(canvas, imageLoader.getRegularTypeface(), mediaName, color, width, textSize, 1f, authorNameX, authorNameY);
            }
        }

        //绘制文章标题
        String articleTitle = item.getTitle();
        if (!TextUtils.isEmpty(articleTitle)){
            int color = ContextCompat.getColor(context, R.color.flock_poster_flock_list_item_title_color);
            int textSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_poster_item_list_dec_text_size);
            drawWrappedText(canvas,
                    imageLoader.getTraditionalTypeface(),
                    articleTitle,
                    color,
                    titleWidth,
                    textSize,
                    1.2f,
                    titleX,
                    titleY);
        }

        // The media icon is drawn only for items with at least one media entry and a usable icon
        // bitmap.
        if(item.getMedias() != null && item.getMedias().size() > 0 && mediaIcon != null && !mediaIcon.isRecycled()){
            // 设置画笔
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // 设置抗锯齿
            paint.setAntiAlias(true);
            // 绘制bitmap
            canvas.drawBitmap(mediaIcon, mediaIconX, mediaIconY, paint);
        }

        // 绘制分割线
        drawDivider(canvas);

        // Pairs with the save at the start of the method, so the next row starts from the list
        // origin.
        canvas.restore();
    }

    // 海报底部
    private void drawBottomBar(@NonNull Canvas canvas, @NonNull PosterBitmaps bitmap) {
        /*绘制底部背景*/
        // 底部背景画笔
        Paint bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setColor(Color.WHITE);

        canvas.save();
        // Uses the current height, which drawPoster may have just recomputed, so the bar always
        // sits at the bottom of the recorded area.
        canvas.translate(0, height - bottomBarHeight);
        canvas.drawRect(0, 0, width, bottomBarHeight, bottomPaint);

        FlockPosterModel poster = bitmap.getPoster();
        // 绘制底部海报分享文案
        String posterDesc = poster.getPosterDesc();
        if(!TextUtils.isEmpty(posterDesc)){
            int flockDescColor = ContextCompat.getColor(context,R.color.flock_poster_bottom_share_desc_text_color);
            int shareTitleTextSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_title_text_size);
            drawWrappedText(canvas, imageLoader.getRegularTypeface(), posterDesc, flockDescColor, width, shareTitleTextSize, 1f, descX, descY);
        }

        // 绘制底部分享logo
        Bitmap userLogoBitmap = bitmap.getShareUserLogo();
        if(userLogoBitmap != null && !userLogoBitmap.isRecycled()) {
            // User-type posters draw the round avatar at its loaded size, followed by the user's
            // name; other types scale the logo to the bottom-logo height.
            if (poster.isShareTypeUser()) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                canvas.drawBitmap(userLogoBitmap,shareIconX,shareIconY, paint);

                // 绘制用户名称
                String userName = poster.getShareUserName();
                if(!TextUtils.isEmpty(userName)){
                    int userNameColor = ContextCompat.getColor(context,R.color.flock_poster_bottom_user_name_text_color);
                    int userNameTxtSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_user_name_text_size);
                    drawWrappedText(canvas, imageLoader.getTraditionalTypeface(), userName, userNameColor, width, userNameTxtSize, 1f, shareNameX, shareNameY);
                }
            } else {
                int logoHeight = context.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_logo_height);
                drawBitmapFit(canvas, userLogoBitmap,logoHeight,shareIconX,shareIconY);
            }
        }

        // 绘制底部小程序码
        Bitmap qrBitmap = bitmap.getMpQrcode();
        // drawBitmapFit returns early on a null or recycled QR bitmap, so a failed load leaves
        // that spot empty.
        drawBitmapFit(canvas, qrBitmap, qrSize, qrX, qrY);

        // Matches the save before the translate, so the bar offset does not leak to later drawing.
        canvas.restore();
    }

    // 绘制 logo
    private void drawLogoWithShadow(@NonNull Canvas canvas, @NonNull Bitmap bitmap) {
        /*绘制logo*/
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.flock_logo_radius);
        // logo 阴影
        Paint logoShadowPaint = new Paint();
        logoShadowPaint.setAntiAlias(true);
        logoShadowPaint.setColor(Color.WHITE);
        // The shadow rectangle is inset by a third of the corner radius on every side, for example
        // 4 px for a radius of 12, so it stays hidden behind the logo's rounded corners.
        float drawRectOffset = radius / 3f;
        // 绘制阴影
        // 设置背景框的阴影显示样式
        logoShadowPaint.setShadowLayer(radius, -1f, logoShadowOffsetY,
                ContextCompat.getColor(context,R.color.flock_poster_flock_logo_shadow_color));
        // 画矩形，优先绘制，后绘制的覆盖在先绘制的，这样阴影可以直接显示在背景上
        canvas.drawRect(logoX + drawRectOffset, logoY + drawRectOffset, logoX + logoSize - drawRectOffset,
                logoY + logoSize - drawRectOffset, logoShadowPaint);

        Paint logoPaint = new Paint();
        logoPaint.setAntiAlias(true);
        Matrix logoMatrix = new Matrix();
        logoMatrix.postTranslate(logoX, logoY);
        // Drawn unscaled at (logoX, logoY); loadLogo already produced it at logoSize.
        canvas.drawBitmap(bitmap, logoMatrix, logoPaint);
    }

	/**
	 * 构造带有基本属性的 Glide RequestBuilder
	 * @param url url
	 * @return Glide RequestBuilder
	 */
    @SuppressLint("CheckResult")
    private GlideRequest<Bitmap> buildRequest(String url) {
        // url must not be null, because startsWith is called on it below.
        GlideRequest<Bitmap> builder = GlideProvider.with(context)
                .asBitmap().load(url);
        // Local file paths skip Glide's disk cache; the returned builder is ignored, so this
        // relies on the call updating builder itself.
        if(url.startsWith("file:///") || url.startsWith("/")){
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return builder;
    }

    @SuppressLint("CheckResult")
    private GlideRequest<Bitmap> buildResourceRequest(Integer resd) {
        GlideRequest<Bitmap> builder = GlideProvider.with(context)
                .asBitmap().load(resd);
        // Bundled drawables are not written to the disk cache either.
        builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        return builder;
    }

	/**
	 * 使用 Glide 解码得到 Bitmap
	 * @param requestBuilder Request Builder
	 * @param width width
	 * @param height height
	 * @param transformations 对 Bitmap 执行的变换
	 * @return Bitmap
	 */
    @SafeVarargs
    @SuppressLint("CheckResult")
    private final Bitmap decodeBitmap(@NonNull GlideRequest<Bitmap> requestBuilder,
                                          int width,
                                          int height,
                                          Transformation<Bitmap>... transformations) {
        // The transformations are applied on the caller's builder in order, and its returned value
        // is not used.
        if (null != transformations && 0 < transformations.length) {
            requestBuilder.transform(transformations);
        }
        Bitmap result = null;
        try {
            // Blocks the calling thread until Glide delivers the bitmap at width x height or 30
            // seconds pass; an interrupt, a load error or a timeout leaves result null.
            result = requestBuilder.override(width, height).submit(width, height).get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 绘制列表作者logo
    // 头像为多媒体
    private void drawAuthorLogo(@NonNull Bitmap logoBitmap, @NonNull Canvas canvas, @NonNull ArticleMediaModel mediaLogo){
        // Unless both size fractions are zero or less, builds a framed image from the logo through
        // AdBitmapUtils and draws it in place of the raw logo.
        if(!logoBitmap.isRecycled()){
            float logoHeightP = mediaLogo.getHP();
            float logoWidthP  = mediaLogo.getWP();
            Bitmap adLogoBitmap = logoBitmap;
            boolean isHaveGift  = (logoHeightP > 0 || logoWidthP > 0);
            if (isHaveGift) {
                // Frame size comes from multiplying the bitmap size by these fractions, so a 52
                // px-wide bitmap with a width fraction of 0.5 gives wP = 26.
                int wP = (int) (logoBitmap.getWidth() * logoWidthP);
                int hP = (int) (logoBitmap.getHeight() * logoHeightP);
                // Color.parseColor throws IllegalArgumentException unless the string is a format
                // it accepts, such as #RRGGBB.
                int bgColor = Color.parseColor(mediaLogo.getBgColor());
                int focusColor = Color.WHITE;
                float radius = 0;
                adLogoBitmap = AdBitmapUtils.makeFramedImage(mediaLogo.getType(),
                        logoBitmap, bgColor, focusColor, mediaLogo.getCenterPointF(), avatarSize,avatarSize,
                        wP, hP, radius);
            }
            Paint logoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            logoPaint.setAntiAlias(true);
            canvas.drawBitmap(adLogoBitmap, avatarX, avatarY, logoPaint);
        }
    }

    // 绘制列表项 logo
    private void drawFramedLogo(@NonNull Bitmap bitmap, @NonNull Canvas canvas) {
        // Scaled so its height equals smallAvatarSize, with the width following the aspect ratio.
        drawBitmapFit(canvas, bitmap, smallAvatarSize, avatarX, avatarY);
    }

	/**
	 * 创建 TextPaint
	 * @param color 文字颜色
	 * @param typeface 字体
	 * @param textSize 文字大小
	 * @return TextPaint
	 */
	private TextPaint createTextPaint(@ColorInt int color, Typeface typeface, float textSize) {
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(textSize);
		return textPaint;
	}

	//绘制带阴影的白色文字
    private void drawStaticText(@NonNull Canvas canvas, Typeface typeface, @NonNull String flockDesc, int textWidth, float textSize, float lineHeight,
                                float x, float y) {
        // White text with a colored drop shadow, laid out by a StaticLayout with no line limit;
        // the text starts at (x, y).
        TextPaint textPaint = createTextPaint(Color.WHITE, typeface, textSize);
        int shadowRadius = context.getResources().getDimensionPixelOffset(R.dimen.flock_logo_title_radius);
        textPaint.setShadowLayer(shadowRadius,
                0f, shadowOffsetY, ContextCompat.getColor(context,R.color.flock_poster_text_shadow_color));
        StaticLayout layout = new StaticLayout(flockDesc, textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, lineHeight, 0.0f, true);
        canvas.save();
        canvas.translate(x,y);
        layout.draw(canvas);
        canvas.restore();
    }

	/**
	 * 绘制多行文本
	 * @param canvas 画布
	 * @param typeface 字体
	 * @param text 多行文本
	 * @param color 文字颜色
	 * @param textWidth 文本行宽
	 * @param textSize 文本字体大小
	 * @param lineHeight 文本 lineSpacingMultiplier
	 * @param x 文本左上角 x 坐标
	 * @param y 文本左上角 y 坐标
	 */
	private void drawWrappedText(@NonNull Canvas canvas, Typeface typeface, @NonNull String text,
					 @ColorInt int color, int textWidth, float textSize, float lineHeight, float x, float y) {
		TextPaint textPaint = createTextPaint(color, typeface, textSize);
		// Layout is built by StaticLayoutUtils with 3 as the last argument; if it returns null,
		// nothing is drawn.
		StaticLayout layout = StaticLayoutUtils.createStaticLayout(text,textPaint, textWidth, lineHeight, 3);
		if (null != layout) {
			canvas.save();
			canvas.translate(x, y);
			layout.draw(canvas);
			canvas.restore();
		}
	}

    private void drawDivider(@NonNull Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context,R.color.flock_poster_flock_list_item_divider_color));
        // In row coordinates the band runs from dividerTop to itemSpacing, for example from y 270
        // to 284 when height is 1280.
        canvas.drawRect(0, dividerTop, width, itemSpacing, paint);
    }

    /**
     * Scales uniformly so the bitmap's height becomes h, places its top-left at (qrX, qrY), and
     * ignores null or recycled bitmaps.
     */
    private void drawBitmapFit(@NonNull Canvas canvas, Bitmap bitmap, int h, float qrX, float qrY) {
        if(null == bitmap || bitmap.isRecycled()){
            return;
        }
        // bitmap画笔
        Paint bitmapPaint = new Paint();
        int mpqrIn = bitmap.getHeight();
        float mpqrRatio = 1f;
        Matrix mpqrMatrix = new Matrix();
        if(mpqrIn > 0){
            // A 232 px tall QR fitted to h = 116 gives a ratio of 0.5, which also halves its
            // width.
            mpqrRatio = h * 1f / mpqrIn;
        }

        mpqrMatrix.postScale(mpqrRatio, mpqrRatio);
        mpqrMatrix.postTranslate(qrX, qrY);

        canvas.drawBitmap(bitmap, mpqrMatrix, bitmapPaint);
    }

    public Picture getPicture() {
        // Ends the recording begun in drawPoster, so call this only after drawPoster.
        picture.endRecording();
        return picture;
    }
}
