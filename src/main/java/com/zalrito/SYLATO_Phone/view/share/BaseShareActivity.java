/*
 * Runs a share-compose screen: an edit box with a live remaining-character count, an emoticon
 * panel, an @-mention friend picker, camera and gallery image sources with a preview, and on/off
 * buttons for share targets. onCreate sets the window background, scales dimensions and inflates
 * the layout. It then runs bindViews, applyTheme, applyLayoutParams and bindListeners in that
 * order, since the later steps use the views found by bindViews. A single onClick sends each
 * button to its action, and each toggle flips a boolean field and swaps the button's drawable. The
 * camera target path lives in imagePath, which survives activity recreation through the saved
 * state bundle.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PhotoSpacingConfig;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.TextLengthCounter;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.ScaledDimens;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.share.addfriend.AddFriendWindow;
import com.zalrito.SYLATO_Phone.view.share.addfriend.FriendListListener;
import com.zalrito.SYLATO_Phone.view.share.emoticon.EmojiHelper;
import com.zalrito.SYLATO_Phone.view.share.emoticon.EmoticonAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for clicks on its own buttons, for taps on the emoticon grid, and, as a
 * FriendListListener, for the friends chosen in the AddFriendWindow it opens.
 */
public class BaseShareActivity extends BaseToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FriendListListener {

	/**
	 * The limit handed to textCounter on every edit. The count shown in editNumView is what
	 * remains of this limit after the typed text plus appendText.
	 */
	protected int maxTextLength = 140;

	protected final TextLengthCounter textCounter = new TextLengthCounter();

	/**
	 * In this class each of these four flags changes only in its toggle method, which also swaps
	 * the button image so the icon always matches the flag.
	 */
	protected boolean tencentSelected = false;
	protected boolean sinaSelected = false;
	protected boolean attachPictureSelected = false;
	protected boolean transpondSelected = false;
	protected TextView sendButton = null;
	protected ImageView emojiButton = null;
	protected ImageView atButton = null;
	protected ImageView galleryButton = null;
	protected ImageView cameraButton = null;
	protected ImageView commentTranspondButton = null;
	protected TextView articleTitleView = null;
	protected TextView editNumView = null;
	/**
	 * Image preview. It is shown by showPicture, and a click fades it out through
	 * fadeOutPicSelector when it is not in simple mode.
	 */
	protected PicSelector picSelector = null;

	protected EditText shareEditText = null;
	protected ImageView sinaButton = null;
	protected ImageView tencentButton = null;
	protected ImageView attachPictureButton = null;

	protected RelativeLayout contentLayout = null;
	protected RelativeLayout editLayout = null;
	protected RelativeLayout inputButtonBar = null;
	protected LinearLayout articleTitleLayout = null;
	protected GridView emojiGridView = null;
	protected ImageView transpondTextButton = null;
	protected RelativeLayout transpondWeiboLayout = null;
	protected FrameLayout emojiLayout = null;

	/**
	 * Path of the file the camera writes to. It is set before the capture intent starts, saved
	 * under "path" in onSaveInstanceState so it outlives recreation, and set to null in onDestroy.
	 */
	protected String imagePath = null;

	private final String imageMimeType = "image/*";

	protected RelativeLayout sendPersonLayout = null;

	protected TextView privateMessageText = null;
	protected TextView privateMessageName = null;
	protected LinearLayout privateMessageAddLayout = null;
	protected ImageView privateMessageAddButton = null;
	/**
	 * A new window is built on each showShareDialog call. Back releases it and sets this to null;
	 * onDestroy dismisses whatever is still held.
	 */
	public AddFriendWindow shareDialog = null;


	/**
	 * While this is null or empty, showShareDialog returns at once, so the @ button and the
	 * private-message add layout open nothing.
	 */
	public String shareUrl = null;
	protected String shareTitle;

	/**
	 * Counted after the typed text in afterTextChanged but never put into the edit box; null
	 * counts as nothing.
	 */
	protected CharSequence appendText;


