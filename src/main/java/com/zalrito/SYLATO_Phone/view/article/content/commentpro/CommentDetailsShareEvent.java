/*
 * Renders a shared comment into an off-screen layout, captures it as a bitmap and offers that
 * image through a share menu. drawShareCommentPic fills the layout and starts an avatar load. Only
 * when that load delivers a bitmap does it take the snapshot into mShareBitmap and open the menu,
 * with this object as its listener. Each menu click writes mShareBitmap to mPicFile, hands the
 * file to the chosen target and then closes the menu. destory must run last: it drops the
 * activity, recycles the snapshot and deletes the saved file.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.QrCodeUtils;
import com.zalrito.SYLATO_Phone.utils.ShareHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.components.chooser.UriPermissionUtils;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 评论详细页分享事件
 */

public class CommentDetailsShareEvent  implements ShareMenuView.OnItemMenuClickListener{

    private ShareCommentModel mShareCommentModel;

    /**
     * Assigned only inside the avatar load callback; destory recycles it and sets it back to null.
     */
    @NonNull
    private Bitmap mShareBitmap;
    /**
     * Rewritten on every menu click from mShareBitmap; destory deletes whichever file it holds
     * last.
     */
    private File mPicFile;
    @NonNull
    private FragmentActivity mActivity;

    public CommentDetailsShareEvent(FragmentActivity activity, ShareCommentModel shareCommentModel) {
        mActivity = activity;
        mShareCommentModel = shareCommentModel;

    }


