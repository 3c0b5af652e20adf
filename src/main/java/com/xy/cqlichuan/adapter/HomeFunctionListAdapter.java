/*
 * Supplies the fixed grid of home-screen function entries: nine positions, each with an icon, a
 * text label and a function code. The constructor pairs each functionTypes entry with the drawable
 * at the same index in a one-entry map. getView reads the icon back from that map and picks the
 * label from the code. A click can then be resolved through getFunctionType using the same
 * position.
 */
package com.xy.cqlichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**项目功能入口  适配器
* @Package com.xy.cqlichuan.adapter 
* @Title: HomeFunctionListAdapter.java 
*/
public class HomeFunctionListAdapter extends BaseAdapter {
	private Context mContext ;
	/**
	 * Order matters: index i pairs with functionTypes[i] and with the matching label case in getView.
	 * Reorder all three together.
	 */
	private int[] drawable = {R.drawable.ic_home_gas_pay, R.drawable.ic_home_record, R.drawable.ic_home_complaint,
			R.drawable.ic_home_message, R.drawable.ic_home_holl_address,
			R.drawable.ic_home_water_pay, R.drawable.ic_home_detail,
			R.drawable.ic_home_electricity_pay, R.drawable.ic_home_more};
	private List<View> viewList = new ArrayList<>();
	/**
	 * Holds one single-key map per position, with the function code as key and the icon resource
	 * as value; getItem returns these maps.
	 */
	private ArrayList<HashMap<Integer, Integer>> iconList = new ArrayList<HashMap<Integer,Integer>>();
	/**
	 * Function code for each position, returned by getFunctionType. It must be at least as long as
	 * drawable, because the constructor reads functionTypes[i] for every icon.
	 */
	private int[] functionTypes = {AppConstants.FUNCTION_ADD_GAS, AppConstants.FUNCTION_RECORD_QUERY,
			AppConstants.FUNCTION_COMPLAINT, AppConstants.FUNCTION_MESSAGE, AppConstants.FUNCTION_BRANCH,
			AppConstants.FUNCTION_WATER_PAY, AppConstants.FUNCTION_GAS_USE_DETAIL,
			AppConstants.FUNCTION_ELECTRICITY_PAY, AppConstants.FUNCTION_MORE};
	
	public HomeFunctionListAdapter(Context c) {
		this.mContext = c ;
		for (int i = 0; i < drawable.length; i++) {
			HashMap<Integer, Integer> iconMap = new HashMap<>() ;
			iconMap.put(functionTypes[i], drawable[i]);
			iconList.add(iconMap);
		}
	}

	@Override
	public int getCount() {
		// The count comes from drawable, so a functionTypes entry beyond its length is never
		// shown.
		return drawable.length;
	}

	@Override
	public Object getItem(int position) {
		return iconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null ;
		if (convertView == null) {
			mHolder = new ViewHolder() ;
			// Each row is inflated once and then reused; the holder keeps the icon and name views
			// so recycled rows skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_function_list, null);
			mHolder.iv_img_icon = convertView.findViewById(R.id.iv_home_function_icon);
			mHolder.tv_name = convertView.findViewById(R.id.tv_home_function_name) ;
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Looks up the icon by this position's own code; for example, position 2 uses
		// FUNCTION_COMPLAINT as the key and gets ic_home_complaint.
		mHolder.iv_img_icon.setImageResource(iconList.get(position).get(functionTypes[position]));
		String itemName = "";
		switch (functionTypes[position]) {
		case AppConstants.FUNCTION_ADD_GAS:
			itemName = "充值";
			break;
		case AppConstants.FUNCTION_RECORD_QUERY:
			itemName = "查询";
			break;
		case AppConstants.FUNCTION_COMPLAINT:
			itemName = "投诉报修";
			break;
		case AppConstants.FUNCTION_MESSAGE:
			itemName = "消息";
			break;
		case AppConstants.FUNCTION_BRANCH:
			itemName = "网点";
			break;
		case AppConstants.FUNCTION_WATER_PAY:
			itemName = "水费";
			break;
		case AppConstants.FUNCTION_GAS_USE_DETAIL:
			itemName = "用气说明";
			break;
		case AppConstants.FUNCTION_ELECTRICITY_PAY:
			itemName = "电费";
			break;
		case AppConstants.FUNCTION_MORE:
			itemName = "更多";
			break;
		// A code with no case keeps the empty label.
		default:
			break;
		}
		mHolder.tv_name.setText(itemName);
		return convertView;
	}
		
	class ViewHolder {
		ImageView iv_img_icon ;
		TextView tv_name ;
	}
	
	/**获取点击item的实际功能类型
	* @param int position
	* @return int
	*/
	public int getFunctionType(int position){
		// Uses the same index as getView, so position 0 gives FUNCTION_ADD_GAS and position 8
		// gives FUNCTION_MORE.
		return functionTypes[position];
	}
	/**
	 * Returns the first view held in viewList, or null when that list is empty.
	 */
	public View getItemView() {
		if (viewList == null || viewList.size() <= 0) {
			return null;
		}else{
			return viewList.get(0) ;
		}
	}
}
