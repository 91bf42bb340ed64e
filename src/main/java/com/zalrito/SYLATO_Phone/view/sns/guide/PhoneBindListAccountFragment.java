/*
 * Shows, as a fixed-width dialog, the list of accounts already bound to a phone number.
 * newInstance stores the caller's bundle as arguments; onCreateView styles the dialog, makes it
 * non-cancelable and fills the ListView with an AccountListAdapter built from the
 * "bind_account_list" entry. onResume then centers the window at 280 dp wide with wrap-content
 * height. The dialog closes only through its close button or when it is detached from its
 * activity.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;

import java.util.List;

/**
 * 说明：手机号已被其他账户绑定时，展示已绑定的账户列表
 */
public class PhoneBindListAccountFragment extends FixedDialogFragment {
    private AccountListAdapter adapter;
    private List<AppLoginListAccountModel> bindAccounts;
    private ListView accountList;
    private Button closeButton;

    /**
     * 初始化Fragment，用参数传递的方式
     * @param bundle Fragment参数
     * @return PhoneBindListAccountFragment Fragment实例
     */
    public static PhoneBindListAccountFragment newInstance(Bundle bundle) {
        // Passing data through setArguments lets the fragment framework restore it when the
        // fragment is recreated.
        PhoneBindListAccountFragment fragment = new PhoneBindListAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //fragment布局
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_phone_bind_list_account, container, false);
        //去掉背景
        DialogHelper.removeWindowBackground(this);
        //设置圆角背景
        DialogHelper.setRoundedBackground(getContext(), rootView, getResources().getDimensionPixelOffset(R.dimen.sns_login_item_flag_corners));
        //点击外部不可消失
        getDialog().setCancelable(false);
        // Back presses and outside taps are both ignored, so the close button is the user's only
        // way out.
        getDialog().setCanceledOnTouchOutside(false);
        //设置全屏主题
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Looks up the platform title divider by name and makes it transparent; if the id or view
        // is not found, the resulting exception is caught and printed, leaving the divider
        // unchanged.
        try {
            int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化views
        accountList = rootView.findViewById(R.id.account_bind_list);
        closeButton = rootView.findViewById(R.id.account_bind_close);
        //关闭按钮圆角背景
        RoundBackgroundUtils.setRoundBackground(getContext(), closeButton, getContext().getResources().getDimension(R.dimen.sns_login_item_flag_corners), R.color.sns_login_list_title_color,R.color.sns_login_list_title_color);
        initList();
        return rootView;
    }

    /**
     * 初始化List
     */
    private void initList() {
        //关闭按钮点击
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //读取参数
        Bundle args = getArguments();
        // An empty or missing list returns before an adapter is set; the close button listener was
        // attached first, so the dialog can still be closed.
        bindAccounts = args.getParcelableArrayList("bind_account_list");
        if(null==bindAccounts || 0==bindAccounts.size()){
            return;
        }
        //adapter 配套
        adapter=new AccountListAdapter(getContext(),bindAccounts);
        //设置adapter
        accountList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        //目的在设定Dialog的大小
        Window window = getDialog().getWindow();
        // The window can be null, in which case the default dialog size is kept.
        if (window == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity=Gravity.CENTER;
        // The width is fixed in dp and converted to pixels, so the dialog keeps the same physical
        // width across screen densities.
        params.width = BitmapUtils.dpToPx(getContext(), 280.0F);//设定对话框的宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the dialog when its host activity goes away.
        dismiss();
    }
}
