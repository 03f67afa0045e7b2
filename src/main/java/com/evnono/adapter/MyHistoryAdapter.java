/*
 * Shows HistoryTempInfos records in a ListView, one row per record. Each row holds the record date
 * and the average, minimum and maximum for each of the A, B and C values. Rows are inflated once
 * and then recycled, and a ViewHolder in the row tag keeps all ten TextViews, so a rebind only
 * sets text. getView rewrites every field on each call, so a recycled row never keeps values from
 * its earlier position. The list is kept by reference, and getCount reads its current size.
 */
package com.evnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.pojo.HistoryTempInfos;
import com.evnono.tempclient.R;

import java.util.List;

public class MyHistoryAdapter extends BaseAdapter {

    /**
     * Caches the date view and the nine temperature views, so findViewById runs only when a row is
     * inflated.
     */
    public static class ViewHolder {
        public TextView record_date;
        public TextView tempvalueA_AVG;
        public TextView tempvalueA_MIN;
        public TextView tempvalueA_MAX;
        public TextView tempvalueB_AVG;
        public TextView tempvalueB_MIN;
        public TextView tempvalueB_MAX;
        public TextView tempvalueC_AVG;
        public TextView tempvalueC_MIN;
        public TextView tempvalueC_MAX;
    }
    private List<HistoryTempInfos> mList;
    LayoutInflater layoutInflater;
    Context context;
    public MyHistoryAdapter(Context context, List<HistoryTempInfos> mList) {
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the HistoryTempInfos record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Built on every call but used only when a new row is inflated; a recycled row takes the
        // holder from its tag instead.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_myhistory, null);//引入自己写的xml
            holder.record_date = (TextView) convertView.findViewById(R.id.record_date); // 获取item界面的textView
            holder.tempvalueA_AVG = (TextView) convertView.findViewById(R.id.tempvalueA_AVG); // 获取item界面的textView
            holder.tempvalueA_MIN = (TextView) convertView.findViewById(R.id.tempvalueA_MIN);
            holder.tempvalueA_MAX = (TextView) convertView.findViewById(R.id.tempvalueA_MAX);
            holder.tempvalueB_AVG = (TextView) convertView.findViewById(R.id.tempvalueB_AVG);
            holder.tempvalueB_MIN = (TextView) convertView.findViewById(R.id.tempvalueB_MIN);
            holder.tempvalueB_MAX = (TextView) convertView.findViewById(R.id.tempvalueB_MAX);
            holder.tempvalueC_AVG = (TextView) convertView.findViewById(R.id.tempvalueC_AVG);
            holder.tempvalueC_MIN = (TextView) convertView.findViewById(R.id.tempvalueC_MIN);
            holder.tempvalueC_MAX = (TextView) convertView.findViewById(R.id.tempvalueC_MAX);
            convertView.setTag(holder);// 数据保存在convertView 的 Tag中
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date string is shown exactly as stored, with no formatting here.
        holder.record_date.setText(mList.get(i).getRecord_date());
        // setText has an int overload that treats its argument as a string resource id, so each
        // number is turned into text with String.valueOf first.
        holder.tempvalueA_AVG.setText(String.valueOf(mList.get(i).getTempvalueA_AVG()));
        holder.tempvalueA_MIN.setText(String.valueOf(mList.get(i).getTempvalueA_MIN()));
        holder.tempvalueA_MAX.setText(String.valueOf(mList.get(i).getTempvalueA_MAX()));
        holder.tempvalueB_AVG.setText(String.valueOf(mList.get(i).getTempvalueB_AVG()));
        holder.tempvalueB_MIN.setText(String.valueOf(mList.get(i).getTempvalueB_MIN()));
        holder.tempvalueB_MAX.setText(String.valueOf(mList.get(i).getTempvalueB_MAX()));
        holder.tempvalueC_AVG.setText(String.valueOf(mList.get(i).getTempvalueC_AVG()));
        holder.tempvalueC_MIN.setText(String.valueOf(mList.get(i).getTempvalueC_MIN()));
        holder.tempvalueC_MAX.setText(String.valueOf(mList.get(i).getTempvalueC_MAX()));

        return convertView;
    }

}
