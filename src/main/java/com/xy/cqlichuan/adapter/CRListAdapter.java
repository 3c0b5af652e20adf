/*
 * Binds a list of CRInfo records to rows of item_cr_list. Each row shows an icon chosen by message
 * type, the device number, a handled-state label and a date. getView inflates a row only when no
 * recycled view is passed in, and caches its child views in a ViewHolder stored as the view tag.
 * It then fills the row from the record at that position. The adapter reads the list passed to the
 * constructor directly, so changes to that list show after the next redraw.
 */
package com.xy.cqlichuan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.CRInfo;
import com.xy.cqlichuan.utils.DateUtil;

import java.util.ArrayList;

public class CRListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CRInfo> mList;

	/**
	 * messageType values that pick the row icon; any other value leaves the icon background as the
	 * recycled row last had it.
	 */
	private static final int TYPE_REPAIR = 0;
    private static final int TYPE_COMPLAINT = 2;
	
	public CRListAdapter(Context c, ArrayList<CRInfo> list) {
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

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_devNum;
		TextView tv_status;
		TextView tv_time;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CRInfo info = mList.get(position);
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cr_list, null);
			mHolder.tv_devNum = view.findViewById(R.id.tv_cr_list_devnum);
			mHolder.tv_status = view.findViewById(R.id.tv_cr_list_status);
			mHolder.tv_time = view.findViewById(R.id.tv_cr_list_time);
            mHolder.iv_icon = view.findViewById(R.id.iv_icon);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
        if (info.messageType == TYPE_COMPLAINT) {
            mHolder.iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_complaint));
        } else if (info.messageType == TYPE_REPAIR) {
            mHolder.iv_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_repair));
        }
		if (info != null) {
			mHolder.tv_devNum.setText(info.deviceNumber);
			// A messageState of 0 shows the pending label, and any other value shows the handled
			// label.
			mHolder.tv_status.setText(info.messageState == 0?"待处理" : "已处理");
			// endTime is shown when set; otherwise insertTime is shown, both formatted as
			// yyyy-MM-dd.
			if (info.endTime != null) {
				mHolder.tv_time.setText(DateUtil.formatTime(info.endTime, "yyyy-MM-dd"));
			}else {
				mHolder.tv_time.setText(DateUtil.formatTime(info.insertTime, "yyyy-MM-dd"));
			}
		}
		return view;
	}
}
