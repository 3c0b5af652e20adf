/*
 * Home notification row that shows one drawable as an advertisement image, item type 9. The
 * resource id is fixed at construction and set again on each bind.
 */
package com.xy.cqlichuan.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;

/**
 * 展示广告图片的cell
 */
public class NotifyAdvCell extends RVBaseCell {
    /**
     * Drawable resource id from the constructor; the Object passed to super is not read by the
     * bind.
     */
    private int resId;
    /**
     * Public constant returned by getItemType.
     */
    public static final int type = 9;

    public NotifyAdvCell(Object o, int resID) {
        super(o);
        resId = resID;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_adv, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ImageView ivAdv = holder.getView(R.id.iv_home_ad);
        ivAdv.setImageResource(resId);
    }
}
