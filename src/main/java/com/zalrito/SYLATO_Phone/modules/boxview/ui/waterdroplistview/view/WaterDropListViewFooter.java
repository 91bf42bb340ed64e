/*
 * A footer view for a pull-up list that inflates its own layout and shows a hint text, a circular
 * progress bar and a fading circle. setBottomHeight resizes the footer and passes the height minus
 * 100 to updatePullProgress. updatePullProgress clamps that value to a 0..100 percent, updates the
 * visuals and sets the ready flag that isReady reports. setNightMode swaps colors and backgrounds
 * between two themes.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.progress.CircularProgressView;

public class WaterDropListViewFooter extends ConstraintLayout {
    private Context context;
    private View contentLayout;
    private CircularProgressView progressBar;
    private TextView hintTextView;
    private View progressCircular;
    private boolean ready = false;

    public WaterDropListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public WaterDropListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public int updatePullProgress(int height){
        // The input is scaled by 0.7 and truncated, then clamped. For example, a height of 150
        // gives 105, which is clamped to 100; a height of 60 gives 42.
        int percent= (int) (height*0.7f);
        if(percent>100){
            percent=100;
        }else if(percent<0){
            percent=0;
        }
        if(percent>=100){
            hintTextView.setText(getResources().getString(R.string.listfooterview_ready));
            ready=true;
        }else{
            hintTextView.setText(getResources().getString(R.string.listfooterview_normal));
                ready=false;
        }
        // The alpha rises from 0 at 50 percent to 1 at 100 percent; 70 percent gives 0.4. Between
        // 1 and 50 percent the alpha keeps its previous value.
        if(percent>50){
            progressCircular.setAlpha((percent-50)*2/100f);
        }
        // Between 1 and 5 percent the visibility is left unchanged; it is reset only at exactly 0.
        if(percent>5){
            progressBar.setVisibility(VISIBLE);
        }
        if(percent<=0){
            progressCircular.setAlpha(0);
            progressBar.setProgress(0);
            progressBar.setVisibility(INVISIBLE);
        }
        progressBar.setProgress(percent);

        return percent;
    }

    /**
     * 设置底部的高度。
     * @param bottomHeight
     */
    public void setBottomHeight(int bottomHeight){

        // Negative heights are ignored entirely, with no resize. A height of 0 hides the view but
        // still stores the height.
        if(bottomHeight<0){
            return;
        }
        if(bottomHeight<=0){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }
        // The cast assumes the parent supplies ConstraintLayout layout params; any other type
        // throws ClassCastException.
        LayoutParams params= (LayoutParams) getLayoutParams();
        params.height= bottomHeight;
        setLayoutParams(params);
        // The first 100 pixels of height count as zero progress, so ready is reached at a height
        // of about 243.
        updatePullProgress(bottomHeight-100);
    }

    public boolean isReady(){
        return ready;
    }


    /**
     * Both constructors call this, so the views are always found before any other method uses
     * them.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.waterdroplistview_footer, this, true);
        contentLayout = findViewById(R.id.water_drop_list_view_footer_content);
        progressBar = findViewById(R.id.water_drop_list_view_footer_progressbar);
        hintTextView = findViewById(R.id.water_drop_list_view_footer_hint_text_view);
        progressCircular= findViewById(R.id.water_drop_list_view_footer_progress_circular);
    }

    public View getContentView() {
        return this.hintTextView;
    }

    public void setNightMode(boolean isNight) {
        // Returns early when no context is available, because the colors are resolved through it.
        if (context == null) return;
        if (isNight) {
            contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sylato_main_background_night));
            hintTextView.setTextColor(ContextCompat.getColor(context, R.color.channel_footer_title_color_night));
            progressBar.setProgColor(R.color.channel_footer_circular_color_night);
            progressCircular.setBackgroundResource(R.drawable.ic_boxview_refresh_bg_night);
        } else {
            contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sylato_main_background));
            hintTextView.setTextColor(ContextCompat.getColor(context, R.color.channel_footer_title_color));
            progressBar.setProgColor(R.color.channel_footer_circular_color);
            progressCircular.setBackgroundResource(R.drawable.ic_boxview_refresh_bg);

        }
    }
}
