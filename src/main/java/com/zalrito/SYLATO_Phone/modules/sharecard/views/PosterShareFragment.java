/*
 * Bottom-sheet share menu that shows ShareItem targets in a three-column grid and reports the
 * tapped one to a ShareTargetListener. A factory fills the item list before the fragment is shown.
 * onCreateDialog then builds a FiexdBottomSheetDialog, sets the sheet background, and wires the
 * grid, the night background and the cancel button. A tap on an item or on cancel dismisses the
 * dialog.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.photo.content.model.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PosterShareFragment extends BottomSheetDialogFragment {

    private ShareTargetListener shareListener;
    /**
     * setupViews reads this list when the dialog is created, so items must be added before the
     * fragment is shown.
     */
    List<PageInfo> shareItems = new ArrayList<>();


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new FiexdBottomSheetDialog(getContext(),this.getTheme());
        dialog.setContentView(R.layout.fragment_photo_screenshot_share2_layout);
        AppCompatDelegate appCompatDelegate = dialog.getDelegate();
        // Sets the Material bottom-sheet container's background to R.color.transparent when that
        // container is found.
        final View bottomSheet = appCompatDelegate.findViewById(R.id.design_bottom_sheet);
        if(bottomSheet!=null) {
            bottomSheet.setBackgroundColor(this.getContext().getResources().getColor(R.color.transparent));

        }
        setupViews(appCompatDelegate);
        return dialog;
    }



    /**
     * Menu with isWeChat, isWeChatFriends, isSina and isDownload, shown in that order in the grid.
     */
    public static PosterShareFragment newShareMenu(ShareTargetListener listener) {
        PosterShareFragment fragment = PosterShareFragment.create(listener);
        fragment.addShareItems(
                new PageInfo(ShareItem.isWeChat),
                new PageInfo(ShareItem.isWeChatFriends),
                new PageInfo(ShareItem.isSina),
                new PageInfo(ShareItem.isDownload)
        );
        return fragment;
    }

    /**
     * The same menu without the isSina entry: three items, which fill one grid row.
     */
    public static  PosterShareFragment newShareMenuWithoutSina(ShareTargetListener listener) {
        PosterShareFragment fragment = PosterShareFragment.create(listener);
        fragment.addShareItems(
                new PageInfo(ShareItem.isWeChat),
                new PageInfo(ShareItem.isWeChatFriends),
                new PageInfo(ShareItem.isDownload)
        );
        return fragment;
    }

    /**
     * Creates an empty menu holding the listener; callers add items through addShareItems.
     */
    public static PosterShareFragment create(ShareTargetListener listener) {
        PosterShareFragment fragment = new PosterShareFragment();
        fragment.setShareListener(listener);
        return fragment;
    }

    /**
     * Appends items in call order; duplicates are kept.
     */
    private void addShareItems(PageInfo ...shareItem) {
        this.shareItems.addAll(Arrays.asList(shareItem));
    }



    private void setupViews(@NonNull AppCompatDelegate appCompatDelegate) {
        RecyclerView shareList = (RecyclerView)appCompatDelegate.findViewById
                (R.id.share_list);
        if(shareList!=null) {
            shareList.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
            PosterShareItemAdapter mShareItemAdapter = new PosterShareItemAdapter(this.shareItems);
            shareList.setAdapter(mShareItemAdapter);
            // The listener runs first when both it and the item are non-null; the dialog is
            // dismissed after every tap either way.
            mShareItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PageInfo info = (PageInfo) adapter.getItem(position);
                    if (shareListener != null && info != null) {
                        shareListener.onShareTargetSelected(info.getItem());
                    }
                    dismiss();
                }
            });
        }

        // In the black theme the night_bg view is made visible; otherwise it keeps the visibility
        // from the layout.
        if(ThemeManager.currentTheme.isBlackTheme()) {
            View mNightBg = appCompatDelegate.findViewById(R.id.night_bg);
            if (mNightBg != null) {
                mNightBg.setVisibility(View.VISIBLE);
            }
        }

        View cancelBtn = appCompatDelegate.findViewById(R.id.cancel_btn);
        if(cancelBtn!=null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }


    /**
     * Uses the Poster_share_menu tag that AritclePosterActivity looks up to remove an earlier
     * menu.
     */
    public void showMenu(FragmentManager fm) {
        super.show(fm,"Poster_share_menu");
    }

    public void setShareListener(ShareTargetListener listener) {
        this.shareListener = listener;
    }

    /**
     * Receives the ShareItem of the tapped grid entry.
     */
    public interface ShareTargetListener{
        void onShareTargetSelected(ShareItem shareItem);
    }
}
