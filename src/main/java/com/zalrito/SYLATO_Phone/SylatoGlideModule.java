/*
 * Configures Glide for the app: an LRU memory cache sized by CacheSizeCalculator, a disk cache
 * built by SylatoDiskCacheFactory over two media directories, and a custom loader for GlideUrl
 * models in place of Glide's default one.
 */
package com.zalrito.SYLATO_Phone;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.zalrito.SYLATO_Phone.network.GlideUrlLoader;
import com.zalrito.SYLATO_Phone.utils.CacheSizeCalculator;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.image.SylatoDiskCacheFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Glide参数配置
 */
@GlideModule
public final class SylatoGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        //false:表示不需要解析AndroidManifest.xml文件中的metadata参数
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        //缓存大小
        int memoryCacheSize = CacheSizeCalculator.computeMemoryCacheSize(context.getApplicationContext());
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        //硬盘缓存和位置，最大缓存目录
        File cacheDiskFile= new File(FileStorage.getInstance().mediaDirPath(context, 2));
        File resourceDiskFile= new File(FileStorage.getInstance().mediaDirPath(context, 1));
        // 262144000 bytes is 250 × 1024 × 1024, so the size limit passed to the factory is 250
        // MiB.
        builder.setDiskCache(new SylatoDiskCacheFactory(cacheDiskFile,resourceDiskFile,262144000L));

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes every loader already registered for GlideUrl to InputStream and installs
        // this factory, so all GlideUrl loads go through GlideUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new GlideUrlLoader.GlideUrlLoaderFactory());
    }
}
