/*
 * Binds a list of Users to ListView rows showing the name, the phone, a round avatar and an admin
 * marker, plus a "more" area whose clicks go to a MyClickListener supplied by the caller. getView
 * recycles rows through a ViewHolder kept in the row tag. It also writes the row position into the
 * more area's tag, which lets the listener map a click back to an entry in mList. Avatars come
 * either from a bundled drawable or from a Base64 string decoded to a bitmap, and ImageTools crops
 * both to a circle.
 */
package com.evnono.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnono.pojo.Users;
import com.evnono.tempclient.R;
import com.evnono.utils.ImageTools;

import java.util.Base64;
import java.util.List;

public class AllUsersAdapter extends BaseAdapter {
    /**
     * Holds decoded avatar bytes; it is shared across getView calls and overwritten by each row
     * that has a photo string.
     */
    private byte[] bytes = null;
    /**
     * ARGB colour with alpha 0x90, a semi-transparent grey used for the unset phone text.
     */
    private int textgray = 0x909f9f9f;
    public static class ViewHolder {
        public TextView allusername_textView;
        public TextView alluserphone_textView;
        public ImageView alluserphoto_view;
        public TextView alluserAuth_textView;//权限
        public LinearLayout alluser_more;//三个点和点击点的整个布局

    }
    private List<Users> mList;
    LayoutInflater layoutInflater;
    Context context;
    private AllUsersAdapter.MyClickListener mListener;
    public AllUsersAdapter(Context context, List<Users> mList ,AllUsersAdapter.MyClickListener mListener) {
        this.context = context;
        this.mList = mList;
        this.mListener = mListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new holder is made on each call; in the recycled branch it is replaced by the holder
        // stored in the tag.
        AllUsersAdapter.ViewHolder holder = new AllUsersAdapter.ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_allusers, null);//引入自己写的xml
            holder.allusername_textView = (TextView) convertView.findViewById(R.id.allusername_textView); // 获取item界面的textView
            holder.alluserphone_textView = (TextView) convertView.findViewById(R.id.alluserphone_textView); // 获取item界面的textView
            holder.alluserphoto_view = (ImageView) convertView.findViewById(R.id.alluserphoto_view);
            holder.alluserAuth_textView = (TextView) convertView.findViewById(R.id.alluserAuth_textView); // 获取item界面的textView
            holder.alluser_more = (LinearLayout)convertView.findViewById(R.id.alluser_more);
            convertView.setTag(holder);// 数据保存在convertView 的 Tag中
        } else {
            holder = (AllUsersAdapter.ViewHolder) convertView.getTag();
        }
        holder.allusername_textView.setText(String.valueOf(mList.get(i).getUsername()));
        String phoneNum = String.valueOf(mList.get(i).getUserphone());
        // An empty phone shows 未设置 in grey. Otherwise the number is shown in the main text colour,
        // which is set each time because the row may be recycled from a grey one.
        if(phoneNum==null||phoneNum.isEmpty()){
            //设置灰色
            holder.alluserphone_textView.setTextColor(textgray);
            holder.alluserphone_textView.setText("未设置");
        }else{
            holder.alluserphone_textView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            holder.alluserphone_textView.setText(phoneNum);
        }
        String bitmapString =  mList.get(i).getHeadphotostr();
        // A null or empty photo string falls back to the bundled headphoto drawable, turned into a
        // bitmap and cropped to a circle.
        if(bitmapString==null||bitmapString.length()==0){
            Drawable headphoto= context.getResources().getDrawable(R.drawable.headphoto);
            Bitmap img = ImageTools.drawableToBitmap(headphoto);
            img = ImageTools.toRoundBitmap(img);
            holder.alluserphoto_view.setImageBitmap(img);
        }else{
            // java.util.Base64 exists only from API 26, so decoding runs only behind this SDK
            // check; below that level this call does not update the field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bytes=Base64.getDecoder().decode(bitmapString);
            }
            Bitmap bmp = ImageTools.toRoundBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            holder.alluserphoto_view.setImageBitmap(bmp);
        }
        //具体判断权限
        int userauthority=mList.get(i).getUserauthority();
        // Authority 1 marks an administrator: the label is shown and the more area hidden.
        // Authority 0 clears the label and shows the area. Other values change neither view.
        if(userauthority==1){
            holder.alluserAuth_textView.setText("(管理员)");
            holder.alluser_more.setVisibility(View.GONE);
        }
        if(userauthority==0){
            holder.alluserAuth_textView.setText("");
            holder.alluser_more.setVisibility(View.VISIBLE);
        }
        // All rows share one listener; the tag written next tells it which position was clicked,
        // e.g. row 3 gets tag 3.
        holder.alluser_more.setOnClickListener(mListener);//给整个展开的布局设置监听
        holder.alluser_more.setTag(i);
        return convertView;
    }
    //自定义按钮事件的监听器abstract
    public abstract static class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 点击了按钮的时候获取tag, 就知道当前位置是具体哪一个
            int postion = (int) v.getTag();
            // Unboxes the Integer position that getView stored on the clicked view and passes it,
            // with the view, to the subclass.
            myOnClick(postion, v);
        }

        /**
         * Subclasses act here on the entry at postion in the adapter's list.
         */
        public abstract void myOnClick(int postion, View v);
    }

}
