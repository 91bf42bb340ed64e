/*
 * Shows a TopicFragment of loader type isRcmdInit filling the activity's content area, with
 * page-start and page-end analytics tracked around each visible period. The system back press and
 * the action bar back button both just finish the activity.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class TopicMoreActivity
  extends BaseActivity
{
  private TopicFragment moreFragment;
  
  public TopicMoreActivity() {}
  
  public static Intent createIntent(Context context)
  {
    return new Intent(context, TopicMoreActivity.class);
  }
  
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // After recreation, the fragment manager restores the fragment into the content view, so
    // adding is skipped to avoid a duplicate and moreFragment stays null.
    if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)
    {
      this.moreFragment = TopicFragment.newInstance(TopicLoader.LoaderType.isRcmdInit);
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.moreFragment).commit();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // Must use the same page name as trackPageEnd in onPause so the two calls pair up.
    AnalyticsManager.getInstance().trackPageStart(this, "DiscussionMoreView");
  }
  
  protected void onPause()
  {
    super.onPause();
    AnalyticsManager.getInstance().trackPageEnd(this, "DiscussionMoreView");
  }
  
  protected void onPostCreate(Bundle bundle)
  {
    super.onPostCreate(bundle);
    // Only a fragment created in this onCreate is told to load here, after its add transaction was
    // committed. A restored fragment is not reloaded.
    if (this.moreFragment != null) {
      this.moreFragment.loadData();
    }
  }
  
  public void onBackPressed()
  {
    finish();
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.actionbar_back:
      finish();
      break;
    default:
      break;
    }
  }
}
