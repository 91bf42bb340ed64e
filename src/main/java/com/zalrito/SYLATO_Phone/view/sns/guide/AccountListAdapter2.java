/*
 * Feeds a list with one row per account in the given list, reusing recycled rows through a
 * ViewHolder kept as the row's tag. getView binds each row from the account at that position. The
 * flag button shows only on the first row and the divider is hidden only on the last row. The
 * avatar comes from the account's icon URL or, when that is empty, from a bundled round drawable.
 * The choose image reflects whether that account is checked. The adapter reads the list it was
 * given on every call, so edits to that list appear once the owner calls notifyDataSetChanged.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 切换账号列表-列表适配器
 */
public class AccountListAdapter2 extends BaseAdapter {
    /**
     * Created once in the constructor and used to inflate every new row.
     */
    private LayoutInflater inflater;
    /**
     * Built lazily on the first getView call, then shared by every avatar load.
     */
    private DisplayImageOptions imageOptions;

    @NonNull
    private List<AppLoginListAccountModel> accounts;
    @NonNull
    private Context context;

    /**
     * The list reference is stored as given, and getCount, getItem and getView all read it
     * directly.
     */
    AccountListAdapter2(@NonNull Context context, @NonNull List<AppLoginListAccountModel> accounts) {
        this.context = context;
        this.accounts = accounts;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not accounts, so a reordered list gives an account a different id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holderRef;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in the tag; recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_login_list_account, parent, false);

            holderRef = new ViewHolder();
            holderRef.icon = convertView.findViewById(R.id.sns_login_item_icon);
            holderRef.flagButton = convertView.findViewById(R.id.sns_login_item_flag_btn);
            holderRef.nameView = convertView.findViewById(R.id.sns_login_item_name);
            holderRef.typeView = convertView.findViewById(R.id.sns_login_item_type);
            holderRef.chooseView = convertView.findViewById(R.id.sns_login_item_choose);
            holderRef.lineView = convertView.findViewById(R.id.item_login_list_line);

            convertView.setTag(holderRef);
        } else {
            holderRef = (ViewHolder) convertView.getTag();
        }

        //Flag button
        float radius = this.context.getResources().getDimension(R.dimen.sns_login_item_flag_corners);
        // The same color resource is passed for both color arguments.
        RoundBackgroundUtils.setRoundBackground(this.context, holderRef.flagButton, radius, R.color.sns_login_ver_re_color, R.color.sns_login_ver_re_color);
        // With three accounts, position 0 shows the flag, and positions 1 and 2 use GONE, which
        // also removes it from the layout.
        int firstOneVisibility = position == 0 ? View.VISIBLE : View.GONE;
        holderRef.flagButton.setVisibility(firstOneVisibility);//only the first one display this button.

        //Line
        int lineVisibility = position == accounts.size() - 1 ? View.GONE : View.VISIBLE;
        holderRef.lineView.setVisibility(lineVisibility);

        //Icon
        if (imageOptions == null) {
            imageOptions = ImageOptionsFactory.createAvatarOptions(this.context);
        }

        final AppLoginListAccountModel account = accounts.get(position);
        if (!TextUtils.isEmpty(account.getIcon())) {
            // The tag is cleared before loading and set to the URI only in onLoadingComplete, so
            // the tag holds a URI only after that image has loaded into the view.
            holderRef.icon.setTag(null);

            ImageLoaderHelper.displayImage(account.getIcon(),
                    holderRef.icon, imageOptions, this.context,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            holderRef.icon.setTag(imageUri);
                        }
                    });
        } else {
            holderRef.icon.setTag(null);
            String defaultIconUrl = "drawable://" + R.drawable.ic_circle_avatar;
            int radiusID = R.dimen.personal_center_header_radius;
            int spaceID = R.dimen.personal_center_header_space;
            ImageLoaderHelper.displayRoundImage(context, holderRef.icon, defaultIconUrl, radiusID, spaceID);
        }

        //Name
        holderRef.nameView.setText(account.getName());
        //Type
        holderRef.typeView.setText(account.getSocialText());
        //Choice
        holderRef.chooseView.setImageResource(account.isCheckLogin() ? R.drawable.sns_login_item_choose : R.drawable.sns_login_item_normal);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView flagButton;
        TextView nameView;
        TextView typeView;
        ImageView chooseView;
        View lineView;
    }
}
