/*
 * Shows the screen used when a phone number is already bound to other accounts: the current user,
 * the first conflicting account with a count, and up to three more account icons. readExtras fills
 * the account list, bind info, phone number and user info from the Intent, and showAccountInfo
 * renders them; initViews runs both after the views are found, so it must follow setContentView in
 * onCreate. Tapping the card opens PhoneBindListAccountFragment with the same list. The change
 * button optionally asks for confirmation, then runs AccountBindTask; on success the new mobile is
 * saved to both user stores, RESULT_FIRST_USER is set and the screen finishes.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhoneBindListAccountActivity extends BaseToolbarActivity {
    /**
     * Stays null when the Intent has no extras; every reader checks for null or empty before use.
     */
    private List<AppLoginListAccountModel> bindAccountList;
    private ChangeMobileBindInfoModel bindInfo;
    private String phoneNumber;//手机号
    private SylatoInfoModel sylatoInfo;
    /**
     * Kept as fields so onDestroy can detach the listener and cancel the task.
     */
    private AccountBindTask.BindResultListener bindListener;
    private AccountBindTask bindTask;
    private YesNoDialogFragment yesNoDialog;
    /**
     * An event is posted on successful rebinding only when this equals
     * "user_binding_fragment_val".
     */
    private String fragmentKey;//绑定集合fragment的回调 key

    //交互监听
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three views registered in initViews share this listener and are told apart by
            // id.
            int vId=v.getId();
            if(vId==R.id.account_bind_failed_card_layout){//点击账号信息，弹出绑定账户列表
                showBindFragment();
            }else if(vId==R.id.account_change_bind_btn){//点击按钮：更换绑定此手机号
                confirmChangeBind();
            }else if(vId==R.id.account_not_change_tv){//点击按钮：暂不更换
                onNotChangeClick();
            }
        }
    };

    //views
    private TextView failTitle;
    private TextView failCount;
    private ImageView failIcon;
    private TextView failName;
    private TextView failType;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private ImageView icon;
    private TextView name;
    private TextView type;
    private Button changeBindButton;
    private TextView notChangeText;
    private CardView failedCardLayout;

    /**
     * 初始化view
     */
    private void initViews() {
        //标题
        mToolbar.setTitle(R.string.sns_account_bind_failed_title);
        failTitle = findViewById(R.id.account_bind_fail_title);
        //失败账户信息
        failCount= findViewById(R.id.account_bind_failed_count);
        failIcon = findViewById(R.id.account_bind_failed_icon);
        failName = findViewById(R.id.account_bind_failed_name);
        failType = findViewById(R.id.account_bind_failed_type);
        //额外的账户icon
        iconOne = findViewById(R.id.account_bind_icon_one);
        iconTwo = findViewById(R.id.account_bind_icon_two);
        iconThree = findViewById(R.id.account_bind_icon_three);
        //账户信息
        icon = findViewById(R.id.account_bind_icon);
        name = findViewById(R.id.account_bind_name);
        type = findViewById(R.id.account_bind_type);
        //按钮
        changeBindButton = findViewById(R.id.account_change_bind_btn);
        // Gives the change button rounded corners, passing the same color resource for both color
        // arguments.
        RoundBackgroundUtils.setRoundBackground(this, changeBindButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),R.color.sns_login_ver_btn_bg_color,R.color.sns_login_ver_btn_bg_color);
        notChangeText = findViewById(R.id.account_not_change_tv);
        failedCardLayout = findViewById(R.id.account_bind_failed_card_layout);
        //设置监听
        changeBindButton.setOnClickListener(clickListener);
        notChangeText.setOnClickListener(clickListener);
        failedCardLayout.setOnClickListener(clickListener);
        //读取参数
        readExtras();
        //数据展示
        showAccountInfo();
    }

    /**
     * 读取参数
     */
    private void readExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras every field stays null, so showAccountInfo returns at once and changeBind
        // returns because sylatoInfo is null.
        if (null==extras){
            return;
        }
        //绑定的账户list
        bindAccountList= extras.getParcelableArrayList("bind_account_list");
        //绑定信息bindInfo
        bindInfo= extras.getParcelable("bind_account_info");
        //phone number
        phoneNumber= extras.getString("phone_number_key");
        //读取用户信息
        sylatoInfo = SnsUserStore.readSylatoInfo(this);
        // Falls back to the locally stored account info when no Sylato info has been saved.
        if(null == sylatoInfo){
            sylatoInfo = SnsUserStore.getLocalAccountInfo(this);
        }
        //绑定集合的fragment回调
        fragmentKey= extras.getString("user_binding_fragment_key");
    }

    private void showAccountInfo() {
        // Returns without drawing anything when user info is missing or the views are not bound.
        if(null==sylatoInfo || null==name || null==type || null==failTitle){
            return;
        }
        loadIcon(sylatoInfo.getIcon(), icon,false);
        name.setText(sylatoInfo.getUsername());
        //注册方式
        String typeStr;
        // The checks run in order and the first match wins; with no third-party code found, the
        // mobile label is the default.
        if(ThirdAccountUtils.hasAccountCode100000(this)){
            typeStr=getString(R.string.account_type_sina);
        }else if(ThirdAccountUtils.hasAccountCode400007(this)){
            typeStr=getString(R.string.account_type_qq);
        }else if(ThirdAccountUtils.hasAccountCode400008(this)){
            typeStr=getString(R.string.account_type_wechat);
        }else{
            typeStr=getString(R.string.account_type_mobile);
        }
        type.setText(typeStr);
        //标题
        String titleStr=getResources().getString(R.string.sns_account_bind_failed_header)+
                phoneNumber+"\n"+getResources().getString(R.string.sns_account_bind_failed_footer);
        SpannableString spannableString=new SpannableString(titleStr);
        // Colors and bolds the phone number, which starts at index 4 after the header; for an
        // 11-digit number the spans cover [4, 15).
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sns_login_list_title_color)), 4, 4+phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 4+phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        failTitle.setText(spannableString);
        //第一个绑定失败的账户信息
        showFailedAccount();
        //展示额外的icon
        showExtraIcons();
    }

    /**
     * 展示第一个绑定失败的账户
     */
    private void showFailedAccount() {
        // An empty list leaves the failed-account card unfilled.
        if(null==bindAccountList ||0==bindAccountList.size()
                || null== failCount || null==failIcon || null==failName || null==failType){
            return;
        }
        //失败数量
        String failStr=getResources().getString(R.string.account_bind_count_header)+
                    bindAccountList.size()+
                    getResources().getString(R.string.account_bind_count_footer);
        failCount.setText(failStr);
        //取出第一个失败的信息
        AppLoginListAccountModel model=bindAccountList.get(0);
        loadIcon(model.getIcon(), failIcon,false);
        failName.setText(model.getName());
        failType.setText(model.getSocialText());
    }

    /**
     * 展示额外的icon
     */
    private void showExtraIcons() {
        // Extra icons are needed only from the second account on, so lists shorter than 2 show
        // none.
        if(null==bindAccountList ||2>bindAccountList.size()
                || null==iconOne || null== iconTwo || null==iconThree){
            return;
        }
        //默认【0】+最多3个
        AppLoginListAccountModel model;
        // Index 0 is the card above; indices 1 to 3 fill the three icon slots and higher indices
        // fall to default and are skipped, so a list of 6 shows three extra icons.
        for(int i=1;i<bindAccountList.size();i++){
            model=bindAccountList.get(i);
            switch (i){
                case 1:
                    iconOne.setVisibility(View.VISIBLE);
                    loadIcon(model.getIcon(), iconOne,true);
                    break;
                case 2:
                    iconTwo.setVisibility(View.VISIBLE);
                    loadIcon(model.getIcon(), iconTwo,true);
                    break;
                case 3:
                    iconThree.setVisibility(View.VISIBLE);
                    loadIcon(model.getIcon(), iconThree,true);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 展示绑定集合fragment
     */
    private void showBindFragment() {
        Bundle bundle = new Bundle();
        // The list comes from getParcelableArrayList, so the cast holds; a null list reaches the
        // fragment, which then shows nothing.
        bundle.putParcelableArrayList("bind_account_list", (ArrayList<? extends Parcelable>) bindAccountList);
        //创建dialogFragment并显示
        PhoneBindListAccountFragment listAccountFragment = PhoneBindListAccountFragment.newInstance(bundle);
        listAccountFragment.show(getSupportFragmentManager(),"account_binding_fragment_tag");
    }


    private void confirmChangeBind() {
        // Ignores a tap that follows the previous one too quickly.
        if(ClickDebouncer.isRapidClick()){
            return;
        }
        // The dialog texts come from the server-provided bind info; without bind info no dialog is
        // created and the bind runs directly.
        if(null != bindInfo){
            yesNoDialog =  new YesNoDialogFragment();
            yesNoDialog.setMessageString(bindInfo.getContent());
            yesNoDialog.setYesText(bindInfo.getSureContent());
            yesNoDialog.setNoText(bindInfo.getCancelContent());
            yesNoDialog.setDialogFlag(false);
            yesNoDialog.showDialog(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        }
        // The listener is attached after the dialog is shown; only the yes button leads to
        // changeBind.
        if (yesNoDialog != null){
            yesNoDialog.setListener(new YesNoDialogFragment.OnYesNoClickListener() {
                @Override
                public void onYesButtonClick(View v) {
                    changeBind();
                }
                @Override
                public void onNoButtonClick(View v) {
                    yesNoDialog.closeDialog();
                }

                @Override
                public void onCloseButtonClick(View v) {
                    yesNoDialog.closeDialog();
                }
            });
        }else {
            changeBind();
        }
    }

    /**
     * 更换绑定手机号码
     */
    private void changeBind() {
        // The bind request needs the user's uid, so nothing happens without user info.
        if(null == sylatoInfo){
            return;
        }
        // Stops before tracking or starting the task when offline, showing a toast instead.
        if(!NetworkUtils.isNetworkConnected(this)) {
            DialogUtils.showToastResId(R.string.net_not_work, Gravity.BOTTOM,this);
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this,"ChangeBinding","ChangeBinding");
        // A new task is created on each call, replacing the reference to any earlier one.
        bindTask = new AccountBindTask(this, "account_change_bind_type");
        bindTask.setBindParams(sylatoInfo.getUid(), phoneNumber);
        bindListener = new AccountBindTask.BindResultListener() {
            @Override
            public void onResult(ApiResult result) {
                // A null result is dropped with no message.
                if(null==result){
                    return;
                }
                if(!result.isSuccess()){
                    DialogUtils.showToast(result.getMessage(),Gravity.BOTTOM,PhoneBindListAccountActivity.this);
                }else {
                    onBindSuccess();
                    //弹出toast tips
                    showToastTip(R.string.account_bind_success,Gravity.BOTTOM);
                }
            }
        };
        bindTask.setResultListener(bindListener);
        bindTask.execute();
    }

    private void onBindSuccess() {
        // Rereads the stored info rather than using the sylatoInfo field, so the saved copy is the
        // one updated.
        SylatoInfoModel infoModel = SnsUserStore.readSylatoInfo(this);
        if(null == infoModel){
            infoModel = SnsUserStore.getLocalAccountInfo(this);
        }
        if (null == infoModel){
            return;
        }
        infoModel.setMobile(phoneNumber);
        //保存SnsUserModel
        SnsUserModel model = SnsUserStore.getSnsUser(this);
        if (null == model){
            model = SnsUserStore.getShowSnsUser(this);
        }
        // Both the SNS user and the Sylato info carry the mobile, so both are updated and saved.
        model.setMobile(phoneNumber);
        SnsUserStore.saveSnsUser(this,model);
        //保存ZakerInfoModel
        SnsUserStore.saveSylatoInfo(infoModel,this);
        //通知绑定集合页面
        if("user_binding_fragment_val".equals(fragmentKey)){
            EventBus.getDefault().post(new NameEvent(fragmentKey));
        }
        //回调设置
        setResult(RESULT_FIRST_USER);
        finishActivity();
    }

    /**
     * 暂不更换点击
     */
    private void onNotChangeClick() {
        finishActivity();
    }

    /**
     * finish
     */
    private void finishActivity() {
        finish();
        // The slide-out transition is applied right after finish so it replaces the default exit
        // animation.
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * 加载头像
     */
    private void loadIcon(String url, ImageView iconView,boolean showWhiteBg) {
        // An empty or null url shows the default round avatar; otherwise the image is loaded into
        // a circle, with a white background only for the extra icons.
        if(!TextUtils.isEmpty(url)){
            RoundedBitmapDisplayer roundDisplayer=new RoundedBitmapDisplayer(this);
            roundDisplayer.setShapeMode(RoundedBitmapDisplayer.ShapeMode.isPersonalCircle);
            roundDisplayer.setDrawWhiteBackground(showWhiteBg);
            roundDisplayer.setRadiusFromRes(R.dimen.personal_center_header_radius);
            roundDisplayer.setWhiteBorderWidthFromRes(R.dimen.god_review_offset);
            roundDisplayer.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                    .showStubImage(R.drawable.ic_circle_avatar)
                    .showImageForEmptyUri(R.drawable.ic_circle_avatar)
                    .displayer(roundDisplayer)
                    .build();
            ImageLoaderHelper.displayImage(url, iconView, options, this);
        }else {
            ImageLoaderHelper.displayRoundImage(this, iconView,
                    "drawable://" + R.drawable.ic_circle_avatar,
                    R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
        }
    }
    //生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_list_account_activty);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches and cancels a running bind task and closes an open confirmation dialog, so
        // neither outlives the screen.
        if(bindTask != null){
            bindTask.setResultListener(null);
            bindTask.cancel(true);
            bindTask=null;
        }
        if(bindListener!=null){
            bindListener=null;
        }
        if(yesNoDialog!=null){
            yesNoDialog.closeDialog();
            yesNoDialog=null;
        }
    }
}
