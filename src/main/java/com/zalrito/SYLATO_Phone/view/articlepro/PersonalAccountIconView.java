/*
 * Shows a personal-center header: for a logged-in user, the avatar, name, badge images, an intro
 * line and a daily sign-in button; with no user, a row of login icons. refresh reloads the cached
 * user from SnsUserStore and swaps between the two layouts. It then starts a UserCreditTask, whose
 * result comes back in onResult and fills in credit data, missing badges, the sign-in state and
 * the intro. Login status needs both a stored user and a login uid in AppSettings. The requesting
 * flag allows only one credit request at a time, and each task is handed the previous result.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.sso.WxSsoHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserCreditInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserCreditResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.MySettingPrefs;
import com.zalrito.SYLATO_Phone.theme.config.ThemeAssets;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.SignInView;
import com.zalrito.SYLATO_Phone.view.persionalcenter.UserCreditTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Registers itself as the listener of each credit task it starts, so results arrive in onResult on
 * this view.
 */
public class PersonalAccountIconView extends LinearLayout implements UserCreditTask.CreditListener {
    private Context context;
    private View loginSuccessLayout;
    private SnsAvatarIcon avatarIcon;
    private TextView nameView;
    private LinearLayout tagArea;
    private TextView introView;
    private SignInView signInView;
    private View divider;
    private View accountLayout;

    /**
     * User last read from SnsUserStore, where null means logged out; it is replaced on every
     * refresh and compared with its previous value in updateSnsUser.
     */
    private SnsUserModel snsUser = null;

    /**
     * User info from the latest credit result; it is assigned before the uid check in onResult,
     * and updateIntro overwrites its note.
     */
    private UserCreditInfoModel creditInfo;

    /**
     * Set when a UserCreditTask starts and cleared only in onResult, so requestCredit starts no
     * new task until a result has arrived.
     */
    private boolean requesting = false;

    /**
     * Previous credit result, passed into the next UserCreditTask.
     */
    private AppUserCreditResult creditResult;

    private View loginLayout;//登录图标区
    private ImageView wxIcon, qqIcon, sinaIcon, telIcon;


    /**
     * Mirrors isSignIn from the last credit info handed to updateSignInView; null info counts as
     * not signed in.
     */
    private boolean signedIn;