	/**
	 * Back with the emoticon panel showing closes only the panel. Returning true consumes the key
	 * so the default back handling, and with it onBackPressed, does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (emojiLayout.getVisibility() == View.VISIBLE) {

				hideEmojiPanel();
				return true;

			}

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The window background is set before setContentView, using the night-mode flag from
		// PersonalizeSettings.
		if (PersonalizeSettings.isNightMode(this)) {
			getWindow().setBackgroundDrawableResource(R.color.article_item_bg_night);
		} else {
			getWindow().setBackgroundDrawableResource(R.color.article_item_bg);
		}

		// The shared dimension values are reset and then scaled before the layout is built;
		// applyLayoutParams reads them a few lines later.
		ScaledDimens.resetDefaults();
		ScaledDimens.scaleAll();
		setContentView(R.layout.base_share);

		// bindViews must come first: applyTheme, applyLayoutParams and bindListeners all use
		// fields it assigns and would hit null otherwise.
		bindViews();
		applyTheme();
		applyLayoutParams();
		bindListeners();

	}


	/**
	 * Reached from the private-message add layout; passing true puts the friend window into
	 * single-select mode, unlike the @ button's path.
	 */
	public void openShareDialog() {
		showShareDialog(true);
	}

	/**
	 * Flips the flag and shows the matching "yes" or "no" drawable; the three toggles below follow
	 * the same pattern.
	 */
	public void toggleAttachPicture() {

		if (attachPictureSelected){
			attachPictureSelected = false;
			attachPictureButton.setImageResource(R.drawable.share_attached_picture_no);
		} else {
			attachPictureSelected = true;
			attachPictureButton.setImageResource(R.drawable.share_attached_picture_yes);
		}

	}

	public void toggleTranspond() {
		if (transpondSelected) {
			transpondSelected = false;
			commentTranspondButton.setImageResource(R.drawable.share_and_transpond_unselected);
		} else {
			transpondSelected = true;
			commentTranspondButton.setImageResource(R.drawable.share_and_tanspond_seletected);
		}
	}

	public void toggleSina() {
		if (sinaSelected) {
			sinaSelected = false;
			sinaButton.setImageResource(R.drawable.share_sina_unselected);
		} else {
			sinaSelected = true;
			sinaButton.setImageResource(R.drawable.share_sina_selected);
		}
	}

	public void toggleTencent() {
		if (tencentSelected) {
			tencentSelected = false;
			tencentButton.setImageResource(R.drawable.share_tencent_unselected);
		} else {
			tencentSelected = true;
			tencentButton.setImageResource(R.drawable.share_tencent_selected);
		}
		
	}

	/**
	 * When external storage is not mounted, nothing happens and no message is shown.
	 */
	public void startCamera() {
		if (isExternalStorageMounted()) {
			startCameraCapture();
		}
	}

	private void startCameraCapture() {
		// Request code 110 is used if permission must be asked for; onRequestPermissionsResult
		// calls this method again once every permission is granted.
		if (PermissionHelper.checkCameraPermission(this, 110)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			// The path is stored in the field before launch so it is still known when the result
			// returns. A null path, from a directory that could not be made, means no intent is
			// started.
			imagePath = createImageFile();

			if (!TextUtils.isEmpty(imagePath)) {
				Uri uri = FileUriHelper.getUriForFile(this, intent, new File(imagePath));
				// "output" is the key the capture activity reads as the place to write the
				// full-size photo; the result comes back with request code 13.
				intent.putExtra("output", uri);
				startActivityForResult(intent, 13);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.saveGrantResults(BaseShareActivity.this, permissions, grantResults);
		if (PermissionHelper.allGranted(grantResults)) {
			startCameraCapture();
		}
	}

	/**
	 * Builds Pictures/DCIM/Camera/SYLATO_<millis>.jpg. It returns null only when the directory
	 * cannot be created. If createNewFile fails, the path is still returned.
	 */
	private static String createImageFile() {
		// The millisecond timestamp makes the name differ between calls, giving SYLATO_ followed
		// by that count and .jpg.
		long date = System.currentTimeMillis();
		// The folder is DCIM/Camera inside the public Pictures directory, not the top-level DCIM
		// directory.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/DCIM/Camera");

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return null;
			}
		}
		File file = new File(dir.getPath() + File.separator + "SYLATO_" + date + ".jpg");

		// An empty file is created up front; if one with this name already exists it is left as it
		// is.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file.toString();
	}

