/*
 * Composes a repost or share. onCreate reads the extras through RetransmitDataParser into mode
 * flags and texts, then startCameraCapture sets up the compose screen from them. appendText is a
 * fixed tail that is counted with the typed text and added after it when sending. sendShare checks
 * the combined length against maxTextLength and writes the content, the typed text and, in some
 * modes, the picture choice into the intent extras. It then passes them to ShareLauncher and
 * closes. textCounter, shareEditText, picSelector and appendText come from BaseShareActivity.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.share.builder.RetransmitDataParser;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;

import java.io.UnsupportedEncodingException;

public class RetransmissionActivity extends BaseShareActivity{

    private boolean isRepostMode;
    private String picUrl = null;
    private String shareContent = null;
    private String originalText = null;
    private String retweetText = null;
    private String limitedText = null;
    private String originalImage = null;
    private ToastHelper toastHelper = null;
    private boolean showTitle = false;
    private boolean isPlainShare = false;
    private boolean isCommentMode = false;
    private boolean isShareOnly = false;
    private boolean isFromInner = false;
    private boolean isForwardOriginal = false;
    private boolean isAnonymous = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        toastHelper = new ToastHelper(this);

        Intent intent = this.getIntent();
        // Parsing must come first, since startCameraCapture reads every field it sets.
        parseIntent(intent);
        startCameraCapture();
    }

    void parseIntent(Intent intent){
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Without extras the activity finishes and the fields keep their defaults.
            if (extras == null) {
                this.finish();
                return;
            }

            RetransmitDataParser parser = new RetransmitDataParser();
            parser.parse(extras);

            this.isRepostMode = parser.isRepostMode();
            this.isFromInner = parser.isFromInner();
            this.isCommentMode = parser.isCommentMode();
            this.isPlainShare = parser.isPlainShare();
            this.isShareOnly = parser.isShareOnly();
            this.isForwardOriginal = parser.isForwardOriginal();
            this.isAnonymous = parser.isAnonymous();

            this.showTitle = parser.showTitle();
            this.picUrl = parser.getPicUrl();
            this.shareUrl = parser.getShareUrl();
            this.shareContent = parser.getShareContent();
            this.originalText = parser.getOriginalText();
            this.retweetText = parser.getRetweetText();
            this.originalImage = parser.getOriginalImage();
            this.shareTitle=parser.getShareTitle();
        }
    }

    public void startCameraCapture(){
        this.setSendPersonVisible(true);
        this.setCommentTranspondVisible(true);
        this.setCameraVisible(true);
        this.setGalleryVisible(true);
        this.setTranspondWeiboVisible(true);
        this.setAttachPictureVisible(true);
        this.appendText = "";
        if(this.isPlainShare || this.isRepostMode || this.isCommentMode || this.isFromInner){
            // Example: retweetText "A" and originalText "B" give appendText "A B". Empty parts
            // become empty strings, so when both are empty the tail is a single space.
            this.appendText = ((TextUtils.isEmpty(this.retweetText))?"":this.retweetText) + " " + ((TextUtils.isEmpty(this.originalText))?"":this.originalText);
            this.setEditNumText(String.valueOf(this.textCounter.getRemainingCount(appendText, maxTextLength)));
        }else if(this.isForwardOriginal){
            // Forwarding the original moves the retweet text into the editable box, trimmed so it
            // fits beside " " + originalText. Its byte length is capped at twice the remaining
            // count: it is cut to that budget minus 3 and "..." is added.
            this.limitedText = (this.retweetText == null) ? "" : this.retweetText;
            this.appendText = " "+this.originalText;
            if(!TextUtils.isEmpty(this.limitedText)){
                int remainingText = textCounter.getRemainingCount(new StringBuilder(this.appendText == null ? "" : this.appendText), maxTextLength);
                int shareByte = this.limitedText.getBytes().length;
                int textLength = remainingText * 2;
                if(shareByte > textLength){
                    try {
                        this.limitedText = StringUtils.truncateUtf8(this.limitedText, textLength - 3);
                        this.limitedText = this.limitedText + "...";
                    } catch (UnsupportedEncodingException e) {
                        this.limitedText = "";
                    }
                }
                this.shareEditText.setText(this.limitedText);
            }
            // From here retweetText holds the original text, which the article title below then
            // shows.
            this.retweetText = this.originalText;
            this.setEditNumText(String.valueOf(this.textCounter.getRemainingCount(new StringBuilder(this.limitedText.subSequence(0, this.limitedText.length())).append(appendText == null ? "" : appendText), maxTextLength)));
        }
        if(!this.showTitle){
            this.setEmojiVisible(true);
        }
        // Picture controls by mode. Forwarding the original hides the selector and allows
        // attaching unless anonymous. With an original image, a plain share shows it in the
        // selector, a repost hides both controls, and other modes hide only the selector. Without
        // an image, the selector is hidden and attaching is allowed.
        if(this.isForwardOriginal){
            this.hidePicSelector();
            this.setAttachPictureVisible((this.isAnonymous)?false:true);
        }else if(!TextUtils.isEmpty(this.originalImage)){
            if(this.isPlainShare){
                this.setAttachPictureVisible(true);
                this.showPictureIfValid(this.originalImage, false);
            }else if(!this.isPlainShare && this.isRepostMode){
                this.hidePicSelector();
                this.setAttachPictureVisible(false);
            }else{
                this.hidePicSelector();
                this.setAttachPictureVisible(true);
            }
        }else{
            this.hidePicSelector();
            this.setAttachPictureVisible(true);
        }
        this.setToolbarTitle(this.picUrl);
        if(!TextUtils.isEmpty(this.retweetText)){
            if(this.isForwardOriginal){
                this.showArticleTitle(this.retweetText);
            }else{
                this.showArticleTitle(this.retweetText);
            }
        }else{
            this.hideArticleTitle();
        }
        if(this.shareContent != null){
            // HTML in shareContent is reduced to plain text before it fills the box; when there is
            // none, the share-reason hint is shown instead.
            this.setEditText(Html.fromHtml(this.shareContent).toString());
        }else{
            this.setEditHint(this.getResources().getString(R.string.share_reason));
        }
        if(TextUtils.isEmpty(this.shareUrl)){//没有分享地址则不显示
            this.atButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog and cancels pending toasts so neither outlives the activity.
        if (shareDialog != null) {
            shareDialog.release();
        }
        if (this.toastHelper != null) {
            this.toastHelper.cancel();
        }
    }

    @Override
    public void sendShare(){
        // Counts the typed text together with appendText. A negative remaining count shows the
        // too-long toast and sends nothing.
        int textNum = textCounter.getRemainingCount(shareEditText.getText().toString() + this.appendText, maxTextLength);
        if (textNum < 0) {
            this.toastHelper.showWithGravity(this.getString(R.string.input_outside), 0, Gravity.BOTTOM);
            return;
        }
        String editText = shareEditText.getText().toString();
        this.shareContent = editText + this.appendText;

        Bundle extras = getIntent().getExtras();
        // The picture choice comes from the selector while it is visible, otherwise from the
        // attach-picture toggle.
        boolean isSelect = (picSelector.getVisibility() == View.VISIBLE) ? picSelector.getSelector() : this.attachPictureSelected;
        // Forward-original and the default mode record the picture choice. Share-only sends a null
        // share_content. A plain share with an empty box uses the image header string followed by
        // appendText as the content.
        if(this.isForwardOriginal){
            extras.putBoolean("PIC_ISSELECT", isSelect);
        }else if(this.isShareOnly){
            editText = null;
        }else if(this.isPlainShare){
            if(TextUtils.isEmpty(shareEditText.getText().toString())) {
                this.shareContent = this.getString(R.string.qqzone_image_header) + this.appendText;
            }
        }else{
            extras.putBoolean("PIC_ISSELECT", isSelect);
        }
        extras.putString("content", this.shareContent);
        extras.putString("share_content", editText);
        // ShareLauncher receives the updated extras before the activity closes.
        ShareLauncher.launch(this, extras);
        this.closeActivity();
    }
}
