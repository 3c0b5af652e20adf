/*
 * Abstract Cell that stores its row data in the public mData and gives releaseResource an empty
 * default.
 */
package com.xy.cqlichuan.base;

/**
 * Cell 基类, 持有该行的数据
 */
public abstract class RVBaseCell<T> implements Cell {

    public T mData;

    public RVBaseCell(T t) {
        mData = t;
    }

    @Override
    public void releaseResource() {
    }
}
