/*
 * Plays the GIFs of one list item's image views one after another, each for a single loop, loading
 * them through Glide. initPlayGifHelper finds the item's holder, releases any earlier run and
 * queues its views and URLs in matching order. onStartPlayGif then walks the queues, starting the
 * next GIF only when the current one ends or fails. The first pass prefers a file already in the
 * image loader's disk cache and collects failures; a second pass retries those from their URLs.
 * release stops playback, sets the stopped flag so pending callbacks halt the chain, and drops all
 * queues.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.GlideRequest;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description Gif 轮播加载的辅助类
 */
public final class FlockPlayGifHelper {

  /**
   * Starts true, is cleared by startLoadingGifs and set again by release; each step of the chain
   * checks it before continuing.
   */
  @NonNull
  private final AtomicBoolean stopped = new AtomicBoolean(true);
  /**
   * Views and URLs of the current item, paired by order; null until initPlayGifHelper fills them
   * and again after release.
   */
  @Nullable
  private ConcurrentLinkedQueue<FlockItemImageView> pendingGifViews;
  @Nullable
  private ConcurrentLinkedQueue<String> pendingGifUrls;
  /**
   * Pairs that failed during the first pass, replayed by the second pass; release empties them.
   */
  @NonNull
  private final ConcurrentLinkedQueue<FlockItemImageView> failedGifViews = new ConcurrentLinkedQueue<>();
  @NonNull
  private final ConcurrentLinkedQueue<String> failedGifUrls = new ConcurrentLinkedQueue<>();
  /**
   * Every target started since the last release, so release can rewind and stop their GIFs.
   */
  @NonNull
  private ArrayList<GifTarget> activeTargets = new ArrayList<>();

  /**
   * Counts steps of the chain across both passes; used only for logging.
   */
  private int recursiveNum = 0;

  FlockPlayGifHelper() {
  }

  /**
   * Refuses to start unless both queues are non-empty and there are no more views than URLs, since
   * each view takes the URL at the same place in its queue. The second pass is chained as the
   * first pass's completion callback, so it runs only after every queued GIF has ended or failed.
   */
  private void startLoadingGifs(){
    if (pendingGifViews == null
            || pendingGifViews.isEmpty()
            || pendingGifUrls == null
            || pendingGifUrls.isEmpty()
            || pendingGifViews.size() > pendingGifUrls.size()) {
      //异常容错
      return;
    }
    DebugLogger2.log("in loadGif mGifItemViews.size(): " + pendingGifViews.size() + " mGifUrls.size(): " + pendingGifUrls.size());
    stopped.set(false);

    // 1.先从缓存中读取，统计不可加载的
    loadRecursively(pendingGifViews, pendingGifUrls, true, new GifsFinishedCallback() {
      @Override
      public void onComplete() {
        // 2.再强制加载，包括请求网络
        loadRecursively(failedGifViews, failedGifUrls, false, null);
      }
    });
  }

  /**
   * Takes one view and one URL from the heads of the queues per step and hands the rest of the
   * walk to loadGif's callback, so the queues are used up as playback advances. Empty queues end
   * the pass and run the completion callback. A stop, a null view or an empty URL ends the walk
   * without the callback, so the second pass then never starts.
   */
  private void loadRecursively(@NonNull Queue<FlockItemImageView> views,
                               @NonNull Queue<String> urls,
                               boolean onlyFromCache,
                               @Nullable GifsFinishedCallback callback) {
    if (views.size() > urls.size()) {
      return;
    }
    if (stopped.get()) {
      return;
    }
    if (views.isEmpty() || urls.isEmpty()) {
      // 递归到了终点
      if (callback != null) {
        callback.onComplete();
      }
      return;
    }
    FlockItemImageView itemView = views.poll();
    String gifUrl = urls.poll();
    if (itemView == null) {
      return;
    }
    if (TextUtils.isEmpty(gifUrl) || gifUrl == null) {
      return;
    }
    recursiveNum++;

    DebugLogger2.log("***********-----------> recursiveLoadGif recursiveNum: "
            + recursiveNum);

    // 3.递归，分离出单独的加载
    loadGif(itemView, gifUrl, onlyFromCache, new GifLoadCallback() {
      @Override
      public void onNext() {
        DebugLogger2.log("onNext------> isOnlyFromCache: " + onlyFromCache);
        if (stopped.get()) {
          return;
        }
        // Re-enters with the same queues, now one pair shorter: three pairs give three steps, then
        // the callback runs on the fourth call.
        loadRecursively(views, urls, onlyFromCache, callback);
      }

      @Override
      public void onFail(@NonNull FlockItemImageView itemView, @NonNull String gifUrl) {
        DebugLogger2.log("onFail------> isOnlyFromCache: " + onlyFromCache);
        // Only first-pass failures are queued for retry; a second-pass failure just moves on, so
        // each GIF is retried at most once.
        if (onlyFromCache) {
          failedGifViews.add(itemView);
          failedGifUrls.add(gifUrl);
        }
      }
    });
  }

