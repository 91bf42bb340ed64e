/*
 * Hosts a single DynamicFragment for the user passed in through createIntent, placing it directly
 * in the window's content view.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class DynamicActivity extends BaseActivity {

    public static Intent createIntent(Activity fromActivity, SnsUserModel snsUserModel){
        Intent intent=new Intent(fromActivity, DynamicActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("arg_dynamic_user_key", snsUserModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager=getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment already in
        // android.R.id.content, so a new one is added only on first creation.
        if( fragmentManager.findFragmentById(android.R.id.content) ==null){
            SnsUserModel snsUserModel=this.getSnsUserModelFromIntent();
            Fragment fragment= DynamicFragment.newInstance(snsUserModel, DynamicFragment.SourceType.comeFromDynamic);
            fragmentManager.beginTransaction().add(android.R.id.content,fragment).commit() ;
        }
    }

    SnsUserModel getSnsUserModelFromIntent(){
        Intent intent=this.getIntent();
        // Expects an intent built by createIntent; without extras getExtras returns null and the
        // next line throws.
        Bundle bundle=intent.getExtras();
        SnsUserModel snsUserModel= (SnsUserModel) bundle.getParcelable("arg_dynamic_user_key");
        return snsUserModel;
    }
}