    public void drawShareCommentPic(){
        // With no model there is nothing to draw, so no picture is made and no menu is shown.
        if (mShareCommentModel == null){
            return;
        }
        // Inflated with no parent, so it is never attached to a window; getScreenShot has to
        // measure and lay it out by hand.
        final View shareView = mActivity.getLayoutInflater().inflate(R.layout.activity_share_comment,null);
        TextView autherTitleView = (TextView)shareView.findViewById(R.id.auther_title);
        TextView autherNameView = (TextView) shareView.findViewById(R.id.auther_name);
        final ImageView mCommentIcon = (ImageView)shareView.findViewById(R.id.auther_icon);
        TextView commentNameView = (TextView)shareView.findViewById(R.id.comment_name);
        TextView commentLikeNumView = (TextView)shareView.findViewById(R.id.comment_likeNum);
        TextView commentContentView = (TextView) shareView.findViewById(R.id.comment_content);
        ImageView qrCodeView = (ImageView) shareView.findViewById(R.id.comment_webUrl);
        ImageView likeNumImgView = (ImageView) shareView.findViewById(R.id.comment_like_pic);
        autherTitleView.setText(mShareCommentModel.getAutherTitle());
        autherNameView.setText(mShareCommentModel.getAutherName());
        commentNameView.setText(mShareCommentModel.getCommentName());
        String commentLike = mShareCommentModel.getCommentLikeNum();
        // A null or "0" count hides both the number and its icon. INVISIBLE is used, so the layout
        // keeps their space.
        if ((commentLike != null) && (!commentLike.equals("0")) ){
            if (Integer.valueOf(commentLike)>9999){
                // Integer division drops the remainder before rounding: 12345 / 100 = 123,
                // Math.round keeps 123, and 123 / 10 = 12, giving "12k". The count must parse as
                // an int, or Integer.valueOf throws.
                commentLike = Math.round(Integer.valueOf(commentLike)/100)/10 + "k";
                commentLikeNumView.setText(commentLike);
            }else{
                commentLikeNumView.setText(mShareCommentModel.getCommentLikeNum());
            }

        }else{
            commentLikeNumView.setVisibility(View.INVISIBLE);
            likeNumImgView.setVisibility(View.INVISIBLE);
        }

        CharSequence commentContent;
        commentContent = CommentBuilder.setEmotionContent(commentContentView, mShareCommentModel.getCommentContent());
        commentContentView.setText(commentContent);

        // The QR code encodes the comment's web URL, with 60 passed as the size argument.
        Bitmap bitmapQrCode = QrCodeUtils.createQrCode(mShareCommentModel.getWebUrl(), 60);
        qrCodeView.setImageBitmap(bitmapQrCode);

        // Snapshot and menu both happen inside onResourceReady, so they wait for the
        // circle-cropped avatar and the avatar is in the picture when it is captured.
        GlideProvider.with(mActivity)
                .asBitmap()
                .load(mShareCommentModel.getCommentIcon())
                .transform(new CircleCrop())
                .into(new NoOpTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The avatar is scaled to 80x80 before the layout is captured. The capture
                        // is then re-decoded through compressScale and stored for the share
                        // clicks.
                        mCommentIcon.setImageBitmap(createBitmapThumbnail(bitmap,false));
                        mShareBitmap = compressScale(getScreenShot(shareView));
                        shareComment();
                    }
                });

    }

    /**
     * 将布局转化为bitmap，类似于截屏
     * @return Bitmap
     */
    private Bitmap getScreenShot(@NonNull View view){
        // UNSPECIFIED specs let the view take its natural size. Measuring and laying it out at the
        // origin is required because the detached view has no size until then. The drawing cache
        // then yields the rendered bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 按比例来压缩bitmap
     * @param src 原文件
     * @param isRecycle 是否回收
     * @return bitmap
     */
    public  static Bitmap createBitmapThumbnail(Bitmap src, boolean isRecycle) {
        // Scales both axes to 80 px whatever the aspect: a 160x120 source gets factors 0.5 and
        // 0.667, giving 80x80. When isRecycle is true the source must not be used afterwards.
        int h = src.getHeight();
        int w = src.getWidth();
        float sc = 80;
        Matrix m = new Matrix();
        m.postScale(sc / w, sc / h);
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, w, h, m, true);
        if(isRecycle){
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 通过压缩bitmap文件的大小来控制图片显示大小
     * @param image bitmap原文件
     * @return Bitmap
     */
    public static Bitmap compressScale(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode is JPEG at quality 100, and its size in KB decides the branch below.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //1024byte = 1k  1024k = 1M
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 这里压缩100%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        //只读取bitmap的大小(避免超出内存)
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call decodes no pixels; it only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //重新设置inJustDecodeBounds标志位回去，否则不会真正解码出图片
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1920f;// h为高，w为宽
        float ww = 1080f;// 分别设置h和w的最大高度
        //如果缩放比例是1，则不需要缩放
        int be = 1;//be=1表示不缩放
        // Only landscape or portrait images past the limits are downsampled, by the integer ratio
        // of the long side: 2400x1000 gives be = (int)(2400/1080) = 2. Square images keep be = 1,
        // and a ratio below 1 is raised back to 1.
        if (w>h && w>ww){
            be = (int) (newOpts.outWidth/ww);
        }else if (w<h && h>hh){
            be = (int) (newOpts.outHeight/hh);
        }
        if (be<=0){
            be = 1;
        }
        //缩放比
        newOpts.inSampleSize = be;
        //重新读入图片，读取缩放后的bitmap
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;

    }

    /**
     * Re-encodes at falling JPEG quality until the data fits in 512 KB, then decodes it at a
     * quarter of the width and height in RGB_565. The loop first tests the quality-100 encoding,
     * then retries at 80, 70 and so on: a 700 KB first encode is redone at 80 and tested again.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        //四倍
        newOpts.inSampleSize = 4;
        int options = 80;
        //循环判断如果压缩后图片是否大于512kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 512) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Tags the menu with the comment share source name and registers this object, so menu clicks
     * reach onItemMenuClickEvent.
     */
    private void shareComment(){
        CommonShareMenuFragment shareMenuFragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.commentShare.name());
        shareMenuFragment.setMenuClickListener(this);
        CommonShareMenuFragment.showShareMenu(mActivity.getSupportFragmentManager(), shareMenuFragment);
    }
    /**
     * 分享按钮点击事件
     */
    @Override
    public void onItemMenuClickEvent(ShareItem v) {
        // Offline clicks end here: a toast is shown, the menu is closed and no file is saved.
        if(!NetworkUtils.isNetworkConnected(mActivity)){
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, mActivity);
            dismissShareDialog();
            return;
        }
        // The snapshot is saved again on each click. A null file skips the actual send in every
        // branch, but each branch still logs its analytics event.
        mPicFile = ShareHelper.saveShareImage(mShareBitmap, mActivity);
        String imgFile = null;
        if (mPicFile != null) {
            // The QQ/TIM branch is given this path with ".jpg" replaced by ".+", not the File
            // itself.
            imgFile = mPicFile.toString().replace(".jpg", ".+");
        }
        switch (v) {
            case isSina:
                if (mPicFile != null) {
                    shareWeibo(mPicFile);
                }
                //点击微博分享数据统计
                AnalyticsManager.getInstance().trackEvent(mActivity, "CommentShareWay", "weibo");
                break;
            case isTecentQQ:
                // Either of the two packages counts as installed; if neither is, a toast replaces
                // the share.
                if (AdLinkRouter.isAppInstalled(mActivity, "com.tencent.mobileqq") || AdLinkRouter.isAppInstalled(mActivity, "com.tencent.tim")) {
                    //这里只处理"点击分享QQ/TIM按钮事件的逻辑"
                    //qq分享需要存储权限来保存评论图片
                    if (!PermissionHelper.checkStoragePermissionWithTip(mActivity, 1, -1, mActivity.getResources().getString(R.string.sylato_permission_external_tip))) {
                        return;
                    }
                    //分享给QQ
                    if (imgFile != null) {
                        ShareUtils.shareLogoToSso(mActivity, imgFile);
                    }
                } else {
                    DialogUtils.showToastResId(R.string.uilistener_dialog_message, Gravity.BOTTOM, mActivity);
                }
                //点击QQ/TIM分享数据统计
                AnalyticsManager.getInstance().trackEvent(mActivity, "CommentShareWay", "qq/tim");
                break;
            case isWeChat:
                if (mPicFile != null) {
                     //分享到微信
                    ShareHelper.shareToWeChat(mPicFile, "com.tencent.mm.ui.tools.ShareImgUI", mActivity);
                }
                //点击微信分享数据统计
                AnalyticsManager.getInstance().trackEvent(mActivity, "CommentShareWay", "wechat");
                break;
            case isWeChatFriends:
                if (mPicFile != null) {
                    //分享到朋友圈
                    ShareHelper.shareToWeChat(mPicFile, "com.tencent.mm.ui.tools.ShareToTimeLineUI", mActivity);
                }
                //点击微信朋友圈分享数据统计
                AnalyticsManager.getInstance().trackEvent(mActivity, "CommentShareWay", "moments");

                break;
        }
        //点击任一分享项后关闭分享菜单
        dismissShareDialog();
    }

    /**
     * Returns whatever dismissShareMenu reports; the callers in this class ignore it.
     */
    private boolean dismissShareDialog() {
        return CommonShareMenuFragment.dismissShareMenu(mActivity.getSupportFragmentManager());
    }

    /**
     * After this the activity reference is null, so no other method of this object should run. The
     * bitmap is recycled only if it is not already recycled, and the saved file is deleted only if
     * it exists.
     */
    public void destory(){
        if(mActivity != null){
            mActivity = null;
        }
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        if(mShareCommentModel != null) {
            mShareCommentModel = null;
        }
        if(mPicFile != null && mPicFile.exists()){
            ShareHelper.deleteRecursively(mPicFile);
        }
    }

    private void shareWeibo(File photoFile){
        String pkgStr ="com.sina.weibo";
        if (!AdLinkRouter.isAppInstalled(mActivity, pkgStr)) {
            DialogUtils.showToastResId(R.string.weibo_apk_install_tip, Gravity.BOTTOM, mActivity);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit launches.
        List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo weibo = null;
        //确保当前指定的是weibo
        for (ResolveInfo info : resInfo) {
            if (pkgStr.equals(info.activityInfo.applicationInfo.packageName)) {
                weibo = info;
                break;
            }
        }
        // The first matching entry from the loop pins the intent to that activity's class.
        intent.setClassName(pkgStr, weibo.activityInfo.name);
        //微博分享内容只认图片
        intent.putExtra(Intent.EXTRA_TEXT, "");

        // Without an existing file the intent is still launched, just with no image stream
        // attached.
        if (photoFile != null && photoFile.isFile() && photoFile.exists()) {
            Uri shareImageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareImageUri = FileProvider.getUriForFile(
                        mActivity, "com.zalrito.SYLATO_Phone.provider",
                        photoFile
                );
            } else {
                shareImageUri = Uri.fromFile(photoFile);
            }

            intent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
            // A content URI is readable by the receiver only with a granted permission, which is
            // why the intent and URI go through grantUriPermissionToActivities before launch.
            UriPermissionUtils.grantUriPermissionToActivities(
                    intent, shareImageUri, mActivity
            );
        }
        mActivity.startActivity(intent);

    }
}
