/*
 * Supplies a one-page ViewPager with a centered image. instantiateItem builds an ImageView for the
 * requested position, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes the same view.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.R;

public class WritePostLoginPageAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        ImageView imageView = new ImageView(context);
        // CENTER_INSIDE scales the image down to fit the page but never scales it up.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.snspro_login_big_introduce);
                break;
            case 1:
                imageView.setImageResource(R.drawable.post_login_viewpager_item2);
                break;
            case 2:
                imageView.setImageResource(R.drawable.post_login_viewpager_item3);
                break;
            default:
                break;
        }
        // The pager does not add page views itself, so the view must be added here before it is
        // returned.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        container.removeView((View) o);
    }
}
