package com.evnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.tempclient.R;

import java.util.ArrayList;

/**
 * Group (cabinet) names for Fragment1's horizontal list, one item_mylist view each. The selected
 * group is shown in green, the others in black.
 */
public class MyListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	private ArrayList<String> mList;
	/**
	 * -1 means no group is selected.
	 */
	private int selectedPosition = -1;

	public MyListAdapter(Context context,ArrayList<String> mList){
		this.context = context;
		this.mList = mList;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Inflated against the parent so the layout's own width and height are kept.
			convertView = layoutInflater.inflate(R.layout.item_mylist, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.textView.setText(mList.get(position));

		// 选中的柜组显示绿色
		if(position == selectedPosition){
			holder.textView.setTextColor(context.getResources().getColor(R.color.text_green));
			convertView.setSelected(true);
		}else{
			holder.textView.setTextColor(context.getResources().getColor(R.color.text_black));
			convertView.setSelected(false);
		}
		return convertView;
	}

	/**
	 * Marks the group at position as the chosen one and redraws the list.
	 */
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public static class ViewHolder{
		public TextView textView;
	}
}
