/*
 * A full-screen popup that loads a friend list for a keyword and shows it grouped by letter, with
 * a letter side bar, so the user can pick friends to @. show() starts loadFriends on a pool
 * thread, which tries a cached result and falls back to an online fetch. That thread stores
 * friendResult and posts a code to resultHandler, and on the constructing thread resultHandler
 * builds the sorted list, the letter index and a FriendAdapter. In multi-select mode, names kept
 * by FriendSharePrefs are taken out of the list and shown as a recent header. Taps toggle entries
 * in selectedFriends through onFriendSelected, and the close button saves and delivers the
 * selection. A separate overlay window shows the touched letter, and release() must run when the
 * popup goes away because it removes that window and drops queued results.
 */
package com.zalrito.SYLATO_Phone.view.share.addfriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherDimens;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.WeiboSelectView;
import com.zalrito.SYLATO_Phone.view.share.ShareThemeStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享时添加关注好友的主窗口。
 */
@SuppressLint("DefaultLocale")
public class AddFriendWindow extends PopupWindow implements WeiboSelectView.OnTouchingLetterChangedListener, FriendSelectListener {

    private final int maxCount = 3;
    private Context context = null;
    private AppService service = AppService.getInstance();
    /**
     * Latest load result. A pool thread writes it, and resultHandler reads it only after that
     * thread posts message 0.
     */
    private AppGetFriendResult friendResult = null;
    private Handler resultHandler = null;
    private Handler uiHandler = null;
    /**
     * Query for every load and refresh. When it is null or empty, loadFriends and the refresh
     * button report code -1 instead of fetching, and the quiet re-fetch does nothing.
     */
    private String keyword = null;//关键字
    private FriendListListener listener = null;
    /**
     * Filled only in multi-select mode. Each name listed here has been removed from friends, so it
     * appears once, above the lettered rows.
     */
    private List<FriendModel> recentFriends = null;// 最近@的好友列表
    private List<FriendModel> friends = null;// 好友列表
    /**
     * Public because FriendAdapter reads it to draw check icons. It stays null until the first
     * tap.
     */
    public List<FriendModel> selectedFriends = null;
    private List<String> letterList = new ArrayList<String>();// 字母列表
    private WeiboSelectView letterView = null;// 字母表
    private ListView listView = null;
    private EditText searchEdit = null;
    private TextView atCountText = null;
    private LinearLayout loadingLayout = null;
    private TextWatcher searchWatcher;
    private FriendAdapter adapter;
    /**
     * Maps a section letter to the adapter position of its first row, with the recent header rows
     * counted in.
     */
    private HashMap<String, Integer> letterIndexMap;
    /**
     * Indexed by adapter position. It holds a letter only where a section starts and null
     * elsewhere, and it is sized for the friends plus the recent rows.
     */
    private String[] sectionLetters;
    private int selectionIndex = 0;
    private HideOverlayTask hideOverlayTask;
    private TextView overlayText;
    /**
     * Holds the overlay window until release removes the overlay and sets this to null.
     */
    private WindowManager windowManager = null;

    private ShareThemeStyle themeConfig = null;
    private View contentView = null;
    private View anchorView = null;
    private String token;
    private RelativeLayout titleLayout = null;

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * resultHandler reads this when a result arrives, so set it before show() to choose between
     * the single-select and multi-select adapter setup.
     */
    private boolean singleSelect = false;//true:单选模式;false:多选模式

