/*
 * A full-screen error panel that starts hidden (GONE). showError and hideError toggle it and also
 * swap the text of a title view supplied from outside, between an error title and the order-detail
 * title. Callers attach their own listeners to its refresh and back buttons, which are looked up
 * once the layout is in place.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

/**
 * 生活支付成功查看订单详情异常view
 */
public class LifePayResultErrorView extends RelativeLayout {

    private View refreshButton;
    private View backButton;
    /**
     * Owned by the host screen. It stays null until setTitleView is called, and while null,
     * showing or hiding the panel leaves any title untouched.
     */
    private TextView titleView;

    public LifePayResultErrorView(Context context)
    {
        super(context);
        inflate(context, R.layout.life_pay_result_error_layout,this);
        // Hidden here because onFinishInflate only runs for a view inflated from XML, not for one
        // built in code.
        this.setVisibility(View.GONE);
        refreshButton = this.findViewById(R.id.pay_result_error_refresh_btn);
        backButton = this.findViewById(R.id.pay_result_error_back_btn);
    }

    /**
     * Hiding and the button lookups are left to onFinishInflate, which runs once this view has
     * been inflated from XML.
     */
    public LifePayResultErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_pay_result_error_layout,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setVisibility(View.GONE);
        refreshButton = this.findViewById(R.id.pay_result_error_refresh_btn);
        backButton = this.findViewById(R.id.pay_result_error_back_btn);
    }

    public void setTitleView(TextView titleView)
    {
        this.titleView = titleView;
    }

    public void showError()
    {
        this.setVisibility(View.VISIBLE);
        if (this.titleView != null) {
            this.titleView.setText(this.getResources().getString(R.string.pay_result_error_top_title));
        }
    }

    public void hideError()
    {
        this.setVisibility(View.GONE);
        if (this.titleView != null) {
            this.titleView.setText(this.getResources().getString(R.string.personal_center_mine_life_order_detail));
        }
    }

    /**
     * The button fields are set in onFinishInflate, or in the Context constructor when the view is
     * created in code.
     */
    public void setOnRefreshClickListener(View.OnClickListener listener)
    {
        this.refreshButton.setOnClickListener(listener);
    };

    public void setOnBackClickListener(View.OnClickListener listener)
    {
        this.backButton.setOnClickListener(listener);
    }

}
