/*
 * Binds a list of DownloadItem rows to recycled views. getView inflates a row, applies theme
 * colours once, and caches its views in a ViewHolder. bindView then fills in the row for each
 * position. Switch toggles reach onSwitchChanged through SwitchButton.ScrollChangeListener, which
 * reads the row position from the switch tag and forwards it to the ItemSwitchListener unless the
 * adapter is read-only. release empties the shared list and drops the context.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载期刊列表
 */

public class DownloadListAdapter extends BaseAdapter implements SwitchButton.ScrollChangeListener {

    private Context context = null;
    private List<DownloadItem> items = null;
    private boolean readOnly = false;
    private ItemSwitchListener listener;

    /**
     * Keeps the caller's list reference rather than copying it. Later changes to that list, and
     * clearing it through release, affect both sides.
     */
    public DownloadListAdapter(Context context, List<DownloadItem> items) {
        if (items == null) {
            this.items = new ArrayList<DownloadItem>();
        } else {
            this.items = items;
        }

        this.context = context;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setItemSwitchListener(ItemSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the same list instance the adapter renders, so edits show up after
     * notifyDataSetChanged.
     */
    public List<DownloadItem> getItems() {
        return items;
    }

    public int getCount() {
        // items is null after release, so the count falls to 0 there instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for out-of-range positions rather than throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so position must be valid and release must not have run yet.
        DownloadItem item = items.get(position);

        View viewcontainer = null;
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();

            // Inflated without a parent, so layout params from the root of the row layout are not
            // applied against the ListView.
            viewcontainer = LayoutInflater.from(context).inflate(R.layout.offlinelistviewitem, null);
            holder.divider = viewcontainer.findViewById(R.id.divider);
            holder.nameView = (TextView) viewcontainer.findViewById(R.id.offline_listview_name);
            holder.progressView = (TextView) viewcontainer.findViewById(R.id.offline_listview_progress);
            holder.subtitleView = (TextView) viewcontainer.findViewById(R.id.offline_listview_subtitle);
            holder.switchButton = (SwitchButton) viewcontainer.findViewById(R.id.offline_listview_switchbutton);
            holder.okImage = (ImageView) viewcontainer.findViewById(R.id.offline_listview_image_ok);

            // Theme colours are applied only when a row is first inflated. Recycled rows keep the
            // theme that was active when they were created.
            SwitchButtonHelper.initSwitchButton(holder.switchButton);
            if(ThemeManager.currentTheme.isBlackTheme()){
                holder.nameView.setTextColor(context.getResources().getColor(R.color.offdownload_item_name_color));
                holder.progressView.setTextColor(context.getResources().getColor(R.color.offdownload_item_name_color));
                holder.divider.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.divider_soild_line_night));
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.offdownload_item_name_color));
            }else{
                holder.divider.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.divider_soild_line));
            }
            // Caching the holder on the view lets recycled rows skip the findViewById lookups.
            viewcontainer.setTag(holder);
        } else {
            viewcontainer = convertView;
            holder = (ViewHolder) viewcontainer.getTag();
        }

        bindView(item, holder, position);
        return viewcontainer;
    }

    /**
     * For each bind, state 1 sets the title, subtitle, switch and progress text. Any other state
     * only touches the tick image, for "hasPic" rows. A null item leaves the recycled view as it
     * was.
     */
    public void bindView(DownloadItem item, DownloadListAdapter.ViewHolder holder, int position) {
        if (null == item) {
            return;
        }

        holder.nameView.setText(item.getTitle());
        if (item.getState() == 1) {
            String subtitle = item.getSubtitle();
            // An empty or null subtitle collapses the view so the title row does not keep a blank
            // line.
            if (TextUtils.isEmpty(subtitle)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(subtitle);
            }
            if (item.isEnabled()) {
                holder.switchButton.setVisibility(View.VISIBLE);
                // This local holds the item's checked flag despite its name. It sets the switch
                // position and also gates the progress text below.
                boolean finished = item.isChecked();
                holder.switchButton.setCheckedState(finished, true);
                // The position stored here is what onSwitchChanged casts back to Integer to
                // identify the row.
                holder.switchButton.setTag(position);
                holder.switchButton.setSwitchButtonScrollChangeListener(this);
                // Progress text shows only for checked items that are not finished. For example,
                // checked = true, finished = false and progress = 45 shows "45%".
                if (item.isFinished() || (finished == false)) { //如果完成或者还没有点击，这隐藏进度显示
                    holder.progressView.setVisibility(View.GONE);
                } else { //显示完成的百分含义
                    // Error code 500 takes precedence over the percentage and shows the failure
                    // text.
                    if (item.getErrorCode() == 500) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setText("失败");
                    } else {
                        int percent = item.getProgress();
                        holder.progressView.setVisibility(View.VISIBLE);
                        if (percent > 0) {
                            if (percent >= 100) {
                                holder.progressView.setText( R.string.offdownload_finish);
                            } else {
                                holder.progressView.setText(percent + "%");
                            }
                        } else {
                            // A progress of 0 or less keeps the view visible but empty, which
                            // holds the space before the first update arrives.
                            holder.progressView.setText("");
                        }
                    }
                }

                // Read-only mode greys out the switch. onSwitchChanged also checks readOnly, so a
                // toggle that still arrives is ignored.
                if (this.readOnly) {
                    holder.switchButton.setEnabled(false);
                } else {
                    holder.switchButton.setEnabled(true);
                }
            } else {
                holder.progressView.setVisibility(View.GONE);
                // Detaching the listener keeps a recycled switch from reporting toggles for a row
                // that hides it.
                holder.switchButton.setSwitchButtonScrollChangeListener(null);
                holder.switchButton.setVisibility(View.GONE);
            }
        } else {
            // Non-switch rows only update the tick, and only when the type equals "hasPic".
            if (item.getType().equals("hasPic")) {
                if (item.isChecked()) {
                    holder.okImage.setVisibility(View.VISIBLE);
                } else {
                    holder.okImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSwitchChanged(View switchView, boolean isOpen) {
        // Forwards the row position from the switch tag together with the new on/off state.
        // Nothing is sent without a listener or while the adapter is read-only.
        if (listener != null) {
            if (!this.readOnly) {
                listener.onItemSwitched((Integer) switchView.getTag(), isOpen);
            }
        }
    }

    /**
     * Clears the list shared with the caller before dropping the reference. Afterwards getCount
     * returns 0, but getView must not be called.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        context = null;
    }

    /**
     * Caches the row's child views so that binding avoids repeated lookups.
     */
    class ViewHolder {
        TextView nameView;
        TextView progressView;
        View divider;
        TextView subtitleView;
        SwitchButton switchButton;
        ImageView okImage;
    }

    /**
     * Receives the row position and the new switch state after a user toggle.
     */
    public interface ItemSwitchListener {
        public void onItemSwitched(int position, boolean isOpen);
    }
}
