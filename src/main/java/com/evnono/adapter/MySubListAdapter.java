/*
 * Shows one group of sensor rows from a nested list, picking the group by subPoition and reading
 * the three channel readings A, B and C of each row. For every row, getView fills a ViewHolder and
 * prints each reading divided by ten. It then asks MyConfigDao for that row's high and ultra-high
 * limits on each channel and sets a green, yellow or red icon. Every count, item and row lookup
 * goes through mList.get(subPoition), so the outer list and that index must stay consistent.
 */
package com.evnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnono.pojo.ListTempInfos;
import com.evnono.pojo.TempSetValueInfos;
import com.evnono.service.MyConfigDao;
import com.evnono.tempclient.R;

import java.util.ArrayList;
import java.util.List;

public class MySubListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	
	/**
	 * Outer list of groups; this adapter only shows the inner list at index subPoition.
	 */
	private ArrayList<ArrayList<ListTempInfos>> mList;
	/**
	 * Index into mList set by the caller; it is public, so changing it switches the group that
	 * counts, items and rows come from.
	 */
	public int subPoition;
	private List<TempSetValueInfos> tempSetValues;
	
	/**
	 * Configuration store queried for each row's alarm limits, built from the same Context as the
	 * inflater.
	 */
	protected MyConfigDao myConfigsubDao; 
	
	public MySubListAdapter(Context context,ArrayList<ArrayList<ListTempInfos>> mList,int subPoition,List<TempSetValueInfos> mTempSetValues){
		
		this.context=context;
		this.mList = mList;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subPoition = subPoition;
		this.tempSetValues = mTempSetValues;
		myConfigsubDao = new MyConfigDao(context);
	}
	
	/**
	 * Size of the selected group; throws if subPoition is outside the bounds of mList.
	 */
	@Override
	public int getCount() {
		return mList.get(subPoition).size();
	}

	/**
	 * Returns the ListTempInfos at that position in the selected group.
	 */
	@Override
	public Object getItem(int arg0) {
		return mList.get(subPoition).get(arg0);
	}

	/**
	 * Row ids are just positions, so an id follows the slot and not the item if the group is
	 * reordered.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Binds one row: reuses or inflates the view, fills the name and readings, then colours one
	 * icon per channel from its limits.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When convertView is recycled, the holder stored in its tag replaces this new one.
		ViewHolder holder = new ViewHolder();
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.item_mysublist, null);
			holder.sen_name = (TextView)convertView.findViewById(R.id.sen_name);
			holder.tempvalueByA = (TextView)convertView.findViewById(R.id.tempvalueByA);
			holder.tempvalueByB = (TextView)convertView.findViewById(R.id.tempvalueByB);
			holder.tempvalueByC = (TextView)convertView.findViewById(R.id.tempvalueByC);
			holder.tempA_icon = (ImageView)convertView.findViewById(R.id.tempA_icon);
			holder.tempB_icon = (ImageView)convertView.findViewById(R.id.tempB_icon);
			holder.tempC_icon = (ImageView)convertView.findViewById(R.id.tempC_icon);
			// Storing the holder in the tag lets later binds of this view skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.sen_name.setText(mList.get(subPoition).get(position).getTabName()); 
		// Readings are held as integer tenths; for example, a stored 256 becomes 25.6f and is
		// shown as "25.6".
		holder.tempvalueByA.setText(Float.toString(mList.get(subPoition).get(position).getTempvalueByA() / 10f)); 
		holder.tempvalueByB.setText(Float.toString(mList.get(subPoition).get(position).getTempvalueByB() / 10f)); 
		holder.tempvalueByC.setText(Float.toString(mList.get(subPoition).get(position).getTempvalueByC() / 10f));
		
		
		// Limits are fetched per channel by the row's CabID and TabID, then multiplied by ten
		// below to match the tenths of the reading.
		int high_temp_setA = myConfigsubDao.get_high_temp_setA(mList.get(subPoition).get(position).getCabID(),mList.get(subPoition).get(position).getTabID());
		int ultra_high_temp_setA = myConfigsubDao.get_ultra_high_temp_setA(mList.get(subPoition).get(position).getCabID(),mList.get(subPoition).get(position).getTabID());
		
		int high_temp_setB = myConfigsubDao.get_high_temp_setB(mList.get(subPoition).get(position).getCabID(),mList.get(subPoition).get(position).getTabID());
		int ultra_high_temp_setB = myConfigsubDao.get_ultra_high_temp_setB(mList.get(subPoition).get(position).getCabID(),mList.get(subPoition).get(position).getTabID());
		
		int high_temp_setC = myConfigsubDao.get_high_temp_setC(mList.get(subPoition).get(position).getCabID(),mList.get(subPoition).get(position).getTabID());
		int ultra_high_temp_setC = myConfigsubDao.get_ultra_high_temp_setC(mList.get(subPoition).get(position).getCabID(),mList.get(subPoition).get(position).getTabID());
		
		// 显示绿色
		if(mList.get(subPoition).get(position).getTempvalueByA()<(high_temp_setA*10))
		{
			// Green means the reading is under the high limit; with high 25 and ultra-high 30, a
			// reading of 249 is green, 256 is yellow since 250 ≤ 256 < 300, and 300 or more is
			// red.
			holder.tempA_icon.setImageResource(R.drawable.alarm_green);
		}
		// 显示黄灯
		else if((mList.get(subPoition).get(position).getTempvalueByA()>=(high_temp_setA*10))
				&&(mList.get(subPoition).get(position).getTempvalueByA()<(ultra_high_temp_setA*10)))
		{
			// Yellow covers the band from the high limit up to, but not including, the ultra-high
			// limit.
			holder.tempA_icon.setImageResource(R.drawable.alarm_yellow);
		}
		// 显示红灯
		else if (mList.get(subPoition).get(position).getTempvalueByA()>=(ultra_high_temp_setA*10))
		{
			// Red means at or above ultra-high; if ultra-high is set below high, readings between
			// the two stay green because the first test matches first.
			holder.tempA_icon.setImageResource(R.drawable.alarm_red);
		}
		
		
		// 显示绿色
		if(mList.get(subPoition).get(position).getTempvalueByB()<(high_temp_setB*10))
		{
			// Channel B uses the same three-band rule with its own limits.
			holder.tempB_icon.setImageResource(R.drawable.alarm_green);
		}
		// 显示黄灯
		else if((mList.get(subPoition).get(position).getTempvalueByB()>=(high_temp_setB*10))
				&&(mList.get(subPoition).get(position).getTempvalueByB()<(ultra_high_temp_setB*10)))
		{
			holder.tempB_icon.setImageResource(R.drawable.alarm_yellow);
		}
		// 显示红灯
		else if (mList.get(subPoition).get(position).getTempvalueByB()>=(ultra_high_temp_setB*10))
		{
			holder.tempB_icon.setImageResource(R.drawable.alarm_red);
		}

		// 显示绿色
		if(mList.get(subPoition).get(position).getTempvalueByC()<(high_temp_setC*10))
		{
			// Channel C uses the same three-band rule with its own limits.
			holder.tempC_icon.setImageResource(R.drawable.alarm_green);
		}
		// 显示黄灯
		else if((mList.get(subPoition).get(position).getTempvalueByC()>=(high_temp_setC*10))
				&&(mList.get(subPoition).get(position).getTempvalueByC()<(ultra_high_temp_setC*10)))
		{
			holder.tempC_icon.setImageResource(R.drawable.alarm_yellow);
		}
		// 显示红灯
		else if (mList.get(subPoition).get(position).getTempvalueByC()>=(ultra_high_temp_setC*10))
		{
			holder.tempC_icon.setImageResource(R.drawable.alarm_red);
		}

		
		
		
        // Returns the view it filled, whether it was newly inflated or recycled.
        return convertView;

	}

	/**
	 * Caches the child views of a row: a name label, three reading labels and three status icons,
	 * one per channel.
	 */
	public static class ViewHolder{
		public TextView sen_name;
		public TextView tempvalueByA;
		public TextView tempvalueByB;
		public TextView tempvalueByC;
		public ImageView tempA_icon;
		public ImageView tempB_icon;
		public ImageView tempC_icon;
	}

}
