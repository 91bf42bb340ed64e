/*
 * Shows one video from the shared selection state as a large cover and lets the user select it and
 * choose between sending the original or a compressed file. onCreate resolves the "folderindex"
 * extra to an album bucket id, loads that folder's items from SelectedFiles and takes the one at
 * "position"; only when every lookup succeeds does initViews bind the footer, the checkbox and the
 * cover. Selecting goes through toggleSelect, which calls SelectedFiles.clearSelected() before
 * putting this video into getSelectedById(). The checkbox and the footer feed each other through
 * toggleSelect and updateCompress, and finish reports RESULT_OK once any toggle got past the
 * duration check.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.FlagImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PreviewVideoActivity extends BaseToolbarActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private SelectVideoModel video;
	private FlagImageView coverImage;
	private View selectFooter;
	private TextView selectText;
	private CheckBox originCheckBox;
	private TextView originTextView;
	private boolean selectChanged=false;

	/**
	 * folderIndex picks an album in SelectedFiles.getAlbums() and position picks an item in that
	 * album's list.
	 */
	public static Intent createIntent(Context context,int folderIndex , int position){
		Intent intent=new Intent(context,PreviewVideoActivity.class);
		intent.putExtra("folderindex",folderIndex);
		intent.putExtra("position",position);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previve_video_layout);
		// The -1 default fails the range check below, so dislayId stays null and getFolderItems is
		// called with null.
		int folderIndex=getIntent().getIntExtra("folderindex",-1);
		int position=getIntent().getIntExtra("position",0);
		String dislayId=null;
		if(folderIndex>=0&&folderIndex< SelectedFiles.getAlbums().size()){
			dislayId=SelectedFiles.getAlbums().get(folderIndex).getBucketId();
		}
		List<FileItem> folderVideos=SelectedFiles.getFolderItems(dislayId);
		// On a bad index or an empty folder the method returns before initViews, so no listeners
		// are attached and the layout shows no data.
		if(folderVideos == null || folderVideos.isEmpty() || position >=folderVideos.size()){
			return;
		}

		// The cast expects the item to be a SelectVideoModel; any other FileItem subtype throws
		// ClassCastException here.
		video=(SelectVideoModel)folderVideos.get(position);
		if(video==null){
			return;
		}
		initViews();
	}


	private void initViews(){
		coverImage=(FlagImageView)findViewById(R.id.preview_video_cover);
		coverImage.setFlagResId(R.drawable.icon_video_play_big);
		coverImage.setVideo(true);
		coverImage.setmOnFlagClickListener(new FlagImageView.OnFlagClickListener() {
			@Override
			public void onFlagClick() {
				VideoUtils.openVideo(PreviewVideoActivity.this,video.getFilePath());
			}
		});
		selectFooter=findViewById(R.id.previcevideo_footer_select);
		// The footer's selected state mirrors video.isSelect(); toggleSelect flips both together
		// from the footer's old value.
		selectFooter.setSelected(video.isSelect());
		selectFooter.setOnClickListener(this);
		selectText=(TextView)findViewById(R.id.tv_preview_video_footer_select);
		selectText.setOnClickListener(this);
		originTextView=(TextView)findViewById(R.id.previcevideo_footer_origin_text);
		originCheckBox=(CheckBox)findViewById(R.id.previcevideo_footer_origin_switch);
		originCheckBox.setOnCheckedChangeListener(this);
		// This runs after the listener is registered, so a video already set to the original fires
		// onCheckedChanged here, which calls toggleSelect(true) and sets selectChanged.
		originCheckBox.setChecked(video.useOrigin());
		findViewById(R.id.footbar).setOnClickListener(this);
		DisplayImageOptions displayImageOptions= ImageOptionsFactory.createDefaultOptionsBuilder()
				.showImageOnFail(R.drawable.content_loading).showImageOnLoading(R.drawable.content_loading).build();
		ImageLoaderHelper.loadImage("file://"+video.getmVideoCover(), coverImage,displayImageOptions,getApplicationContext());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the footer flips the selection and stays; tapping the text forces selection
			// and then closes.
			case R.id.previcevideo_footer_select:{
				toggleSelect(false);
			}
			break;
			case R.id.tv_preview_video_footer_select:{
				toggleSelect(true);
				finish();
			}
			break;
		}
	}

	/**
	 * 切换选择状态,
	 * @param add true 肯定选中(用于底部确定文字的点击); false 根据当前是否处于选中状态进行切换(用于底部图片的点击);
	 */
	private boolean toggleSelect(boolean add){
		// A rejected duration shows a toast and returns before selectChanged is set, so a rejected
		// tap alone leaves the result RESULT_CANCELED.
		if(!VideoUtils.isDurationValid(video.getmVideoDuration())){
			DialogUtils.showToastResId(R.string.show_video_camera_get_no_fit_tip,Gravity.BOTTOM,getApplicationContext());
			return false;
		}
		selectChanged=true;
		// Forcing selection on an already selected video changes nothing but still counts as a
		// change.
		if(add&&video.isSelect()){
			return true;
		}
		video.setSelect(!selectFooter.isSelected());
		selectFooter.setSelected(!selectFooter.isSelected());
		// Clearing before the put leaves this video as the only entry the put adds; on deselect
		// nothing is put back.
		SelectedFiles.clearSelected();
		if(selectFooter.isSelected()){
			updateCompress();
			SelectedFiles.getSelectedById().put(video.getFileId(),video);
			return true;
		}else{
			// A null mode makes useOrigin() false, and unchecking the box re-enters
			// onCheckedChanged with false.
			video.setmCompress(null);
			originCheckBox.setChecked(false);
		}
		return false;
	}

	private void updateCompress(){
		// Checked box gives USE_ORIGIN ("0"), unchecked gives USE_COMPRESS ("1"); unselected
		// videos keep their current value.
		if(video.isSelect()) {
			video.setmCompress(originCheckBox.isChecked() ? SelectVideoModel.USE_ORIGIN : SelectVideoModel.USE_COMPRESS);
		}
	}

	@Override
	public void finish() {
		setResult(selectChanged?RESULT_OK:RESULT_CANCELED);
		super.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			try {
				// Checking the original option also selects the video; if selection is refused the
				// box is reset, which re-enters this listener with false.
				if(toggleSelect(true)){
					// A non-numeric or null size makes Long.parseLong throw NumberFormatException,
					// an IllegalArgumentException, so it is caught and the label stays unchanged.
					originTextView.setText(getResources().getString(R.string.show_video_origin_switch_size_text, FileUtils.formatFileSize(Long.parseLong(video.getmVideoSize()))));
				}else{
					buttonView.setChecked(false);
				}
			}catch (IllegalArgumentException e){
				e.printStackTrace();
			}
		}else{
			originTextView.setText(getResources().getString(R.string.show_video_origin_switch_text));
		}
		// This runs in both branches, so unchecking on a selected video switches it back to
		// USE_COMPRESS.
		updateCompress();
	}
}
