package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import android.graphics.Bitmap;

/**
 * Animates a page turn from the current bitmap to the next one.
 */
public interface ISlidingAnimView {
/**
 * 开始动画
 * @param type
 * @param currBitmap
 * @param nextBitmap
 */
void startPageTurning(int type,Bitmap currBitmap,Bitmap nextBitmap);
void setDelegate(IDrawViewDelegate iDrawView);
void close();
}
