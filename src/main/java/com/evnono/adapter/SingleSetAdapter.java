/*
 * Lists plain strings, one per row, in the item_singleset layout, reusing rows through a
 * ViewHolder kept in each view's tag. The adapter also holds a selected index and two ARGB
 * colours, and setSelectedPosition updates the index. getView reads only the string at its
 * position.
 */
package com.evnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnono.tempclient.R;

import java.util.ArrayList;

public class SingleSetAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<String> categories;
	/**
	 * Starts at -1 so that no row index matches until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;//默认值为-1
	/**
	 * Colours are packed ARGB ints with full alpha, 0xFF in the top byte.
	 */
	private int textgreen = 0xFF20D767;
	private int textgray = 0xFF9F9F9F;
	int last_item;
	public SingleSetAdapter(Context context,ArrayList<String> categories) {
		this.context = context;
		this.categories = categories;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return categories.size(); 
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myViewHolder;
		// A new row is inflated and its holder cached only when no recycled view is offered.
		if (convertView==null) {
			      convertView = inflater.inflate(R.layout.item_singleset, null);
			      myViewHolder = new ViewHolder();
			      myViewHolder.singleset_text = (TextView)convertView.findViewById(R.id.singleset_text);
			      myViewHolder.singlesetlayout = (LinearLayout)convertView.findViewById(R.id.singlesetlayout);
			      convertView.setTag(myViewHolder);
		}
		else {
			myViewHolder = (ViewHolder)convertView.getTag();
		}
		myViewHolder.singleset_text.setText(categories.get(position));
		
		return convertView;
	}
	
	/**
	 * Overwrites the held index with no range check, so any int is accepted.
	 */
	public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
	
	public static class ViewHolder {
		public TextView singleset_text;
		public LinearLayout singlesetlayout;
 	}
	

}
