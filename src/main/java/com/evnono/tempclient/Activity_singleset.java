/*
 * Shows and edits the per-channel high and ultra-high temperature limits for one cabinet/node
 * pair. The pair is named by the "strCabnameTabname" intent extra, and MyConfigDao resolves it to
 * cabID and tabID. Each of channels A, B and C has the same three parts: an on/off switch image,
 * two edit boxes with their hint labels, and a save button. Every switch click reads the channel's
 * on flag from MyConfigDao, flips the widgets with doset/undoset and writes the opposite flag
 * back, so the stored flag decides the state. Saving validates both numbers and writes them only
 * if isnotEmpty() is true. Touch dispatch is overridden so that tapping outside the focused edit
 * box hides the keyboard.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.pojo.SenIDInfos;
import com.evnono.service.MyConfigDao;

/**
 * 单独设置上下限界面
 *
 */
public class Activity_singleset extends Activity{
	
	// 返回图标
	private ImageButton backview_button;
	//记录/删除箱组和nodetab信息
	protected MyConfigDao myConfigSetDao;
	//箱组和nodetab名称
	private TextView cabnametabname_text;
	//cabID
	private int cabID;
	//tabID
	private int tabID;
	// 自定义上下限开关
	private ImageView cancel_setA;
	/**
	 * Switch images for channels B and C; like cancel_setA, each toggles its channel between the
	 * doset and undoset states.
	 */
	private ImageView cancel_setB;
	private ImageView cancel_setC;
	//开关打开关闭标志位
	private boolean cancel_setA_flag;
	/**
	 * Cached copies of the stored on flags; onCreate reads them once to pick the initial state,
	 * and every switch click refreshes them from the DAO before deciding.
	 */
	private boolean cancel_setB_flag;
	private boolean cancel_setC_flag;
	// 需要设置的数值（通道A）
	private EditText high_temp_setA;
	private EditText ultra_high_temp_setA;
	/**
	 * Last value parsed from the edit box, or the stored value when parsing fails; written only
	 * inside the save handler.
	 */
	private int high_temp_valueA;
	private int ultra_high_temp_valueA;
	private TextView high_tempHintA;
	private TextView ultra_high_tempHint2A;
	// 需要设置的数值（通道B）
	private EditText high_temp_setB;
	private EditText ultra_high_temp_setB;
	private int high_temp_valueB;
	private int ultra_high_temp_valueB;
	private TextView high_tempHintB;
	private TextView ultra_high_tempHint2B;
	// 需要设置的数值（通道C）
	private EditText high_temp_setC;
	private EditText ultra_high_temp_setC;
	private int high_temp_valueC;
	private int ultra_high_temp_valueC;
	private TextView high_tempHintC;
	private TextView ultra_high_tempHint2C;
	// 保存自定义信息按钮
	private Button savemyset_buttonA;
	private Button savemyset_buttonB;
	private Button savemyset_buttonC;
	//字体颜色
	private int textgreen = 0Xff20D767;
	private int textgray = 0Xff9F9F9F;
	private int textblack = 0Xff3F3F3F;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singleset);
		// 设置状态栏图标黑色
		Window window = getWindow();
        // 设置 Window 不填充状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // 设置 Window 可绘制系统栏背景/设置状态栏和导航栏背景颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏背景颜色
        window.setStatusBarColor(Color.WHITE);
        // 设置状态栏图标为深色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
       
        //1.得到MyConfigDao的实例
        myConfigSetDao = new MyConfigDao(this);
        //2.得到传过来的箱组与节点名称
        String strCabnameTabname = getIntent().getStringExtra("strCabnameTabname");
        // Splits at the first "-": "Cab1-Node2" gives cabName "Cab1" and nodeTabName "Node2", and
        // "A-B-C" gives "A" and "B-C". The extra must be present and contain a dash for these
        // substring calls to succeed.
        String cabName = strCabnameTabname.substring(0, strCabnameTabname.indexOf("-"));
		String nodeTabName = strCabnameTabname.substring(strCabnameTabname.indexOf("-")+1);
		// cabID and tabID key every later DAO read and write on this screen, so they must be set
		// before any listener can fire.
		SenIDInfos senIDInfos = myConfigSetDao.getcabIDtabIDBycabtabName(cabName, nodeTabName);
		cabID = senIDInfos.getCabID();
		tabID = senIDInfos.getTabID();
       
        //3.引用返回上级页面按钮
		backview_button = (ImageButton) findViewById(R.id.singleset_backbutton);
		// Closes this screen and returns to the one that started it.
		backview_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 3-1. 展示箱组与节点名称
		cabnametabname_text = (TextView) findViewById(R.id.cabnametabname_text);
		// Shows the whole extra, dash included, not the two split parts.
		cabnametabname_text.setText(strCabnameTabname);

		
		//通道A
		//4. 引用 设置/取消设置 开关，并做判断
		cancel_setA = (ImageView) findViewById(R.id.cancel_setA);
		//从数据库中读取单独设置开关信息,判断真假
		cancel_setA_flag = myConfigSetDao.get_online_flagA(cabID,tabID);
		// Reads the flag again instead of trusting the cached field, so the switch follows the
		// database even if the flag changed after onCreate. Example: stored flag true leads to
		// undosetA() and then a write of 0, and the next click reads false and turns the channel
		// back on.
		cancel_setA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//每次点击设置按钮，都再从数据库查询一次设置参数
				cancel_setA_flag = myConfigSetDao.get_online_flagA(cabID,tabID);
				//判断开关当前开启还是关闭
				if(cancel_setA_flag==true){//开关为打开状态（&设置参数框可编辑&）
					//关闭设置参数
					undosetA();
					//向数据库中更新信息，同时更新开启标志位
					myConfigSetDao.updateonlineflagA(cabID,tabID,0);//设置false
				}else{//开关为关闭状态（&设置参数框不可编辑&）
					//开启设置参数
					dosetA();
					//向数据库中更新信息，同时更新开启标志位
					myConfigSetDao.updateonlineflagA(cabID,tabID,1);//设置true
				}
			}
		});
		// 5.引用view
		high_temp_setA = (EditText) findViewById(R.id.high_temp_setA);
		// The edit boxes, hints and save button must be bound before the initial doset/undoset
		// call further down, since those methods use them.
		ultra_high_temp_setA = (EditText) findViewById(R.id.ultra_high_temp_setA);
		high_tempHintA = (TextView) findViewById(R.id.high_tempHintA);
		ultra_high_tempHint2A = (TextView) findViewById(R.id.ultra_high_tempHint2A);
		
		//6. 引用 保存设置按钮
		savemyset_buttonA = (Button) findViewById(R.id.savemyset_buttonA);
		// Validates and saves channel A. Each box is parsed on its own, so one bad box falls back
		// to its stored value while the other keeps the typed one.
		savemyset_buttonA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//当手动输入的不是数字内容，抛出异常，避免程序崩溃。
				try {
					//获得编辑框内容。不能为空。
					high_temp_valueA = Integer.parseInt(high_temp_setA.getText().toString().trim());
				}catch(NumberFormatException e){
					// Blank text, non-digits and numbers too large for an int all throw
					// NumberFormatException, so the stored limit is used instead of crashing.
					high_temp_valueA = myConfigSetDao.get_high_temp_setA(cabID, tabID);
				}
				//当手动输入的不是数字内容，抛出异常，避免程序崩溃。
				try {
					ultra_high_temp_valueA = Integer.parseInt(ultra_high_temp_setA.getText().toString().trim());
				}catch(NumberFormatException e){
					ultra_high_temp_valueA = myConfigSetDao.get_ultra_high_temp_setA(cabID, tabID);
				}
				// Both limits must be positive, high at most 90, ultra-high at most 150, and high
				// strictly below ultra-high. Example: 60/80 passes, 60/60 and 95/120 fail, and
				// 0/50 fails.
				if(high_temp_valueA>0&&high_temp_valueA<=90&&
						ultra_high_temp_valueA>0&&ultra_high_temp_valueA<=150&&
						high_temp_valueA<ultra_high_temp_valueA){
					// Nothing is written when isnotEmpty() is false; that case shows the same
					// failure toast as bad input, so the user cannot tell the two apart.
					try {
						//先查询是否含有d_temp时刻值，有则保存，无则不保存。
						if(myConfigSetDao.isnotEmpty()){
							myConfigSetDao.updatesetA(cabID, tabID,high_temp_valueA,ultra_high_temp_valueA);
							Toast.makeText(Activity_singleset.this, "保存成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(Activity_singleset.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e){
						// Any DAO exception is caught here and shown in the toast text instead of
						// ending the activity.
						Toast.makeText(Activity_singleset.this, "保存失败"+" exception:"+e, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Activity_singleset.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//通道B
		//4. 引用 设置/取消设置 开关，并做判断 
		cancel_setB = (ImageView) findViewById(R.id.cancel_setB);
		//将记录开关开启关闭标志位的变量赋值
		cancel_setB_flag = myConfigSetDao.get_online_flagB(cabID,tabID);
		// Same read-then-flip logic as channel A, against the B flag and B update calls.
		cancel_setB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_setB_flag = myConfigSetDao.get_online_flagB(cabID,tabID);
				//判断开关当前开启还是关闭
				if(cancel_setB_flag){//开关为打开状态（&设置参数框可编辑&）
					//关闭设置参数
					undosetB();
					//向数据库中更新信息，同时更新开启标志位
					myConfigSetDao.updateonlineflagB(cabID,tabID,0);//设置false
				}else{//开关为关闭状态（&设置参数框不可编辑&）
					//开启设置参数
					dosetB();
					//向数据库中更新信息，同时更新开启标志位
					myConfigSetDao.updateonlineflagB(cabID,tabID,1);//设置true
				}
			}
		});
		//5. 引用相关控件
		high_temp_setB = (EditText) findViewById(R.id.high_temp_setB);
		ultra_high_temp_setB = (EditText) findViewById(R.id.ultra_high_temp_setB);
		high_tempHintB = (TextView) findViewById(R.id.high_tempHintB);
		ultra_high_tempHint2B = (TextView) findViewById(R.id.ultra_high_tempHint2B);
		
		//6.引用保存设置按钮
		savemyset_buttonB = (Button) findViewById(R.id.savemyset_buttonB);
		// Same parse, fallback and validation rules as channel A, using the B getters and
		// updatesetB.
		savemyset_buttonB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					//获得编辑框内容。不能为空。
					high_temp_valueB = Integer.parseInt(high_temp_setB.getText().toString().trim());
				}catch(NumberFormatException e){
					high_temp_valueB = myConfigSetDao.get_high_temp_setB(cabID, tabID);
				}
				try {
					ultra_high_temp_valueB = Integer.parseInt(ultra_high_temp_setB.getText().toString().trim());
				}catch(NumberFormatException e){
					ultra_high_temp_valueB = myConfigSetDao.get_ultra_high_temp_setB(cabID, tabID);
				}

				// The bounds are repeated for each channel; a change to one copy has to be made in
				// all three save handlers to keep the channels consistent.
				if(high_temp_valueB>0&&high_temp_valueB<=90&&
						ultra_high_temp_valueB>0&&ultra_high_temp_valueB<=150&&
						high_temp_valueB<ultra_high_temp_valueB){
					try {
						//先查询是否含有d_temp时刻值，有则保存，无则不保存。
						if(myConfigSetDao.isnotEmpty()){
							myConfigSetDao.updatesetB(cabID, tabID,high_temp_valueB,ultra_high_temp_valueB);
							Toast.makeText(Activity_singleset.this, "保存成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(Activity_singleset.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e){
						Toast.makeText(Activity_singleset.this, "保存失败"+" exception:"+e, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Activity_singleset.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//通道C
		//4. 引用 设置/取消设置 开关，并做判断 
		cancel_setC = (ImageView) findViewById(R.id.cancel_setC);
		cancel_setC_flag = myConfigSetDao.get_online_flagC(cabID,tabID);
		// Channel C switch; reads and writes only the C flag.
		cancel_setC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel_setC_flag = myConfigSetDao.get_online_flagC(cabID,tabID);
				//判断开关当前开启还是关闭
				if(cancel_setC_flag){//开关为打开状态（&设置参数框可编辑&）
					//关闭设置参数
					undosetC();
					//向数据库中更新信息，同时更新开启标志位
					myConfigSetDao.updateonlineflagC(cabID,tabID,0);//设置false
				}else{//开关为关闭状态（&设置参数框不可编辑&）
					//开启设置参数
					dosetC();
					//向数据库中更新信息，同时更新开启标志位
					myConfigSetDao.updateonlineflagC(cabID,tabID,1);//设置true
				}
			}
		});
		//5. 引用view
		high_temp_setC = (EditText) findViewById(R.id.high_temp_setC);
		ultra_high_temp_setC = (EditText) findViewById(R.id.ultra_high_temp_setC);
		high_tempHintC = (TextView) findViewById(R.id.high_tempHintC);
		ultra_high_tempHint2C = (TextView) findViewById(R.id.ultra_high_tempHint2C);
		
		//6.引用保存设置按钮
		savemyset_buttonC = (Button) findViewById(R.id.savemyset_buttonC);
		// Channel C save; each failed parse falls back to that box's stored C value.
		savemyset_buttonC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//当手动输入的不是数字内容，抛出异常，避免程序崩溃。
				try {
					//获得编辑框内容。不能为空。
					high_temp_valueC = Integer.parseInt(high_temp_setC.getText().toString().trim());
				}catch(NumberFormatException e){
					high_temp_valueC = myConfigSetDao.get_high_temp_setC(cabID, tabID);
				}

				//当手动输入的不是数字内容，抛出异常，避免程序崩溃。
				try {
					ultra_high_temp_valueC = Integer.parseInt(ultra_high_temp_setC.getText().toString().trim());
				}catch(NumberFormatException e){
					ultra_high_temp_valueC = myConfigSetDao.get_ultra_high_temp_setC(cabID, tabID);
				}
				// Same 0<high≤90, 0<ultra≤150, high<ultra rule as channels A and B.
				if(high_temp_valueC>0&&high_temp_valueC<=90&&
						ultra_high_temp_valueC>0&&ultra_high_temp_valueC<=150&&
						high_temp_valueC<ultra_high_temp_valueC){
					try {
						//先查询是否含有d_temp时刻值，有则保存，无则不保存。
						if(myConfigSetDao.isnotEmpty()){
							myConfigSetDao.updatesetC(cabID, tabID,high_temp_valueC,ultra_high_temp_valueC);
							Toast.makeText(Activity_singleset.this, "保存成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(Activity_singleset.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e){
						Toast.makeText(Activity_singleset.this, "保存失败"+" exception:"+e, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Activity_singleset.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});


		/*
         *自定义参数设置
         */
		//当点击进入自定义参数界面时，判断是否是点击设置按钮，然后判断是否有过手动设置参数。
		if (this.cancel_setA_flag == true){
			//在数据库中点击设置的话，将编辑框属性设置为可编辑。
			dosetA();
		}else{
			//在数据库中点击未设置的话，将编辑框属性设置为不可编辑。
			undosetA();
		}

		// The initial state for each channel is applied only after all listeners and views are
		// bound, using the flags read earlier in onCreate. Channel A above and channels B and C
		// here follow the same pattern.
		if (this.cancel_setB_flag == true){
			//在数据库中点击设置的话，将编辑框属性设置为可编辑。
			dosetB();
		}else{
			//在数据库中点击未设置的话，将编辑框属性设置为不可编辑。
			undosetB();
		}

		if (this.cancel_setC_flag == true){
			//在数据库中点击设置的话，将编辑框属性设置为可编辑。
			dosetC();
		}else{
			//在数据库中点击未设置的话，将编辑框属性设置为不可编辑。
			undosetC();
		}

		/*
		 * 点击编辑框时，将光标移到文本末尾。
		 */
		high_temp_setA.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The view's own touch handling runs first so that focus and the cursor are set.
				// Returning true from a touch listener stops the view from receiving the event by
				// itself.
				high_temp_setA.onTouchEvent(event);
				high_temp_setA.setSelection(high_temp_setA.getText().length());
				// Consumes the event so the cursor placement just made is not moved again by
				// default handling.
				return true;
			}
		});

		ultra_high_temp_setA.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ultra_high_temp_setA.onTouchEvent(event);
				ultra_high_temp_setA.setSelection(ultra_high_temp_setA.getText().length());
				return true;
			}
		});

		high_temp_setB.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				high_temp_setB.onTouchEvent(event);
				high_temp_setB.setSelection(high_temp_setB.getText().length());
				return true;
			}
		});

		ultra_high_temp_setB.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ultra_high_temp_setB.onTouchEvent(event);
				ultra_high_temp_setB.setSelection(ultra_high_temp_setB.getText().length());
				return true;
			}
		});

		high_temp_setC.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				high_temp_setC.onTouchEvent(event);
				high_temp_setC.setSelection(high_temp_setC.getText().length());
				return true;
			}
		});

		ultra_high_temp_setC.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ultra_high_temp_setC.onTouchEvent(event);
				ultra_high_temp_setC.setSelection(ultra_high_temp_setC.getText().length());
				return true;
			}
		});


	}
	
	/*
	 * 开启设置A方法 点击设置开关开启，编辑框设置为启用状态，保存按钮设置为可点击。字体设置为黑色。
	 */
	private void dosetA(){
		// Puts the channel in its on state: widgets enabled, labels black, switch image on, and
		// the save button using its active background.
		high_temp_setA.setEnabled(true);
		ultra_high_temp_setA.setEnabled(true);
		savemyset_buttonA.setEnabled(true);
		//自定义开启，字体为黑色
		high_tempHintA.setTextColor(textblack);
		ultra_high_tempHint2A.setTextColor(textblack);
		//从数据库中提取高温设置值与超高温设置值
		high_temp_setA.setText(String.valueOf(myConfigSetDao.get_high_temp_setA(cabID, tabID)));
		ultra_high_temp_setA.setText(String.valueOf(myConfigSetDao.get_ultra_high_temp_setA(cabID,tabID)));
		//设置按钮开
		cancel_setA.setImageResource(R.drawable.xy_on);
		//保存按钮可编辑
		savemyset_buttonA.setBackgroundResource(R.drawable.rounded_button);
	}
	/*
	 * 关闭设置A方法 点击设置开关关闭，编辑框设置为停用状态。保存按钮设置为不可点击。字体设置为灰色
	 */
	private void undosetA(){
		// Puts the channel in its off state. A disabled save button cannot fire its handler, so no
		// save for this channel runs while the switch is off.
		high_temp_setA.setEnabled(false);
		ultra_high_temp_setA.setEnabled(false);
		savemyset_buttonA.setEnabled(false);
		high_tempHintA.setTextColor(textgray);
		ultra_high_tempHint2A.setTextColor(textgray);
		// Clears the boxes; turning the channel on again refills them from the DAO, not from this
		// text.
		high_temp_setA.setText("");
		ultra_high_temp_setA.setText("");
		cancel_setA.setImageResource(R.drawable.xy_off);
		savemyset_buttonA.setBackgroundResource(R.drawable.rounded_button_gray);
	}

	/*
	 * 开启设置B方法 点击设置开关开启，编辑框设置为启用状态，保存按钮设置为可点击。字体设置为黑色。
	 */
	private void dosetB(){
		// Channel B counterpart of dosetA, reading the B limits.
		high_temp_setB.setEnabled(true);
		ultra_high_temp_setB.setEnabled(true);
		savemyset_buttonB.setEnabled(true);
		//自定义开启，字体为黑色
		high_tempHintB.setTextColor(textblack);
		ultra_high_tempHint2B.setTextColor(textblack);
		//从数据库中提取高温设置值与超高温设置值
		high_temp_setB.setText(String.valueOf(myConfigSetDao.get_high_temp_setB(cabID, tabID)));
		ultra_high_temp_setB.setText(String.valueOf(myConfigSetDao.get_ultra_high_temp_setB(cabID,tabID)));
		//设置按钮开
		cancel_setB.setImageResource(R.drawable.xy_on);
		//保存按钮可编辑
		savemyset_buttonB.setBackgroundResource(R.drawable.rounded_button);
	}

	/*
	 * 关闭设置B方法 点击设置开关关闭，编辑框设置为停用状态。保存按钮设置为不可点击。字体设置为灰色
	 */
	private void undosetB(){
		// Channel B counterpart of undosetA.
		high_temp_setB.setEnabled(false);
		ultra_high_temp_setB.setEnabled(false);
		savemyset_buttonB.setEnabled(false);
		high_tempHintB.setTextColor(textgray);
		ultra_high_tempHint2B.setTextColor(textgray);
		high_temp_setB.setText("");
		ultra_high_temp_setB.setText("");
		cancel_setB.setImageResource(R.drawable.xy_off);
		savemyset_buttonB.setBackgroundResource(R.drawable.rounded_button_gray);
	}

	/*
	 * 开启设置C方法 点击设置开关开启，编辑框设置为启用状态，保存按钮设置为可点击。字体设置为黑色。
	 */
	private void dosetC(){
		// Channel C counterpart of dosetA, reading the C limits.
		high_temp_setC.setEnabled(true);
		ultra_high_temp_setC.setEnabled(true);
		savemyset_buttonC.setEnabled(true);
		//自定义开启，字体为黑色
		high_tempHintC.setTextColor(textblack);
		ultra_high_tempHint2C.setTextColor(textblack);
		//从数据库中提取高温设置值与超高温设置值
		high_temp_setC.setText(String.valueOf(myConfigSetDao.get_high_temp_setC(cabID, tabID)));
		ultra_high_temp_setC.setText(String.valueOf(myConfigSetDao.get_ultra_high_temp_setC(cabID,tabID)));
		//设置按钮开
		cancel_setC.setImageResource(R.drawable.xy_on);
		//保存按钮可编辑
		savemyset_buttonC.setBackgroundResource(R.drawable.rounded_button);
	}

	/*
	 * 关闭设置C方法 点击设置开关关闭，编辑框设置为停用状态。保存按钮设置为不可点击。字体设置为灰色
	 */
	private void undosetC(){
		// Channel C counterpart of undosetA.
		high_temp_setC.setEnabled(false);
		ultra_high_temp_setC.setEnabled(false);
		savemyset_buttonC.setEnabled(false);
		high_tempHintC.setTextColor(textgray);
		ultra_high_tempHint2C.setTextColor(textgray);
		high_temp_setC.setText("");
		ultra_high_temp_setC.setText("");
		cancel_setC.setImageResource(R.drawable.xy_off);
		savemyset_buttonC.setBackgroundResource(R.drawable.rounded_button_gray);
	}
	/**
	 * 点击空白处以及非输入框区域时，取消掉当前输入状态
	 */
	EditText editText = null;
	/**
	 * Checks only ACTION_DOWN events for a tap outside the focused edit box, hiding the keyboard
	 * and clearing focus when one is found.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// The check runs before the event reaches any view, so the tapped widget still
			// receives the same touch afterwards.
			if (isShouldHideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					closeKeyboard(v);
					if(editText != null) {
						editText.clearFocus();
					}
				}
			}
			// A down event always continues through the normal Activity dispatch. Other actions go
			// straight to the window's views and fall back to onTouchEvent when no view consumes
			// them.
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-screen rectangle. It also records that EditText in editText, even when the touch lands
	 * inside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// 记录当前获得焦点的输入框
			editText = (EditText)v;
			// Filled by getLocationInWindow with the view's x and y in window coordinates, the
			// same coordinate space as the event positions checked below.
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The test uses strict bounds, so edge pixels count as outside. Example: left 100 and
			// width 200 give right 300, so x = 300 hides the keyboard and x = 299 does not.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 如果点击的坐标是在输入框上，则保留输入状态；
				return false;
			} else {
				// 点击在输入框范围之外
				return true;
			}
		}
		// With no focus or a non-EditText focus, the keyboard is left alone.
		return false;
	}
	/**
	 * 关闭键盘方法
	 *
	 * @param view 当前获得焦点的控件
	 */
	private static void closeKeyboard(View view) {
		// HIDE_NOT_ALWAYS asks the input method to hide unless it was opened explicitly. The view
		// must be non-null and attached for its window token to be useful.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Only the first back-key event finishes the activity; repeats while the key is held are
	 * ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写返回键事件处理逻辑
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			this.finish();
		}
		// Returns false for every key, back included, so the event is reported as unhandled and
		// other key handling can still run.
		return false;
	}


}
