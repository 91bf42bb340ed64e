/*
 * Shows a vertical menu in a dialog whose content comes from a DialogBuilder passed through the
 * fragment arguments. newInstance stores the builder's saved Bundle, and onCreateView rebuilds a
 * builder of the right subclass from it before filling the menu, so the menu survives recreation.
 * Item clicks and dismissal go out through listeners that are not saved and must be set again
 * after the fragment is rebuilt. show and dismissExisting share one fragment tag, so
 * dismissExisting finds only an instance that was shown through show.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;

/**
 * 默认的功能列表款弹出框
 */

public class DefaultMenuDialogFragment extends FixedDialogFragment {

    private VerticalItemMenuLayout menuLayout;
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener itemClickListener;
    private DismissListener dismissListener;
    private DialogBuilder builder;
    //采用60%屏幕宽度
    int menuWidth = -1;


    public static DefaultMenuDialogFragment newInstance(DialogBuilder builder) {

        DefaultMenuDialogFragment menuDialogFragment=new DefaultMenuDialogFragment();
        Bundle bundle = new Bundle();
        // Only the Bundle is kept, not the builder object, so setupBuilder can rebuild the builder
        // after the fragment is recreated.
        bundle.putBundle("builder_key",builder.saveState());
        menuDialogFragment.setArguments(bundle);
        return menuDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before the menu is filled, since every call below reads the restored builder.
        setupBuilder();
        View view = inflater.inflate(R.layout.post_send_menu_layout, container,false);
        menuLayout = (VerticalItemMenuLayout) view.findViewById(R.id.vertical_item_menu_v);
        // An article comment builder supplies labels from its own titles array; every other
        // builder type gives a string array resource id instead.
        if (builder instanceof ArticleCommentBuilder){
            menuLayout.addMenuItems(((ArticleCommentBuilder)builder).getTitles(),
                    builder.getTitleArray()
                    ,builder.getGravity());
        }else {
            menuLayout.addMenuItemsFromResource(builder.getTitleArrayId(),
                    builder.getTitleArray()
                    ,builder.getGravity());
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // For example, a display 1080 pixels wide gives a menu 648 pixels wide.
        menuWidth= (int) (metrics.widthPixels*0.6f);
        //设置列表的宽度
        if (menuWidth>0){
            // The cast needs the menu view's parent in this layout to be a FrameLayout; the width
            // is written into the existing params object.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
            params.width=menuWidth;
        }
        menuLayout.setVerticalItemMenuListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem item) {
                if (itemClickListener!=null){
                    // Hands on the fragment's restored builder rather than the one the menu layout
                    // passes, so the listener sees the subclass with its saved data.
                    itemClickListener.onVerticalMenuItemClick(DefaultMenuDialogFragment.this.builder,item);
                }
            }
        });
        return view;
    }

    void setupBuilder(){
        // A base builder is restored first only to read the type name; the matching subclass is
        // then created and restores the same Bundle in full. For isBase no case matches, so the
        // base builder is kept.
        builder=new DialogBuilder();
        // Requires the fragment to have been made by newInstance, which puts the Bundle under this
        // key.
        Bundle builderBundle = getArguments().getBundle("builder_key");
        builder.restoreState(builderBundle);
        switch (builder.getBuilderType()){
            case isArticleComment:
                builder=new ArticleCommentBuilder();
                builder.restoreState(builderBundle);
                break;
            case isGroupPostComment:
                builder=new GroupPostCommentBuilder();
                builder.restoreState(builderBundle);
                break;
            case isSnsComment:
                builder=new SnsCommentBuilder();
                builder.restoreState(builderBundle);
                break;
        }
    }

    /**
     * 设置条目点击的监听事件
     * @param listener 点击监听
     */
    public void setItemClickListener(VerticalItemMenuLayout.OnVerticalMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 显示当前Fragment
     */
    public static void show(FragmentManager manager, DefaultMenuDialogFragment fragment) {
        fragment.show(manager, "vertical_menu_tag");
    }

    public static boolean dismissExisting(FragmentManager manager) {
        Fragment existFragment = manager.findFragmentByTag("vertical_menu_tag");
        if (existFragment instanceof DefaultMenuDialogFragment){
            ((DefaultMenuDialogFragment) existFragment).dismiss();
            return true;
        }
        return false;
    }


    /**
     * 设置菜单消失的监听，不随状态保存，重建后需再次设置
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener{
        public void onMenuDismissed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal handling; nothing happens if no listener was set.
        if (dismissListener!=null){
            dismissListener.onMenuDismissed();
        }
    }
}
