package com.xy.cqlichuan.base;

import android.view.ViewGroup;

/**
 * RecyclerView 适配器的 Item 基类
 */
public interface Cell {

    /** 获取当前 Cell 的类型  */
    int getItemType();

    /** 创建 ViewHolder  */
    RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /** 绑定 ViewHolder */
    void onBindViewHolder(RVBaseViewHolder holder, int position);

    /** 卡片释放的时候调用 */
    void releaseResource();
}
