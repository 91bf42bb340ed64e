/*
 * Provides the reply box for a comment, where the user types text and may attach one picture
 * before sending. Tapping the picture slot opens a single-image picker, or a viewer once an image
 * is chosen, and onActivityResult applies the returned path and id to the fragment and to
 * ReplyArgsBuilder. On send, the builder becomes a Bundle that either goes to PostActionTask or,
 * when the user must bind a phone first, is posted on EventBus as an ExtrasEvent. The static
 * backup fields carry the text, image id and path to the next instance: saveBackup writes them,
 * onCreateView reads them and clearBackup resets them.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.share.PostReplyBuilder;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

import de.greenrobot.event.EventBus;

public class ReplyWithImageFragment extends BaseReplyFragment{
     /**backup image id for orientation**/
    public static int  backupImageId = -1;
    /**
     * Static, so every instance shares it; it stays set until clearBackup or saveBackup changes
     * it.
     */
    public static String backupImageUrl;
    /**backup reply Content **/
    public static String backupReplyContent;
    
    
    /**
     * Both the picker and the viewer are started with this code, so only the result code tells
     * their results apart.
     */
    final int   imageRequestCode = 5718;
    /**
     * Built lazily by initArgs from the fragment arguments and set to null in onDetach, so each
     * new attachment parses the arguments again.
     */
    ReplyArgsBuilder argsBuilder;
    ImageView   pickImageView;
    /**
     * Read from the "comment_text_only_key" argument; when true the picker is hidden and
     * replyComment sends no image path.
     */
    boolean     textOnly = false;

    public ReplyWithImageFragment() {
        imageId = -2;
    }

    String imageUrl;
    /**
     * -2 marks "no image"; only values above 0 are treated as a real picture id, both on restore
     * and on results.
     */
    int imageId = -2;
    
    @Override
    public ReplyCommentActivity getReplyActivity() {
        return getReplyWithImageActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_comment_editlayout, container,false);
        startAnimation(view,300);
        replyLayout = view.findViewById(R.id.comment_reply_layout);
        replyCommentIv = (TextView)view.findViewById(R.id.comment_reply_iv);
        replyCommentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment();
            }
        });
        replyContentEt = (EditText)view.findViewById(R.id.comment_reply_content_et);
        replyContentEt.addTextChangedListener(this.textWatcher);
        bottomLineV = view.findViewById(R.id.divider);
        pickImageView = (ImageView) view.findViewById(R.id.comment_pick_img);
        pickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen image opens the viewer on its path; with no image the gallery picker
                // opens with a limit of one picture.
                if (imageUrl != null) {
                    Intent intent = new Intent(getActivity(), CommentPicViewerActivity.class);
                    intent.putExtra("show_image_url", imageUrl);
                    startActivityForResult(intent, imageRequestCode);
                }else {
                    // The brightness setting becomes the alpha of black, so the picker can dim
                    // itself the same way in night mode.
                    int bgcAlpha = Color.argb(AppSettings2.getInstance(getActivity()).getBrightness(), 0, 0, 0);
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
                    intent.putExtra("is_from_comment", true);
                    intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(getContext()));
                    intent.putExtra("KEY_NIGHTMODE_ALPHA", bgcAlpha);
                    intent.putExtra("KEY_HEADERBAR_BG_COLOR",
                            getResources().getColor(ThemeManager.themeColor));
                    startActivityForResult(intent, imageRequestCode);
                    getActivity().overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                }
            }
        });
        
        
        // Must run before the restore steps below, which write into argsBuilder; the fragment has
        // to be created with arguments, because parsing and the next line read that bundle
        // directly.
        initArgs();
        textOnly = getArguments().getBoolean("comment_text_only_key", false);
        if (textOnly) {
            pickImageView.setVisibility(View.GONE);
        }

        // Restores the typed text and puts the cursor after its last character.
        if(backupReplyContent != null){
            replyContentEt.setText(backupReplyContent);
            replyContentEt.setSelection(backupReplyContent.length());
        }
        
        //recover image url and image id when fragment recreated
        if(backupImageId > 0){
            // The -1 and -2 markers fail the check above, so they never replace the default id.
            imageId = backupImageId;
            argsBuilder.postImageId = backupImageId + "";
        }
        if (backupImageUrl != null) {
            argsBuilder.postImageUrl = backupImageUrl;
            imageUrl = backupImageUrl;
            pickImageView.setImageBitmap(decodeScaledBitmap(imageUrl, pickImageView.getMeasuredWidth(), pickImageView.getMeasuredHeight()));
        }
        System.out.println("onCreate==========backupImageUrl "+backupImageUrl);
        // Needs the views found above, so it must stay after them.
        switchAppSkin();
        // Released again in onDetach.
        guideHelper = new PhoneBindingController();
        return view;
    }


    /**
     * get a bitmap according expected rect size.
     */
    private Bitmap decodeScaledBitmap(String photoPath, int viewWidth, int viewHeight){
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
                    int height = option.outHeight;
                    int width = option.outWidth;
                    if (width > 2000 | height > 2000) { //如果图片很大就直接抽取
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(context
                                .getContentResolver(), backupImageId , MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    }else {
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
            // no pixels.
            BitmapFactory.decodeFile(photoPath, option);
            // BitmapUtils picks the reduction factor from the image size and the slot size.
            option.inSampleSize = BitmapUtils.calculateSampleSize(option.outWidth, option.outHeight, viewWidth, viewHeight);
            option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000 x 1000 image needs about 2
            // MB rather than 4 MB.
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap  = BitmapFactory.decodeFile(photoPath, option);
                    }
        } catch (Exception exp) {
            // Any failure, such as an unreadable path, leaves bitmap null, and
            // setImageBitmap(null) then shows an empty slot.
            exp.printStackTrace();
        }
        
        return bitmap;
    }


    /**
     * Copies the live state into the static fields so onCreateView of a new instance can restore
     * it; an imageId of -2 is copied but is not restored there.
     */
    public void saveBackup() {
        backupReplyContent = replyContentEt.getText().toString();
        backupImageId = imageId;
        backupImageUrl = imageUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

   
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //adjust the reply hint content
        if (!TextUtils.isEmpty(argsBuilder.getReplyHint(this.isOnlyFakeUi(), this.getActivity()))) {
            replyContentEt.setHint(argsBuilder.getReplyHint(this.isOnlyFakeUi(), this.getActivity()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Without an input method service the method returns before handling the result and before
        // calling super.
        InputMethodManager in = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(in == null)
            return;
        // Result 1000 means an image was chosen: the path updates the slot and the builder, and a
        // positive id goes through setPostImageId so the media ids change as well.
        if (requestCode == imageRequestCode && resultCode == 1000) {
            if(intent!=null){
                String path = intent.getStringExtra("show_image_url");
                if(path!=null){
                    this.imageUrl = path;
                    argsBuilder.postImageUrl = this.imageUrl;
                    pickImageView.setImageBitmap(decodeScaledBitmap(imageUrl, pickImageView.getMeasuredWidth(), pickImageView.getMeasuredHeight()));
                }
                
                
                //extract image id for request params
                int id = intent.getIntExtra("show_image_id", -1);
                // The default of -1 fails this check, so a result without an id keeps the previous
                // one.
                if (id > 0) {
                    this.imageId = id;
                    argsBuilder.setPostImageId(id + "");
                }
            }
            in.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            
        }else if (requestCode == imageRequestCode && resultCode == 9283) {
            this.pickImageView.setImageResource(R.drawable.theme_pick_img_button);
            this.imageUrl = null;   //clear image url;
            this.imageId = -2;
            argsBuilder.setPostImageUrl(null);
            argsBuilder.setPostImageId(null);
            
            
            clearBackup();
            in.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            
        }else if (requestCode == imageRequestCode && resultCode == Activity.RESULT_CANCELED) {
            if(intent!=null){
                String path = intent.getStringExtra("show_image_url");
                if(path!=null){
                    this.imageUrl = path;
                    argsBuilder.postImageUrl = this.imageUrl;
                    pickImageView.setImageBitmap(decodeScaledBitmap(imageUrl, pickImageView.getMeasuredWidth(), pickImageView.getMeasuredHeight()));
                }
                //extract image id for request params
                int id = intent.getIntExtra("show_image_id", -1);
                if (id > 0) {
                    this.imageId = id;
                }
            }
            in.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }else if (requestCode == imageRequestCode && resultCode == 1001) {
            in.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Runs for every request and result code that gets past the early return above.
        super.onActivityResult(requestCode, resultCode, intent); 
    }
    
    /**
     * check args. if the args are null then create a default instance.
     */
    protected void initArgs(){
        // Runs once per attachment; later calls keep the existing builder, including any image
        // already set on it.
        if (argsBuilder == null) {
            argsBuilder = new ReplyArgsBuilder();
            argsBuilder.parse(getArguments());
        }
    }

    /**
     * ensure the args exist and fill the reply box with hint and restored content.
     */
    @Override
    protected void ensureReplyContentEt() {
        initArgs();
        this.replyContentEt.setHint(argsBuilder.getReplyHint(isOnlyFakeUi(), getActivity()));
        // Restored text is converted by CommentBuilder before it is shown, then the cursor is
        // moved to the end.
        if(!TextUtils.isEmpty(argsBuilder.getRestoredReplyContent())){
            replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt,argsBuilder.getRestoredReplyContent()));
            //put the cursor at last place of text
            Editable mText = replyContentEt.getText();
            if (mText != null) {
                Selection.setSelection((Spannable)mText, mText.length());
            }
        }
    }
    
    @Override
    protected void replyComment() {
        // An image alone is enough to send; empty text with no image only clears the box and shows
        // the empty-comment hint.
        if (TextUtils.isEmpty(getInputContent()) && this.imageUrl == null) {
            replyContentEt.setText("");
            replyContentEt.setHint(getString(R.string.comment_null_tip));
            
        }else {
            // A detached fragment does nothing.
            if(getActivity() == null)
                return;
            ReplyWithImageActivity activity = getReplyWithImageActivity();
            Context appContext = activity.getApplicationContext();
            //show tip
            if (!NetworkUtils.isNetworkConnected(appContext)) {
                showCommentTip(appContext, getString(R.string.net_error));
                return;
            }
            
            /**
             * the textOnly flag passed in.ensure post imageUrl == null.
             */
            if (textOnly) {
                argsBuilder.setPostImageUrl(null);
            }
            // The content has to be set before build() below copies the builder into a Bundle.
            argsBuilder.setContent(getInputContent());

            /**
             * Determine whether the current user still needs to bind a phone.
             */
            boolean needBinding =  PhoneBindingController.needsPhoneBinding(activity);
            if (needBinding) {
                // In the binding case the built Bundle and the reply flag are handed over by
                // event, and nothing is posted from here.
                EventBus.getDefault().post(new ExtrasEvent(argsBuilder.build(), getRepkyFlag()));
            }else {
                replyLocally();
            }
            // Runs on both paths, after either the event or the local post.
            quit(needBinding);
        }
    }
    
    private void replyLocally(){
        ReplyWithImageActivity activity = getReplyWithImageActivity();
        // The Bundle is built here, before the state below is cleared, so the task receives the
        // current image and text.
        PostActionTask.start(activity, argsBuilder.build());
        
        // Resets the instance and static image state so the next reply starts without this
        // picture.
        backupImageId = -2;
        imageId = -2;
        clearBackup();
        imageUrl = null;
        this.pickImageView.setImageBitmap(null);
        
        Intent data = new Intent();
        // The text is read before the next line empties the box; reversing the two would send back
        // an empty reply.
        data.putExtra("reply_content_key", getInputContent());
        this.replyContentEt.setText(null);
        // argsBuilder is not cleared above, so the result still carries the path of the image that
        // was posted.
        data.putExtra("reply_image_url_key", argsBuilder.getPostImageUrl());
        activity.setResult(4, data);
        
    }

    /**
     * Static, so it can reset the backup without an instance; -2 matches the "no image" marker
     * used by imageId.
     */
    public static void clearBackup() {
        backupReplyContent = null;
        backupImageId = -2;
        backupImageUrl = null;
    }
    
    
    /**
     * Returns null when the fragment is detached or is hosted by any other activity;
     * getReplyActivity returns this same value.
     */
    public ReplyWithImageActivity getReplyWithImageActivity(){
        if (getActivity() != null && getActivity() instanceof ReplyWithImageActivity) {
            return (ReplyWithImageActivity) getActivity();
        }else {
            return null;
        }
    }
    
    @Override
    public void switchAppSkin() {
        // Each branch sets the same five views, so a call after a theme change fully switches the
        // colors.
        if(PersonalizeSettings.isNightMode(getContext())){
        	 replyCommentIv.setTextColor(getColor(R.color.article_item_title_night));
             replyContentEt.setHintTextColor(getColor(R.color.episode_title_night));
             replyContentEt.setTextColor(getColor(R.color.episode_title_night));
             bottomLineV.setBackgroundResource(R.color.article_comment_divider_color_night);
             replyLayout.setBackgroundColor(getColor(R.color.article_comment_bk_clolor_night));
        }else {
            replyCommentIv.setTextColor(getColor(R.color.white_template_comment_send_tv_color));
            bottomLineV.setBackgroundResource(R.color.divider_color);
            replyContentEt.setHintTextColor(getColor(R.color.sns_comment_send_color));
            replyContentEt.setTextColor(getColor(R.color.comment_content_color));
            replyLayout.setBackgroundColor(getColor(R.color.article_item_bg));
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The instance image path is dropped on detach; the static backups stay for recreation.
        this.imageUrl = null;
        if (pickImageView != null) {
            this.pickImageView.setImageBitmap(null);
            this.pickImageView = null;
        }
        
        // Nulling the builder makes initArgs parse the arguments again on the next creation.
        argsBuilder = null;
        
        if (guideHelper != null) {
            guideHelper.release();
        }
    }

    private PhoneBindingController guideHelper;
    
    /**
     * Adds the image path, image id, restored text and reply author to the reply Bundle; parse and
     * build use the same keys, so a built Bundle parses back into the same fields.
     */
    public static class ReplyArgsBuilder extends PostReplyBuilder {
        String      postImageUrl;
        String      postImageId;
        String      restoredReplyContent;
        
        String replyAuthorName;

        @Override
        public void parse(Bundle savedArgs) {
            super.parse(savedArgs);
            this.postImageUrl = savedArgs.getString("post_img_url");
            this.postImageId  = savedArgs.getString("post_img_id");
            this.restoredReplyContent = savedArgs.getString("restoredReplyContent");
            this.replyAuthorName = savedArgs.getString("replyAuthorName");
        }


        @Override
        public Bundle build() {
            Bundle args = super.build();
            // Tags the Bundle with the builder type name under "intent_extras_primary_key".
            args.putString("intent_extras_primary_key", ShareParamsBase.BuilderType.isPostReplyBuilder.name());
            args.putString("post_img_url", postImageUrl);
            args.putString("post_img_id", postImageId);
            args.putString("restoredReplyContent", restoredReplyContent);
            args.putString("replyAuthorName", replyAuthorName);
            return args;
        }

        public ReplyArgsBuilder setPostImageId(String postImageId){
            this.postImageId = postImageId;
            // The comment is sent with its picture as media_ids.
            setMediaIds(postImageId);
            return this;
        }
        
        public ReplyArgsBuilder setPostImageUrl(String imageUrl) {
            this.postImageUrl = imageUrl;
            return this;
        }
        
        String getRestoredReplyContent() {
            return restoredReplyContent;
        }

        /**
         * A null context gives ""; with no author name the say-more hint appears only in the fake
         * UI and otherwise the hint is ""; with a name, the prefix string is followed directly by
         * the name, with no separator added here.
         */
        String getReplyHint(boolean isFakeUi, Context context){
            if (context == null) {
                return "";
            }
            
            if (TextUtils.isEmpty(replyAuthorName)) {
                return (isFakeUi) ? context.getString(R.string.article_comment_saymore) : "";
            }else {
                return context.getString(R.string.post_reply_prefix) + replyAuthorName;
            }
        }
        
        public String getPostImageUrl(){
            return postImageUrl;
        }
        
    }

    /**
     * Registered on the reply box in onCreateView; its three callbacks are empty, so typing
     * triggers no extra work.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {

        }
    };



}
