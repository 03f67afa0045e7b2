/*
 * Shows a horizontal list of cabinet-group names from the config store and, below it, a list of
 * temperature readings with their set values for the selected group. setAllgroupdata records the
 * selection, reloads readings for every group into List_TempInfos_list and builds a new
 * MySubListAdapter. Refreshes go through refreshSublistview: the first one calls setAllgroupdata
 * and sets refreshdata_flag, and later ones refill the same list and only notify. These paths need
 * the views and adapters created in onViewCreated to exist.
 */
package com.evnono.tempclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnono.adapter.HorizontalListView;
import com.evnono.adapter.MyListAdapter;
import com.evnono.adapter.MySubListAdapter;
import com.evnono.pojo.ListTempInfos;
import com.evnono.pojo.TempSetValueInfos;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyTempInfosDao;

import java.util.ArrayList;
import java.util.List;

public class Fragment1 extends Fragment{
	private TextView net_status;
	/**
	 * Both DAOs are built in onCreate from the host activity, before any view method uses them.
	 */
	protected MyTempInfosDao myTempInfosDao_F1;
	protected MyConfigDao    myConfigDao_F1;
	
	private HorizontalListView listView;
	private ListView subListView;
	
	private ArrayList<String> itemgroupname = null;
	/**
	 * Holds one inner list per group, in the same order as itemgroupname; the same object is
	 * handed to each MySubListAdapter.
	 */
	private ArrayList<ArrayList<ListTempInfos>> List_TempInfos_list = null;
	private MyListAdapter listAdapter;
	private MySubListAdapter subListAdapter;
	/**
	 * Stays false until the first refreshSublistview call; once true, a rebuilt view reloads its
	 * data in onViewCreated.
	 */
	private boolean refreshdata_flag = false;
	private int selectedgroup = 0;           //用户选中的柜组
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myTempInfosDao_F1 = new MyTempInfosDao(getActivity());
		myConfigDao_F1    = new MyConfigDao(getActivity());
		 
		List_TempInfos_list = new ArrayList<ArrayList<ListTempInfos>>();
		
	}
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			  @Nullable Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment1,null);
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	public void onResume() {
		super.onResume();
				
		// Runs after onViewCreated, so listAdapter and subListView are already set and the
		// remembered group is redrawn.
		setAllgroupdata(selectedgroup);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
					
		 net_status = (TextView) view.findViewById(R.id.net_status);
		
		listView = (HorizontalListView)view.findViewById(R.id.listView);       //柜组listview    
        
        // Group names are read once per view creation; the group indexes used elsewhere point into
        // this list.
        itemgroupname = myConfigDao_F1.getcabNames();
        
        listAdapter = new MyListAdapter(getActivity(),itemgroupname);
        listView.setAdapter(listAdapter);
        
        subListView = (ListView)view.findViewById(R.id.subListView);  //测点listview
       
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
            	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             		setAllgroupdata(position);    //实现listview监听
            	}
        });
    
        if(refreshdata_flag){     // 视图重建时，若已开始刷新则重新加载数据
        	setAllgroupdata(selectedgroup);
        }
			
	}
	 
	public void getAllgroupname(){
		  
		
	}
	
	/**
	 * For example, with three groups and position 1 tapped, all three groups' readings are loaded
	 * and the new adapter receives index 1.
	 */
	public void setAllgroupdata(int item_M){
		 
		int itemsize = 0;
		
		selectedgroup = item_M;
		listAdapter.setSelectedPosition(item_M);
		listAdapter.notifyDataSetInvalidated();
		
		// An exception stops the loop and leaves fewer inner lists than groups; it is only
		// printed, and the adapter is still built.
		try {
		  List_TempInfos_list.clear();
		  itemsize = itemgroupname.size();
		  for (int i_st = 0; i_st < itemsize; i_st++) {
			  List<ListTempInfos> mygettempinfos = myTempInfosDao_F1.findSubList_part(itemgroupname.get(i_st));
			  
			  // The cast holds only when findSubList_part returns an ArrayList; otherwise the
			  // ClassCastException lands in the catch below.
			  List_TempInfos_list.add((ArrayList<ListTempInfos>) mygettempinfos);
		  }
	    } catch (Exception e) {
		   e.printStackTrace();
		}
		
		// Set values are fetched again on every call, not cached.
		List<TempSetValueInfos> TempSetValueInfos_list = myConfigDao_F1.findAlltempSetValue();
		   
		subListAdapter = new MySubListAdapter(getActivity(),List_TempInfos_list,item_M,TempSetValueInfos_list);
		  
		subListView.setAdapter(subListAdapter);
		subListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Repeats the loading loop of setAllgroupdata but leaves the selection and both adapters
	 * untouched.
	 */
	private void getTempData(){
		
		int itemsize = 0;
		
		try {
			List_TempInfos_list.clear();
			
		    itemsize = itemgroupname.size();
		  
		    for (int i_st = 0; i_st < itemsize; i_st++) {
			    List<ListTempInfos> mygettempinfos = myTempInfosDao_F1.findSubList_part(itemgroupname.get(i_st));
			
			    List_TempInfos_list.add((ArrayList<ListTempInfos>) mygettempinfos);
		    }
	    } catch (Exception e) {
		    e.printStackTrace();
		}
		 
		
	}
	
	/**
	 * Needs onViewCreated to have run, since it writes to net_status and may use subListAdapter.
	 */
	protected void action_refreshdata() {
		
		 net_status.setText("实时温度在线中...");
		 refreshSublistview();
	}
	
	/**
	 * Only the status text changes; the shown readings stay as they were.
	 */
	protected void action_nonetstatus() {
	     net_status.setText("正在连接服务器...");                
	}
	
	/**
	 * The first call builds the adapter for the chosen group and sets the flag. Later calls
	 * refill the same list in place and only notify, so the selected group is kept.
	 */
	private void refreshSublistview() {
		
		if (refreshdata_flag) {
		
		 	getTempData();
		    subListAdapter.notifyDataSetChanged();
		}
		else {               // 首次刷新：建立适配器并加载数据
			setAllgroupdata(selectedgroup);
		    refreshdata_flag = true;
	    }
	}
   
}
