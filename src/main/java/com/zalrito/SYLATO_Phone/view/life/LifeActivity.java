/*
 * Hosts a LifeFragment under the toolbar and passes the launch intent's extras straight to it.
 * newIntent packs the title, pk, API URL and three flags, sets the normal fragment type, and asks
 * for data to be loaded at start. onCreate uses only the title itself, for the toolbar, then
 * installs the fragment. Activity results are forwarded to that fragment.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class LifeActivity extends BaseToolbarActivity {

    private LifeFragment lifeFragment;

    /**
     * The keys are literal strings. Only the title key is read here; the whole bundle goes to
     * LifeFragment.newInstance.
     */
    public static Intent newIntent(Context context,String title,String pk,String api_url, boolean needShowCategory, boolean needLBSCity, boolean isUrlParamsType){
        Intent intent = new Intent(context,LifeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lifelist_toolbar_title_key",title);
        bundle.putString("pk_key",pk);
        bundle.putString("api_url_key",api_url);
        bundle.putInt("life_fragment_type_key", LifeFragment.LifeFragmentType.isNormalFragment.code);
        bundle.putBoolean("need_show_category_key", needShowCategory);
        bundle.putBoolean("need_lbs_city_key", needLBSCity);
        bundle.putBoolean("url_params_type_key", isUrlParamsType);
        bundle.putBoolean("need_init_data_key", true);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        removeNavigationIcon();
        String title = getIntent().getStringExtra("lifelist_toolbar_title_key");
        mToolbar.setTitle(title);
        Bundle bundle = getIntent().getExtras();
        lifeFragment = LifeFragment.newInstance(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Runs on every onCreate, including recreation, so a new LifeFragment replaces whatever
        // the container held.
        fragmentTransaction.replace(R.id.fragment_layout,lifeFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //保证LifeFragment的OnActivityResult生效
        super.onActivityResult(requestCode, resultCode, data);
        // The field is assigned only in onCreate; the check skips forwarding when it is unset.
        if(lifeFragment == null){
            return;
        }
        lifeFragment.onActivityResult(requestCode,resultCode,data);
    }
}
