/*
 * Holds one video in the media picker, adding to FileItem the cover path, duration, size,
 * dimensions, rotation, compress mode, MD5, compressed file path and media id. Most values are
 * kept as strings and are parceled after FileItem's own fields in one fixed order, so the
 * constructor taking a Parcel and writeToParcel must list the fields identically. mCompress holds
 * USE_ORIGIN or USE_COMPRESS and starts as USE_COMPRESS; the preview screen sets it to null when a
 * video is deselected.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;

public class SelectVideoModel extends FileItem {
	/**
	 * These string codes are what mCompress stores; useOrigin compares against USE_ORIGIN alone.
	 */
	public static final String USE_ORIGIN="0";
	public static final String USE_COMPRESS="1";
	private String mVideoCover;
	/**
	 * PreviewVideoActivity passes this to VideoUtils.isDurationValid before allowing selection.
	 */
	private long mVideoDuration;
	/**
	 * Kept as a string; the preview screen parses it with Long.parseLong before formatting it for
	 * display.
	 */
	private String mVideoSize;
	private String mDateModified;
	private String mWidth;
	private String mHeight;
	private String mRotate;
	/**
	 * New and deselected-then-reselected videos default to compression unless the original option
	 * is chosen.
	 */
	private String mCompress = USE_COMPRESS;
	private String mFileMd5;
	private String mCompressFilePath;
	private String mMediaId;

	public SelectVideoModel(){}

	/**
	 * FileItem reads its part first, then the fields follow in the same order writeToParcel writes
	 * them; a mismatch shifts every later value.
	 */
	protected SelectVideoModel(Parcel in) {
		super(in);
		mVideoCover = in.readString();
		mVideoDuration = in.readLong();
		mVideoSize= in.readString();
		mDateModified = in.readString();
		mWidth = in.readString();
		mHeight = in.readString();
		mRotate = in.readString();
		mCompress = in.readString();
		mFileMd5 = in.readString();
		mCompressFilePath = in.readString();
		mMediaId = in.readString();
	}


	public String getmVideoCover() {
		return mVideoCover;
	}

	public void setmVideoCover(String mVideoCover) {
		this.mVideoCover = mVideoCover;
	}

	public String getmVideoSize() {
		return mVideoSize;
	}

	public void setmVideoSize(String mVideoSize) {
		this.mVideoSize = mVideoSize;
	}

	public long getmVideoDuration() {
		return mVideoDuration;
	}

	public void setmVideoDuration(long mVideoDuration) {
		this.mVideoDuration = mVideoDuration;
	}

	public String getmDateModified() {
		return mDateModified;
	}

	public void setmDateModified(String mDateModified) {
		this.mDateModified = mDateModified;
	}

	public String getmWidth() {
		return mWidth;
	}

	public void setmWidth(String mWidth) {
		this.mWidth = mWidth;
	}

	public String getmHeight() {
		return mHeight;
	}

	public void setmHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getmRotate() {
		return mRotate;
	}

	public void setmRotate(String mRotate) {
		this.mRotate = mRotate;
	}

	public String getmCompress() {
		return mCompress;
	}

	public void setmCompress(String mCompress) {
		this.mCompress = mCompress;
	}

	/**
	 * Calling equals on the constant keeps this false rather than throwing when mCompress is null.
	 */
	public boolean useOrigin() {
		return USE_ORIGIN.equals(mCompress);
	}

	public String getmFileMd5() {
		return mFileMd5;
	}

	public void setmFileMd5(String mFileMd5) {
		this.mFileMd5 = mFileMd5;
	}

	public String getmCompressFilePath() {
		return mCompressFilePath;
	}

	public void setmCompressFilePath(String mCompressFilePath) {
		this.mCompressFilePath = mCompressFilePath;
	}

	public String getmMediaId() {
		return mMediaId;
	}

	public void setmMediaId(String mMediaId) {
		this.mMediaId = mMediaId;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must stay in step with the Parcel constructor above.
		super.writeToParcel(dest, flags);
		dest.writeString(mVideoCover);
		dest.writeLong(mVideoDuration);
		dest.writeString(mVideoSize);
		dest.writeString(mDateModified);
		dest.writeString(mWidth);
		dest.writeString(mHeight);
		dest.writeString(mRotate);
		dest.writeString(mCompress);
		dest.writeString(mFileMd5);
		dest.writeString(mCompressFilePath);
		dest.writeString(mMediaId);
	}

	@Override
	public String toString() {
		// The output includes FileItem's name and path but omits the cover, MD5, compressed path
		// and media id.
		return getFileName() + " +getFilePath+ " + getFilePath() + "+mVideoDurtion+" + mVideoDuration + "+mVideoSize+" + mVideoSize + "+mWidth+" + mWidth + "+mHeight+" + mHeight + "+mRotate+" + mRotate + "+mDateModitify+" + mDateModified+" +mCompress+ "+mCompress;
	}

	/**
	 * Parcelable requires this static CREATOR; each instance it rebuilds comes from the protected
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<SelectVideoModel> CREATOR = new Parcelable.Creator<SelectVideoModel>() {
		@Override
		public SelectVideoModel createFromParcel(Parcel source) {
			return new SelectVideoModel(source);
		}

		@Override
		public SelectVideoModel[] newArray(int size) {
			return new SelectVideoModel[size];
		}
	};
}
