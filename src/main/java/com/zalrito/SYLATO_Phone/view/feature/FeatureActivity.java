/*
 * Screen for one feature block. onCreate reads the block_info model from the launching intent,
 * wires the click and load listeners onto the FeatureView and its loader, and starts loading.
 * showFeatureContent opens a content screen for a chosen page and records which article was
 * opened. The loader follows the activity: it is resumed in onResume and cancelled in
 * cancelUpdate, and a night-mode switch refreshes the view's skin.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.record.RecordKeyHelper;
import com.zalrito.SYLATO_Phone.manager.record.RecordManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import java.util.List;

public class FeatureActivity extends BaseActivity {
    BlockInfoModel blockInfo = null;
    FeatureMenuPopup menuPopup = null;
    FeatureLoader loader;
    private FeatureView featureView;

    void showFeatureContent(int page, String pk) {
        Intent intent = new Intent(this, FeatureContentActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("pk", pk);
        // Request code 10 marks the result that comes back from the content screen.
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        if (FeatureLoader.getFeatureModel(pk) != null) {
            List<ArticleModel> articles = FeatureLoader.getFeatureModel(pk).getAllContent();
            if (articles != null && !articles.isEmpty()) {
                // clamp the page to the last article
                int index = page >= articles.size() ? articles.size() - 1 : page;
                // The three built keys are passed to RecordManager.record in the same order.
                String[] keys = RecordKeyHelper.buildKeys(pk, articles.get(index).getPk());
                RecordManager.record(keys[0], keys[1], keys[2]);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature2);

        //feature list
        featureView = (FeatureView) findViewById(R.id.feature2_featureview);
        loader = featureView.getController();
        //get param
        blockInfo = (BlockInfoModel) getIntent().getSerializableExtra("block_info");
        String featureUrl = blockInfo.getApi_url();
        String blockPk = blockInfo.getPk();
        String newsListPk = getIntent().getStringExtra("pk");
        String featureTitle = blockInfo.getTitle();

        FeatureClickListener listener = new FeatureClickListener(this, blockPk);
        featureView.setViewListener(listener);
        loader.setLoadListener(new FeatureLoadListener(this));

        loader.load(featureUrl, blockPk, featureTitle, newsListPk);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loader.resume();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the back transition to match the forward one used when opening content.
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The popup and its listener are built on the first menu open and reused after that.
        if (menuPopup == null) {
            menuPopup = new FeatureMenuPopup(getBaseContext());
            FeatureMenuListener menuListener = new FeatureMenuListener(this);
            menuPopup.setMenuListener(menuListener);
        }
        View contentView = getWindow().getDecorView().findViewById(
                android.R.id.content);
        menuPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Returning false stops the system options menu from opening, so only the popup appears.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adding one item gives the options menu content, so a menu press reaches onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void cancelUpdate() {
        super.cancelUpdate();
        loader.cancel();
    }

    @Override
    protected void switchAppNightModel() {
        super.switchAppNightModel();
        featureView.refreshSkin();
    }

}
