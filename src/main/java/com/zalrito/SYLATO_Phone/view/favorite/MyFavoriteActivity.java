/*
 * Hosts the favorites screen: a list fragment built from the launching intent's channel, with a
 * search fragment stacked over it when the search bar is used. The head bar owns the search field.
 * Its search action and the search button both run performSearch, which hides the list and starts
 * a search in the search fragment. Each opening of the search bar adds a new search fragment on
 * the back stack, and back handling pops it and shows the list again. Fragment changes are mostly
 * executed right after commit so the next step sees the finished state.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

/**
 * 我的收藏
 * 收藏列表和收藏搜索
 */
public class MyFavoriteActivity extends BaseActivity {
    private String TAG = "MyFavoriteActivity";
    private final int LIST_TYPE = 0;
    private final int SEARCH_TYPE = 1;
    /**
     * Lets showFragment find a list fragment that the fragment manager has restored, instead of
     * adding a second one.
     */
    private static final String LIST_FRAGMENT_TAG = "favorite_list";
    private MyFavoriteHeadBar headBar;
    private ReadHistoryFragment listFragment;
    private MyFavoriteSearchFragment searchFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_activity);
        headBar = (MyFavoriteHeadBar)findViewById(R.id.favorite_headbar);
        // The head bar is set up before any fragment is shown.
        setupHeadBar();
        showFragment(LIST_TYPE);

    }

    /**
     * 初始化显示的内容
     */
    private void setupHeadBar() {
        headBar.initViews();
        headBar.setTitle(getResources().getString(R.string.global_my_collect));//我的收藏
        headBar.applySkin();
        headBar.setSearchEditOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Returning true only for the search action consumes it; other IME actions keep
                // their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){//点击搜索按钮
                    performSearch();
                    result = true;
                }
                return result;
            }
        });
        headBar.setTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text.
                if (s.length() > 0 ) {
                    headBar.setCleanButtonVisibility(true);
                }else{
                    headBar.setCleanButtonVisibility(false);
                }
            }
        });

    }

    /**
     * 点击返回键
     * @param view
     */
    public void onHeadbarBackClick(View view){
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack(){
        boolean needFinish = true;
        if(null != headBar){
            // The head bar decides whether the activity closes. The back stack is popped whatever
            // that answer is, as long as it holds an entry.
            needFinish = headBar.handleBackPressed();
            if(getSupportFragmentManager().getBackStackEntryCount() > 0){
                //栈弹出去
                getSupportFragmentManager().popBackStack();
                // Running the pop now removes the search fragment before the list is shown, so the
                // show below acts on the finished state.
                getSupportFragmentManager().executePendingTransactions();
                //显示另外一个
                if(listFragment !=null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(listFragment);
                    fragmentTransaction.commit();
                    getSupportFragmentManager().executePendingTransactions();

                }
            }
        }
        // With no head bar, back always closes the activity.
        if(needFinish){
            super.onBackPressed();
            this.finish();
        }
    }

    /**
     * 点击搜索栏
     * @param view
     */
    public void onSearchBarClick(View view){
        if(null != headBar){
            headBar.showSearchBar();
        }
        // Each call adds a new search fragment to the back stack, and each back press pops one.
        showFragment(SEARCH_TYPE);

    }

    public void onSearchButtonClick(View view){
        performSearch();
    }
    /**
     * 清除搜索框文字
     * @param view
     */
    public void onSearchCleanClick(View view){
        if(null != headBar){
            headBar.setSearchEditText("");
            headBar.setCleanButtonVisibility(false);
        }
    }

    /**
     * 点击搜索按钮的时候执行
     */
    private void performSearch(){
        if(null != headBar){
            String keyword = headBar.getSearchEditText();
            // An empty keyword does nothing, leaving the list and the keyboard as they are.
            if(!TextUtils.isEmpty(keyword)){
                if(listFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(listFragment);
                    fragmentTransaction.commit();
                    getSupportFragmentManager().executePendingTransactions();
                }

                // searchFragment is assigned only in showFragment(SEARCH_TYPE), so a search needs
                // the search bar to have been opened first.
                searchFragment.setKeyword(headBar.getSearchEditText());
                searchFragment.loadSearchUrl();//开始搜索
                headBar.hideSoftInput();
            }
        }


    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        headBar.applySkin();//改变皮肤
    }

    /**
     * 显示收藏列表或搜索页
     * @param whichType
     */
    private void showFragment(int whichType){
        switch (whichType){
            case LIST_TYPE:
                if(listFragment==null){
                    // The tag lookup runs first so a fragment kept by the fragment manager is
                    // reused.
                    listFragment = (ReadHistoryFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
                }
                if(listFragment==null){
                    Bundle bundle =  getIntent().getExtras();
                    // Without a "channel" extra, no list fragment is made and nothing is added.
                    ChannelModel channelModel = bundle.getParcelable("channel");
                    if(channelModel !=null){
                        listFragment = ReadHistoryFragment.newInstance(channelModel, 1);
                    }

                }
                // The isAdded check keeps a later call from adding the same instance twice.
                if(null != listFragment && !listFragment.isAdded()){
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.favorite_fragments,listFragment,LIST_FRAGMENT_TAG);
                    transaction.commit();
                }
                break;
            case SEARCH_TYPE:
                searchFragment = MyFavoriteSearchFragment.startSearch();
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.add(R.id.favorite_fragments,searchFragment);
                // Putting the add on the back stack is what lets handleBack undo it with
                // popBackStack.
                transaction1.addToBackStack(null);//入栈
                transaction1.commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listeners and child views from the head bar, including the anonymous
        // listeners that refer to this activity.
        if(null != headBar){
            headBar.setTextWatcher(null);
            headBar.removeAllViews();
            headBar.setSearchEditOnEditorActionListener(null);
        }
    }
}
