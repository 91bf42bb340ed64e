/*
 * Signs the user in to Evernote through OAuth in an embedded web view, then hands the shared
 * article to EvernoteEditActivity. onCreate reads the title, content and URL extras and opens the
 * editor at once if the session is already logged in. Otherwise ProfileLoadTask fetches bootstrap
 * profiles, and showUserTypeDialog lets the user pick one, which sets the host, builds the web
 * view screen and starts AuthUrlTask. AuthUrlTask stores the request token in fields and loads the
 * authorization page. When that page redirects to the en-oauth scheme, AccessTokenTask swaps the
 * token for an access token, saves it and opens the editor. The static tasks act only while
 * profileTask or tokenTask is still set, and onDestroy clears both, so late results are dropped.
 */
package com.zalrito.SYLATO_Phone.view.share.evernoteapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.edam.userstore.BootstrapInfo;
import com.evernote.edam.userstore.BootstrapProfile;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.MoreMenuPopup;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.BootstrapClient;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteSession;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.oauth.AccessTokenResult;
import com.zalrito.SYLATO_Phone.view.share.ShareThemeStyle;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.EvernoteApi;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

@SuppressLint("NewApi")
public class EverNoteShare extends TransparentBaseActivity {
     final String tag = "EverNoteShare";

	    boolean loaded = false;

	    /**
	     * Starts as the Yinxiang host and is replaced by the chosen profile's service host.
	     * initSession copies it into serviceHost, and the unnormalized value is what
	     * saveAuthentication receives.
	     */
	    String host;

	    String title;

	    String content;

	    String showContent;

	    String url;

	    EvernoteSession session;
	    
