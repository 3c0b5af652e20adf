/*
 * Home message-centre row for a system message, item type 8, showing a relative time, the content
 * and the commont field.
 */
package com.xy.cqlichuan.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.model.HomeNotifyInfo;
import com.xy.cqlichuan.utils.DateUtil;

/**
 * @ClassName: NotifySystemCell
 * @Description: 首页的消息中心系统消息item
 */
public class NotifySystemCell extends RVBaseCell<HomeNotifyInfo>{
    public static final int type = 8;

    public NotifySystemCell(HomeNotifyInfo homeNotifyInfo) {
        super(homeNotifyInfo);
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_type_system, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // Same rule as the bill row: insertTime must parse as a long, or binding throws
        // NumberFormatException.
        holder.setText(R.id.tv_time,DateUtil.getRelativeTimeSpanString(Long.parseLong(mData.insertTime)));
        // Content and commont are shown exactly as stored, with no formatting.
        holder.setText(R.id.tv_content,mData.content);
        holder.setText(R.id.tv_commont,mData.commont);
    }
}
