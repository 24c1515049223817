package com.weltano.moment.Main.Me.Util.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取项目的数量
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取项目
     * @param index：项目的索引
     * @param convertView：可重复使用的视图项目，如果不是null，并且类型相同，返回的值应该是一个新创建的
     * @param parent：父视图
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 返回一个空项目
     * @param convertView：可重复使用的视图项目，如果不是null，并且类型相同，返回的值应该是一个新创建的
     * @param parent：父视图
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 为滚轮项目更改注册观察
     * @param observer：数据集观测值
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册滚轮项目变更数据集观察
     * @param observer：数据集观测值
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
