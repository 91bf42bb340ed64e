/*
 * Holds the user's life orders for a list and binds each row's order item view with its position,
 * model and the shared click listener. addOrders appends orders, updateOrder replaces one by id
 * and clearOrders empties the list. release drops everything when the owner is finished.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.util.ArrayList;

public class MineLifeOrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LifeOrderModel> orders;
	private LayoutInflater inflater;
	private MineLifeOrderItemView.OrderItemClickListener orderClickListener;

	public void setOrderClickListener(MineLifeOrderItemView.OrderItemClickListener orderClickListener) {
		this.orderClickListener = orderClickListener;
	}

	public MineLifeOrderAdapter(Context context){
		this.context = context;
		orders = new ArrayList<LifeOrderModel>();
		inflater = LayoutInflater.from(this.context);
	}
	
	public void addOrders(ArrayList<LifeOrderModel> orders) {
		if(orders != null && orders.size() > 0){
			this.orders.addAll(orders);
		}
	}
	
	/**
	 * Only the first order with a matching id is replaced, and an unmatched order is ignored
	 * rather than added. The incoming id must be non-null because equals is called on it. The list
	 * view is not notified here.
	 */
	public void updateOrder(LifeOrderModel orderModel){
		if (orderModel!=null) {
			for (int i=0;i<orders.size();i++) {
				LifeOrderModel orderModel2 = orders.get(i);
				if (orderModel.getOrder_id().equals(orderModel2.getOrder_id())) {
					orders.set(i, orderModel);
					return;
				}
			}
		}
	}
	
	/**
	 * Must not be called after release, because orders is then null.
	 */
	public void clearOrders(){
		orders.clear();
	}
	
	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end or after release.
		return orders != null && orders.size() > position ? orders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup root) {
		if (view == null) {
			view = inflater.inflate(R.layout.mine_life_order_list_item_layout, root, false);
		}
		
		// The item view found by id is cached as the row tag, so recycled rows skip the lookup.
		MineLifeOrderItemView itemviewHolder = (MineLifeOrderItemView) view.getTag();
		if(itemviewHolder == null){
			itemviewHolder =  (MineLifeOrderItemView) view.findViewById(R.id.mine_life_order_list_item_v);
			view.setTag(itemviewHolder);
		}
		LifeOrderModel orderModel = orders.get(index);
		itemviewHolder.bindOrder(index, orderModel);
		// The listener is set on every bind so that a recycled view carries the adapter's current
		// listener.
		itemviewHolder.setOrderItemClickListener(orderClickListener);
		return view;
	}
	
	public void release(){
		if (orders!=null) {
			orders.clear();
			orders = null;
		}
		inflater = null;
		orderClickListener = null;
		context = null;
		
	}
}
