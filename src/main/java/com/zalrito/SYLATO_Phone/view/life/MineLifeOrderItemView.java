/*
 * Renders one order as a stack of label rows: a title row, then one row per label, with the
 * order's status mark on the last label. The label views are kept in labelViews and reused by
 * index across binds; rows not needed are hidden, never removed. A click reports the most recently
 * bound position through OrderItemClickListener.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderLabelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 我的订单列表 ItemView
 */
public class MineLifeOrderItemView extends RelativeLayout {
    private View cancelOrderView,cancelPayView;
    /**
     * The order last bound; binding the same instance again skips the rebuild.
     */
    private LifeOrderModel order;
    /**
     * Index 0 is the title and the labels follow in order; the list never shrinks.
     */
    private ArrayList<LifeOrderLabelView> labelViews = new ArrayList<>();
    private LinearLayout labelsLayout;
    private OrderItemClickListener clickListener;
    private int position;
    /**
     * The AttributeSet constructor means this row is itself inflated from XML, so onFinishInflate
     * runs after the children inflated here exist and can look them up.
     */
    public MineLifeOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_mine_order_itemview_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelOrderView = findViewById(R.id.mine_order_cancel_order_tv);
        cancelPayView = findViewById(R.id.mine_order_cancel_pay_tv);
        labelsLayout = (LinearLayout) findViewById(R.id.mine_life_order_labels_ll);
    }

    public void bindOrder(int position, LifeOrderModel order) {
        // The position is stored before the same-order check, so a row reused at a new position
        // still reports that position.
        this.position = position;
        if (order == null || order == this.order) {
            return;
        }
        this.order = order;

        int labelIndex = 0;
        // 设置标题
        LifeOrderLabelView titleView = obtainLabelView(labelIndex++, true);
        titleView.setVisibility(View.VISIBLE);
        titleView.setLabels(true, this.order.getTitle(), "", "");

        // 设置各个标签数据
        ArrayList<LifeOrderLabelModel> labels = this.order.getLables();
        // For three labels the views at indices 1 to 3 are filled, the status mark goes on index
        // 3, and labelIndex ends at 4.
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                LifeOrderLabelView view = obtainLabelView(labelIndex++, false);
                view.setVisibility(View.VISIBLE);
                LifeOrderLabelModel model = labels.get(i);
                view.setLabels(false, "", model.getName(), model.getValue());
                if (i == labels.size() - 1) {
                    view.setMark(this.order.getOrder_status(), this.order.getOrder_status_color());
                } else {
                    view.setMark(null, null);
                }
            }
        }

        // 除将多余的 labelView 隐藏掉，待重用
        if (labelViews.size() > labelIndex) {
            for (int i = labelIndex; i < labelViews.size(); i++) {
                LifeOrderLabelView lifeOrderLabelView = labelViews.get(i);
                lifeOrderLabelView.setVisibility(View.GONE);
            }
        }

        // 设置取消按钮状态
        if (this.order.getOption_info() == null) {
            cancelOrderView.setVisibility(View.GONE);
            cancelPayView.setVisibility(View.GONE);
        } else {
            cancelOrderView.setVisibility(View.GONE);
            cancelPayView.setVisibility(View.GONE);
        }

        // 设置点击事件
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onOrderItemClick(MineLifeOrderItemView.this.position);
                }
            }
        });
    }

    /**
     * Reuses the view at the index or creates one and appends it to both labelViews and the
     * layout. The title gets no top margin and other rows get 7 dp; layout params are created when
     * the view has none.
     */
    private LifeOrderLabelView obtainLabelView(int index, boolean isTitle) {
        LifeOrderLabelView labelView;
        if (labelViews.size() > index) {
            labelView = labelViews.get(index);
        } else {
            labelView = new LifeOrderLabelView(getContext());
            labelViews.add(labelView);
            labelsLayout.addView(labelView);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (isTitle) {
            params.topMargin = 0;
        } else {
            params.topMargin = DensityUtils.dpToPx(getContext(), 7);
        }
        labelView.setLayoutParams(params);
        return labelView;
    }

    public void setOrderItemClickListener(OrderItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OrderItemClickListener {
        void onOrderItemClick(int position);
    }
}
