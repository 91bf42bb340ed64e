/*
 * Hosts a shared compose screen for text with optional emoji, @-mentions and a picture. onCreate
 * inflates one layout, caches its controls in protected fields, colours and resizes them, and
 * sends clicks to onClick and emoji grid taps to onItemClick. Subclasses hide the controls they
 * don't use through the hide and set methods, and fill in onCloseClick and onSendClick, which do
 * nothing here. A picture comes from the gallery (request code 12) or the camera (request code
 * 13). onActivityResult turns the result into picturePath and shows it in picSelector, and
 * picturePath is kept across recreation under the key "path".
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Intent;
import android.database.Cursor;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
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

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.common.TextLengthChecker;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.share.addfriend.AddFriendWindow;
import com.zalrito.SYLATO_Phone.view.share.addfriend.FriendListListener;
import com.zalrito.SYLATO_Phone.view.share.emoticon.EmoticonAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.EmojiHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BaseShareActivity extends BaseActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener, FriendListListener
{
	protected CharSequence hintText;
	/**
	 * Character limit that subclasses pass to TextLengthChecker.getRemainingLength;
	 * NewWeiBoActivity refuses to send when the remaining count is negative.
	 */
	protected int maxTextLength = 140;
	protected final TextLengthChecker textCounter = new TextLengthChecker();
	protected boolean tencentSelected = false;
	protected boolean sinaSelected = false;
	/**
	 * Starts true, so the first tap on attachPictureButton turns it off and shows the
	 * share_attached_picture_no icon.
	 */
	protected boolean attachPictureSelected = true;
	/**
	 * Flipped by the shareCommentButton branch of onClick together with that button's icon.
	 */
	protected boolean transpondSelected = false;
	protected ImageView sendButton = null;
	protected ImageView closeButton = null;
	protected ImageView emojiButton = null;
	protected ImageView atButton = null;
	protected ImageView galleryButton = null;
	protected ImageView cameraButton = null;
	protected ImageView shareCommentButton = null;
	protected TextView titleView = null;
	protected TextView articleTitleView = null;
	protected TextView editNumView = null;
	protected PicSelector picSelector = null;
	protected EditText editText = null;
	protected ImageView sinaButton = null;
	protected ImageView tencentButton = null;
	protected ImageView attachPictureButton = null;
	protected RelativeLayout topBarLayout = null;
	protected RelativeLayout contentLayout = null;
	protected RelativeLayout editLayout = null;
	protected RelativeLayout inputButtonBar = null;
	protected LinearLayout articleTitleLayout = null;
	protected GridView emojiGridView = null;
	protected ImageView transpondTextButton = null;
	protected RelativeLayout transpondWeiboLayout = null;
	protected FrameLayout emojiLayout = null;
	/**
	 * Path of the picked or captured picture. It is set before the camera starts so the code 13
	 * result can use it, and it is saved under "path" so it survives if the activity is recreated
	 * while the camera runs.
	 */
	protected String picturePath = null;
	/**
	 * MIME filter for the gallery pick intent in onClick.
	 */
	private final String imageMimeType = "image/*";
	protected RelativeLayout sendPersonLayout = null;
	protected TextView sendPrivateMessageText = null;
	protected TextView sendPrivateMessageName = null;
	protected LinearLayout sendPrivateMessageAddLayout = null;
	protected ImageView sendPrivateMessageAddButton = null;
	/**
	 * Passed to AddFriendWindow when the friend popup opens.
	 */
	protected String snsPk = null;

	/** Slides the emoji grid up from the bottom of the emoji panel. */
	final void showEmojiPanelAnimated()
	{
		// The grid starts offset down by the panel's height and moves to its laid-out position
		// over 300 ms; with fillAfter false the view then rests at its normal layout position.
		TranslateAnimation translateAnim = new TranslateAnimation(0.0F, 0.0F, emojiLayout.getHeight(), 0.0F);
		translateAnim.setDuration(300L);
		translateAnim.setFillAfter(false);
		translateAnim.setAnimationListener(new EmojiShowAnimationListener(this));
		emojiGridView.startAnimation(translateAnim);
	}

	/**
	 * While the emoji panel is visible, Back only closes the panel and consumes the key by
	 * returning true, so onBackPressed does not run. Otherwise the key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && emojiLayout.getVisibility() == View.VISIBLE)
		{
			resetEmojiPanel();
			flag = true;
		} else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Applies the night or day window background, lays out weibo_base_share, then overrides view sizes
	 * and text sizes from ScaledDimens. ScaledDimens must be initialised before any of its size
	 * fields are read below.
	 */
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// The window background is chosen before setContentView, so the first frame already uses
		// the night or day colour.
		if (PersonalizeSettings.isNightMode(this))
		{
			getWindow().setBackgroundDrawableResource(R.color.article_item_bg_night);
		} else
		{
			getWindow().setBackgroundDrawableResource(R.color.article_item_bg);
		}
		ScaledDimens.resetDefaults();
		ScaledDimens.scaleAll();
		setContentView(R.layout.weibo_base_share);
		attachPictureButton = (ImageView)findViewById(R.id.share_attached_picture);
		sinaButton = (ImageView)findViewById(R.id.share_to_sina);
		tencentButton = (ImageView)findViewById(R.id.share_to_tengxun);
		sendButton = (ImageView)findViewById(R.id.share_send);
		closeButton = (ImageView)findViewById(R.id.share_close);
		emojiButton = (ImageView)findViewById(R.id.share_biaoqing);
		atButton = (ImageView)findViewById(R.id.share_at);
		cameraButton = (ImageView)findViewById(R.id.share_camera);
		galleryButton = (ImageView)findViewById(R.id.share_gallery);
		shareCommentButton = (ImageView)findViewById(R.id.share_and_comment);
		editText = (EditText)findViewById(R.id.share_editText);
		editText.setTypeface(FontManager.getInstance(this).getRegularTypeface());
		editNumView = (TextView)findViewById(R.id.share_edit_num);
		articleTitleView = (TextView)findViewById(R.id.share_article_title);
		titleView = (TextView)findViewById(R.id.share_title);
		topBarLayout = (RelativeLayout)findViewById(R.id.share_top_bar);
		contentLayout = (RelativeLayout)findViewById(R.id.share_content);
		editLayout = (RelativeLayout)findViewById(R.id.share_edit_layut);
		articleTitleLayout = (LinearLayout)findViewById(R.id.share_article_title_layout);
		emojiLayout = (FrameLayout)findViewById(R.id.share_biaoqing_layout);
		picSelector = (PicSelector)findViewById(R.id.share_pic_imageview);
		emojiGridView = (GridView)findViewById(R.id.share_biaoqing_gridview);
		// A fading edge length of 0 removes the fade drawn at the grid's scrolled edges.
		emojiGridView.setFadingEdgeLength(0);
		emojiGridView.setOnItemClickListener(this);
		// The adapter is built from EmojiHelper.emojiIcons, and onItemClick indexes emojiIcons and
		// emojiTexts by grid position. The two arrays must therefore keep the same length and
		// order.
		EmoticonAdapter emojiAdapter = new EmoticonAdapter(this, EmojiHelper.emojiIcons);
		emojiGridView.setAdapter(emojiAdapter);
		transpondTextButton = (ImageView)findViewById(R.id.share_transpond_text);
		transpondWeiboLayout = (RelativeLayout)findViewById(R.id.share_transpond_weibo);
		editText.setOnTouchListener(new EditTextTouchListener(this));
		sendPersonLayout = (RelativeLayout)findViewById(R.id.send_person_layout);
		sendPrivateMessageText = (TextView)findViewById(R.id.send_private_message_text);
		sendPrivateMessageName = (TextView)findViewById(R.id.send_private_message_name);
		sendPrivateMessageAddButton = (ImageView)findViewById(R.id.send_private_message_add);
		sendPrivateMessageAddLayout = (LinearLayout)findViewById(R.id.send_private_message_add_layout);
		sendPrivateMessageAddLayout.setOnClickListener(this);
		ChannelStyle channelStyle = new ChannelStyle(this);
		// themeColor is used as a colour resource id and resolved here; every other colour comes
		// from ChannelStyle fields.
		topBarLayout.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
		contentLayout.setBackgroundColor(channelStyle.contentBackgroundColor);
		editLayout.setBackgroundColor(channelStyle.editBackgroundColor);
		titleView.setTextColor(channelStyle.titleTextColor);
		((ImageView)findViewById(R.id.share_biaoqing_top_divider)).setBackgroundResource(channelStyle.dividerDrawable);
		editNumView.setTextColor(channelStyle.secondaryTextColor);
		editText.setTextColor(channelStyle.contentTextColor);
		editText.setLinkTextColor(channelStyle.linkTextColor);
		editText.setHintTextColor(channelStyle.secondaryTextColor);
		articleTitleView.setTextColor(channelStyle.secondaryTextColor);
		sendPrivateMessageName.setTextColor(channelStyle.nameTextColor);
		((GridView)findViewById(R.id.share_biaoqing_gridview)).setSelector(channelStyle.gridSelectorDrawable);
		emojiGridView.setColumnWidth(ScaledDimens.avatarSize);
		// The LayoutParams below are changed in place before the first layout pass, so the new
		// sizes take effect without a requestLayout call.
		inputButtonBar = (RelativeLayout)findViewById(R.id.share_input_button_bar);
		((android.widget.RelativeLayout.LayoutParams)inputButtonBar.getLayoutParams()).height = ScaledDimens.cardWidth;
		// Each cast must match the type of the view's parent (RelativeLayout or LinearLayout); if
		// a parent in the layout changes type, this line throws ClassCastException.
		android.widget.RelativeLayout.LayoutParams attachPictureButtonParams = (android.widget.RelativeLayout.LayoutParams)attachPictureButton.getLayoutParams();
		attachPictureButtonParams.width = ScaledDimens.footerHeight;
		attachPictureButtonParams.height = ScaledDimens.footerMargin;
		android.widget.RelativeLayout.LayoutParams sendButtonParams = (android.widget.RelativeLayout.LayoutParams)sendButton.getLayoutParams();
		sendButtonParams.height = ScaledDimens.actionSize;
		sendButtonParams.width = ScaledDimens.bodyMargin;
		android.widget.RelativeLayout.LayoutParams emojiButtonParams = (android.widget.RelativeLayout.LayoutParams)emojiButton.getLayoutParams();
		emojiButtonParams.width = ScaledDimens.actionMargin;
		emojiButtonParams.height = ScaledDimens.actionMargin;
		android.widget.RelativeLayout.LayoutParams atButtonParams = (android.widget.RelativeLayout.LayoutParams)atButton.getLayoutParams();
		atButtonParams.width = ScaledDimens.actionMargin;
		atButtonParams.height = ScaledDimens.actionMargin;
		android.widget.RelativeLayout.LayoutParams sinaButtonParams = (android.widget.RelativeLayout.LayoutParams)sinaButton.getLayoutParams();
		sinaButtonParams.width = ScaledDimens.actionMargin;
		sinaButtonParams.height = ScaledDimens.actionMargin;
		android.widget.RelativeLayout.LayoutParams tencentButtonParams = (android.widget.RelativeLayout.LayoutParams)tencentButton.getLayoutParams();
		tencentButtonParams.width = ScaledDimens.actionMargin;
		tencentButtonParams.height = ScaledDimens.actionMargin;
		android.widget.RelativeLayout.LayoutParams galleryButtonParams = (android.widget.RelativeLayout.LayoutParams)galleryButton.getLayoutParams();
		galleryButtonParams.width = ScaledDimens.actionMargin;
		galleryButtonParams.height = ScaledDimens.actionMargin;
		android.widget.RelativeLayout.LayoutParams cameraButtonParams = (android.widget.RelativeLayout.LayoutParams)cameraButton.getLayoutParams();
		cameraButtonParams.width = ScaledDimens.actionMargin;
		cameraButtonParams.height = ScaledDimens.actionMargin;
		android.widget.RelativeLayout.LayoutParams shareCommentButtonParams = (android.widget.RelativeLayout.LayoutParams)shareCommentButton.getLayoutParams();
		shareCommentButtonParams.width = ScaledDimens.imageWidth;
		shareCommentButtonParams.height = ScaledDimens.imageHeight;
		android.widget.RelativeLayout.LayoutParams closeButtonParams = (android.widget.RelativeLayout.LayoutParams)closeButton.getLayoutParams();
		closeButtonParams.width = ScaledDimens.thumbMargin;
		closeButtonParams.height = ScaledDimens.thumbMargin;
		android.widget.RelativeLayout.LayoutParams transpondTextButtonParams = (android.widget.RelativeLayout.LayoutParams)transpondTextButton.getLayoutParams();
		transpondTextButtonParams.width = ScaledDimens.bodyHeight;
		transpondTextButtonParams.height = ScaledDimens.titleMargin;
		android.widget.RelativeLayout.LayoutParams picSelectorParams = (android.widget.RelativeLayout.LayoutParams)picSelector.getLayoutParams();
		picSelectorParams.height = ScaledDimens.dialogHeight;
		picSelectorParams.width = ScaledDimens.textSize;
		((android.widget.RelativeLayout.LayoutParams)emojiLayout.getLayoutParams()).height = ScaledDimens.dialogWidth;
		((android.widget.LinearLayout.LayoutParams)topBarLayout.getLayoutParams()).height = ScaledDimens.titleHeight;
		// These sizes are raw pixels taken from ScaledDimens, not sp.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.headlineSize);
		articleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.subtitleSize);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.bodyTextSize);
		editNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.hintSize);
		sendPrivateMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.iconSize);
		sendPrivateMessageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaledDimens.iconPadding);
		((android.widget.LinearLayout.LayoutParams)sendPersonLayout.getLayoutParams()).height = ScaledDimens.baseWidth;
		android.widget.LinearLayout.LayoutParams sendPrivateMessageAddButtonParams = (android.widget.LinearLayout.LayoutParams)sendPrivateMessageAddButton.getLayoutParams();
		sendPrivateMessageAddButtonParams.height = ScaledDimens.baseMargin;
		sendPrivateMessageAddButtonParams.width = ScaledDimens.baseMargin;
		// All buttons share this activity as their listener, and onClick tells them apart by
		// identity.
		closeButton.setOnClickListener(this);
		editText.addTextChangedListener(new EditTextWatcher(this));
		sendButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		picSelector.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);
		shareCommentButton.setOnClickListener(this);
		attachPictureButton.setOnClickListener(this);
	}

	/**
	 * Hook called from onClick for closeButton; it does nothing here, and NewWeiBoActivity
	 * overrides it to close the screen.
	 */
	public void onCloseClick()
	{
	}

	/**
	 * Hook called from onClick for sendButton; it does nothing here, and subclasses override it to
	 * check and send the text.
	 */
	public void onSendClick()
	{
	}

	/** Creates an empty file for the camera to write into and returns its path, or null. */
	private static String createImageFile()
	{
		// The millisecond timestamp makes each name unique per call, for example
		// SYLATO_1700000000000.jpg.
		long now = System.currentTimeMillis();
		// Because the child path is resolved under the public Pictures directory, the folder is
		// Pictures/DCIM/Camera, not the top-level DCIM.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/DCIM/Camera");
		String path;
		// Returns null only when the folder is missing and mkdirs cannot create it; onClick then
		// does not start the camera.
		if (!file.exists() && !file.mkdirs())
		{
			path = null;
		} else
		{
			File imageFile = new File((new StringBuilder(String.valueOf(file.getPath()))).append(File.separator).append("SYLATO_").append(now).append(".jpg").toString());
			if (!imageFile.exists())
			{
				try
				{
					// If createNewFile throws, the exception is only printed and the path is still
					// returned.
					imageFile.createNewFile();
				}
				catch (IOException ioexception)
				{
					ioexception.printStackTrace();
				}
			}
			path = imageFile.toString();
		}
		return path;
	}

	/**
	 * Restores the emoji button's default icon and slides the grid out. It is called from the Back
	 * key and from the emoji button while the panel is open.
	 */
	private void resetEmojiPanel()
	{
		emojiButton.setImageResource(R.drawable.selector_share_biaoqing);
		hideEmojiPanelAnimated();
	}

	public AddFriendWindow friendSelectPopup = null;
	public String friendUrl = null;

	/**
	 * Does nothing when friendUrl is null or empty. Otherwise it hides the keyboard and builds a
	 * new AddFriendWindow anchored to atButton and sized from DisplayConfig's screen size. This
	 * activity gets the chosen friends back through onFriendsLoaded. The @ button passes false,
	 * and the private message add layout passes true, which switches the popup to single
	 * selection.
	 */
	private void showFriendPopup(boolean showAnim)
	{
		if (!TextUtils.isEmpty(friendUrl))
		{
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService("input_method");

			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			int screenWidth = DisplayConfig.screenWidth;
			int screenHeight = DisplayConfig.screenHeight;
			friendSelectPopup = new AddFriendWindow(this, atButton, screenWidth, screenHeight, friendUrl, snsPk);
			friendSelectPopup.setListener(this);
			if (showAnim)
				friendSelectPopup.setSingleSelect(true);
			friendSelectPopup.show();
		}
	}

	/**
	 * Back first dismisses a showing friend popup and drops the reference. Only when no popup is
	 * showing does it close the screen through finishShare.
	 */
	@Override
	public void onBackPressed()
	{
		if ((friendSelectPopup != null) && friendSelectPopup.isShowing())
		{
			friendSelectPopup.release();
			friendSelectPopup = null;
		}
		else
			finishShare();
	}

	/**
	 * overridePendingTransition is called right after finish so that the slide-down exit animation
	 * applies to this close.
	 */
	public void finishShare()
	{
		if (this != null)
		{
			finish();
			overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
		}
	}

	/**
	 * A path that is already set is not overwritten by the saved one.
	 */
	protected void onRestoreInstanceState(Bundle bundle)
	{
		super.onRestoreInstanceState(bundle);
		if (picturePath == null)
		{
			picturePath = bundle.getString("path");
		}
	}

	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("path", picturePath);
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled pick or capture changes nothing on
	 * screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 12)
			{
				// The gallery returns a content URI, which must be resolved to a file path before
				// decodeBitmap can read it.
				Uri uri = intent.getData();
				if (uri != null)
				{
					Cursor cursor = null;
					try
					{
						// Reads the file path from the MediaStore "_data" column. If the query
						// fails in any way (a null cursor, a missing column), the catch closes any
						// cursor and falls back to the URI's own path.
						cursor = getContentResolver().query(uri, null, null, null, null);
						cursor.moveToFirst();
						picturePath = cursor.getString(cursor.getColumnIndex("_data"));
						cursor.close();
					}
					catch (Exception e)
					{
						if (cursor != null)
							cursor.close();
						picturePath = uri.getPath();
					}
				}
				// When the returned URI is null, picturePath keeps its previous value, so an
				// earlier pick is shown again; when it is null or empty, a toast is shown instead.
				if (picturePath != null && picturePath.length() > 0)
				{
					showPicture(picturePath, true);
				} else
				{
					(new ToastHelper(this)).showWithGravity(getString(R.string.select_unknow_image), 0, 80);
				}
			} else
			if (requestCode == 13)
			{
				// The camera wrote into the file whose path was stored in picturePath before
				// launch, so the result intent is not read.
				setPicture(picturePath, true);
			}
		}
	}

	/**
	 * Decodes in RGB_565, which uses half the memory per pixel of ARGB_8888, and requests
	 * subsampling by 10 in each dimension. It returns the bitmap, or null. A null decode also
	 * shows a toast, an exception returns null silently, and an Error such as OutOfMemoryError is
	 * printed.
	 */
	private Bitmap decodeBitmap(String path_name)
	{
		Bitmap mPicBitmap = null;
		BitmapFactory.Options opts;
		try
		{
			opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = 10;
			mPicBitmap = BitmapFactory.decodeFile(path_name, opts);
			if (mPicBitmap != null)
			{
				return mPicBitmap;
			}
			ToastHelper toast = new ToastHelper(this);
			toast.showWithGravity(getString(R.string.select_unknow_image), 0, 80);
			mPicBitmap = null;
		}
		catch (Exception e)
		{

		}
		catch (Error e)
		{
			e.printStackTrace();
		}

		return null;
    }

	/**
	 * The animated flag only sets picSelector's visible and hidden flags; the bitmap is set
	 * straight away and may be null. Any exception or error is caught, so a bad file leaves the
	 * screen as it was.
	 */
	private void showPicture(String filePath, boolean animated)
	{
		try
		{
			picSelector.setVisibility(View.VISIBLE);
			if (animated)
			{
				picSelector.setVisible(true);
				picSelector.setHidden(false);
			} else
			{
				picSelector.setVisible(false);
				picSelector.setHidden(true);
			}
			DisplayConfig displayConfig = new DisplayConfig();
			PicSelector picSelector = this.picSelector;
			@SuppressWarnings("unused")
			int displayL1 = displayConfig.imageSize;
			@SuppressWarnings("unused")
			int displayL2 = displayConfig.imageSize;
			picSelector.setImageBitmap(decodeBitmap(filePath));
		}
		catch (Exception e)
		{
		}
		catch (Error e)
		{
		}
	}

	public final void setPicture(String filePath, boolean animated)
	{
		// A null or empty path shows the unknown-image toast instead of touching picSelector.
		if (filePath == null || filePath.length() <= 0)
		{
			(new ToastHelper(this)).showWithGravity(getString(R.string.select_unknow_image), 0, 80);
		} else
		{
			showPicture(filePath, animated);
		}
	}

	public final void setTitleText(String title)
	{
		titleView.setText(title);
	}

	public final void showArticleTitle(String title)
	{
		articleTitleLayout.setVisibility(View.VISIBLE);
		articleTitleView.setText(title);
	}

	public final void hideArticleTitle()
	{
		// With the title row gone, the counter is pinned to the parent's bottom: rule 12 is
		// RelativeLayout.ALIGN_PARENT_BOTTOM and -1 is RelativeLayout.TRUE.
		articleTitleLayout.setVisibility(View.GONE);
		((android.widget.RelativeLayout.LayoutParams)editNumView.getLayoutParams()).addRule(12, -1);
	}

	public final void hideEmojiButton()
	{
		// The panel is hidden along with the button, so onKeyDown's visibility check never finds
		// it open.
		emojiButton.setVisibility(View.GONE);
		emojiLayout.setVisibility(View.GONE);
	}

	public final void hideSinaButton()
	{
		sinaButton.setVisibility(View.GONE);
	}

	public final void hideTranspondWeibo()
	{
		transpondWeiboLayout.setVisibility(View.GONE);
	}

	public final void hideTencentButton()
	{
		tencentButton.setVisibility(View.GONE);
	}

	public final void hideCameraButton()
	{
		cameraButton.setVisibility(View.GONE);
	}

	public final void hideGalleryButton()
	{
		galleryButton.setVisibility(View.GONE);
	}

	public final void setAttachPictureHidden(boolean hidden)
	{
		if (hidden)
		{
			attachPictureButton.setVisibility(View.GONE);
		} else
		{
			attachPictureButton.setVisibility(View.VISIBLE);
		}
	}

	public final void hideAtButton()
	{
		atButton.setVisibility(View.GONE);
	}

	public final void hideCommentButton()
	{
		shareCommentButton.setVisibility(View.GONE);
	}

	public final void hideSendPersonLayout()
	{
		sendPersonLayout.setVisibility(View.GONE);
	}

	public final void hidePicSelector()
	{
		picSelector.setVisibility(View.GONE);
	}

	public final void setEditHint(String hintText)
	{
		editText.setHint(hintText);
	}

	public final void setEditText(String editString)
	{
		editText.setText(editString);
	}

	public final void setEditNumText(String numText)
	{
		editNumView.setText(numText);
	}

	/**
	 * A chain of independent identity checks; a click runs only the branch whose view it matches.
	 */
	public void onClick(View view)
	{
		if (view == atButton)
			showFriendPopup(false);

		if (view == emojiButton)
		{
			// When opening, the keyboard is dismissed first and ShowEmojiPanelRunnable is posted
			// to emojiLayout 200 ms later. When the panel is already visible, it closes instead.
			if (emojiLayout.getVisibility() != View.VISIBLE)
			{
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService("input_method");
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				emojiLayout.postDelayed(new ShowEmojiPanelRunnable(this), 200L);
			}
			else
				resetEmojiPanel();
		}
		if (view == galleryButton)
		{
			// The pick result comes back to onActivityResult with request code 12.
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageMimeType);
			startActivityForResult(intent, 12);
		}
		if (view == cameraButton)
		{
			// The camera branch runs only when the external storage state is "mounted"
			// (Environment.MEDIA_MOUNTED); otherwise the tap does nothing.
			boolean isStorage = Environment.getExternalStorageState().equals("mounted");
			if (isStorage)
			{
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The target path is stored before launch because the code 13 result reads it from
				// picturePath. A null path means the camera is not started.
				picturePath = BaseShareActivity.createImageFile();
				if (picturePath != null)
				{
					Uri uri = Uri.fromFile(new File(picturePath));
					// "output" is MediaStore.EXTRA_OUTPUT, which tells the camera app to write the
					// full image to this file.
					intent.putExtra("output", uri);
					startActivityForResult(intent, 13);
				}
			}
		}

		if (view == shareCommentButton)
		{
			if (transpondSelected)
			{
				transpondSelected = false;
				shareCommentButton.setImageResource(R.drawable.share_and_transpond_unselected);
			} else
			{
				transpondSelected = true;
				shareCommentButton.setImageResource(R.drawable.share_and_tanspond_seletected);
			}
		}
		if (view == closeButton)
		{
			onCloseClick();
		}
		// A tap on a picture whose hidden flag is false fades it out over 200 ms;
		// PicHideAnimationListener receives the animation events.
		if (view == picSelector && picSelector != null && !picSelector.hidden)
		{
			AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
			alphaanimation.setDuration(200L);
			alphaanimation.setAnimationListener(new PicHideAnimationListener(this));
			picSelector.startAnimation(alphaanimation);
		}
		if (view == sendButton)
			onSendClick();
		// Each of these toggles flips its flag and sets the matching icon in the same branch, so
		// flag and icon stay in step.
		if (view == tencentButton)
		{
			if (tencentSelected)
			{
				tencentSelected = false;
				tencentButton.setImageResource(R.drawable.share_tencent_unselected);
			} else
			{
				tencentSelected = true;
				tencentButton.setImageResource(R.drawable.share_tencent_selected);
			}
		}
		if (view == sinaButton)
		{
			if (sinaSelected)
			{
				sinaSelected = false;
				sinaButton.setImageResource(R.drawable.share_sina_unselected);
			} else
			{
				sinaSelected = true;
				sinaButton.setImageResource(R.drawable.share_sina_selected);
			}
		}

		if (view == sendPrivateMessageAddLayout)
			showFriendPopup(true);

		if (view == attachPictureButton)
		{
			if (attachPictureSelected)
			{
				attachPictureSelected = false;
				attachPictureButton.setImageResource(R.drawable.share_attached_picture_no);
			} else
			{
				attachPictureSelected = true;
				attachPictureButton.setImageResource(R.drawable.share_attached_picture_yes);
			}
		}
	}

	/**
	 * Inserts the tapped emoji at the cursor by rebuilding the whole text: the text before the
	 * cursor, an image span for the emoji, then the text after. EditText text is an Editable,
	 * which is Spannable, so the branch below runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
	{
		int start = editText.getSelectionStart();
		EmojiHelper emojiHelper = new EmojiHelper(this);
		// The span is drawn a third larger than the text: with a 30 px text size it gets 30 + 10 =
		// 40 px.
		int textSize = (int)editText.getTextSize();
		CharSequence cs = editText.getText();
		CharSequence textBefore = cs.subSequence(0, start);
		CharSequence textAfter = cs.subSequence(start, cs.length());
		if (cs instanceof Spannable)
		{
			Spannable spannableBefore = (Spannable)textBefore;
			Spannable spannableAfter = (Spannable)textAfter;
			SpannableStringBuilder ssb = new SpannableStringBuilder(spannableBefore);
			String text = EmojiHelper.emojiTexts[position];
			CharSequence emojiSpan = emojiHelper.createEmojiSpan(EmojiHelper.emojiIcons[position], text, textSize + textSize / 3);
			ssb.append(emojiSpan);
			ssb.append(spannableAfter);
			editText.setText(ssb);
			// The cursor moves past the inserted emoji text: with the cursor at 5 and a
			// 4-character emoji text, it lands at 9.
			editText.setSelection(start + text.length());
		}
	}

	final void hideEmojiPanelAnimated()
	{
		// Moves the grid down by the full screen height over 300 ms; EmojiHideAnimationListener
		// receives the animation events.
		TranslateAnimation translateAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, DisplayConfig.screenHeight);
		translateAnim.setDuration(300L);
		translateAnim.setFillAfter(false);
		translateAnim.setAnimationListener(new EmojiHideAnimationListener(this));
		emojiGridView.startAnimation(translateAnim);
	}

	@Override
	public void onFriendsLoaded(List<FriendModel> friendList)
	{
		Editable editable = editText.getText();
		int start = editText.getSelectionStart();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(editable.subSequence(0, start));
		for (FriendModel friend : friendList)
			builder.append("@" + friend.getName() + " ");
		// The length is measured before the text after the cursor is appended, so it marks the end
		// of the inserted mentions.
		int length = builder.toString().length();
		builder.append(editable.subSequence(start, editable.length()));
		editText.setText(builder);
		editText.setSelection(length);
	}
}