	private boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public void pickImage() {
		// Picks from the external image store, where the user's photos are. The result returns
		// with request code 12.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageMimeType);
		startActivityForResult(pickIntent, 12);
	}

	/**
	 * The panel's visibility decides the direction, so repeated taps alternate between showing the
	 * panel and hiding it.
	 */
	public void toggleEmojiPanel() {
		if (emojiLayout.getVisibility() != View.VISIBLE) {

			showEmojiPanel();

		} else {

			hideEmojiPanel();

		}

	}

	/**
	 * The panel stays visible while it slides out; animateEmojiOut sets it to GONE and toggles the
	 * keyboard when the slide ends.
	 */
	private void hideEmojiPanel() {
		emojiButton.setImageResource(R.drawable.selector_share_biaoqing);
		animateEmojiOut();
	}

	/**
	 * The keyboard hide request goes out first, and the panel appears 200 ms later, so the panel
	 * and the keyboard are not raised together.
	 */
	private void showEmojiPanel() {
		((InputMethodManager) shareEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
		emojiLayout.postDelayed(new Runnable() {

			@Override
			public void run() {

				emojiLayout.setVisibility(View.VISIBLE);
				emojiButton.setImageResource(R.drawable.selector_share_keyboard);
				animateEmojiIn();

			}

		}, 200L);
	}

	/**
	 * Runs only for a preview in selectable, non-simple mode. Simple mode is set as the 200 ms
	 * fade starts, and the view becomes invisible with its selector off once the fade ends.
	 */
	public void fadeOutPicSelector() {

		if (picSelector != null && !picSelector.simple) {
			AlphaAnimation hideAlphaAnimation = new AlphaAnimation(1f, 0f);
			hideAlphaAnimation.setDuration(200);
			hideAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					picSelector.setSimple(true);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					picSelector.setVisibility(View.INVISIBLE);
					picSelector.setSelector(false);
				}

			});
			picSelector.startAnimation(hideAlphaAnimation);
		}
	}

	public void showShareDialogSilently() {
		showShareDialog(false);
	}

	/**
	 * Does nothing without a share URL. Otherwise it hides the keyboard and builds a window from
	 * the screen size, URL and title, with this activity as the listener.
	 */
	private void showShareDialog(boolean showLoadingView) {
		if (!TextUtils.isEmpty(shareUrl)) {
			((InputMethodManager) shareEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
			shareDialog = new AddFriendWindow(this, atButton, screenWidth, screenHeight, shareUrl, shareTitle);
			shareDialog.setListener(this);
			if (showLoadingView) {
				shareDialog.setSingleSelect(true);
			}
			shareDialog.show();
		}
	}

	/**
	 * An open friend window is closed first and the activity stays; otherwise the screen finishes
	 * with the push-right exit transition.
	 */
	@Override
	public void onBackPressed() {

		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.release();
			shareDialog = null;
		} else {
			closeActivity();
		}
	}

	/**
	 * The transition is applied after finish, on this same activity.
	 */
	public void closeActivity() {
		finish();
		ActivityTransitions.applyPushRightOut(BaseShareActivity.this);
	}

	/**
	 * An imagePath already set in this instance wins over the saved one; the bundle value is read
	 * only when the field is null.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (imagePath == null) {
			imagePath = savedInstanceState.getString("path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", imagePath);
	}

	/**
	 * Returns null and shows the "unknown image" toast when decoding gives no bitmap. Example: a
	 * 4000x3000 file with a 500x500 target tries 2 (2000x1500 fits), then 4 (1000x750 fits), then
	 * 8 (375 is under 500), so it stops at 4.
	 */
	public Bitmap decodeSampledBitmap(final String fileName, int reqWidth, int reqHeight) {
		// The sample size is the largest power of two that keeps both sides at or above the
		// requested size.
		int inSampleSize = 1;
		try {
			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			// This first pass reads only the image size into bounds and allocates no pixels.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, bounds);
			// A zero or negative target skips the loop and leaves the sample size at 1. A file
			// that cannot be read also stays at 1, because its reported size divides to less than
			// any positive target.
			while (reqWidth > 0 && reqHeight > 0 && bounds.outWidth / (inSampleSize * 2) >= reqWidth
					&& bounds.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
			final BitmapFactory.Options opts = new BitmapFactory.Options();

			// RGB_565 takes two bytes per pixel, half of the four that ARGB_8888 needs.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = inSampleSize;

			// The second pass decodes the pixels with the chosen sample size.
			Bitmap bm = BitmapFactory.decodeFile(fileName, opts);
			if (bm != null) {
				return bm;
			} else {

				ToastHelper toastHelper = new ToastHelper(BaseShareActivity.this);
				toastHelper.showWithGravity(getString(R.string.select_unknow_image), Toast.LENGTH_SHORT, Gravity.BOTTOM);
				return null;
			}
		} catch (Exception e) {
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows the preview before decoding; a selectable preview turns its selector on and leaves
	 * simple mode, so a click can later fade it out.
	 */
	public void showPicture(String imagePath, boolean isSelectable) {
		try {
			picSelector.setVisibility(View.VISIBLE);

			if (isSelectable) {
				picSelector.setSelector(true);
				picSelector.setSimple(false);

			} else {
				picSelector.setSelector(false);
				picSelector.setSimple(true);

			}

			PhotoSpacingConfig photoSpacingConfig = new PhotoSpacingConfig(BaseShareActivity.this);
			// The target is a square whose side is the configured image size, so both sides are
			// downsampled against the same length.
			picSelector.setImageBitmap(decodeSampledBitmap(imagePath, photoSpacingConfig.imageSize, photoSpacingConfig.imageSize));

		} catch (Exception e) {
		} catch (Error error) {
		}

	}

	/**
	 * A null or empty path gives the same toast as a failed decode and leaves the preview as it
	 * is.
	 */
	public void showPictureIfValid(String imagePath, boolean isSelectable) {

		if (imagePath != null && imagePath.length() >= 1) {
			showPicture(imagePath, isSelectable);
		} else {

			ToastHelper toastHelper = new ToastHelper(BaseShareActivity.this);
			toastHelper.showWithGravity(getString(R.string.select_unknow_image), Toast.LENGTH_SHORT, Gravity.BOTTOM);
		}

	}

	private void bindListeners() {
		shareEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Recomputed after every edit from the whole text plus appendText, so the
				// remaining count also covers text that does not appear in the box.
				editNumView.setText(String.valueOf(textCounter.getRemainingCount(new StringBuilder(s.subSequence(0, s.length())).append(appendText == null ? "" : appendText), maxTextLength)));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Every button is routed to this activity's onClick, which tells them apart by identity.
		sendButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		picSelector.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);
		commentTranspondButton.setOnClickListener(this);
		attachPictureButton.setOnClickListener(this);

	}

	private void bindViews() {
		attachPictureButton = (ImageView) findViewById(R.id.share_attached_picture);
		sinaButton = (ImageView) findViewById(R.id.share_to_sina);
		tencentButton = (ImageView) findViewById(R.id.share_to_tengxun);
		sendButton = (TextView) findViewById(R.id.share_send);
		emojiButton = (ImageView) findViewById(R.id.share_biaoqing);
		atButton = (ImageView) findViewById(R.id.share_at);
		cameraButton = (ImageView) findViewById(R.id.share_camera);
		galleryButton = (ImageView) findViewById(R.id.share_gallery);
		commentTranspondButton = (ImageView) findViewById(R.id.share_and_comment);
		shareEditText = (EditText) findViewById(R.id.share_editText);
		shareEditText.setTypeface(FontManager.getInstance(this).getRegularTypeface());
		editNumView = (TextView) findViewById(R.id.share_edit_num);
		articleTitleView = (TextView) findViewById(R.id.share_article_title);
		contentLayout = (RelativeLayout) findViewById(R.id.share_content);
		editLayout = (RelativeLayout) findViewById(R.id.share_edit_layut);
		articleTitleLayout = (LinearLayout) findViewById(R.id.share_article_title_layout);
		emojiLayout = (FrameLayout) findViewById(R.id.share_biaoqing_layout);
		picSelector = (PicSelector) findViewById(R.id.share_pic_imageview);
		emojiGridView = (GridView) findViewById(R.id.share_biaoqing_gridview);
		// Each grid position indexes both emoticonIds and emoticonNames in onItemClick, so the
		// adapter's id array must line up with the names array.
		emojiGridView.setFadingEdgeLength(0);
		emojiGridView.setOnItemClickListener(this);
		EmoticonAdapter emoticonAdapter = new EmoticonAdapter(this, EmojiHelper.emoticonIds);
		emojiGridView.setAdapter(emoticonAdapter);
		transpondTextButton = (ImageView) findViewById(R.id.share_transpond_text);
		transpondWeiboLayout = (RelativeLayout) findViewById(R.id.share_transpond_weibo);
		// While the panel is showing, a touch on the edit box starts the slide-out and is
		// consumed, so it does not reach the EditText; the keyboard is toggled when the slide
		// ends.
		shareEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				if(emojiLayout.getVisibility() == View.VISIBLE){
					
					emojiButton.setImageResource(R.drawable.selector_share_biaoqing);
					animateEmojiOut();
					
					return true;
					
				}else{
					
					return false;
					
				}
				
			}
		});

		sendPersonLayout = (RelativeLayout) findViewById(R.id.send_person_layout);
		privateMessageText = (TextView) findViewById(R.id.send_private_message_text);
		privateMessageName = (TextView) findViewById(R.id.send_private_message_name);
		privateMessageAddButton = (ImageView) findViewById(R.id.send_private_message_add);
		privateMessageAddLayout = (LinearLayout) findViewById(R.id.send_private_message_add_layout);
		privateMessageAddLayout.setOnClickListener(this);
	}

	/**
	 * Colors come from ShareThemeStyle. The send button's color is chosen from ThemeManager's
	 * night flag, a different source from the one onCreate uses for the window background.
	 */
	private void applyTheme() {
		ShareThemeStyle shareThemeStyle = new ShareThemeStyle(this);
		contentLayout.setBackgroundColor(shareThemeStyle.contentBgColor);
		editLayout.setBackgroundColor(shareThemeStyle.editBgColor);

		((ImageView) findViewById(R.id.share_biaoqing_top_divider)).setBackgroundResource(shareThemeStyle.dividerRes);
		editNumView.setTextColor(shareThemeStyle.timeColor);
		shareEditText.setTextColor(shareThemeStyle.editTextColor);
		shareEditText.setLinkTextColor(shareThemeStyle.linkColor);
		shareEditText.setHintTextColor(shareThemeStyle.timeColor);

		articleTitleView.setTextColor(shareThemeStyle.timeColor);
		privateMessageName.setTextColor(shareThemeStyle.nameColor);

		GridView emoticonGridView = (GridView) findViewById(R.id.share_biaoqing_gridview);
		emoticonGridView.setSelector(shareThemeStyle.gridBgRes);
		
		if (ThemeManager.NightModeHelper.isNightMode()) {
			sendButton.setTextColor(getResources().getColor(R.color.sns_edittext_hint_color));
		} else {
			sendButton.setTextColor(getResources().getColor(R.color.white_template_comment_send_tv_color));
		}
	}
	
	public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

	public void showArticleTitle(String articleTitle) {
		articleTitleLayout.setVisibility(View.VISIBLE);
		articleTitleView.setText(articleTitle);
	}
	
	/**
	 * With the title row gone, the count view is pinned to the bottom of its parent.
	 */
	public void hideArticleTitle(){
		articleTitleLayout.setVisibility(View.GONE);
		((RelativeLayout.LayoutParams) editNumView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	}

	// Passing true hides the views; false shows them (same for the setters below).
	public void setEmojiVisible(boolean visible) {
		if (visible) {
			emojiButton.setVisibility(View.GONE);
			emojiLayout.setVisibility(View.GONE);

		} else {
			emojiButton.setVisibility(View.VISIBLE);
			emojiLayout.setVisibility(View.VISIBLE);

		}

	}

	public void setTranspondWeiboVisible(boolean visible) {
		if (visible) {
			transpondWeiboLayout.setVisibility(View.GONE);
		} else {
			transpondWeiboLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setCameraVisible(boolean visible) {
		if (visible) {
			cameraButton.setVisibility(View.GONE);
		} else {
			cameraButton.setVisibility(View.VISIBLE);
		}
	}

	public void setGalleryVisible(boolean visible) {
		if (visible) {
			galleryButton.setVisibility(View.GONE);
		} else {
			galleryButton.setVisibility(View.VISIBLE);
		}
	}

	public void setAttachPictureVisible(boolean visible) {
		if (visible) {
			attachPictureButton.setVisibility(View.GONE);
		} else {
			attachPictureButton.setVisibility(View.VISIBLE);
		}
	}

	public void setCommentTranspondVisible(boolean visible) {
		if (visible) {
			commentTranspondButton.setVisibility(View.GONE);
		} else {
			commentTranspondButton.setVisibility(View.VISIBLE);
		}
	}

	public void setSendPersonVisible(boolean visible) {
		if (visible) {
			sendPersonLayout.setVisibility(View.GONE);
		} else {
			sendPersonLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hidePicSelector() {
		picSelector.setVisibility(View.GONE);
	}

	public void setEditHint(String hint) {
		shareEditText.setHint(hint);
	}

	public void setEditText(String editText) {
		shareEditText.setText(editText);
	}

	public void setEditNumText(String num) {
		editNumView.setText(num);
	}


	/**
	 * The checks are separate ifs, not an else chain; since a view matches at most one field, each
	 * click runs only one action.
	 */
	@Override
	public void onClick(View v) {
		if (v == atButton) {
			showShareDialogSilently();
		}
		if (v == emojiButton) {
			toggleEmojiPanel();
		}
		if (v == galleryButton) {
			pickImage();
		}
		if (v == cameraButton) {
			startCamera();
		}
		if (v == commentTranspondButton) {
			toggleTranspond();
		}
		if (v == picSelector) {
			fadeOutPicSelector();
		}
		if (v == sendButton) {
			sendShare();
		}
		if (v == tencentButton) {
			toggleTencent();
		}
		if (v == sinaButton) {
			toggleSina();
		}
		if (v == privateMessageAddLayout) {
			openShareDialog();
		}
		if (v == attachPictureButton) {
			toggleAttachPicture();
		}
		
	}

	public void sendShare() {

	}

	/**
	 * Called from onCreate before the first layout pass, so the in-place edits to each view's
	 * existing LayoutParams apply when the views are first measured.
	 */
	public void applyLayoutParams() {

		emojiGridView.setColumnWidth(ScaledDimens.avatarSize);

		inputButtonBar = (RelativeLayout) findViewById(R.id.share_input_button_bar);
		((RelativeLayout.LayoutParams) inputButtonBar.getLayoutParams()).height = ScaledDimens.cardWidth;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachPictureButton.getLayoutParams();
		params.width = ScaledDimens.footerHeight;
		params.height = ScaledDimens.footerMargin;

		RelativeLayout.LayoutParams sendButtonLayoutParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
		sendButtonLayoutParams.height = ScaledDimens.actionSize;
		sendButtonLayoutParams.width = ScaledDimens.bodyMargin;

		RelativeLayout.LayoutParams emojiButtonLayoutParams = (RelativeLayout.LayoutParams) emojiButton.getLayoutParams();
		emojiButtonLayoutParams.width = ScaledDimens.actionMargin;
		emojiButtonLayoutParams.height = ScaledDimens.actionMargin;

		RelativeLayout.LayoutParams atButtonParams = (RelativeLayout.LayoutParams) atButton.getLayoutParams();
		atButtonParams.width = ScaledDimens.actionMargin;
		atButtonParams.height = ScaledDimens.actionMargin;

		RelativeLayout.LayoutParams sinaButtonParams = (RelativeLayout.LayoutParams) sinaButton.getLayoutParams();
		sinaButtonParams.width = ScaledDimens.actionMargin;
		sinaButtonParams.height = ScaledDimens.actionMargin;

		RelativeLayout.LayoutParams tencentButtonParams = (RelativeLayout.LayoutParams) tencentButton.getLayoutParams();
		tencentButtonParams.width = ScaledDimens.actionMargin;
		tencentButtonParams.height = ScaledDimens.actionMargin;

		RelativeLayout.LayoutParams galleryButtonParams = (RelativeLayout.LayoutParams) galleryButton.getLayoutParams();
		galleryButtonParams.width = ScaledDimens.actionMargin;
		galleryButtonParams.height = ScaledDimens.actionMargin;

		RelativeLayout.LayoutParams cameraButtonParams = (RelativeLayout.LayoutParams) cameraButton.getLayoutParams();
		cameraButtonParams.width = ScaledDimens.actionMargin;
		cameraButtonParams.height = ScaledDimens.actionMargin;

		RelativeLayout.LayoutParams commentTranspondButtonParams = (RelativeLayout.LayoutParams) commentTranspondButton.getLayoutParams();
		commentTranspondButtonParams.width = ScaledDimens.imageWidth;
		commentTranspondButtonParams.height = ScaledDimens.imageHeight;

		RelativeLayout.LayoutParams transdondTextButtonParams = (RelativeLayout.LayoutParams) transpondTextButton.getLayoutParams();
		transdondTextButtonParams.width = ScaledDimens.bodyHeight;
		transdondTextButtonParams.height = ScaledDimens.titleMargin;

		RelativeLayout.LayoutParams picSelectorParams = (RelativeLayout.LayoutParams) picSelector.getLayoutParams();
		picSelectorParams.height = ScaledDimens.dialogHeight;
		picSelectorParams.width = ScaledDimens.textSize;

		RelativeLayout.LayoutParams emojiLayoutParams = (RelativeLayout.LayoutParams) emojiLayout.getLayoutParams();
		emojiLayoutParams.height = ScaledDimens.dialogWidth;

		articleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.subtitleSize);
		shareEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.bodyTextSize);
		editNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.hintSize);
		privateMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.iconSize);
		privateMessageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.iconPadding);

		// The casts follow each view's parent: these two views sit in LinearLayouts and the rest
		// in RelativeLayouts, and a mismatch throws ClassCastException.
		LinearLayout.LayoutParams sendPersonLayoutParams = (LinearLayout.LayoutParams) sendPersonLayout.getLayoutParams();
		sendPersonLayoutParams.height = ScaledDimens.baseWidth;

		LinearLayout.LayoutParams privateMessageAddButtonParams = (LinearLayout.LayoutParams) privateMessageAddButton.getLayoutParams();
		privateMessageAddButtonParams.height = ScaledDimens.baseMargin;
		privateMessageAddButtonParams.width = ScaledDimens.baseMargin;

	}

	/**
	 * Splits the text at the cursor, inserts the tapped emoticon as a span between the two parts,
	 * and moves the cursor past the emoticon's name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		int index = shareEditText.getSelectionStart();
		EmojiHelper emojiHelper = new EmojiHelper(this);
		int textSize = (int) shareEditText.getTextSize();
		CharSequence sequence = shareEditText.getText();
		CharSequence beforeContent = sequence.subSequence(0, index);
		CharSequence afterContent = sequence.subSequence(index, sequence.length());
		// The EditText's text is Editable and so Spannable; anything else is ignored and the tap
		// changes nothing.
		if (sequence instanceof Spannable) {
			Spannable cs2 = (Spannable) beforeContent;
			Spannable cs3 = (Spannable) afterContent;
			SpannableStringBuilder ssb = new SpannableStringBuilder(cs2);
			String emoCharcter = EmojiHelper.emoticonNames[position];
			
			// The span is one third larger than the text: a 36 px text size gives 36 + 12 = 48 px.
			ssb.append(emojiHelper.createEmoticonSpan(EmojiHelper.emoticonIds[position], emoCharcter, textSize + textSize/3));
			ssb.append(cs3);
			shareEditText.setText(ssb);
			// With the cursor at 2 and a name of length n, the cursor ends at 2 + n, just after
			// the inserted emoticon.
			shareEditText.setSelection(index + emoCharcter.length());
		}
	}

	/**
	 * The grid starts one panel-height below its place and slides up into it over 300 ms;
	 * fillAfter false leaves it at its layout position when the slide ends.
	 */
	private void animateEmojiIn() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, emojiLayout.getHeight(), 0);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		emojiGridView.startAnimation(translateAnimation);
	}

	/**
	 * The grid slides down by the full screen height over 300 ms. Only when the slide ends is the
	 * panel set to GONE and the keyboard toggled.
	 */
	private void animateEmojiOut() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, screenHeight);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				emojiLayout.setVisibility(View.GONE);
				((InputMethodManager) shareEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
			}
		});
		emojiGridView.startAnimation(translateAnimation);
	}

	@Override
	public void onFriendsLoaded(List<FriendModel> friends) {
		
		Editable currentText = shareEditText.getText();
		int cursorIndex = shareEditText.getSelectionStart();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(currentText.subSequence(0, cursorIndex));
		Iterator<FriendModel> iterator = friends.iterator();
		while (iterator.hasNext()) {
			sb.append("@" + iterator.next().getName() + " ");
		}
		int index = sb.toString().length();
		sb.append(currentText.subSequence(cursorIndex, currentText.length()));
		
		
		// The text is rebuilt with its spans, so emoticons in the field are kept.
		shareEditText.setText(sb);
		shareEditText.setSelection(index);

	}

	/**
	 * Takes the children out of each layout, clears the image on each button and on the preview,
	 * clears imagePath and dismisses any friend window still held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendPersonLayout != null) {
			sendPersonLayout.removeAllViews();
		}
		if (editLayout != null) {
			editLayout.removeAllViews();
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		if (inputButtonBar != null) {
			inputButtonBar.removeAllViews();
		}
		if (editLayout != null) {
			editLayout.removeAllViews();
		}
		if (articleTitleLayout != null) {
			articleTitleLayout.removeAllViews();
		}
		if (emojiLayout != null) {
			emojiLayout.removeAllViews();
		}
		imagePath = null;
		if (shareDialog != null) {
			shareDialog.dismiss();
		}

		if (privateMessageAddButton != null) {
			privateMessageAddButton.setImageBitmap(null);
		}

		if (privateMessageAddLayout != null) {
			privateMessageAddLayout.removeAllViews();
		}

		if (commentTranspondButton != null) {
			commentTranspondButton.setImageBitmap(null);
		}

		if (transpondTextButton != null) {
			transpondTextButton.setImageBitmap(null);
		}

		if (atButton != null) {
			atButton.setImageBitmap(null);
		}

		if (attachPictureButton != null) {
			attachPictureButton.setImageBitmap(null);
		}

		if (emojiButton != null) {
			emojiButton.setImageBitmap(null);
		}

		if (cameraButton != null) {
			cameraButton.setImageBitmap(null);
		}

		if (galleryButton != null) {
			galleryButton.setImageBitmap(null);
		}

		if (transpondTextButton != null) {
			transpondTextButton.setImageBitmap(null);
		}

		if (picSelector != null) {
			picSelector.setImageBitmap(null);
		}

		if (sinaButton != null) {
			sinaButton.setImageBitmap(null);
		}

		if (tencentButton != null) {
			tencentButton.setImageBitmap(null);
		}

		if (transpondWeiboLayout != null) {
			transpondWeiboLayout.removeAllViews();
		}
	}

}
