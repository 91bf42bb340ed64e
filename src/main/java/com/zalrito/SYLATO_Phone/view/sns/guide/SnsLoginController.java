/*
 * Performs a social guide login and reports each stage to a LoginCallback. A login call reports
 * onStart2, then either finishes at once when stored user info allows direct access or posts
 * guideLogin to a thread pool; the worker turns the reply into a success, failure or repeat
 * message for a Handler bound to the thread that built the controller. Successes with action 11
 * wait for a yes/no dialog; the others switch the stored account, enable sync and broadcast a
 * settings change before onResult. loginWithAccount applies the same local switch for a listed
 * account without a network call.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.SnsGuideLoginResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SortActionStore;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

@SuppressLint({"HandlerLeak"})
public class SnsLoginController {
    // Replaced by each login call and read later by the handler, the dialog and the broadcasts, so
    // a result is applied with the latest call's context.
    private Context context;
    private LoginCallback callback;
    // Handler codes: 0 is success with the SnsGuideLoginResult in obj, 1 is failure, 2 is repeat;
    // arg1 carries the request code.
    public final int messageFailure = 1;
    // Optional; when null, every request is treated as new.
    private RepeatChecker listener;
    public final int messageRepeat = 2;
    public final int messageSuccess = 0;
    // Made with the no-argument Handler constructor, so it uses the Looper of the thread that
    // constructs the controller, which must have one; every callback below and the dialog run on
    // that thread.
    private Handler handler = new Handler() {
        // Every message reports onHandled first, so a repeat ends there, and any unknown code does
        // too. A failure then reports onFailure; a success either opens the confirm dialog for
        // action 11 or applies the result directly.
        public void dispatchMessage(Message message) {
            int what = message.what;
            int requestCode = message.arg1;
            LoginCallback handledCallback = SnsLoginController.this.callback;
            if (handledCallback != null) {
                handledCallback.onHandled(requestCode);
            }
            if (what != messageSuccess) {
                if (what != messageFailure) {
                    return;
                }
                LoginCallback failureCallback = SnsLoginController.this.callback;
                if (failureCallback != null) {
                    failureCallback.onFailure(requestCode);
                }
            } else {
                SnsGuideLoginResult snsGuideLoginResult = (SnsGuideLoginResult) message.obj;
                if (snsGuideLoginResult.getAction() == 11) {
                    SnsLoginController.this.showConfirmDialog(snsGuideLoginResult, requestCode, snsGuideLoginResult.getText());
                } else {
                    SnsLoginController.this.handleLoginResult(snsGuideLoginResult, requestCode);
                }
            }
        }
    };

    // Asked on the pool thread before each network request; returning true skips the request and
    // posts a repeat message.
    public interface RepeatChecker {
        boolean isRepeatRequest(int requestCode);
    }

    // Order per request: onStart2, then onHandled, then onResult or onFailure; a declined
    // confirmation ends in onCancel after onHandled, and a repeat ends at onHandled.
    // loginWithAccount reports only onResult.
    public interface LoginCallback {
        void onCancel(int requestCode);

        void onFailure(int requestCode);

        void onHandled(int requestCode);

        void onResult(int action, int requestCode, int nextAction, String text, String uidIsNew);

        void onStart2(int requestCode);
    }

    // Leaves callback and context null: setCallback supplies the callback, and each login call
    // sets the context, which loginWithAccount and the dialogs rely on.
    public SnsLoginController() {
    }

    public SnsLoginController(LoginCallback loginCallback, Context context) {
        this.callback = loginCallback;
        this.context = context;
    }

    public final void setRepeatChecker(RepeatChecker repeatChecker) {
        this.listener = repeatChecker;
    }

    // The "exper" type always goes to the network. Other types finish at once with onHandled and
    // onResult(1, requestCode, -1, null, null) when stored info allows direct access, and go to
    // the network when there is no stored info or it does not allow direct access.
    public void login(final Context context, final String loginType, final int requestCode, final String forTarget) {
        this.context = context;
        LoginCallback loginCallback = this.callback;
        if (loginCallback != null) {
            loginCallback.onStart2(requestCode);
        }
        if ("exper".equals(loginType)) {
            requestLoginAsync(context, loginType, requestCode, forTarget);
            return;
        }
        SylatoInfoModel sylatoInfo = SnsUserStore.readSylatoInfo(context);
        if (sylatoInfo == null) {
            requestLoginAsync(context, loginType, requestCode, forTarget);
        } else if (sylatoInfo.isDirectAccess()) {
            LoginCallback handledCallback = this.callback;
            if (handledCallback != null) {
                handledCallback.onHandled(requestCode);
            }
            LoginCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResult(1, requestCode, -1, null, null);
            }
        } else {
            requestLoginAsync(context, loginType, requestCode, forTarget);
        }
    }

    // A force value of true skips the stored-info check and always requests; false behaves exactly
    // like login.
    public void loginWithForce(final Context context, final String loginType, final int requestCode, final String forTarget, boolean force) {
        this.context = context;
        LoginCallback loginCallback = this.callback;
        if (loginCallback != null) {
            loginCallback.onStart2(requestCode);
        }
        if (!force) {
            if ("exper".equals(loginType)) {
                requestLoginAsync(context, loginType, requestCode, forTarget);
                return;
            }
            SylatoInfoModel sylatoInfo = SnsUserStore.readSylatoInfo(context);
            if (sylatoInfo == null) {
                requestLoginAsync(context, loginType, requestCode, forTarget);
            } else if (sylatoInfo.isDirectAccess()) {
                LoginCallback handledCallback = this.callback;
                if (handledCallback != null) {
                    handledCallback.onHandled(requestCode);
                }
                LoginCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(1, requestCode, -1, null, null);
                }
            } else {
                requestLoginAsync(context, loginType, requestCode, forTarget);
            }
        } else {
            requestLoginAsync(context, loginType, requestCode, forTarget);
        }
    }

    // All work here runs on a pool thread, and only handler messages return to the handler's
    // thread, so the callback is never called from the pool.
    private void requestLoginAsync(final Context context, final String loginType, final int requestCode, final String forTarget) {
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            public void run() {
                boolean notRepeated;
                RepeatChecker repeatChecker = SnsLoginController.this.listener;
                if (repeatChecker != null) {
                    notRepeated = !repeatChecker.isRepeatRequest(requestCode);
                } else {
                    notRepeated = true;
                }
                if (notRepeated) {
                    long currentTimeMillis = System.currentTimeMillis();
                    SnsGuideLoginResult guideLogin = SnsApiService.getInstance().guideLogin(LoginInfoBuilder.buildLoginInfo(context, requestCode), loginType, forTarget);
                    // For example, a 300 ms call gives a delay of 700 ms, and a 1500 ms call gives
                    // a delay of 0.
                    long elapsed = System.currentTimeMillis() - currentTimeMillis;
                    // keep the result from arriving earlier than one second after the request started
                    long delay = elapsed > 1000 ? 0 : 1000 - elapsed;
                    if (guideLogin.isNormal()) {
                        // A normal result counts as success if it has no user info, or has info
                        // with a non-empty uid. Info with an empty uid becomes a failure, as does
                        // any result that is not normal.
                        if (guideLogin.getmSylatoInfoModel() == null || !TextUtils.isEmpty(guideLogin.getmSylatoInfoModel().getUid())) {
                            Message successMessage = SnsLoginController.this.handler.obtainMessage();
                            successMessage.what = messageSuccess;
                            successMessage.arg1 = requestCode;
                            successMessage.obj = guideLogin;
                            SnsLoginController.this.handler.sendMessageDelayed(successMessage, delay);
                            return;
                        }
                        Message uidFailureMessage = SnsLoginController.this.handler.obtainMessage();
                        uidFailureMessage.what = messageFailure;
                        uidFailureMessage.arg1 = requestCode;
                        SnsLoginController.this.handler.sendMessageDelayed(uidFailureMessage, delay);
                        return;
                    }
                    Message failureMessage = SnsLoginController.this.handler.obtainMessage();
                    failureMessage.what = messageFailure;
                    failureMessage.arg1 = requestCode;
                    SnsLoginController.this.handler.sendMessageDelayed(failureMessage, delay);
                    return;
                }
                // Repeats skip the delay and end in onHandled only.
                Message repeatMessage = SnsLoginController.this.handler.obtainMessage();
                repeatMessage.what = messageRepeat;
                repeatMessage.arg1 = requestCode;
                SnsLoginController.this.handler.sendMessage(repeatMessage);
            }
        });
    }

    public void setCallback(LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    // Local state changes only when the result carries user info: the account is switched with the
    // server's user list, first-sync and sort sync are enabled, and the new-message check time is
    // cleared. Action 12 skips sendLoginBroadcast. onResult is reported in either case, with the
    // server's action, next action, text and new-uid flag.
    private void handleLoginResult(SnsGuideLoginResult snsGuideLoginResult, int requestCode) {
        if (snsGuideLoginResult.getmSylatoInfoModel() != null) {
            SnsUserStore.switchAccount(snsGuideLoginResult.getmSylatoInfoModel(), this.context, snsGuideLoginResult.getUsers(), requestCode);
            AppSettings.getInstance(this.context).saveBoolean("dlosedid_change_first_sync_key", true);
            SortActionStore.getInstance(this.context).setSyncEnabled(true);
            if (snsGuideLoginResult.getAction() != 12) {
                sendLoginBroadcast(snsGuideLoginResult);
            }
            AppSettings.getInstance(this.context).clearSnsCheckNewMsgTime();
        }
        LoginCallback loginCallback = this.callback;
        if (loginCallback != null) {
            loginCallback.onResult(snsGuideLoginResult.getAction(), requestCode, snsGuideLoginResult.getNext_action(), snsGuideLoginResult.getText(), snsGuideLoginResult.getUid_is_new());
        }
    }

    // A new uid, "1", first calls mergeLocalIntoServer and changes the block flag from "9" to "0".
    // The emoticon refresh, the block fetch and a DLOSEDID_SETTING broadcast with flag 1 follow
    // either way.
    private void sendLoginBroadcast(SnsGuideLoginResult snsGuideLoginResult) {
        if (snsGuideLoginResult.getmSylatoInfoModel() != null) {
            String actionFlag = "9";
            if ("1".equals(snsGuideLoginResult.getUid_is_new())) {
                SortActionStore.getInstance(this.context).mergeLocalIntoServer();
                actionFlag = "0";
            }
            EmoticonRefreshTask.startRefresh(this.context, true);
            BlockManager.getInstance().fetchBlocks(this.context, actionFlag);
            Intent intent = new Intent();
            intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
            intent.putExtra("intent_action_dlosedid_flag_key", 1);
            this.context.sendBroadcast(intent);
        }
    }

    // Switches to an account picked from a list without any network call, copying its fields into
    // a new SylatoInfoModel and saving its social type. It reports onResult with action and next
    // action both -1, plus the account's social text and new-uid flag; a null account does
    // nothing.
    public void loginWithAccount(AppLoginListAccountModel appLoginListAccountModel, int requestCode) {
        if (appLoginListAccountModel != null) {
            SylatoInfoModel sylatoInfoModel = new SylatoInfoModel();
            sylatoInfoModel.setUid(appLoginListAccountModel.getUid());
            sylatoInfoModel.setUsername(appLoginListAccountModel.getName());
            sylatoInfoModel.setEmail(appLoginListAccountModel.getEmail());
            sylatoInfoModel.setIcon(appLoginListAccountModel.getIcon());
            sylatoInfoModel.setNote(appLoginListAccountModel.getVerifiedNote());
            sylatoInfoModel.setSns_login(appLoginListAccountModel.getSnsLoginCount());
            sylatoInfoModel.setMobile(appLoginListAccountModel.getMobile());
            sylatoInfoModel.setToken(appLoginListAccountModel.getToken());
            sylatoInfoModel.setUserFlagInfoModel(appLoginListAccountModel.getUserFlagInfoModel());
            MobileLoginTypeStore.getInstance(this.context).setLoginType(appLoginListAccountModel.getSocialType());
            // No user list exists here, so null is passed where handleLoginResult passes the
            // server's users.
            SnsUserStore.switchAccount(sylatoInfoModel, this.context, null, requestCode);
            AppSettings.getInstance(this.context).saveBoolean("dlosedid_change_first_sync_key", true);
            SortActionStore.getInstance(this.context).setSyncEnabled(true);
            finishAccountLogin(appLoginListAccountModel, sylatoInfoModel);
            AppSettings.getInstance(this.context).clearSnsCheckNewMsgTime();
            if (this.callback != null) {
                LoginCallback loginCallback = this.callback;
                String socialText = appLoginListAccountModel.getSocialText();
                String uidIsNew = appLoginListAccountModel.getUidIsNew();
                loginCallback.onResult(-1, requestCode, -1, socialText, uidIsNew);
            }
        }
    }

    // Same steps as sendLoginBroadcast, keyed on the list account's new-uid flag.
    private void finishAccountLogin(AppLoginListAccountModel appLoginListAccountModel, SylatoInfoModel sylatoInfoModel) {
        if (appLoginListAccountModel != null && sylatoInfoModel != null) {
            String actionFlag = "9";
            if ("1".equals(appLoginListAccountModel.getUidIsNew())) {
                SortActionStore.getInstance(this.context).mergeLocalIntoServer();
                actionFlag = "0";
            }
            EmoticonRefreshTask.startRefresh(this.context, true);
            BlockManager.getInstance().fetchBlocks(this.context, actionFlag);
            Intent intent = new Intent();
            intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
            intent.putExtra("intent_action_dlosedid_flag_key", 1);
            this.context.sendBroadcast(intent);
        }
    }

    // Shows a yes/no dialog titled with the exit string and showing the server text. Yes applies
    // the held result like any other success; No calls logoutBindAccount with "100000" and reports
    // onCancel. The check box state is ignored.
    private void showConfirmDialog(final SnsGuideLoginResult snsGuideLoginResult, final int requestCode, String message) {
        CheckYesNoDialog checkYesNoDialog = new CheckYesNoDialog(this.context);
        checkYesNoDialog.showDialog();
        checkYesNoDialog.setMessage(message);
        checkYesNoDialog.setTitle(this.context.getString(R.string.exit));
        checkYesNoDialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
            public void onClickCheck(boolean checked, View view) {
            }

            public void onClickYes(View view) {
                SnsLoginController.this.handleLoginResult(snsGuideLoginResult, requestCode);
            }

            public void onClickNo(View view) {
                SocialAccountUtils.logoutBindAccount(SnsLoginController.this.context, "100000");
                if (SnsLoginController.this.callback != null) {
                    SnsLoginController.this.callback.onCancel(requestCode);
                }
            }
        });
    }
}
