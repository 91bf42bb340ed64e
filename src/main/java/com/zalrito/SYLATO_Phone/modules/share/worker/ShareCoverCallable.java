/*
 * Builds the cover image bytes for a mini-program share. When card info exists, Glide loads the
 * card's cover URL for image-type cards, or a blank asset otherwise. The image is resized to
 * 630x372 and drawn over by ShareCardTransform with the author, date, read count and content,
 * bypassing both caches, with a 5000 ms timeout. A failed load is retried once with the blank
 * asset. A loaded bitmap is compressed with compressToBytes128K. When no bitmap results, the blank
 * asset is decoded directly and PNG-encoded instead.
 */
package com.zalrito.SYLATO_Phone.modules.share.worker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.modules.share.card.ShareCardTransform;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatCardInfoResult;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatProgramResult;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class ShareCoverCallable implements Callable<byte[]> {
    @NonNull
    private Context context;
    @NonNull
    private ShareWechatProgramResult programResult;

    public ShareCoverCallable(@NonNull Context context,@NonNull ShareWechatProgramResult programResult) {
        this.context = context.getApplicationContext();
        this.programResult = programResult;
    }

    @Override
    public byte[] call() throws Exception {
        return buildCoverBytes();
    }

    public byte[] buildCoverBytes() {
        ShareWechatCardInfoResult cardInfo = programResult.getCardInfo();
        // Default source, used unless the card is image-type, so text-only cards are drawn over
        // the blank background.
        String imgUrl = "file:///android_asset/share/mini_program_share_cover_blank.jpg";
        Bitmap cover = null;
        if(cardInfo!=null){
            ShareCardTransform transform = new ShareCardTransform(cardInfo.getAuthor(), cardInfo.getDate(), cardInfo.getRead_count(), context.getString(R.string.mini_program_share_total_read),
                    cardInfo.getContent(), FontManager.getInstance(context).getRegularTypeface(), ContextCompat.getColor(context,R.color.mini_program_share_text_color));

            if (cardInfo.isImageType()) {
                imgUrl = cardInfo.getCover();
            }

            RequestOptions options = new RequestOptions().override(630,372).transform(transform).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).timeout(5000);
            try {
                // submit().get() blocks the calling thread until Glide finishes, so call() has to
                // run on a background thread.
                cover = GlideProvider.with(context).asBitmap().load(imgUrl).apply(options).submit().get();
            } catch (InterruptedException | ExecutionException e) {
                try {
                    // The retry keeps the same options, so the card text is still drawn, now over
                    // the blank background.
                    imgUrl = "file:///android_asset/share/mini_program_share_cover_blank.jpg";
                    cover = GlideProvider.with(context).asBitmap().load(imgUrl).apply(options).submit().get();
                } catch (InterruptedException | ExecutionException e1) {
                    e1.printStackTrace();
                }
            }
        }
        byte[] coverBytes;
        // cover is null when there was no card info or both Glide loads failed.
        if (cover != null) {
            BitmapUtils bitmapUtils = BitmapUtils.getInstance();
            coverBytes = bitmapUtils.compressToBytes128K(cover);
        } else {
            try {
                AssetManager assetManager = context.getResources().getAssets();
                InputStream open = assetManager.open("share/mini_program_share_cover_blank.jpg");
                try {
                    cover = BitmapFactory.decodeStream(open);
                } finally {
                    open.close();
                }
                ByteArrayOutputStream coverStream = new ByteArrayOutputStream();
                // This fallback has no card text and is PNG-encoded at quality 100, without the
                // compressToBytes128K step.
                cover.compress(Bitmap.CompressFormat.PNG, 100, coverStream);
                coverBytes = coverStream.toByteArray();
            } catch (IOException e) {
                // Callers get null when the bundled asset cannot be opened.
                coverBytes = null;
                e.printStackTrace();
            }
        }
        return coverBytes;
    }
}
