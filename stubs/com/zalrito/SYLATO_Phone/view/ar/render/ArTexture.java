// Stand-in for the AR scanner's render layer (the app's own classes around the Vuforia engine,
// which can't be had here): a texture image read from the app's assets; null when it is missing.
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ArTexture {
    private final Bitmap bitmap;

    private ArTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ArTexture fromAsset(String fileName, AssetManager assets) {
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new ArTexture(bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
