/*
 * Shows a friend search list. onCreate sets up the action bar. It then inflates a header holding
 * the search field and button and adds it to the list ahead of the adapter. If the launching
 * intent carries a "searchKey" extra, that key goes into the field and a FriendSearchTask starts
 * with it. Search button clicks go to a SearchClickListener built with this activity, and
 * onDestroy cancels any pending task, releases the adapter and clears the result list.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.snspro.SnsSearchAdapter;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedSearchActivity extends BaseActivity{

    private View headerView;
    private ListView friendListView;
    List<SnsFriendItemModel> searchResults;
    SnsUserModel currentUser;

    SnsSearchAdapter adapter;
    FriendSearchTask searchTask;

    EditText searchEditText;

    private View searchButton;
    private View actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feed_search);

        // Looked up before switchAppSkin runs at the end of onCreate, because the override skips
        // tinting while this is null.
        actionBarView = this.findViewById(R.id.actionbar);
        initActionBar();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the header is attached to the list further down, before the
        // adapter is set.
        headerView = inflater.inflate(R.layout.feed_search_header1, null);
        // The list_item view inside the header starts hidden.
        headerView.findViewById(R.id.list_item).setVisibility(View.GONE);
        currentUser = SnsUserStore.getSnsUser(this);

        friendListView = (ListView) findViewById(R.id.friend_search_list);

        searchEditText =(EditText) headerView.findViewById(R.id.search_et);
        String searchKey = this.getIntent().getStringExtra("searchKey");

        searchButton = headerView.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new SearchClickListener(this));

        adapter  = new SnsSearchAdapter(this);

        searchResults = new ArrayList<SnsFriendItemModel>();

        // The header is added before setAdapter; on older ListView implementations adding a header
        // after the adapter throws, so this order must stay.
        friendListView.addHeaderView(headerView);
        friendListView.setAdapter(adapter);

        // Without the extra, no search starts here and the field stays empty.
        if (searchKey != null){
            searchEditText.setText(searchKey);
            searchTask = new FriendSearchTask(this, searchKey);
            // The key travels through the constructor, so an empty Void array is passed to
            // execute.
            searchTask.execute(new Void[]{});
        }

        switchAppSkin();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the back and title images and hides the menu click area. The back click area is handled
     * in onClick.
     */
    private void initActionBar(){
        ImageView imageView = (ImageView) this.findViewById(R.id.actionbar_back);
        imageView.setImageResource(R.drawable.sns_actionbar_back);

        imageView = (ImageView) this.findViewById(R.id.actionbar_title);
        imageView.setImageResource(R.drawable.sns_actionbar_find);

        View actionBarMenuClickView = findViewById(R.id.actionbar_menu_clickv);
        actionBarMenuClickView.setVisibility(View.GONE);
    }

    /**
     * Public with a single View parameter, the shape a layout android:onClick attribute needs.
     * Only the back click area is handled, and it finishes the activity; any other id falls
     * through.
     */
    public void onClick(View view) {
        if(view != null){
            int id = view.getId();
            switch (id) {
                case R.id.actionbar_back_clickv: {
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 创建包括自定义view的分隔符
     * @param text  分隔符文字
     */
    protected View createSeparatorView(String text , int position , View convertView){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.setting_seperate, null);
        TextView tv = (TextView) v.findViewById(R.id.setting_seperate_name);
        tv.setText(text);
        // The background colour is set in code on every call, over whatever the inflated layout
        // sets.
        v.setBackgroundColor(this.getResources().getColor(R.color.sns_bg_color_2));
        return v;
    }

    /**
     * Returns true as soon as any item's pk equals "find_list"; a null list, an empty list or no
     * match returns false.
     */
    boolean hasFindList(List<SnsFriendItemModel> friendItems){
        if (friendItems != null){
            for (SnsFriendItemModel item : friendItems){
                // The literal is on the left, so an item with a null pk compares false instead of
                // throwing.
                if ("find_list".equals(item.getPk())){
                    return true;
                }
            }
        }
        return false;
    }

    private void showToastResource(int resid,Context context){
        // Each call builds a new ToastHelper for the given context and resolves the string
        // resource through that context.
        new ToastHelper(context).showWithGravity(context.getString(resid), 0, 80);
    }

    private void showToast(String msg,Context context){
        new ToastHelper(context).showWithGravity(msg, 0, 80);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if(actionBarView != null){
            actionBarView.setBackgroundResource(ThemeManager.themeColor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pending search is cancelled and its reference dropped, so this activity no longer
        // holds the task.
        if (searchTask != null){
            searchTask.cancel(true);
            searchTask = null;
        }

        if (adapter != null){
            adapter.release();
        }

        if (searchResults != null){
            searchResults.clear();
        }

        if (friendListView != null){
            friendListView.destroyDrawingCache();
        }
    }
}
