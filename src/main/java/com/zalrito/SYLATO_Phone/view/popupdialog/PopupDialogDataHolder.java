/*
 * Reads a DialogConfirmModel from an argument Bundle and turns it into the separate parcelable
 * parts a popup dialog needs: image, title, subtitle, two buttons and three stat URLs. The colours
 * and sizes are resolved from resources once, in the constructor, and shared by both ways of
 * building parts. The intended order is to construct, optionally call populateFromBundle, then
 * call toBundle. toBundle fills every part that is still null with defaults, then writes each part
 * under its own key.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.DialogConfirmModel;

/**
 * 设置默认或从 {@link DialogConfirmModel} 读取
 */
public class PopupDialogDataHolder {
	/**
	 * Only applyDefaults creates this part, so it always carries the resource background colour
	 * and corner radius.
	 */
	private DialogData dialogData;
	private ImageData imageData;
	private TitleData titleData;
	private TitleData subtitleData;
	private ButtonData confirmButtonData;
	private ButtonData cancelButtonData;
	// stat
	private String statReadUrl;
	/**
	 * These are copied straight from the model and may be null; toBundle writes them under their
	 * keys either way.
	 */
	private String statConfirmUrl;
	private String statCancelUrl;
	// default constants
	private final float imageAspectRatio = 9f / 16f;
	/**
	 * All of these are resolved once here from the Context's resources, so later theme or resource
	 * changes are not picked up by this holder.
	 */
	private final int backgroundColor;
	private final int titleColor;
	private final int subtitleColor;
	private final int cornerRadius;
	private final int buttonColor;
	private final int whiteColor;
	private final int buttonCornerRadius;
	private final int orangeColor;

	/**
	 * The Context is used only to read resources and is not kept.
	 */
	public PopupDialogDataHolder(@NonNull Context selfContext) {
		Resources res = selfContext.getResources();
		backgroundColor = res.getColor(R.color.theme_white_color);
		titleColor = res.getColor(R.color.hotdaily_list_title_text);
		subtitleColor = res.getColor(R.color.hotdaily_list_time_or_author_text);
		cornerRadius = res.getDimensionPixelSize(R.dimen.common_popup_dialog_corner_radius);
		buttonColor = res.getColor(R.color.theme_red_color);
		whiteColor = res.getColor(R.color.white);
		buttonCornerRadius = res.getDimensionPixelSize(R.dimen.common_popup_dialog_button_corner_radius);
		orangeColor = res.getColor(R.color.sylato_orange_color);
	}

	/**
	 * 从 {@link DialogConfirmModel} 填充弹窗数据
	 */
	public void populateFromBundle(@NonNull Bundle args) {
		// If the key is missing or the model is null, every part stays null and toBundle later
		// produces the pure defaults.
		DialogConfirmModel model = args.getParcelable("confirm_model_key");
		if (model == null) {
			return;
		}
		// populate data
		this.imageData = new ImageData();
		this.imageData.setImageUrl(model.getHeaderImg());
		// The image always gets the fixed 9f/16f ratio and the shared dialog corner radius,
		// whatever the model holds.
		this.imageData.setAspectRatio(this.imageAspectRatio);
		this.imageData.setCornerRadius(this.cornerRadius);

		this.titleData = new TitleData();
		this.titleData.setText(model.getTitle());
		this.titleData.setColor(this.titleColor);

		this.subtitleData = new TitleData();
		// The subtitle text comes from the model's confirm text, not from a separate subtitle
		// field.
		this.subtitleData.setText(model.getConfirmText());
		this.subtitleData.setColor(this.subtitleColor);

		this.confirmButtonData = new ButtonData();
		this.confirmButtonData.setTextColor(this.whiteColor);
		this.confirmButtonData.setCornerRadius(this.buttonCornerRadius);
		this.confirmButtonData.setText(model.getConfirmBtnText());
		// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name like
		// "red". A malformed or missing string throws, and any exception falls back to the orange
		// colour.
		try {
			int buttonColor = Color.parseColor(model.getConfirmBtnColor());
			this.confirmButtonData.setBackgroundColor(buttonColor);
		} catch (Exception e) {
			this.confirmButtonData.setBackgroundColor(this.orangeColor);
		}

		this.cancelButtonData = new ButtonData();
		this.cancelButtonData.setTextColor(this.whiteColor);
		this.cancelButtonData.setCornerRadius(this.buttonCornerRadius);
		this.cancelButtonData.setText(model.getCancelBtnText());
		// This uses the same parse-or-orange rule as the confirm button, applied to the cancel
		// colour.
		try {
			int buttonColor = Color.parseColor(model.getCancelBtnColor());
			this.cancelButtonData.setBackgroundColor(buttonColor);
		} catch (Exception e) {
			this.cancelButtonData.setBackgroundColor(this.orangeColor);
		}

		// stat
		this.statReadUrl = model.getStatReadUrl();
		this.statConfirmUrl = model.getStatConfirmUrl();
		this.statCancelUrl = model.getStatCancelUrl();
	}

	/**
	 * Only null parts are built here, so parts set by populateFromBundle are kept. Default buttons
	 * use the red theme colour, while a failed colour parse in populateFromBundle uses orange. The
	 * default image, title and subtitle carry no URL or text.
	 */
	private void applyDefaults() {
		if (this.dialogData == null) {
			this.dialogData = new DialogData();
			this.dialogData.setBackgroundColor(this.backgroundColor);
			this.dialogData.setCornerRadius(this.cornerRadius);
		}
		if (this.imageData == null) {
			this.imageData = new ImageData();
			this.imageData.setAspectRatio(this.imageAspectRatio);
			this.imageData.setCornerRadius(this.cornerRadius);
		}
		if (this.titleData == null) {
			this.titleData = new TitleData();
			this.titleData.setColor(this.titleColor);
		}
		if (this.subtitleData == null) {
			this.subtitleData = new TitleData();
			this.subtitleData.setColor(this.subtitleColor);
		}
		if (this.confirmButtonData == null) {
			this.confirmButtonData = new ButtonData();
			this.confirmButtonData.setTextColor(this.whiteColor);
			this.confirmButtonData.setCornerRadius(this.buttonCornerRadius);
			this.confirmButtonData.setBackgroundColor(this.buttonColor);
		}
		if (this.cancelButtonData == null) {
			this.cancelButtonData = new ButtonData();
			this.cancelButtonData.setTextColor(this.whiteColor);
			this.cancelButtonData.setCornerRadius(this.buttonCornerRadius);
			this.cancelButtonData.setBackgroundColor(this.buttonColor);
		}
	}

	/**
	 * 输出弹窗数据的 Bundle，未设置的项使用默认值
	 */
	public Bundle toBundle() {
		// Because applyDefaults runs first, every part key receives a built object. Calling
		// toBundle again reuses the same part objects instead of making new ones.
		applyDefaults();

		Bundle args = new Bundle();
		args.putParcelable("image_data_key", this.imageData);
		args.putParcelable("dialog_data_key", this.dialogData);
		args.putParcelable("title_data_key", this.titleData);
		args.putParcelable("subtitle_data_key", this.subtitleData);
		// The confirm button goes under "button_1" and the cancel button under "button_2", so the
		// reader of this Bundle must use the same mapping.
		args.putParcelable("button_1_data_key", this.confirmButtonData);
		args.putParcelable("button_2_data_key", this.cancelButtonData);
		// stat
		args.putString("stat_read_url_key", this.statReadUrl);
		args.putString("stat_confirm_url_key", this.statConfirmUrl);
		args.putString("stat_cancel_url_key", this.statCancelUrl);
		return args;
	}
}