  /**
   * Loads one GIF into the view's image at its laid-out size, with centre crop and rounded
   * corners, and registers the target for release. The callback advances the chain when the GIF
   * ends, fails or cannot be sized.
   */
  private void loadGif(@NonNull FlockItemImageView itemView,
                       @NonNull String gifUrl,
                       boolean onlyFromCache,
                       @NonNull GifLoadCallback next) {
    final ImageView imageView = itemView.getImageView();
    final ViewGroup.LayoutParams params = imageView.getLayoutParams();
    DebugLogger2.log("loadFlockItemGif params.width: " + params.width);
    // MATCH_PARENT and WRAP_CONTENT are negative and zero means no size, so without a fixed pixel
    // size for override the view is skipped and the chain moves on at once.
    if (params.width <= 0 || params.height <= 0) {
      next.onNext();
      return;
    }
    final Context context = imageView.getContext();
    GlideRequest<GifDrawable> requestBuilder = GlideProvider.with(context).asGif();
    RequestOptions cacheWorkOptions = new RequestOptions();
    File gifFile = DiskCacheUtils.findInCache(gifUrl, ImageLoader.getInstance().getDiskCache());
    // A file already in the image loader's disk cache is read directly, with no Glide disk
    // caching. Otherwise, including every second-pass load, the URL is fetched and kept in Glide's
    // disk cache but skipped in memory.
    if (gifFile != null && onlyFromCache) {
      DebugLogger2.log("loadFlockItemGif-----> isOnlyFromCache: true \ngifFile : " + gifFile);
      cacheWorkOptions
              .diskCacheStrategy(DiskCacheStrategy.NONE);
      requestBuilder = requestBuilder.load(gifFile);
    } else {
      DebugLogger2.log("loadFlockItemGif-----> isOnlyFromCache: " + onlyFromCache +" mGifUrl : " + gifUrl);
      cacheWorkOptions
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .skipMemoryCache(true);
      requestBuilder = requestBuilder.load(gifUrl);
    }
    GifTarget target = new GifTarget(itemView, gifUrl, next);
    int radius = context.getResources().getDimensionPixelOffset(R.dimen.img_round_radius);
    requestBuilder
            .apply(cacheWorkOptions)
            .override(params.width, params.height)
            .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(radius)})
            .into(target);
    activeTargets.add(target);
  }

  /**
   * Glide target that plays the GIF once and reports the outcome to the chain; clearGif nulls its
   * view and callback so late Glide events after release do nothing.
   */
  private static class GifTarget extends CustomTarget<GifDrawable>{
    @Nullable
    private FlockItemImageView itemView;
    @Nullable
    private String url;
    @Nullable
    private GifLoadCallback callback;

    GifTarget(@NonNull FlockItemImageView itemView, @NonNull String gifUrl, @Nullable GifLoadCallback next) {
      this.itemView = itemView;
      this.url = gifUrl;
      this.callback = next;
    }

    @Override
    public void onResourceReady(@NonNull GifDrawable gifDrawable, @Nullable Transition<? super GifDrawable> transition) {
      DebugLogger2.log("loadFlockItemGif onResourceReady----->");
      if (itemView == null) {
        return;
      }
      ImageView imageView = itemView.getImageView();
      // 只播放一次，默认是循环
      gifDrawable.setLoopCount(1);
      imageView.setImageDrawable(gifDrawable);
      //增加回调，在动画播放完成监听
      gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {

        @Override
        public void onAnimationStart(Drawable drawable) {
          super.onAnimationStart(drawable);
          DebugLogger2.log("loadFlockItemGif onResourceReady-----> onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
          super.onAnimationEnd(drawable);
          DebugLogger2.log("loadFlockItemGif onResourceReady-----> onAnimationEnd");
          // The next GIF starts only after this one's single loop finishes; the tag is then set
          // true and the listener removed, so it fires once.
          if (callback != null) {
            callback.onNext();
          }
          if (itemView != null) {
            itemView.setGifTag(true);
          }
          gifDrawable.unregisterAnimationCallback(this);
        }
      });
      // Stopping and rewinding makes a reused drawable replay from its first frame; if that
      // throws, a plain start is used.
      try {
        if(gifDrawable.isRunning()){
          gifDrawable.stop();
        }
        gifDrawable.startFromFirstFrame();
      }catch (Exception e){
        DebugLogger2.log("loadFlockItemGif onResourceReady Exception: " + e.getMessage());
        gifDrawable.start();
      }
      if (itemView != null) {
        // The tag stays false while the GIF plays.
        itemView.setGifTag(false);
      }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
      super.onLoadFailed(errorDrawable);
      DebugLogger2.log("loadFlockItemGif onLoadFailed----->");
      // onFail runs before onNext so the failed pair is queued before the walk can reach the
      // second pass.
      if (callback != null) {
        if(itemView != null && url != null){
          callback.onFail(itemView, url);
        }
        callback.onNext();
      }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
      DebugLogger2.log("loadFlockItemGif onLoadCleared----->");
    }

    /**
     * Drops the callback first so ending the animation no longer advances the chain. Then it
     * rewinds the view's GIF to its first frame, stops it there and sets the tag true. itemView is
     * always nulled, so a later onResourceReady returns early.
     */
    private void clearGif() {
      callback = null;
      try {
        if(itemView == null){
          return;
        }
        Drawable tempDrawable = itemView.getImageView().getDrawable();
        if (!(tempDrawable instanceof GifDrawable)) {
          return;
        }
        if(((GifDrawable) tempDrawable).isRunning()){
          ((GifDrawable) tempDrawable).stop();
        }
        ((GifDrawable) tempDrawable).startFromFirstFrame();
        ((GifDrawable) tempDrawable).stop();
        itemView.setGifTag(true);
        DebugLogger2.log("clear GifDrawable -----> stop");
      } catch (Exception e) {
        DebugLogger2.log("clear Exception: " + e.getMessage());
      } finally {
        itemView = null;
      }
    }
  }

  /**
   * Stops every started GIF whose view still has a context, then sets stopped so queued callbacks
   * end the chain, and clears the queues of both passes.
   */
  public void release() {
    // 停止 gif view 的播放
    for (GifTarget target : activeTargets) {
      if(target.itemView == null){
        continue;
      }
      if(target.itemView.getContext() == null){
        continue;
      }
      target.clearGif();
    }
    activeTargets.clear();

    // 停止后续可能发生的执行
    stopped.set(true);
    failedGifViews.clear();
    failedGifUrls.clear();

    // 清空队列
    if (pendingGifViews != null) {
      pendingGifViews.clear();
      pendingGifViews = null;
    }
    if (pendingGifUrls != null) {
      pendingGifUrls.clear();
      pendingGifUrls = null;
    }
  }

  /**
   * initPlayGifHelper must come first; without queued views and URLs this does nothing.
   */
  void onStartPlayGif() {
    DebugLogger2.log("-------> FlockPlayGifHelper ensure onStartPlayGif ");

    // 开始加载
    startLoadingGifs();
  }

  /**
   * gifItemPosition is a data index, and its holder must currently be bound, otherwise nothing
   * changes. release runs before the new queues are assigned because it nulls them.
   */
  void initPlayGifHelper(@NonNull FlockAdapter adapter,
                         int gifItemPosition) {
    DebugLogger2.log("-------> FlockPlayGifHelper try initPlayGifHelper gifItemPosition: " + gifItemPosition);
    FlockItemHolder holder = findItemHolder(adapter, gifItemPosition);
    final FlockItemUIModel itemModel = adapter.getItem(gifItemPosition);
    if (holder == null || itemModel == null) {
      return;
    }

    final Collection<FlockItemImageView> views = holder.getGifViews();
    final Collection<String> urls = holder.getGifUrls();
    if (views == null || views.isEmpty() || urls == null || urls.isEmpty()) {
      return;
    }

    DebugLogger2.log("-------> FlockPlayGifHelper ensure initPlayGifHelper content: "
            + itemModel.getContent() + " title: " + itemModel.getTitle());

    // 先释放
    release();

    // 登记新的
    pendingGifUrls = new ConcurrentLinkedQueue<>();
    pendingGifUrls.addAll(urls);
    pendingGifViews = new ConcurrentLinkedQueue<>();
    pendingGifViews.addAll(views);
  }

  /**
   * Adds the header count to turn a data index into an adapter position, so item 2 with one header
   * is looked up at 3. Returns null for a negative index, a detached list, or a holder that is
   * unbound or of another type.
   */
  @Nullable
  private static FlockItemHolder findItemHolder(@NonNull FlockAdapter adapter,
                                                int position) {
    if (position < 0) {
      return null;
    }
    int headerLayoutCount = adapter.getHeaderLayoutCount();
    DebugLogger2.log("FlockPlayGifHelper headerLayoutCount: " + headerLayoutCount);
    RecyclerView recyclerView = adapter.getRecyclerView();
    if (recyclerView == null) {
      return null;
    }
    RecyclerView.ViewHolder viewHolder1 = recyclerView.findViewHolderForAdapterPosition(position + headerLayoutCount);
    return (viewHolder1 instanceof FlockItemHolder) ? (FlockItemHolder) viewHolder1 : null;
  }

  /**
   * Signals that a pass has walked its whole queue.
   */
  private interface GifsFinishedCallback {
    void onComplete();
  }

  /**
   * onNext advances to the next pair; onFail reports a failed pair before onNext is called.
   */
  private interface GifLoadCallback {
    void onNext();
    void onFail(@NonNull FlockItemImageView itemView, @NonNull String gifUrl);
  }

}
