/*
 * Shows the common share menu for an image picked by a long press in a web page and sends that
 * image to the chosen target. The image reference comes from ShareInfo's sourceId. Each click
 * first checks the network and the privacy agreement, then resolves the reference to a local
 * picture path. It then calls ShareUtils, ShareLauncher, or a background task that builds WeChat
 * bitmaps. GIF images go to WeChat as an emoji or a web page instead of a still picture.
 */
package com.zalrito.SYLATO_Phone.view.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.util.ArrayList;

public class PhotoShareMenuHelper implements ShareMenuView.OnItemMenuClickListener {
    private Context context;
    private FragmentManager fragmentManager;

    private ShareInfo shareInfo;
    private String picPath;

    public PhotoShareMenuHelper(@NonNull Context context,
                                @NonNull FragmentManager fragmentManager,
                                @NonNull ShareInfo info) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.shareInfo = info;
        // Kept unresolved; clicks resolve it through AppService, and isGif tests this raw value.
        this.picPath = info.getSourceId();
    }

    public void showMenu() {
        // Created with the fromWebViewLongClick source name and with this helper as its click
        // listener.
        CommonShareMenuFragment fragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromWebViewLongClick.name());
        fragment.setMenuClickListener(this);
        CommonShareMenuFragment.showShareMenu(this.fragmentManager, fragment);
    }

    @Override
    public void onItemMenuClickEvent(ShareItem item) {

        // With no network, a toast is shown and the menu is closed without sharing.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, context);
            dismissShareMenu();
            return;
        }
        // When privacy consent is missing, the method returns without closing the menu, unlike the
        // network case.
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(context)) {
            return;
        }

        // The resolved path goes to QQ, Qzone and WeChat, while the Sina branch passes the raw
        // field this.picPath.
        String picPath = AppService.getInstance().getPicPath(this.picPath);

        switch (item) {
            case isTecentQQ:
                ShareUtils.shareLogoToSso(context,picPath);
                break;
            case isQQZone:
                ArrayList<String> images = new ArrayList<>();
                images.add(picPath);
                // Qzone takes a list, here holding one image, plus the sourceId.
                ShareUtils.shareImagesToSso(context,images,shareInfo.getSourceId());
                break;
            case isWeChat:
                new WeChatPicTask(this, picPath,ShareItem.isWeChat, shareInfo).execute();
                break;

            case isWeChatFriends:
                new WeChatPicTask(this, picPath, ShareItem.isWeChatFriends, shareInfo).execute();
                break;
            case isSina:
                String post_url = null;
                String at_url = null;
                // Without a stored account under this key, the post URL falls back to the fixed
                // endpoint and at_url stays null. The title, content, web URL and description from
                // ShareInfo go along with it.
                SocialAccountModel sinaAccount = SocialAccountUtils.getAccountByPk("100000",getContext());
                if(sinaAccount != null ){
                    post_url = sinaAccount.getPost_url();
                    at_url = sinaAccount.getAt_url();
                }else {
                    post_url = "http://api.share.example/weibo/api_post.php?act=post_img";
                }
                new ShareLauncher().share(getContext(),"100000",post_url,this.picPath,shareInfo.getTitle(),shareInfo.getContent(),at_url,shareInfo.getWebUrl(),shareInfo.getDescription());
                break;
            default:
                break;

        }

        // Reached for every item that passed both checks, so the menu closes while the WeChat task
        // may still be running.
        dismissShareMenu();

    }

    private boolean dismissShareMenu() {
        if (fragmentManager != null) {
           return CommonShareMenuFragment.dismissShareMenu(fragmentManager);
        }
        return false;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Holds its owner strongly and loads a thumbnail in the background. On the main thread it then
     * clips and compresses a second image and chooses how to send to WeChat.
     */
    private static final class WeChatPicTask extends BaseAsyncTask<Void, Object, Bitmap> {
        private PhotoShareMenuHelper owner;
        private ShareInfo shareInfo;
        private String picPath;
        private ShareItem shareType;

        WeChatPicTask(PhotoShareMenuHelper ownerRef, String picPath, ShareItem shareType, ShareInfo shareInfo) {
            this.owner = ownerRef;
            this.picPath = picPath;
            this.shareType = shareType;
            this.shareInfo = shareInfo;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap main = null;
            // A null result is still passed to onPostExecute, which shares it as it is.
            if (TextUtils.isEmpty(picPath) || this.owner == null ) {
                return null;
            }
            main = BitmapUtils.getInstance().loadThumbnail(owner.getContext(), picPath);
            return main;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (owner == null || owner.getContext() == null) {
                return;
            }
            Context context = owner.getContext();

            WeChatShareHelper helper = new WeChatShareHelper(context);


            // Clipping and compression run in onPostExecute on the main thread; after
            // compressToBytes64K and decoding, the clip serves as the small image for still
            // pictures.
            Bitmap clip = BitmapClipper.clip(context, picPath, 0, false);
            if (clip != null) {
                byte[] bitmapData = BitmapUtils.getInstance().compressToBytes64K(clip);
                clip = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            }
            switch (shareType) {
                case isWeChat:
                    // GIF detection uses the owner's raw sourceId value, not the resolved picPath
                    // held by this task.
                    if (owner.isGif()) {
                        helper.shareEmoji(picPath, result);
                    } else {
                        // The last argument is false for a chat and true for the friends timeline.
                        helper.shareBitmapImage(result, clip, false);
                    }
                    break;
                case isWeChatFriends:
                    if (owner.isGif()) {
                        // A GIF sent to the friends timeline goes as a web page built from
                        // sourceId with the thumbnail, not as an emoji.
                        helper.shareWebpage(this.shareInfo.getSourceId(), result);
                    } else {
                        helper.shareBitmapImage(result, clip, true);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    private boolean isGif() {
        return GifUtil.isGif(picPath);
    }


    /**
     * Only sourceId has a setter, which returns this for chaining; the other fields are read
     * through getters for the Sina share.
     */
    public static class ShareInfo {
        private String title;
        private String content;
        private String webUrl;
        private String description;
        private String sourceId;

        public String getTitle() {
            return title;
        }



        public String getContent() {
            return content;
        }


        public String getWebUrl() {
            return webUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getSourceId() {
            return sourceId;
        }

        public ShareInfo setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }
    }

}
