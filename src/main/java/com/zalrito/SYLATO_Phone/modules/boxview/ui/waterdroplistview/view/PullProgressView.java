/*
 * A pull-to-refresh indicator that inflates its own layout and holds two children: a circular
 * progress ring and a background view. setProgress limits the pull value to 0..100 and maps it
 * onto them. The background fades in over the upper half of the range, and the ring appears once
 * the value passes 5. At 0 both are reset and the ring is hidden. applyTheme swaps the ring colour
 * and the background drawable between night and day resources.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.progress.CircularProgressView;

public class PullProgressView extends ConstraintLayout{


    public PullProgressView(Context context){
        this(context,null);
    }

    private CircularProgressView progressView;
    private View backgroundView;
    public PullProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PullProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating attaches the layout's children to this view, so both findViewById lookups
        // below depend on running after it.
        ViewGroup.inflate(context,R.layout.layout_pull_progress_view,this);
        progressView = findViewById(R.id.zkr_common_progress);
        backgroundView = findViewById(R.id.pull_progress_bg);
    }

    public int getMaxProgress(){
        return 100;
    }

    /**
     * Returns the clamped value, so callers learn what was actually applied, e.g. 130 comes back
     * as 100 and -4 as 0.
     */
    public int setProgress(int progress){
        if(progress > getMaxProgress()){
            progress = getMaxProgress();
        }else if(progress < 0){
            progress = 0;
        }
        //背景 0 - 100 50 开始显示
        if( progress > 50){
            // Maps 50..100 onto alpha 0..1, e.g. progress 75 gives (25*2)/100 = 0.5 and progress
            // 100 gives 1.0.
            float alpha = (progress-50)*2/100f;
            backgroundView.setAlpha(alpha);
        }else{
            backgroundView.setAlpha(0);
        }

        // The ring is only made visible here and only hidden in the zero case below, so values
        // 1..5 leave its visibility unchanged.
        if(progress > 5){
            progressView.setVisibility(View.VISIBLE);
        }

        if(progress == 0){
            backgroundView.setAlpha(0);
            progressView.setProgress(0);
            progressView.setVisibility(View.INVISIBLE);
        }


        // Also runs after the zero reset, setting 0 a second time.
        progressView.setProgress(progress);
        return progress;
    }


    public void applyTheme(boolean isNight){
        if(isNight){
            progressView.setProgColor(R.color.zkr_rc1_night);
            backgroundView.setBackgroundResource(R.drawable.refresh_page_pull_background_night);
        }else{
            progressView.setProgColor(R.color.zkr_rc1);
            backgroundView.setBackgroundResource(R.drawable.refresh_page_pull_background);
        }
    }
}
