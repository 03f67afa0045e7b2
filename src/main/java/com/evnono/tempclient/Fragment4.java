/*
 * Lets the user set two temperature alarm thresholds and open special settings for each cab-tab
 * pair. On view creation it loads the stored thresholds from MyConfigDao into two EditTexts, shows
 * the reset button when they differ from the 60/90 defaults, and fills a list with cab-tab strings
 * from the same DAO. Saving parses and range-checks the fields before writing both values through
 * updateAll, and the reset dialog writes 60 and 90 back. high_temp_value and ultra_high_temp_value
 * hold the last loaded, accepted or reset pair, which the load, save and reset paths all share.
 */
package com.evnono.tempclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnono.adapter.SingleSetAdapter;
import com.evnono.pojo.SenIDInfos;
import com.evnono.service.MyConfigDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Fragment4 extends Fragment {

    /**
     * Created in onCreate, before onViewCreated uses it to load the thresholds and build the list.
     */
    protected MyConfigDao myConfig4Dao;
    private Button savemyscript_button;
    private EditText high_temp_set, ultra_high_temp_set;  //高温阈值、超高温阈值数据显示框
    /**
     * Last loaded, parsed or reset values; a blank field on save leaves its value as it was.
     */
    private int high_temp_value, ultra_high_temp_value;
    /**
     * Visible only while the pair differs from 60/90; it is assigned in onViewCreated after the
     * save listener that uses it, and clicks can only arrive after onViewCreated returns.
     */
    private LinearLayout reset_btn;

    private ListView singleset_listview;
    private SingleSetAdapter singleSetAdapter;
    /**
     * Holds entries of the form cab-tab in DAO order; the click listener indexes it by list
     * position, so it must match what the adapter shows.
     */
    private ArrayList<String> singleSetList = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myConfig4Dao = new MyConfigDao(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        high_temp_set = (EditText) getView().findViewById(R.id.high_temp_set);
        ultra_high_temp_set = (EditText) getView().findViewById(R.id.ultra_high_temp_set);

        savemyscript_button = (Button) getView().findViewById(R.id.savemyset_button);
        savemyscript_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank field is skipped, so the range check uses the value last loaded or saved
                // for it; e.g. with high left blank after loading 60 and ultra entered as 120, the
                // pair checked is 60/120.
                if (!high_temp_set.getText().toString().isEmpty()) {
                    high_temp_value = Integer.parseInt(high_temp_set.getText().toString().trim());
                }
                if (!ultra_high_temp_set.getText().toString().isEmpty()) {
                    ultra_high_temp_value = Integer.parseInt(ultra_high_temp_set.getText().toString().trim());
                }
                // Accepted ranges are 1 to 90 for high and 1 to 150 for ultra-high, both
                // inclusive; e.g. 95/120 fails the first bound, and only the plain failure toast
                // appears with nothing written.
                if (high_temp_value > 0 && high_temp_value <= 90 && ultra_high_temp_value > 0 && ultra_high_temp_value <= 150) {

                    // updateAll runs only when the DAO reports stored config; otherwise nothing is
                    // written, but the button update and success toast below still run.
                    try {
                        //判断myconfig_table数据库里的temp_set字段是否存数据
                        if (myConfig4Dao.isnotEmpty()) {
                            //更新温度告警值到myconfig_tabl数据库
                            myConfig4Dao.updateAll(high_temp_value,ultra_high_temp_value);
                        }
                        // Reset becomes available when either value differs from its default; e.g.
                        // 60/100 shows it, and only exactly 60/90 hides it.
                        if (!(60 == high_temp_value) || !(90 == ultra_high_temp_value)) {
                            reset_btn.setVisibility(View.VISIBLE);
                            reset_btn.setClickable(true);
                        } else {
                            reset_btn.setVisibility(View.INVISIBLE);
                        }
                        // Clearing focus ends editing in both fields once the save has gone
                        // through.
                        high_temp_set.clearFocus();  //取消焦点
                        ultra_high_temp_set.clearFocus();

                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        // Any exception from the DAO calls or view updates lands here, and its
                        // text is shown in the toast.
                        Toast.makeText(getActivity(), "保存失败 exception:" + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //恢复出厂设置  告警值全部恢复为60,90
        reset_btn = (LinearLayout) getView().findViewById(R.id.reset_btn);
        // Asks for confirmation in a dialog before writing 60 and 90 back.
        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built with the Holo Light dialog theme; cancel only dismisses, and confirm
                // restores the defaults.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                builder.setTitle("全部告警值恢复出厂设置?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //dismiss AlertDialog 反射机制
                        try {
                            // Reflection sets the private mShowing flag on the dialog's superclass
                            // to true before dismiss; if the field is not found, the exception is
                            // printed and dismiss still runs.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.setBoolean(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same DAO guard as on save: the defaults are written only when stored
                        // config exists, but the fields and the button are reset either way.
                        try {
                            //判断myconfig_table数据库里的temp_set字段是否存数据
                            if (myConfig4Dao.isnotEmpty()) {
                                //更新温度告警值到myconfig_tabl数据库
                                myConfig4Dao.updateAll(60,90);
                            }
                            // Hidden and made non-clickable because the values now equal the
                            // defaults.
                            reset_btn.setVisibility(View.INVISIBLE);  //恢复按钮消失
                            reset_btn.setClickable(false);

                            // Both the shared value and the field text are reset, so a later save
                            // with untouched fields checks and writes 60/90.
                            high_temp_value = 60;
                            high_temp_set.setText(String.valueOf(high_temp_value));
                            ultra_high_temp_value = 90;
                            ultra_high_temp_set.setText(String.valueOf(ultra_high_temp_value));

                            Toast.makeText(getActivity(), "恢复出厂设置", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "保存失败 exception:" + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });

        // The initial load runs only when the DAO has stored config; otherwise both values stay 0,
        // so a save with either field blank fails the range check.
        if (myConfig4Dao.isnotEmpty()) {
            high_temp_value = myConfig4Dao.isSametempsetVaule();  //判断用户表和配置表里得出的结果--获取设定的告警温度
            high_temp_set.setText(String.valueOf(high_temp_value));

            ultra_high_temp_value = myConfig4Dao.isSameultratempsetVaule();  //判断用户表和配置表里得出的结果--获取设定的超高温警温度
            ultra_high_temp_set.setText(String.valueOf(ultra_high_temp_value));

            // Unlike the save path there is no else branch, so with 60/90 the button keeps its
            // visibility from the layout.
            if (!(60 == high_temp_value) || !(90 == ultra_high_temp_value)) {
                reset_btn.setVisibility(View.VISIBLE);
                reset_btn.setClickable(true);
            }
        }

        // Passes each touch to the EditText's own handling, then moves the cursor to the end of
        // the text and consumes the event by returning true.
        high_temp_set.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                high_temp_set.onTouchEvent(motionEvent);

                high_temp_set.setSelection(high_temp_set.getText().length());
                return true;
            }
        });

        // Same cursor-to-end behaviour for the ultra-high field.
        ultra_high_temp_set.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ultra_high_temp_set.onTouchEvent(motionEvent);

                ultra_high_temp_set.setSelection(ultra_high_temp_set.getText().length());
                return true;
            }
        });

        //特殊告警设置
        singleset_listview = (ListView) view.findViewById(R.id.singleset_listview);
        // The list is built once per view creation from the DAO.
        singleSetList = GetcabtabnameList();
        singleSetAdapter = new SingleSetAdapter(getActivity(), singleSetList);
        singleset_listview.setAdapter(singleSetAdapter);

        singleset_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Entries come from GetcabtabnameList; e.g. cab A1 with tab T3 gives A1-T3.
                String cabname = singleSetList.get(position);
                String strCabname = cabname.substring(0, cabname.indexOf("-"));
                String strTabname = cabname.substring(cabname.indexOf("-") + 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_singleset.class);
                // The full combined cab-tab string is the only extra passed to Activity_singleset.
                intent.putExtra("strCabnameTabname", cabname);
                startActivity(intent);
            }
        });


    }

    //返回cab-tab 组合信息
    private ArrayList<String> GetcabtabnameList() {
        // Joins each record's cab name and tab name with a dash, keeping DAO order; an empty DAO
        // result gives an empty list.
        ArrayList<String> resultlist = new ArrayList<>();
        ArrayList<SenIDInfos> mylistid = new ArrayList<SenIDInfos>();
        List<SenIDInfos> ids_list = myConfig4Dao.getcabNametabName();
        for (int index = 0; index < ids_list.size(); index++) {
            String cabname = ids_list.get(index).getCabName();
            String tabname = ids_list.get(index).getTabName();
            resultlist.add(ids_list.get(index).getCabName() + "-" + ids_list.get(index).getTabName());
        }
        return resultlist;
    }
}