    /**
     * Inflates the layout into this view and binds its children at once; onFinishInflate binds
     * them again and then refreshes.
     */
    public PersonalAccountIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.personal_account_icon_layout, this);
        initViews();
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        refresh();
    }

    private void initViews() {
        bindViews();

        applyTheme();
    }

    /**
     * The order matters: the user must be reloaded before updateLoginViews reads snsUser, while
     * requestCredit reads the store again on its own.
     */
    public void refresh() {
        //刷新用户状态
        updateSnsUser();
        updateLoginViews();
        requestCredit(false);
    }

    /**
     * 更新用户数据：新登录返回 1，退出登录返回 2，否则返回 -1
     */
    private int updateSnsUser() {
        SnsUserModel oldUser = snsUser;
        snsUser = SnsUserStore.getSnsUser(context.getApplicationContext());
        if(oldUser == null && snsUser != null) {
            return 1;
        }
        if(oldUser != null && snsUser == null) {
            return 2;
        }
        return -1;
    }

    private void updateLoginViews() {
        if (isLoggedIn() && snsUser !=null) {//用户登录成功显示的界面
            loginSuccessLayout.setVisibility(VISIBLE);
            loginLayout.setVisibility(GONE);
            String authenticationContent = getUserAuthenticationContent();

            updateUserFlags();

            //显示的标签内容：认证 > 签名
            if(!TextUtils.isEmpty(authenticationContent)) {//如果是认证的账号则显示认证信息
                // If neither verification text nor a note exists, introView keeps whatever text it
                // showed before.
                updateIntro(authenticationContent);
            }else if (!TextUtils.isEmpty(snsUser.getNote())) {//个人资料签名
                updateIntro(snsUser.getNote());
            }
            avatarIcon.setValue(snsUser);
            avatarIcon.invalidate();
        } else {//用户没有登录的界面
            //显示登陆布局，隐藏登录成功布局
            loginSuccessLayout.setVisibility(GONE);
            loginLayout.setVisibility(VISIBLE);

            //切换到登出模式的布局

            nameView.setText(R.string.personal_center_unlogin_tip2);
            nameView.requestLayout();

            tagArea.setVisibility(GONE);

            introView.setText("");
            introView.setVisibility(GONE);

            // Null info shows the not-signed-in state and may start the once-a-day sign-in
            // animation.
            updateSignInView((UserCreditInfoModel)null);

            avatarIcon.bindUser(null, false);
            avatarIcon.setFlagBitmap(null);
            avatarIcon.invalidate();

            //set Avatar default head icon
            String defaultHeadIconUri = "drawable://" + R.drawable.ic_circle_avatar;
            ImageLoaderHelper.displayCircleImage(this.getContext(), avatarIcon, defaultHeadIconUri, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
            // While logged out, openPersonalInfo takes the login branch, so tapping the avatar
            // leads to the login screen.
            avatarIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPersonalInfo();
                }
            });

            updateLoginIcons();
        }
    }

    private void updateLoginIcons() {
        // Each of the first two icons shows only when a matching package is installed, and the
        // second accepts either of two packages; the other two icons keep their layout visibility
        // and only get the click listener.
        wxIcon.setVisibility(AdLinkRouter.isAppInstalled(getContext(), "com.tencent.mm") ? VISIBLE : GONE);
        boolean qqInstalled = AdLinkRouter.isAppInstalled(getContext(), "com.tencent.mobileqq") || AdLinkRouter.isAppInstalled(getContext(), "com.tencent.tim");
        qqIcon.setVisibility(qqInstalled ? VISIBLE : GONE);

        wxIcon.setOnClickListener(loginIconClickListener);
        qqIcon.setOnClickListener(loginIconClickListener);
        sinaIcon.setOnClickListener(loginIconClickListener);
        telIcon.setOnClickListener(loginIconClickListener);
    }

    private void updateUserFlags() {
        if (snsUser == null) {
            return;
        }
        // Old badge views are removed first so badges do not pile up across refreshes; new ones
        // appear later, as their images load.
        if(snsUser.getUserFlag() != null && snsUser.getUserFlag().size() > 0) {
            tagArea.setVisibility(VISIBLE);
            tagArea.removeAllViews();
            addUserFlags(snsUser.getUserFlag());
        } else {
            //没有标签时隐藏标签区域
            tagArea.setVisibility(GONE);
        }
        nameView.setText(snsUser.getName());
    }


    /**
     * 添加用户徽章列表
     */
    private void addUserFlags(ArrayList<UserFlagModel> userFlags) {
        // Each badge gets its own ImageView but joins tagArea only when its image loads, so badge
        // order follows load completion and a failed load adds nothing.
        for(UserFlagModel userFlag : userFlags) {
            final ImageView flagView = new ImageView(getContext());
            flagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoaderHelper.loadImage(userFlag.getPic(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null){ return;}
                    flagView.setAdjustViewBounds(true);
                    flagView.setImageBitmap(loadedImage);
                    tagArea.addView(flagView);
                    // Layout params exist only after addView, which is why size and margin are set
                    // after adding; the height equals the medium text size so badges match the
                    // name line.
                    flagView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    flagView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.sylato_medium_text_size);
                    ((LinearLayout.LayoutParams)flagView.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.personal_center_name_marginRight);
                }
            }, getContext());

        }
    }

    /**
     * Both branches set the same text colors; only the account background differs, using the theme
     * color for a dark theme and the main background otherwise.
     */
    public void applyTheme() {
        BoxViewStyle boxViewStyle = new BoxViewStyle(context);
        if(ThemeManager.currentTheme.isBlackTheme()) {
            nameView.setTextColor(boxViewStyle.weiboContentColor);
            introView.setTextColor(boxViewStyle.snsFriendIntroductionColor);
            accountLayout.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
        } else {
            nameView.setTextColor(boxViewStyle.weiboContentColor);
            introView.setTextColor(boxViewStyle.snsFriendIntroductionColor);
            accountLayout.setBackgroundColor(boxViewStyle.mainBackgroundColor);
        }
        divider.setBackgroundColor(ThemeColors.dividerColor);
    }

    @Override
    public void onResult(Object result, boolean isCache) {
        requesting = false;
        //请求成功后存储返回的数据到creditInfo中，以供后续使用
        if(result instanceof AppUserCreditResult) {
            creditResult = (AppUserCreditResult) result;
            UserCreditInfoModel userInfo = creditResult.getUserInfo();
            if(userInfo != null) {
                creditInfo = userInfo;
                //如果不是同一个用户直接返回所获取的信息无效
                if (!isSameUser( creditInfo.getUid())){
                    return;
                }
                // Flags from the credit info are filled in only when the user has none, so
                // existing flags are never replaced.
                if(snsUser != null && (snsUser.getUserFlag() == null || snsUser.getUserFlag().size() == 0)) {
                    //没有获取到 userFlag，将 creditInfo 中的 userFlag 加入 snsUser
                    snsUser.setUserFlag(creditInfo.getUserFlag());
                    updateUserFlags();
                }
                //保存用户积分数据
                AppSettings.getInstance(context).saveUserCredit(userInfo.getCredit());
                updateSignInView(userInfo);
                String infoStr = userInfo.getNote();
                String claimStr = getUserAuthenticationContent();
                // Verification text wins over the note here too, matching the order used in
                // updateLoginViews.
                updateIntro(!TextUtils.isEmpty(claimStr)?claimStr:infoStr);
            }
        }

    }


    /**
     * 获取用户认证信息的内容
     *
     * @return 认证内容，没有时返回空字符串
     */
    private String getUserAuthenticationContent() {
        String claimContent = "";
        if(snsUser == null) {
            return "";
        }
        UserFlagInfoModel userFlagInfoModel = snsUser.getUserFlagInfoModel();
        if(userFlagInfoModel == null) {
            return "";
        }
        UserVerifyModel userVerifyModel = userFlagInfoModel.getUserVerifyModel();
        if(userVerifyModel != null && !TextUtils.isEmpty(userVerifyModel.getContent())) {
            claimContent = userVerifyModel.getContent();
        }
        return claimContent;
    }


    /**
     * 设置是否可以签到，显示不同UI界面
     */
    private void updateSignInView(UserCreditInfoModel info) {
        // signedIn is updated in either branch, even when signInView is absent.
        if (info != null && info.isSignIn()) {
            signedIn = true;
            if (signInView != null) {
                signInView.hide();
                signInView.setBackgroundResource(R.drawable.personal_sign_in_shape);
                signInView.setText(getResources().getString(R.string.personal_sign_in_content));
            }
        } else {
            signedIn = false;
            if (signInView != null) {
                signInView.show();
                signInView.setBackgroundResource(R.drawable.personal_no_sign_in_shape);
                signInView.setText(getResources().getString(R.string.personal_no_sign_in_content));
            }
            // Only the not-signed-in path can start the sign-in animation.
            checkSignInReset();
        }
    }


    /**
     * 当天首次进入时播放签到动画
     */
    private void checkSignInReset() {
        if(signInView == null) {
            return;
        }
        MySettingPrefs settingPrefs = MySettingPrefs.create(getContext());
        String lastAnimationDate = settingPrefs.getLastSignInAnimationDate();
        String currentDate = DateUtils2.getTodayDateCompact();
        // The saved date is compared with today's compact date string and is stored right after
        // the animation starts, so the animation runs at most once per date.
        if(!lastAnimationDate.equals(currentDate)) {
            signInView.startAnimation();
            settingPrefs.setLastSignInAnimationDate(currentDate);
        }
    }

    /**
     * 停止签到按钮的动画
     */
    public void resetSignIn(){
        if(signInView!=null){
            signInView.stopAnimation();
        }
    }


    /**
     * 刷新签名
     * @param introduction ：签名内容
     */
    void updateIntro(String introduction) {
        if(introView == null) {
            return;
        }
        // Without a login uid the intro is hidden whatever text was passed.
        if(!AppSettings.getInstance(getContext()).hasLoginUid()) {
            introView.setVisibility(GONE);
            return;
        }
        introView.setVisibility(VISIBLE);
        if(TextUtils.isEmpty(introduction)) {
            introView.setText(getResources().getString(R.string.setting_account_introduction_default_title));
        } else {
            introView.setText(introduction);
        }
        // With an empty introduction the default title is shown but the empty value is what gets
        // stored as the note.
        if (creditInfo !=null){
            //签名保存
            creditInfo.setNote(introduction);
        }
    }


    /**
     * 相关信息请求
     * @param lazy
     */
    public void requestCredit(boolean lazy) {
        // Reads the store directly rather than snsUser, so a call works even before updateSnsUser
        // has run.
        boolean isLoginUser = AppSettings.getInstance(getContext()).hasLoginUid();
        SnsUserModel user = SnsUserStore.getSnsUser(context.getApplicationContext());
        if (!isLoginUser || user == null) return;

        if (!requesting) {
            requesting = true;
            UserCreditTask task = new UserCreditTask(getContext(), user.getUid(), creditResult);
            task.setListener(this);
            // lazy is passed on as the task's silent flag.
            task.setSilent(lazy);
            task.execute();
        }
    }


    public void setThemeData(ThemeAssets themeData) {
    }


    /**
     * 设置存在布局
     */
    void bindViews() {
        // Runs from initViews before applyTheme and refresh, which use these views; signInView is
        // dereferenced here, while later methods still null-check it.
        loginSuccessLayout = findViewById(R.id.personal_login_success_icon_ll);
        avatarIcon = (SnsAvatarIcon) findViewById(R.id.personal_login_success_icon_iv);
        tagArea = (LinearLayout) findViewById(R.id.personal_tag_area);
        nameView = (TextView) findViewById(R.id.personal_login_success_account_name);
        introView = (TextView) findViewById(R.id.personal_login_success_introduction);
        signInView = (SignInView) findViewById(R.id.sns_sign_in_tv);
        // A tap is tracked with a login-state event, then the sign-in page opens whether or not
        // the user is logged in.
        signInView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(getContext(), "TouchProfileSignInBtn", "toSignIn");
                if(isLoggedIn()) {
                    AnalyticsManager.getInstance().trackEvent(getContext(), "SignInLogInClick", "SignInLogInClick");
                } else {
                    AnalyticsManager.getInstance().trackEvent(getContext(), "SignInLogOutClick", "SignInLogOutClick");
                }

                openSignInPage();
            }
        });
        divider = findViewById(R.id.divider1);
        accountLayout = findViewById(R.id.personal_center_account_ll);

        // The whole logged-in block opens the personal info flow, the same target as the avatar
        // tap in the logged-out state.
        loginSuccessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalInfo();
            }
        });

        loginLayout = findViewById(R.id.sns_login_ic_layout);
        wxIcon = (ImageView) findViewById(R.id.sns_login_wx_icon);
        qqIcon = (ImageView) findViewById(R.id.sns_login_qq_ic);
        sinaIcon = (ImageView) findViewById(R.id.sns_login_sina_ic);
        telIcon = (ImageView) findViewById(R.id.sns_login_tel_ic);
    }

    /**
     * 判断是否为同一个用户
     * @param uid
     * @return
     */
    boolean isSameUser(String uid){
        // Empty uids never match; the comparison is with the uid saved in AppSettings, not with
        // snsUser.
        if (TextUtils.isEmpty(uid)){
            return false;
        }
        AppSettings settings = AppSettings.getInstance(context);
        String loginUid = settings.getUid();
        return !TextUtils.isEmpty(loginUid) && loginUid.equals(uid);
    }

    /**
     * Nothing happens until the privacy policy check passes; each icon then starts its own login
     * route after tracking an event. The phone icon casts context to Activity to start the login
     * activity with requestSource 8 and request code 2.
     */
    OnClickListener loginIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)) {
                return;
            }
            switch (v.getId()){
                case R.id.sns_login_wx_icon:
                    AnalyticsManager.getInstance().trackEvent(context, "WechatLogin", "WeiXin");
                    WxSsoHelper.startWxLogin(getContext(), "person_login_wechat_falg");
                    break;
                case R.id.sns_login_qq_ic:
                    AnalyticsManager.getInstance().trackEvent(context, "QQLogin", "QQ");
                    SnsLoginNavigator.startSsoBind(context, 1, null, null, true);
                    break;
                case R.id.sns_login_sina_ic:
                    AnalyticsManager.getInstance().trackEvent(context, "WeiboLogin", "weibo");
                    SnsLoginNavigator.startSsoLogin(context, 1, null, null, false);
                    break;
                case R.id.sns_login_tel_ic:
                    AnalyticsManager.getInstance().trackEvent(context, "MobileLogin", "MobileLogin");
                    Intent intent = new Intent(context, SnsLoginActivity.class);
                    intent.putExtra("requestSource", 8);
                    ((Activity)context).startActivityForResult(intent, 2);
                    ActivityTransitions.applyPushLeftIn((Activity) context);
                    break;
            }
        }
    };

    /**
     * 打开个人资料
     */
    private  void openPersonalInfo(){

        AnalyticsManager.getInstance().trackEvent(context, "TouchProfileInfoArea", "toPersonalInfo");

        // A logged-in user gets their homepage, and otherwise login starts with arguments 8 and 2,
        // matching the phone icon's source and request code.
        if(isLoggedIn()) {
            AnalyticsManager.getInstance().trackEvent(context, "ProfileInfoLogInClick", "ProfileInfoLogInClick");
            SnsNavigator.openHomepage((Activity) getContext(), snsUser);
        } else {
            AnalyticsManager.getInstance().trackEvent(context, "ProfileInfoLogOutClick", "ProfileInfoLogOutClick");
            SnsLoginNavigator.startSnsLoginForResult(context, 8, 2);
        }
    }

    private boolean isLoggedIn() {
        return snsUser!=null&&AppSettings.getInstance(context).hasLoginUid();
    }

    /**
     * Adds the web code to the sign-in page address and opens it in the in-app browser with
     * request code 24; when context is not an Activity, nothing starts.
     */
    public void openSignInPage(){

        if (context==null){
            return;
        }

        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        String url = "https://iphone.newsapp.example/credit/sign_in.php";
        url = UrlUtils.buildUrlWithWebCode(url, context);
        intent.putExtra("def", false);
        intent.putExtra("url", url);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 24);
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }
}
