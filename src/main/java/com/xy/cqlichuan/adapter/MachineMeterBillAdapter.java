/*
 * Shows payment records as rows with a month, a negated amount and a gas volume, plus a checkbox
 * for picking records. Two adapter-wide flags steer the checkboxes: multi mode shows them, and
 * all-selected forces every row to be checked. Each row's check state lives in the record's
 * isChecked field, which getView both reads and writes. Callers can therefore collect the checked
 * records from the list they passed in.
 */
package com.xy.cqlichuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.MachineMeterBillInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**查询缴费记录的适配器
* @Package com.xy.cqlichuan.adapter 
* @Title: MachineMeterBillAdapter.java 
*/
public class MachineMeterBillAdapter extends BaseAdapter {
	private Context mContext ;
	private List<MachineMeterBillInfo> billList ;
	private boolean isMultiMode = false ;
	private boolean isAllSelected = false ;
	public MachineMeterBillAdapter(Context c,List<MachineMeterBillInfo> l){
		this.mContext = c ;
		this.billList = l ;
	}
	
	@Override
	public int getCount() {
		return billList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MachineMeterBillInfo info = billList.get(position) ;
		ViewHolder mHolder = null ;
		if (convertView == null) {
			mHolder = new ViewHolder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_machine_meter_bill, null);
			mHolder.tv_money = convertView.findViewById(R.id.tv_machine_meter_pay_money);
			mHolder.tv_time = convertView.findViewById(R.id.tv_machine_meter_pay_time);
			mHolder.tv_dosage = convertView.findViewById(R.id.tv_machine_meter_pay_bill_no);
			mHolder.cb_check = convertView.findViewById(R.id.cb_machine_meter_bill_check) ;
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(String.valueOf(info.insertTime))) {
			Calendar c = Calendar.getInstance() ;
			Date time = new Date(info.insertTime) ;
			c.setTime(time);
			// Calendar.MONTH counts from 0, so a March time gives 2 and shows as 3月.
			int month = c.get(Calendar.MONTH)+1 ;
			mHolder.tv_time.setText(month+"月");
		}
		if (!TextUtils.isEmpty(String.valueOf(info.money))) {
			double money = Double.parseDouble(String.valueOf(info.money));
			// The stored amount is divided by 100 and prefixed with a minus sign, so 1250 shows as
			// -12.5.
			mHolder.tv_money.setText("" + "-" +(money/100));
		}
		if (!TextUtils.isEmpty(String.valueOf(info.gasDosage))) {
			mHolder.tv_dosage.setText("气量--"+info.gasDosage+"m³");
		}
		
		// The listener is replaced before setChecked below, so a recycled checkbox writes to this
		// row's record rather than to the record it showed before.
		mHolder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					info.isChecked = true ;
				} else {
					info.isChecked = false ;
				}
			}
		});
		if (isMultiMode) {
			mHolder.cb_check.setVisibility(View.VISIBLE);
		} else {
			mHolder.cb_check.setVisibility(View.GONE);
		}
		// All-selected writes true back into the record, so clearing the flag later does not
		// uncheck rows already drawn while it was set.
		if (isAllSelected || info.isChecked) {
			mHolder.cb_check.setChecked(true);
			info.isChecked = true ;
		} else {
			mHolder.cb_check.setChecked(false);
			info.isChecked = false ;
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_money ;
		TextView tv_time ;
		TextView tv_dosage ;
		CheckBox cb_check ;
	}
	/**
	 * Both setters only change flags; rows pick them up the next time getView runs for them.
	 */
	public void setMultiMode(boolean isMulti){
		this.isMultiMode = isMulti ;
	}
	public void setAllSelected(boolean isAll){
		this.isAllSelected = isAll ;
	}
}