	    /**
	     * Any message finishes the activity. openEditor posts one 400 ms after starting the
	     * editor, so this activity closes once the editor has been launched.
	     */
	    Handler handler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		finishWithAnimation();
	    	}
	    };
	    
	private RelativeLayout titleLayout = null;

	private CustomWebViewClient webViewClient = new CustomWebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			Uri uri = Uri.parse(url);
			if (uri.getScheme().equals(getUrlScheme())) {
				// The field must be assigned before execute, because AccessTokenTask checks that
				// share.tokenTask is non-null in every step and does nothing otherwise.
				tokenTask = new AccessTokenTask(com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this);
				tokenTask.execute(uri);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		
		}
	};

	private WebChromeClient chromeClient = new CustomWebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Scales the bar to the progress text's width. For example, a width of 720 gives
            // 720/100 = 7.200 pixels per percent, so a progress of 45 yields a bar (int)(45 × 7.2)
            // = 324 pixels wide, at the text's height and pinned to the bottom.
            BigDecimal totalWidthDB=new BigDecimal(progressText.getWidth());
      	  	BigDecimal hundred=new BigDecimal(100);
      	  	double result=totalWidthDB.divide(hundred, 3, BigDecimal.ROUND_HALF_DOWN).doubleValue();
      		int width=(int) (newProgress*result);
      	    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, progressText.getHeight());
      		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      		progressView.setLayoutParams(params);
            if (newProgress >= 100) {
                hideProgress();
            }
        }
    };

	WebView webView;
	View progressView;
	TextView progressText;
	/**
	 * Set only once an authorization URL has loaded. The more-menu popup is created only while
	 * this is non-empty.
	 */
	private String authUrl=null;
	private String serviceHost=null;
	private String apiKey=null;
	private String apiSecret=null;
	/**
	 * The request token and secret are written by AuthUrlTask on its worker thread and read back
	 * by AccessTokenTask to rebuild the request Token for the exchange.
	 */
	private String requestToken=null;
	private String requestSecret=null;
	ProgressDialog progressDialog;
	private LinearLayout progressBar=null;
	private ProfileLoadTask profileTask;
	private AccessTokenTask  tokenTask;
	/**
	 * Filled by ProfileLoadTask. showUserTypeDialog relies on the dialog's item index matching
	 * this list's index.
	 */
	ArrayList<BootstrapProfile> profiles = null;
	private MoreMenuPopup morePopup;
	
	
	/**
	 * OAuth 回调地址使用的 scheme
	 * @return
	 */
	private String getUrlScheme() {
		// Must stay in step with the callback URL built in buildOAuthService, or
		// shouldOverrideUrlLoading will never recognise the redirect.
		return "en-oauth";
	}
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		// The transparent window background is set before super.onCreate, so the activity never
		// draws an opaque window first.
		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
		super.onCreate(paramBundle);
		Intent intent = getIntent();
        title = intent.getStringExtra("EVERNOTE_TITLE");
        content = intent.getStringExtra("EVERNOTE_CONTENT");
        showContent = intent.getStringExtra("EVERNOTE_SHOW_CONTENT");
        url = intent.getStringExtra("EVERNOTE_URL");
        //默认先使用印象获取验证，判断是否是印象的用户
        host = "https://app.yinxiang.com";
        initSession();
        // A logged-in session skips the whole profile and sign-in flow and goes straight to the
        // editor.
        if(!session.isLoggedIn()) {
        	profileTask = new ProfileLoadTask(this);
    		profileTask.execute();
        } else {
           openEditor();
        }
		
	}

	/**
	 * Builds exactly one label per profile: types[0] for a profile named "Evernote-China" and
	 * types[1] for any other. Items and profiles therefore share indexes, and onClick can use
	 * which directly. Callers must ensure profiles is non-null, which onProfilesLoaded checks.
	 */
	void showUserTypeDialog() {
		int length = profiles.size();
		String items[] = new String[length];
		int index = 0;
		Resources res = getResources();
		
		String[] types = res.getStringArray(R.array.evernote_select_types);
		for (BootstrapProfile profile : profiles) {
				if("Evernote-China".equals(profile.getName())) {
					items[index++] = types[0];
				}else {
					items[index++] = types[1];
				}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.evernote_select_usertype);
		// Cancelling the choice calls plain finish, so no exit animation is applied.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BootstrapProfile profile = profiles.get(which);
				host = profile.getSettings().getServiceHost();
                initSession();
				
				// The web view screen is inflated only now. Before this, webView, progressView and
				// progressBar are null, which is why showProgress and hideProgress check them.
				setContentView(R.layout.webview);
				titleLayout=(RelativeLayout) com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this.findViewById(R.id.webview_title_layout);
				//设置相应图片
				((ImageView) com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this.findViewById(R.id.webview_back))
						.setImageResource(R.drawable.webview_previous);
				((ImageView) com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this.findViewById(R.id.webview_forward))
						.setImageResource(R.drawable.webview_forward);
				((ImageView) com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this
						.findViewById(R.id.webview_refresh))
						.setImageResource(R.drawable.webview_refresh);
				final ImageView btLeftMenu = (ImageView) com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this
						.findViewById(R.id.webview_more);
				btLeftMenu.setImageResource(R.drawable.selector_set);
				btLeftMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button toggles the popup. While no popup exists, a tap creates and
						// shows one, but only once authUrl is known. While one exists, a tap
						// dismisses it and clears the field, so the next tap builds a fresh popup.
						int actionBarHeight=titleLayout.getLayoutParams().height;
						if (morePopup == null) {
							if (!TextUtils.isEmpty(authUrl)) {
								morePopup = new MoreMenuPopup(EverNoteShare.this,v);
								morePopup.setUrl(authUrl);
								if(!isFinishing()){
									morePopup.showAt(btLeftMenu, actionBarHeight,10);			
								}
							}
						} else {
							try{
								morePopup.dismiss();
							}catch(Exception e){}
							morePopup = null;			
						}
					}
				});
		        webView = (WebView) findViewById(R.id.webview);

				progressBar = (LinearLayout) findViewById(R.id.webview_progressbar);

				webView.setWebChromeClient(chromeClient);
		 		
				webView.setWebViewClient(webViewClient);
				ShareThemeStyle shareStyle = new ShareThemeStyle(EverNoteShare.this);
				 RelativeLayout bottomProgress = (RelativeLayout) findViewById(R.id.bottom_progress);
				 bottomProgress.setBackgroundColor(shareStyle.bottomBarColor);
				 // JavaScript is on and all caching is off, so each visit fetches the sign-in page
				 // anew.
				 WebSettings setting = webView.getSettings();
				 //使JS能够操作
				 setting.setJavaScriptEnabled(true);
				 setting.setDefaultTextEncodingName("utf-8");
				 setting.setJavaScriptCanOpenWindowsAutomatically(true);
				 setting.setAppCacheEnabled(false);
				 setting.setDatabaseEnabled(false);
				 setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				 
				 WebViewUtils.configure(EverNoteShare.this, webView, "");
				 progressText= (TextView) com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this.findViewById(R.id.webview_progress_already_show);
				 progressText.setBackgroundColor(shareStyle.bottomBarColor);
				 progressView = com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this.findViewById(R.id.webview_progress_showing);
				 progressView.setBackgroundColor(shareStyle.webviewShowingColor);

				
				// Started only after the web view exists, so onAuthUrlLoaded can find it through
				// getWebView.
				new AuthUrlTask(EverNoteShare.this).execute();
			}
		});
		builder.create().show();
	}
	
	private WebView getWebView() {
		return webView;
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}

	/**
	 * 初始化印象签名（应用程序信息）
	 */
	private void initSession() {
		// Returns the shared session. The same consumer key and secret are also kept in apiKey and
		// apiSecret for the scribe OAuthService.
		session = EvernoteSession.getInstance(this, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", EvernoteSession.EvernoteService.PRODUCTION);
		serviceHost=host;
		apiKey="YOUR_CONSUMER_KEY";
		apiSecret="YOUR_CONSUMER_SECRET";
	}

    /**
     * overridePendingTransition comes right after finish, so the two slide-out animations apply to
     * this closing.
     */
    public void finishWithAnimation(){
        this.finish();
        this.overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    protected void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
        	progressBar.setVisibility(View.VISIBLE);
        	}
    }
    
    /**
     * Creates a new dialog on each call. dismissLoadingDialog cancels the latest one, so it must
     * only run after this method.
     */
    protected void showLoadingDialog() {
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage(getString(R.string.personal_message_tip_text));
		progressDialog.show();
    }
    
    protected void dismissLoadingDialog() {
    	progressDialog.cancel();
    	
    }
    protected void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
	        	progressBar.setVisibility(View.GONE);
        }
    }
	private OAuthService buildOAuthService() {
		if (serviceHost != null && !serviceHost.startsWith("http")) {
			serviceHost = "https://" + serviceHost;
		}
		Class<? extends org.scribe.builder.api.Api> apiClass;
		if ("https://sandbox.evernote.com".equals(serviceHost)) {
			apiClass = EvernoteApi.Sandbox.class;
		} else if ("https://www.evernote.com".equals(serviceHost)) {
			apiClass = EvernoteApi.class;
		} else if ("https://app.yinxiang.com".equals(serviceHost)) {
			apiClass = EvernoteApi.Yinxiang.class;
		} else {
			throw new IllegalArgumentException("Unsupported Evernote host: " + serviceHost);
		}
		OAuthService service = new ServiceBuilder().provider(apiClass).apiKey(apiKey).apiSecret(apiSecret)
				.callback(getUrlScheme() + "://callback").build();
		return service;
	}
    
	/**
	 * 监听配置的改变,切换横竖屏
	 *
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  try{
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		}
	  }catch(Exception e){}
	}
	
	  /**
     * 分社交发送通知
     */
    protected void sendSocialNotify(){
	    // Broadcasts the social-notify action with the package and display name taken from string
	    // resources.
	    Intent i=new Intent("android.intent.action.social.notify");
	    i.putExtra("pk", this.getString(R.string.evernote_pk));
	    i.putExtra("name", this.getString(R.string.evernote_stitle));
	    this.sendBroadcast(i);
    }
    
    /**
     * Without a title the activity just closes. Otherwise the article goes to the editor, and the
     * handler finishes this activity 400 ms later.
     */
    void openEditor() {
    	if(title != null){
            Intent intent = new Intent(EverNoteShare.this, EvernoteEditActivity.class);
            intent.putExtra("contentTitle", title);
            intent.putExtra("evernote_tag", "NewsReader");
            intent.putExtra("webUrl", url);
            intent.putExtra("content", content);
            startActivity(intent);
            overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
            handler.sendEmptyMessageDelayed(0, 400);
        }else{
             finishWithAnimation();
         }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling the tasks and nulling these fields makes their shareRef checks fail, so
		// callbacks that arrive after destroy do nothing.
		if (profileTask != null) {
			profileTask.cancel(true);
			profileTask = null;
		}
		
		if (tokenTask != null) {
			tokenTask.cancel(true);
			tokenTask = null;
		}
		if (profiles != null) {
			profiles.clear();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// The web view exists only if a profile was chosen, so it is destroyed only when set.
		if(webView != null){
			webView.destroy();
		}
		webView = null;
	}
	
	/**
	 * A non-static inner class, because it writes requestToken and requestSecret straight into the
	 * outer activity.
	 */
	private class AuthUrlTask extends AsyncTask<Void, Void, String> {

			private WeakReference<EverNoteShare> shareRef;
			
			public AuthUrlTask(EverNoteShare context) {
				this.shareRef = new WeakReference<EverNoteShare>(context);
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected String doInBackground(Void... nothing) {
				String result = null;
				// Any failure, including an unsupported host, leaves result null, and
				// onAuthUrlLoaded then shows a network-error toast and closes.
				try {
					OAuthService service = buildOAuthService();
					Token requestToken = service.getRequestToken();
					EverNoteShare.this.requestToken=requestToken.getToken();
					EverNoteShare.this.requestSecret=requestToken.getSecret();
					result = service.getAuthorizationUrl(requestToken);
				} catch (Exception ex) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String url) {
				onAuthUrlLoaded(url);
			}
			
			protected void onAuthUrlLoaded(String url) {
				// A non-empty URL is loaded only while the activity and its web view still exist.
				// A null or empty URL leads to the toast and finish.
				if  (!TextUtils.isEmpty(url)) {
					if(shareRef != null && shareRef.get() != null && shareRef.get().getWebView() != null) {
						authUrl = url;
						shareRef.get().getWebView().loadUrl(authUrl);
						shareRef.get().getWebView().requestFocus();
					}
				} else {
					ToastHelper toast = new ToastHelper(com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare.this);
					toast.showWithGravity(getString(R.string.evernote_neterror), 100, Gravity.BOTTOM);
					finishWithAnimation();
				}
			}
	}
	 
	 
	/**
	 * Static and holding only a WeakReference, so a pending network exchange does not keep a
	 * finished activity alive.
	 */
	private static class AccessTokenTask extends AsyncTask<Uri, Void, AccessTokenResult> {
		
		private WeakReference<EverNoteShare> shareRef;
		
		public AccessTokenTask(EverNoteShare share) {
			
			this.shareRef = new WeakReference<EverNoteShare>(share);
		}

		@Override
		protected void onPreExecute() {
			EverNoteShare share = shareRef.get();
			
			if(share != null && share.tokenTask != null) {
				share.showProgress();
			}
			
		}

		@Override
		protected AccessTokenResult doInBackground(Uri... uri) {
			EverNoteShare share = shareRef.get();
		
			AccessTokenResult result = null;
			// An empty argument list, a collected activity or a cleared tokenTask each yield null
			// without any network call.
			if (uri == null || uri.length == 0) { 
				return null;
			}
			
			if(share == null || share.tokenTask == null)
			{
				return null;
			}
			Uri uriResult = uri[0];
			// With no stored request token, because AuthUrlTask failed or has not finished, result
			// stays null.
			if (!TextUtils.isEmpty(share.requestToken)) {
				OAuthService service = share.buildOAuthService();
				// A callback without an oauth_verifier returns null, so onTokenReceived only hides
				// the progress bar.
				String verifierString = uriResult.getQueryParameter("oauth_verifier");
				if (TextUtils.isEmpty(verifierString))
					return null;
				Verifier verifier = new Verifier(verifierString);
				
				try {
					Token request = new Token(share.requestToken, share.requestSecret);
					// Drops the strong local reference before the blocking exchange, so the
					// activity can still be collected while the call waits.
					share = null;
					// Exceptions from the exchange are swallowed and leave result null.
					Token accessToken = service.getAccessToken(request, verifier);
					result = new AccessTokenResult(accessToken);
				} catch (Exception e) {
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(AccessTokenResult result) {
			EverNoteShare share = shareRef.get();
			if (share != null && share.tokenTask != null) {
				onTokenReceived(result);
			}
		}
		
		protected void onTokenReceived(AccessTokenResult result) {
			EverNoteShare share = shareRef.get();
			
			if (share == null || share.tokenTask == null) {
				return;
			}
			share.hideProgress();
			// With no open session, nothing can store the token, so the activity closes.
			EvernoteSession session = EvernoteSession.getOpenSession();
			if(session == null) {
				share.finishWithAnimation();
				return;
			}
			// On a null result only the progress bar is hidden, and the user stays on the sign-in
			// page.
			if (result != null) {
				EvernoteSession.getOpenSession().saveAuthentication(share, result, share.host);
				share.sendSocialNotify();
				share.openEditor();
			}
			
		}
	}


	/**
	 * Loads bootstrap profiles on a worker thread so the user can choose which service host to
	 * sign in to.
	 */
	private static class ProfileLoadTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<EverNoteShare> shareRef;
		
		public ProfileLoadTask(EverNoteShare context) {
			this.shareRef = new WeakReference<EverNoteShare>(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (shareRef != null && shareRef.get() != null && 
					shareRef.get().profileTask != null)  {
				shareRef.get().showLoadingDialog();
			}
		}

		@Override
		protected Void doInBackground(Void... nothing) {
			
			if (shareRef == null || shareRef.get() == null || 
					shareRef.get().profileTask == null)  {
				return null;
			}
			
			// Uses the session that initSession opened in onCreate.
			EvernoteSession session = EvernoteSession.getOpenSession();
			if (session != null) {
					try {
							BootstrapClient.SessionResult result = session.getBootstrapClient().getBootstrapResult();

							if (result != null) {
								BootstrapInfo bootstrap = result.getBootstrapInfo();
								if (bootstrap != null) {
									// Written on the worker thread and read on the main thread in
									// onProfilesLoaded after doInBackground returns.
									shareRef.get().profiles = (ArrayList<BootstrapProfile>) bootstrap.getProfiles();
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			return null;
		}

		/**
		 * A null profiles list, meaning the fetch failed or returned nothing, shows an error toast
		 * and finishes. Otherwise the user is asked to pick a profile.
		 */
		protected void onProfilesLoaded(Void result) {
			super.onPostExecute(result);
			if (shareRef != null && shareRef.get() != null && 
					shareRef.get().profileTask != null)  {
				shareRef.get().dismissLoadingDialog();
				if (shareRef.get().profiles == null) {
					shareRef.get().showToastTip(R.string.article_network_error, Gravity.BOTTOM);
					shareRef.get().finish();
				} else {
					shareRef.get().showUserTypeDialog();
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			onProfilesLoaded(result);
		}

	}
	
}