    public AddFriendWindow(Context context, View anchor, int width, int height,
    		String keyword, String token) {
        super(anchor);
        themeConfig = new ShareThemeStyle(context);
        this.anchorView = anchor;
        this.context = context;
        this.keyword = keyword;
        this.token = token;
        hideOverlayTask = new HideOverlayTask();
        // applyDimens later sizes overlayText, so the overlay must exist before that call at the
        // end of the constructor.
        initOverlay();
        initSearchWatcher();
        // Created on the constructing thread and used only to post and cancel the task that hides
        // the overlay.
        uiHandler = new Handler();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.addfriend, null);
       
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.addFriendTitleLayout);
        titleLayout.setBackgroundColor(context.getResources().getColor(ThemeManager.themeColor));
        contentView.setBackgroundResource(themeConfig.itemBgRes);
        contentView.findViewById(R.id.addFriendSearch).setBackgroundColor(themeConfig.channelSearchBarBgColor);

        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // A non-null background lets the popup respond to the back key and to touches outside it.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        this.setAnimationStyle(R.style.AnimationBottom);
        this.setInputMethodMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.update();

        listView = (ListView) contentView.findViewById(R.id.friend);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setFadingEdgeLength(0);
        listView.setDivider(null);
        
        LinearLayout shareCloseLayout = (LinearLayout) contentView.findViewById(R.id.weibofriend_close_layout);
        shareCloseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener the window just closes. Otherwise the picked names become the
                // new recent list before the selection is delivered, and an empty pick only shows
                // a toast.
                if (listener != null) {
                    if (selectedFriends != null && selectedFriends.size() > 0) {
                        List<String> friendsName = getNames(selectedFriends);                      
                        FriendSharePrefs shareFriendRecent = FriendSharePrefs.getInstance(AddFriendWindow.this.context);
                        shareFriendRecent.saveRecent(friendsName);
                        listener.onFriendsLoaded(selectedFriends);
                    } else {
                        ToastHelper helper = new ToastHelper(AddFriendWindow.this.context);
                        helper.showWithGravity("你尚没有选择要@的人", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    }
                }
                // Runs in every branch, so the close button always dismisses and tears down the
                // window.
                release();
            }
        });

        // 刷新
        ImageView refreshBtn = (ImageView) contentView.findViewById(R.id.add_friend_refresh_button);
        refreshBtn.setImageResource(R.drawable.selector_addfriend_refresh);
        LinearLayout refreshBtnLayout = (LinearLayout) contentView.findViewById(R.id.add_friend_refresh_button_layout);
        refreshBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFriends();
            }
        });

        letterView = (WeiboSelectView) contentView.findViewById(R.id.weiboSeclectView);// 字母排序表
        // Letter touches arrive in onTouchingLetterChanged, which scrolls the list and shows the
        // overlay.
        letterView.setOnTouchingLetterChangedListener(this);

        searchEdit = (EditText) contentView.findViewById(R.id.addFriendSearchEditText);
        searchEdit.setTextColor(themeConfig.nameColor);
        searchEdit.setBackgroundResource(themeConfig.channelEditBgRes);
        searchEdit.addTextChangedListener(searchWatcher);

        atCountText = (TextView) contentView.findViewById(R.id.person_at);// 当前一共选了几个@
        // Night mode only shows an extra mask view over the content.
        if(PersonalizeSettings.isNightMode(this.context))
        {
        	View mask = contentView.findViewById(R.id.mask);
        	mask.setVisibility(View.VISIBLE);
        }
        if (singleSelect)
            atCountText.setText("");
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.loading);

        // Needs all the views found above plus overlayText from initOverlay, because it resizes
        // them in place.
        applyDimens();

        // Runs on the thread that built the window. Code 0 means friendResult is ready, -1 is sent
        // when there is no keyword, and -2 when there is no network. Overriding dispatchMessage
        // handles every message here directly.
        resultHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case 0:
                	// A result with no friends shows its own message, or the stock string when
                	// that message is null or empty.
                	if (friendResult != null) {
                		if (friendResult.getFriends().size() > 0) {
                			friends = friendResult.getFriends();
                			letterIndexMap = new HashMap<String, Integer>(friends.size());
                			// Recent names are not loaded in this branch, so letter positions
                			// start at 0, and SingleSelectListener closes the window on the first
                			// tap.
                			if (singleSelect) {
                				sortFriends();
                				sectionLetters = new String[friends.size()];
                				buildLetterIndex();
                				SingleSelectListener sListener = new SingleSelectListener();
                				adapter = new FriendAdapter(AddFriendWindow.this.context, themeConfig, friends, AddFriendWindow.this, sListener);
                				adapter.setSingleSelect(true);
                				listView.setAdapter(adapter);
                			} else {
                				// Order matters: loadRecentFriends removes recent names from
                				// friends before sorting, and buildLetterIndex uses the recent
                				// count to offset positions. Example: with 2 recent rows and
                				// sorted letters A, A, B, the index maps A to 2 and B to 4.
                				loadRecentFriends();
                				sortFriends();
                				int papaSize = recentFriends == null ? 0 : recentFriends.size();
                                sectionLetters = new String[friends.size()+papaSize];
                                buildLetterIndex();
                                adapter = new FriendAdapter(AddFriendWindow.this.context, themeConfig, friends, AddFriendWindow.this, AddFriendWindow.this);
                                adapter.setRecentFriends(recentFriends);
                                listView.setAdapter(adapter);
                			}							
	                	    // The list already on screen stays as it is, because
	                	    // fetchFriendsQuietly discards what it downloads.
	                	    if (isCacheExpired()) {
	                	        // 超过3天，就重新拉取数据
	                            fetchFriendsQuietly();
	                        }
                		} else {
                			String errorMsg = friendResult.getMsg();
                			if(errorMsg != null && !"".equals(errorMsg)){
                				DialogUtils.showToast(errorMsg, Gravity.BOTTOM, AddFriendWindow.this.context);
                			}else{
                				DialogUtils.showToastResId(R.string.weibo_no_add_friends, Gravity.BOTTOM, AddFriendWindow.this.context);
                			}
                		}
                	}                   
                    break;
                case -1:
                    DialogUtils.showToastResId(R.string.weibo_no_add_friends, Gravity.BOTTOM, AddFriendWindow.this.context);
                    break;
                case -2:
                    DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, AddFriendWindow.this.context);
                default:
                    break;
                }
                // Reached for every code, so the spinner shown by refreshFriends always hides.
                loadingLayout.setVisibility(View.GONE);
            }
        };
    }
    
    

    /**
     * Reads stored names by the keys "0", "1" and so on, so the header keeps the saved order,
     * newest first. Each name found in friends is removed from it and replaced by a new model with
     * that name and an empty letter, and names no longer among the friends are skipped.
     */
    private void loadRecentFriends() {
        FriendSharePrefs shareFriendRecent = FriendSharePrefs.getInstance(AddFriendWindow.this.context);
        Map<String, String> recentMap = shareFriendRecent.getRecent();
        if(recentMap == null || recentMap.size() == 0) return;
        recentFriends = new ArrayList<FriendModel>();
        int papaCount = recentMap.size();
        for (int i = 0; i < papaCount; i++) {
            String name = recentMap.get(""+i);
            for (int j = 0; j < friends.size(); j++) {
                if (name.equals(friends.get(j).getName())) {
                    // Removing inside the loop works only because the break follows at once.
                    friends.remove(j);
                    FriendModel model = new FriendModel();
                    model.setName(name);
                    model.setLetter("");
                    recentFriends.add(model);
                    break;
                }
            }
        }
    }




    private List<String> getNames(List<FriendModel> friends) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < friends.size(); i++) {
            names.add(friends.get(i).getName());
        }
        return names;
    }



    /**
     * 刷新好友信息。
     */
    private void refreshFriends() {
        // The spinner shows right after the fetch is queued, and resultHandler hides it whatever
        // the outcome.
        fetchOnlineFriends();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private boolean isCacheExpired() {
        Long now = System.currentTimeMillis();
        Long lastCache = friendResult.getDownTime();
        // 3 * 24 * 3600 * 1000 is 259,200,000 ms, which still fits in an int. A result downloaded
        // 4 days ago is about 345,600,000 ms old and counts as expired.
        return  (now - lastCache) > 3 * 24 * 3600 * 1000;
    }

    /**
     * 初始化字母覆盖层。
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(context);
        overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
        // 70 dp in pixels fixes both width and height, which gives a square bubble.
        int size = DensityUtils.dipToPx(context, 70);
        overlayText.setMinHeight(size);
        overlayText.setMaxHeight(size);
        overlayText.setMinWidth(size);
        overlayText.setMaxWidth(size);
        // An alpha of 30 out of 255 leaves the bubble background mostly see-through.
        overlayText.getBackground().setAlpha(30);
        overlayText.setTextColor(themeConfig.bodyTextColor);
        overlayText.setVisibility(View.INVISIBLE);

        // The bubble lives in its own window, flagged not focusable and not touchable so it never
        // takes input from the list below. It stays invisible until a letter is touched.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Only release removes this view, so every window built must be released.
        windowManager.addView(overlayText, lp);
    }

    private void sortFriends() {
        FriendComparator fc = new FriendComparator();
        // Sorts friends in place. buildLetterIndex and the adapter's section labels both expect
        // equal letters to sit next to each other.
        Collections.sort(friends, fc);
    }

    /**
     * An empty query skips the fetch and reports -1 after 2 seconds. Otherwise a pool thread tries
     * getFriends and treats state 0 as a miss. It then reports -2 after 1 second when offline, or
     * fetches online with the token.
     */
    public void loadFriends(final String query) {
        if(TextUtils.isEmpty(query)){
        	if(resultHandler != null){
        		resultHandler.sendEmptyMessageDelayed(-1, 2000);
        	}
        	return;
        }
        
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                friendResult = service.getFriends(query);
                if (friendResult.getState() == 0) {
                	if(!NetworkUtils.isNetworkConnected(context)){
                		if(resultHandler != null){
                			resultHandler.sendEmptyMessageDelayed(-2, 1000);
                		}
                		return;
                	}
                    // 缓存没有取到，则从在线取
                	friendResult = service.getFriends_OL(query, token);
                }
                // resultHandler is null after release, so a load that finishes late posts nothing.
                if(resultHandler != null){
                	resultHandler.sendEmptyMessage(0);
                }
            }
        });
    }
    
    /**
     * A fire-and-forget online fetch that is skipped without a keyword or a network. Its result is
     * not stored, so friendResult and the list keep their values.
     */
    private void fetchFriendsQuietly() {
        if(keyword == null || keyword.length() < 1){
        	return;
        }
        if(!NetworkUtils.isNetworkConnected(context)){
    		return;
    	}
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                service.getFriends_OL(keyword, token);
            }
        });
    }
    
    

    /**
     * Backs the refresh button. Unlike loadFriends it skips the cache and always goes online,
     * checking the network on the pool thread.
     */
    private void fetchOnlineFriends() {
        if(keyword == null || keyword.length() < 1){
        	if(resultHandler != null) {
                 resultHandler.sendEmptyMessageDelayed(-1, 2000);
        	}
        	return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            	if(!NetworkUtils.isNetworkConnected(context)){
            		if(resultHandler != null){
            			resultHandler.sendEmptyMessageDelayed(-2, 1000);
            		}
            		return;
            	}
                friendResult = service.getFriends_OL(keyword, token);
                if(resultHandler != null){
                	resultHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void initSearchWatcher() {
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // friends is only set together with adapter, so this guard also keeps adapter
                // non-null below.
                if(friends == null || friends.size() == 0)   return;
                if ("".equals(s.toString())) {
                    // setRecentFriends does not redraw, but the setFriends call after it does, so
                    // this order puts both changes into one refresh.
                    adapter.setRecentFriends(recentFriends);
                    adapter.setFriends(friends);
                } else {
                    List<FriendModel> filtered = filterFriends(s.toString());
                    // While filtering, recent matches come back inside filtered, so the header is
                    // dropped to avoid showing them twice.
                    adapter.setRecentFriends(null);
                    adapter.setFriends(filtered);
                }
            }
        };
    }

    /**
     * A case-insensitive substring match that puts recent matches first, then friends in sorted
     * order. Example: the filter "Li" keeps both "li_ming" and "Alice".
     */
    private List<FriendModel> filterFriends(String filter) {
        List<FriendModel> filtered = new ArrayList<FriendModel>();
        if (recentFriends != null) {
            for (int i = 0, len = recentFriends.size(); i < len; i++) {
                if (recentFriends.get(i).getName().toLowerCase().contains(filter.toLowerCase())) {
                    filtered.add(recentFriends.get(i));
                }
            }
        }
        if (friends != null) {
            for (int i = 0, len = friends.size(); i < len; i++) {
                if (friends.get(i).getName().toLowerCase().contains(filter.toLowerCase())) {
                    filtered.add(friends.get(i));
                }
            }
        }

        return filtered;     
    }

    public void show() {
        // The load runs asynchronously, so the list fills in after the popup appears. BOTTOM with
        // zero offsets pins the popup to the bottom of the anchor's window.
        loadFriends(keyword);
        this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The overlay is removed only once, thanks to the null guard. Queued results are dropped and
     * the nulled handlers make pending loads and timers harmless.
     */
    public void release() {
        dismiss();
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }

        if (windowManager != null && overlayText != null) {
            windowManager.removeView(overlayText);
            windowManager = null;
            overlayText = null;
        }

        // With letterIndexMap null, later letter touches do nothing.
        anchorView = null;
        letterView = null;
        listView = null;
        hideOverlayTask = null;
        resultHandler = null;
        uiHandler = null;
        friendResult = null;
        letterIndexMap = null;
        sectionLetters = null;
        loadingLayout = null;
    }

    @Override
    public void onFriendSelected(FriendModel friend) {
        // Toggles membership, so tapping A, then B, then A again leaves only B and the title shows
        // (1). contains and remove rely on FriendModel's equals.
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<FriendModel>();
        }
        if (selectedFriends.contains(friend)) {
            selectedFriends.remove(friend);
        } else {
            selectedFriends.add(friend);
        }
        String textTitle = "选择@的人(" + selectedFriends.size() + ")";
        atCountText.setText(textTitle);
    }

    public void setListener(FriendListListener listener) {
        this.listener = listener;
    }

    /**
     * 构建字母索引。
     */
    private void buildLetterIndex() {
        if(letterList.size() > 0){
            letterList.clear();
        }
        int tempIndex = 0;
        int papaSize = recentFriends != null ? recentFriends.size() : 0;
        for (int i = 0; i < friends.size(); i++) {
            String letter = friends.get(i).getLetter();
            String lastLetter = tempIndex - 1 >= 0 ? friends.get(tempIndex - 1).getLetter()
                    : "";
            if (!lastLetter.equals(letter)) {
                letterIndexMap.put(letter, i+papaSize);
                sectionLetters[i+papaSize] = letter;
                letterList.add(letter);
            }
            tempIndex++;
        }
    }

    /**
     * 监听字母排序栏事件。
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // Letters with no section, or a touch before any result, are ignored. Cancelling the
        // pending hide before posting a new one restarts the 1.2 s timer, so sliding across
        // letters keeps the bubble up until 1.2 s after the last change.
        if (letterIndexMap != null && letterIndexMap.get(s) != null) {
            int position = letterIndexMap.get(s);
            listView.setSelection(position);
            overlayText.setText(sectionLetters[position]);
            overlayText.setVisibility(View.VISIBLE);
            uiHandler.removeCallbacks(hideOverlayTask);
            uiHandler.postDelayed(hideOverlayTask, 1200);
        }
    }

    /**
     * A hide posted before release can still run after it. release sets overlayText to null, and
     * the check covers that case.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            if (overlayText != null) {
                overlayText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes pixel sizes from WeatherDimens into the existing LayoutParams. It runs in the
     * constructor before the popup is first shown, so the changes are in place for the first
     * layout.
     */
    public void applyDimens() {
        overlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherDimens.hotTextSize);
        atCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherDimens.hotTextSize);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherDimens.letterTextSize);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        params.height = WeatherDimens.sectionWidth;

        params = (RelativeLayout.LayoutParams) letterView.getLayoutParams();
        params.width = WeatherDimens.weatherTempMargin;

        params = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        params.width = WeatherDimens.weatherPanelHeight;
        params.bottomMargin = WeatherDimens.weatherRowHeight;

        ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.loding_progressbar);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        linearParams.bottomMargin = WeatherDimens.cityPadding;
        linearParams.topMargin = WeatherDimens.cityPadding;
        linearParams.rightMargin = WeatherDimens.cityPadding;
        linearParams.leftMargin = WeatherDimens.cityPadding;

        TextView loadingText = (TextView) contentView.findViewById(R.id.loading_text);
        linearParams = (LinearLayout.LayoutParams) loadingText.getLayoutParams();
        linearParams.bottomMargin = WeatherDimens.cityPadding;
        linearParams.topMargin = WeatherDimens.cityPadding;
        linearParams.rightMargin = WeatherDimens.cityPadding;

        ImageView closeButton = (ImageView) contentView.findViewById(R.id.weibofriend_close);
        closeButton.setImageResource(R.drawable.selector_addfriend_close);
        linearParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        linearParams.width = WeatherDimens.weatherIconHalf;
        linearParams.height = WeatherDimens.weatherIconHalf;


        ImageView refreshButton = (ImageView) contentView.findViewById(R.id.add_friend_refresh_button);
        linearParams = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
        linearParams.width = WeatherDimens.weatherIconHalf;
        linearParams.height = WeatherDimens.weatherIconHalf;
    }
    
    // 单选模式
    class SingleSelectListener implements FriendSelectListener {
        /**
         * Replaces any earlier pick with this one friend, hands it to the listener at once and
         * closes the window. Unlike the close button, it does not save recent names.
         */
        @Override
        public void onFriendSelected(FriendModel friend) {
            if (selectedFriends == null) {
                selectedFriends = new ArrayList<FriendModel>();
            }
            selectedFriends.clear();
            selectedFriends.add(friend);
            listener.onFriendsLoaded(selectedFriends);
            release();
        }
    }


}
