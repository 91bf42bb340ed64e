/*
 * Hosts a ChannelCollectionFragment built from the launching intent's extras. It forwards its own
 * onResume and onPause to the fragment as onHiddenChanged(false) and onHiddenChanged(true), so
 * stat reporting follows the activity's foreground state.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class ChannelCollectionActivity extends BaseToolbarActivity {

    private ChannelCollectionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feature_square_layout);
        mToolbar.setTitle(R.string.choice_recommend_title);

        fragment=ChannelCollectionFragment.newInstance(getIntent().getExtras());
        FragmentManager fragmentManager=getSupportFragmentManager();
        // Adds the fragment only when the container is empty. After recreation, the restored
        // fragment is adopted instead, so lifecycle forwarding reaches the attached instance.
        if(fragmentManager.findFragmentById(R.id.feature_square_fragment_content)==null){
            fragmentManager.beginTransaction().replace(R.id.feature_square_fragment_content,fragment,"MemoryAnalyzer").commit();
        }else if(fragmentManager.findFragmentById(R.id.feature_square_fragment_content) instanceof ChannelCollectionFragment){
            fragment=(ChannelCollectionFragment)fragmentManager.findFragmentById(R.id.feature_square_fragment_content);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        if(fragment!=null){
            fragment.onHiddenChanged(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(fragment!=null){
            fragment.onHiddenChanged(true);
        }
    }
}
