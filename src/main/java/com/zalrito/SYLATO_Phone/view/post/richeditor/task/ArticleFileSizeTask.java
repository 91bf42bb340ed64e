/*
 * Measures the byte size of the local file behind each article entry of type main_header, image or
 * video, and returns a list of URL-to-size string pairs. call() only delegates to
 * collectFileSizes, so the work can run on an executor as a Callable.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.task;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.StringPair;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticleFileSizeTask implements Callable {
    @NonNull
    private final List<RichEditArticleData> articles;

    public ArticleFileSizeTask(@NonNull List<RichEditArticleData> articles) {
        this.articles = articles;
    }

    @Override
    public Object call() throws Exception {
        return collectFileSizes();
    }

    public List<StringPair> collectFileSizes() throws Exception {
        List<StringPair> fileSizes = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            RichEditArticleData data = articles.get(i);
            // Only these three types are measured and any other entry is skipped, so the result
            // can be shorter than the input or empty.
            if (data.getType().equals("main_header") ||
                    data.getType().equals("image") ||
                    data.getType().equals("video")) {
                File file = new File(data.getUrl());
                FileInputStream inputStream = new FileInputStream(file);
                FileChannel fileChannel = inputStream.getChannel();
                // The channel size is the file length in bytes, kept as a decimal string; for
                // example, a 2048-byte image yields the pair (url, "2048").
                String size = String.valueOf(fileChannel.size());
                fileSizes.add(new StringPair(data.getUrl(), size));
                fileChannel.close();
            }
        }
        return fileSizes;
    }
}
