/*
 * Shows each account of a login list as a row with an avatar, a name, a social-type label and a
 * divider. Rows are recycled through a ViewHolder kept in the view's tag, and the adapter reads
 * the caller's own list, not a copy, on every call.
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

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private List<AppLoginListAccountModel> accounts;
    private Context context;
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;

    /**
     * The position serves as the id, so ids change whenever the list changes.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public AccountListAdapter(Context context, List<AppLoginListAccountModel> list) {
        this.context = context;
        this.accounts = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The list given to the constructor must not be null.
     */
    public int getCount() {
        return this.accounts.size();
    }

    public Object getItem(int position) {
        return this.accounts.get(position);
    }

    /**
     * A row is inflated only when no recycled view is passed in; otherwise the holder comes from
     * the tag, so every child is set again below for the new position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_bind_list_account, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_bind_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_bind_name);
            holder.type = (TextView) convertView.findViewById(R.id.item_bind_type);
            holder.line = convertView.findViewById(R.id.item_bind_list_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Built on the first bound row and reused for every later row.
        if (this.imageOptions == null) {
            this.imageOptions = ImageOptionsFactory.createAvatarOptions(this.context);
        }
        AppLoginListAccountModel model = this.accounts.get(position);
        // With an icon URL the image loads remotely; the icon's tag is cleared first and set to
        // the URI only when loading completes, so a recycled row does not carry the previous
        // account's URI while the new image loads.
        if (!TextUtils.isEmpty(model.getIcon())) {
            holder.icon.setTag(null);
            final ViewHolder iconHolder = holder;
            ImageLoaderHelper.displayImage(model.getIcon(), holder.icon, this.imageOptions, this.context,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            iconHolder.icon.setTag(imageUri);
                        }
                    });
        } else {
            holder.icon.setTag(null);
            String defaultAvatar = "drawable://" + R.drawable.ic_circle_avatar;
            ImageLoaderHelper.displayImage(this.context, holder.icon, defaultAvatar,
                    R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
        }
        holder.name.setText(model.getName());
        holder.type.setText(model.getSocialText());
        // the last item hides its divider line
        holder.line.setVisibility(position == this.accounts.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        View line;
        TextView type;

        ViewHolder() {
        }
    }
}
