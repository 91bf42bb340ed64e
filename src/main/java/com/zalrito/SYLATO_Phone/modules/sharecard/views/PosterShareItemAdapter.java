/*
 * Shows a list of PageInfo items as poster share entries, each inflated from
 * item_aritcle_poster_share. Every holder is created as a ShareHodler that looks up its three
 * views once, so convert can cast the helper and pass it to bindItem. bindItem sets a side margin
 * on the background frame according to the item's position, then shows the item's getPosition
 * value through setText and its getCount value through setImageResource.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.photo.content.model.PageInfo;

import java.util.List;

/**
 * poster view item adapter
 */
public class PosterShareItemAdapter extends BaseQuickAdapter<PageInfo, BaseViewHolder> {

    public PosterShareItemAdapter(@Nullable List<PageInfo> data) {
        super(R.layout.item_aritcle_poster_share, data);
    }

    /** The holders are the ShareHodlers that convert casts to. */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ShareHodler(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, PageInfo item) {
        ShareHodler holder = (ShareHodler) helper;
        bindItem(holder,item);
    }

    protected void bindItem(ShareHodler hodler, PageInfo pageInfo) {
        // The index is 1-based. Position 0 gives index 1, which takes a 6dp left margin. Position
        // 1 gives index 2, whose margins are left as they are. Position 2 gives index 3, and 3 % 3
        // = 0 takes a 6dp right margin. The pattern then repeats every three items.
        int index = hodler.getAdapterPosition() + 1;
        if (hodler.frameBg != null) {
            switch (index % 3) {
                case 0:
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hodler.frameBg.getLayoutParams();
                    layoutParams.rightMargin = BitmapUtils.dpToPx(mContext, 6.0f);
                    break;
                case 1:
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) hodler.frameBg.getLayoutParams();
                    layoutParams2.leftMargin = BitmapUtils.dpToPx(mContext, 6.0f);
                    break;
                case 2:
                    break;
            }
        }
        if (hodler.nameText != null) {
            hodler.nameText.setText(pageInfo.getPosition());
        }
        if (hodler.iconImage != null) {
            // setImageResource takes a resource id, so getCount must hold a drawable resource id
            // rather than a count.
            hodler.iconImage.setImageResource(pageInfo.getCount());
        }
    }

    /**
     * findViewById returns null when the layout lacks an id, which is why bindItem checks each
     * field before using it.
     */
    public static final class ShareHodler extends BaseViewHolder {
        final View frameBg;
        final TextView nameText;
        final ImageView iconImage;

        public ShareHodler(View containView) {
            super(containView);
            this.frameBg = containView.findViewById(R.id.frame_bg);
            this.nameText = containView.findViewById(R.id.share_name_tv);
            this.iconImage = containView.findViewById(R.id.share_icon_iv);
        }
    }
}
