/*
 * Feeds a ListView with alarm records: each AlarmInfos in the supplied list becomes one row
 * showing a severity badge, a title, the place with its temperature, and the alarm time. Rows are
 * recycled through a ViewHolder stored in the row's tag, so getView must set every shown value on
 * each call, not only when it inflates. The list is kept by reference, and getCount and getView
 * read it at call time.
 */
package com.evnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnono.pojo.AlarmInfos;
import com.evnono.tempclient.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmrecordAdapter extends BaseAdapter {

    //选中的position
    private int selectedPosition = -1;

    /**
     * Scratch fields reused by every getView call; after a bind they hold only the last row's
     * values.
     */
    private String alarmmessage_text;
    private int alarmtype;
    /**
     * Opaque ARGB colours for the badge text: yellow for type 0, red for type 1.
     */
    private int textyellow = 0xfff5a623;
    private int textred = 0xfff44336;
    /**
     * One shared formatter for all rows, giving minute precision as year-month-day hour:minute.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder {
        public LinearLayout alarmrecordItemLayout; //对应listview的主layout
        public RelativeLayout alarmflag_layout; //报警icon
        public TextView alarmflag_text;//报警等级标志
        public TextView alarmtype_text; //报警标题
        public TextView alarmmessage_text; //报警内容
        public TextView alarmtime_text; //报警时间

    }
    int last_item;
    LayoutInflater inflater;
    Context context;
    List<AlarmInfos> categories;

    public AlarmrecordAdapter(Context context, List<AlarmInfos> categories) {
        super();
        this.context = context;
        this.categories = categories;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AlarmInfos, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_alarmrecord,null);
            holder = new ViewHolder();

            holder.alarmrecordItemLayout = (LinearLayout) convertView.findViewById(R.id.alarmrecordItemLayout);
            holder.alarmflag_layout = (RelativeLayout) convertView.findViewById(R.id.alarmflag_layout);
            holder.alarmflag_text= (TextView) convertView.findViewById(R.id.alarmflag_text);
            holder.alarmtype_text = (TextView) convertView.findViewById(R.id.alarmtype_text);
            holder.alarmmessage_text = (TextView) convertView.findViewById(R.id.alarmmessage_text);
            holder.alarmtime_text = (TextView) convertView.findViewById(R.id.alarmtime_text);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type 0 gets the yellow badge 高 and the high-temperature title, and type 1 gets the red
        // badge 超 and the over-high title; any other type sets none of these views, so a recycled
        // row keeps what it showed before.
        alarmtype = categories.get(position).getAlarmtype();
        if(alarmtype==0){
            holder.alarmflag_text.setText("高");
            holder.alarmflag_text.setTextColor(textyellow);
            holder.alarmtype_text.setText("高温告警");
            holder.alarmflag_layout.setBackgroundResource(R.drawable.xy_yellowroundline);
        }else if(alarmtype==1){
            holder.alarmflag_text.setText("超");
            holder.alarmflag_text.setTextColor(textred);
            holder.alarmtype_text.setText("超高温告警");
            holder.alarmflag_layout.setBackgroundResource(R.drawable.xy_redroundline);
        }
        // Place name, the label 温度:, the value and ℃, e.g. place A with 36.5 gives A温度:36.5℃.
        alarmmessage_text = categories.get(position).getAlarmplacename()
                +"温度:"+categories.get(position).getCurrenttempvalue()+"℃";
        holder.alarmmessage_text.setText(alarmmessage_text);

        // The stored time is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects, e.g. 60 becomes 60000; the long literal makes the product long.
        Date date = new Date(categories.get(position).getCurrentTimeMillis()*1000L);   // *1000 是精确到秒的
        String time = sdf.format(date);
        holder.alarmtime_text.setText(time);

        return convertView;
    }

    /**
     * Stores the index only; getView does not read it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

}
