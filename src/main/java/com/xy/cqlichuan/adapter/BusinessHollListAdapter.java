/*
 * Adapter that shows each HollInfo's name, address and phone in one list row, using the list it is
 * given as it is. Rows are inflated once and then reused through the recycled view, and the item
 * id is just the position.
 */
package com.xy.cqlichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.HollInfo;

import java.util.List;

/**
 * 营业网点列表适配器
 */
public class BusinessHollListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HollInfo> mList;

	public BusinessHollListAdapter(Context c, List<HollInfo> list) {
		this.mContext = c;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated with attachToRoot false so that the list itself adds the row.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_business_holl, parent, false);
		}
		HollInfo info = mList.get(position);
		((TextView) view.findViewById(R.id.tv_holl_name)).setText(info.name);
		((TextView) view.findViewById(R.id.tv_holl_address)).setText(info.address);
		((TextView) view.findViewById(R.id.tv_holl_phone)).setText(info.phone);
		return view;
	}
}
