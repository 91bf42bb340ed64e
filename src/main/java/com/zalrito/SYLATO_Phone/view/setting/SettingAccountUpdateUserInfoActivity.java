/*
 * Edits one user profile text, either the nickname or the introduction, with the mode chosen by an
 * int value in the intent. A text watcher trims input to a weighted limit while the user types.
 * Submit runs checks for the current mode and then starts UpdateUserInfoTask. That task calls the
 * SNS API off the main thread and saves the updated info locally. Back on the main thread it hides
 * the loading view, sends a local broadcast with the updated user, shows a success toast and
 * closes the screen. The task holds the activity only weakly, and each of its steps stops early if
 * the activity is gone.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserAccountUpdateIntroductionResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditNameResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.TextLengthCounter;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;

public class SettingAccountUpdateUserInfoActivity extends BaseToolbarActivity implements View.OnClickListener {

    private EditText nameEditText;
    private ImageView clearButton;
    private TextView titleView;
    private SylatoInfoModel userInfo;
    private SylatoLoading loadingView;

	/**
	 * Both limits are in countChars units, where an ASCII character counts half. The nickname
	 * limit of 15 allows about 30 ASCII characters, or 15 other characters.
	 */
	private final int maxNicknameLength = 15;
	private final int maxIntroductionLength = 30;

    /**
     * The int value is what travels in the intent extra. fromValue maps any unknown number to
     * isUpdateNickName, so a value of 5 opens the nickname editor.
     */
    public enum UpdateType{
        isUpdateNickName(0),
        isUpdateIntroduction(1);
        public int value;
        UpdateType(int value) {
            this.value = value;
        }
        public static UpdateType fromValue(int value) {
            int length = UpdateType.values().length;
            for(int i = 0; i < length;i++) {
                if(values()[i].value == value) {
                    return values()[i];
                }
            }
            return isUpdateNickName;
        }
    }
    UpdateType updateType;
    String initialText;
    protected BoxViewStyle helper = null;

    /**
     * These two fields throttle the too-much-text toast to at most one every 10000 ms.
     */
    private long lastToastTime = 0; // 上次toast的系统时间戳
    private long toastIntervalMs = 10000; // toast显示的间隔时间

    /**
     * The mode is stored as its int value rather than the enum, and readIntent maps it back with
     * fromValue.
     */
    public static Intent createIntent(Context context, SettingAccountUpdateUserInfoActivity.UpdateType updateType, String text) {
        Intent intent = new Intent(context,SettingAccountUpdateUserInfoActivity.class);
        intent.putExtra("user_account_edit_type_key", updateType.value);
        intent.putExtra("user_account_edit_text_key",text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_personal_nickname_edit);
        readIntent();
        initViews();
    }

    protected void readIntent() {
        Intent i = getIntent();
        Bundle b =  i.getExtras();

        // getInt returns 0 for a missing key, which fromValue maps to the nickname mode.
        int updateId = b.getInt("user_account_edit_type_key");
        updateType = UpdateType.fromValue(updateId);
        initialText = b.getString("user_account_edit_text_key");
    }

    protected void initViews() {
        helper = new BoxViewStyle(this);
        titleView = (TextView) findViewById(R.id.setting_user_nickname_left);
        mToolbar.setTitle(R.string.personal_account_manager_title);
        LinearLayout modifyView = (LinearLayout) findViewById(R.id.nickname_modify_view);
        clearButton = (ImageView) findViewById(R.id.setting_nickname_clear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEditText.setText("");
            }
        });

        nameEditText = (EditText) findViewById(R.id.user_account_name);
        nameEditText.setTypeface(FontManager.getInstance(this).getRegularTypeface());
        nameEditText.setText(initialText);
        // The cursor is placed after the initial text so typing continues at its end.
        Editable etext = nameEditText.getText();
        int position = etext.length();
        nameEditText.setSelection(position);

        // While the field has focus, the clear button shows only when the field is not empty. The
        // text watcher also toggles the button on every change without checking focus.
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus && nameEditText.getText().length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        nameEditText.addTextChangedListener(textWatcher);
        ((TextView)findViewById(R.id.dlosedid_btn_text)).setText(getString(R.string.setting_account_nickname_submit));
        View submitBtn = findViewById(R.id.dlosedid_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (updateType){
                    case isUpdateNickName:{
                        submitNickname();
                    }break;
                    case isUpdateIntroduction:{
                        submitIntroduction();
                    }break;
                }
            }
        });
        // The loading spinner is added under the edit area and stays hidden until a submit task
        // starts.
        RelativeLayout relativeLayout = createLoadingLayout();
        modifyView.addView(relativeLayout);
        updateTitle();
    }

    private void updateTitle(){
        switch (updateType){
            case isUpdateNickName:{
                titleView.setText(R.string.setting_account_nickname);
            }break;
            case isUpdateIntroduction:{
                titleView.setText(R.string.setting_account_introduction);
            }break;
        }
    }

    /**
     * Checks run in this order: network, then empty text, then any space, then a TextLengthCounter
     * weighted length below 4. The first failing check shows its toast, and no request is sent.
     */
    private void submitNickname() {
        String nicknameText = nameEditText.getText().toString();
        TextLengthCounter lenIpml = new TextLengthCounter();

        if (isNetworkAvailable()) {
            if(nicknameText.length() < 1) {
                showToastTip(getString(R.string.setting_nickname_no_empty), Gravity.BOTTOM);
            }else if(nicknameText.indexOf(" ") != -1) {
                showToastTip(getString(R.string.setting_nickname_no_space), Gravity.BOTTOM);
            }else if(nicknameText.length()>0 && lenIpml.getWeightedLength(nicknameText) < 4){
                //用户的昵称字符长度不能少于4
                showToastTip(getString(R.string.setting_nickname_edit_length_limit), Gravity.BOTTOM);
            }else if (nameEditText != null) {
                String editText = nameEditText.getText().toString();
                SettingAccountUpdateUserInfoActivity.UpdateUserInfoTask updateUserInfoTask = new SettingAccountUpdateUserInfoActivity.UpdateUserInfoTask(editText, this,updateType);
                // Passing an empty String array lets doInBackground cast its params to String[];
                // the task takes its text from the constructor instead.
                updateUserInfoTask.execute(new String[0]);
            }
        }else {
            showToastTip(getString(R.string.article_network_error), Gravity.BOTTOM);
        }
    }

    private void submitIntroduction(){
        String introductionText = nameEditText.getText().toString();
        TextLengthCounter lenIpml = new TextLengthCounter();
        if (isNetworkAvailable()) {
            // The introduction is limited to 60 by TextLengthCounter, separate from the watcher's
            // countChars limit. It has no minimum, so an empty introduction is submitted.
            if(lenIpml.getWeightedLength(introductionText)>60){
                showToastTip(getString(R.string.setting_account_introduction_length_limit), Gravity.BOTTOM);
            }else if (nameEditText != null) {
                String editText = nameEditText.getText().toString();
                SettingAccountUpdateUserInfoActivity.UpdateUserInfoTask editIntroductionTask = new SettingAccountUpdateUserInfoActivity.UpdateUserInfoTask(editText,this,updateType);
                editIntroductionTask.execute(new String[0]);
            }
        }else {
            showToastTip(getString(R.string.article_network_error), Gravity.BOTTOM);
        }
    }

    private TextWatcher textWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            if(nameEditText.getText().length() > 0){
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The selection is read before any deletion, because deletions move it.
            int selectionStart = nameEditText.getSelectionStart();
            int selectionEnd = nameEditText.getSelectionEnd();

            // The listener is removed so that the deletions below do not call afterTextChanged
            // again; it is added back at the end.
            nameEditText.removeTextChangedListener(this);
            int maxLength = maxNicknameLength;
            switch (updateType){
                case isUpdateIntroduction:{
                    maxLength = maxIntroductionLength;
                }break;
            }
            //超出长度时删除光标前的字符，ASCII 字符按半个计算
            while (countChars(editable.toString()) > maxLength){
                // Worked example for a nickname with the cursor at the end: 31 ASCII letters count
                // as 15.5, which rounds to 16. That is above 15, so the character before the
                // cursor is deleted. The remaining 30 letters count as 15, and the loop stops. If
                // the cursor reaches position 0, the loop stops even while the text is still too
                // long.
                if(selectionStart-1<0){
                    break;
                }
                // The deletion runs from one character before the selection start to the selection
                // end. With a selection, the first pass removes the selected text plus one more
                // character, and both indices then move back by one.
                editable.delete(selectionStart - 1,selectionEnd);
                selectionStart--;
                selectionEnd--;
                // The loop calls this on every deletion, but the throttle shows at most one toast.
                showTooMuchTextToast();
            }
            nameEditText.setSelection(selectionStart);
            nameEditText.addTextChangedListener(this);
        }
    };

    /**
     * The count is rounded with Math.round, so three ASCII characters (1.5) count as 2, and one
     * ASCII character (0.5) counts as 1.
     */
    private long countChars(CharSequence input) {
        double count = 0;
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            // ASCII 字符计 0.5
            if (c > 0 && c < 127) {
                count += 0.5;
            } else { // 其他字符计 1
                count += 1;
            }
        }
        return Math.round(count);
    }

    boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(this);
    }

    public RelativeLayout createLoadingLayout() {
        RelativeLayout emptyLoadingLayout = new RelativeLayout(this);
        loadingView = new SylatoLoading(this,R.drawable.sylato_gray_loading);
		// Adding 0.5f before the int cast rounds the pixel dimension to the nearest whole pixel.
		int height = (int)(getResources().getDimension(R.dimen.footer_more_progressbar_width)+0.5f);
		int width = (int)(getResources().getDimension(R.dimen.footer_more_progressbar_width)+0.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyLoadingLayout.addView(loadingView, layoutParams);
        // A width of -1 is MATCH_PARENT, and the row is 10 px taller than the spinner.
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(-1,height+10);
        emptyLoadingLayout.setLayoutParams(footerLayoutParams);
        loadingView.setVisibility(View.GONE);
        return emptyLoadingLayout;
    }

    /**
     * The class is static and holds the activity through a WeakReference, so a running request
     * does not keep a closed activity alive.
     */
    public static class UpdateUserInfoTask extends AsyncTask{
        String newText;

        SettingAccountUpdateUserInfoActivity.UpdateType updateType;
        WeakReference<SettingAccountUpdateUserInfoActivity> activityRef;
        /**
         * This field is set in the background step and read in onUpdateResult; AsyncTask runs
         * onPostExecute after doInBackground has finished.
         */
        SnsUserModel updatedUser;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpdate((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUpdateResult((AppBasicProResult)o);
        }

        public UpdateUserInfoTask(String text, SettingAccountUpdateUserInfoActivity activity,SettingAccountUpdateUserInfoActivity.UpdateType updateType) {
            newText = text;

            this.updateType = updateType;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            SettingAccountUpdateUserInfoActivity activity = null;
            if(activityRef == null || (activity = activityRef.get()) == null){
                return;
            }
            if(activity.loadingView != null){
                activity.loadingView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns null when the activity is gone or no account info is found, and onUpdateResult
         * then shows the generic edit error toast.
         */
        protected AppBasicProResult requestUpdate(String... params){
            AppBasicProResult result = null;
            SettingAccountUpdateUserInfoActivity activity = null;
            if(activityRef == null || (activity = activityRef.get()) == null){
                return result;
            }
            // Stored SNS info is tried first, and the local account info is used only when that is
            // null.
            SylatoInfoModel infoModel = SnsUserStore.readSylatoInfo(activity);

            if(infoModel == null){
                infoModel = SnsUserStore.getLocalAccountInfo(activity);
            }
            if(infoModel != null){

                switch (updateType){
                    case isUpdateNickName:{
                        SnsEditNameResult snsResult = SnsApiService.getInstance().editNickname(newText);
                        result = snsResult;
                        // Only on a normal result does the stored username change. It takes the
                        // nickname returned by the server, not the typed text.
                        if(AppBasicProResult.isNormal(snsResult)){
                            String newNickname = snsResult.getNickname();
                            infoModel.setUsername(newNickname);
                            activity.setUserInfo(infoModel);
                            SnsUserStore.saveSylatoInfo(infoModel, activity);
                            updatedUser = SnsUserStore.getSnsUser(activity);
                        }
                    }break;
                    case isUpdateIntroduction:{
                        AppUserAccountUpdateIntroductionResult snsResult = SnsApiService.getInstance().updateProfile(newText);
                        result = snsResult;
                        if(AppBasicProResult.isNormal(snsResult)){
                            // For the introduction, the typed text is stored, because the result
                            // is only checked for success.
                            String introduction = newText;
                            infoModel.setNote(introduction);
                            activity.setUserInfo(infoModel);
                            SnsUserStore.saveSylatoInfo(infoModel,activity);
                            updatedUser = SnsUserStore.getSnsUser(activity);
                        }
                    }break;
                }
            }
            return result;
        }

        protected void onUpdateResult(AppBasicProResult result){
            SettingAccountUpdateUserInfoActivity activity = null;
            if(activityRef == null || (activity = activityRef.get()) == null){
                return;
            }
            if(activity.loadingView != null){
                activity.loadingView.setVisibility(View.GONE);
            }

            // A null result shows the generic edit error. A result that is not normal shows the
            // server's own message, and the screen stays open so the user can try again.
            if(result != null){
                if(AppBasicProResult.isNormal(result)){
                    Intent intent = new Intent();
                    // The local broadcast carries flag 3 and, when it was read back, the updated
                    // user as a Parcelable for receivers elsewhere in the app.
                    intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
                    intent.putExtra("intent_action_dlosedid_flag_key", 3);
                    if(updatedUser != null){
                        intent.putExtra("sns_user_model_key", (Parcelable) updatedUser);
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    switch (updateType){
                        case isUpdateNickName:{
                            activity.showToastTip(activity.getString(R.string.setting_nickname_edit_success), Gravity.BOTTOM);
                        }break;
                        case isUpdateIntroduction:{
                            activity.showToastTip(activity.getString(R.string.setting_introduction_edit_success), Gravity.BOTTOM);
                        }break;
                    }
                    // The screen closes only after a successful update, right after the success
                    // toast.
                    activity.finishWithTransition();
                }else{
                    activity.showToastTip(result.getMsg(), Gravity.BOTTOM);
                }
            }else{
				activity.showToastTip(activity.getString(R.string.setting_nickname_edit_error), Gravity.BOTTOM);
            }
        }
    }

    public void setUserInfo(SylatoInfoModel sylatoInfoModel){
        this.userInfo = sylatoInfoModel;
    }

    @Override
    public void onClick(View v) {
        finishWithTransition();
    }
    /**
     * finish is called first, and then the shared push-left transition is applied.
     */
    protected void finishWithTransition(){
        finish();
        ActivityTransitions.applyPushLeftIn(this);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(loadingView != null){
            // The spinner animation is stopped explicitly when the screen is destroyed.
            loadingView.stopAnimation();
        }
        if(clearButton != null){
            clearButton.setImageBitmap(null);
        }
    }

    private void showTooMuchTextToast(){
        // The timestamp updates only when a toast is shown. Pasting long text that needs many
        // deletions therefore gives one toast, and another can appear only after 10 seconds.
        if (System.currentTimeMillis() - lastToastTime > toastIntervalMs) {
            lastToastTime = System.currentTimeMillis();
            showToastTip(getString(R.string.setting_input_text_too_much), Gravity.BOTTOM);
        }
    }
}
