/*
 * Shows the app's user service agreement as a fixed block of text on a screen with a white status
 * bar and a back button. onCreate inflates the layout, styles the window, wires the back button to
 * end the activity and fills the text view with the agreement. Both the on-screen back button and
 * the device back key finish the activity, which returns the user to the screen that opened it. A
 * static helper hides the soft keyboard for whatever view it is given.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The two view fields are looked up in onCreate after setContentView, because findViewById returns
 * null before a layout is set.
 */
public class Activity_agreement extends Activity {
    private ImageButton backview_button;
    private TextView agreement_textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since Activity throws if a subclass skips it.
        super.onCreate(savedInstanceState);
        //设置显示的布局
        setContentView(R.layout.activity_agreement);

        //设置全透明的状态栏样式
        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets the layout extend under the status bar while keeping content insets stable when
        // bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        window.setStatusBarColor(Color.WHITE);
        // Light status bar mode draws the status icons dark, so they stay readable against the
        // white bar set just above.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The cast relies on the layout declaring this id as an ImageButton, and a different
        // widget type would throw ClassCastException here.
        backview_button = (ImageButton) findViewById(R.id.agreement_backbutton);
        backview_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The qualified this is needed because a bare this inside the anonymous listener
                // refers to the listener, not the activity.
                Activity_agreement.this.finish();
            }
        });
        agreement_textView=(TextView) findViewById(R.id.agreement_textView);
        // The agreement wording is a string literal, so changing it means editing and rebuilding
        // this class. The leading newline leaves a blank line above the title.
        agreement_textView.setText("\n" +
                "欢迎阅读《无线测温巡检系统APP用户服务协议》(以下简称“本协议”)。\n" +
                "本协议阐述之条款和条件适用于您(以下简称“用户”)使用APP的各种产品和服务。\n" +
                "\n" +
                "1.服务协议的确认\n" +
                "1.1本APP同意按照本协议的规定及其不时发布的操作规则提供基于互联网移动网的APP等相关服务(以下简称“服务”)。\n" +
                "1.2 服务使用人(以下简称“用户”)应当基于了解本协议全部内容、在独立思考的基础上认可、同意本协议的全部条款并按照页面.上的提示完成全部的注册程序，用户的注册、登录、使用等行为将视为完全接受本协议及APP公示的各项规则、规范。\n" +
                "1.3 APP享有APP上一切活动的监督、提示、检查、纠正等权利。\n" +
                "\n" +
                "2.服务内容\n" +
                "2.1 服务的具体内容由APP根据实际情况提供，包括但不限于授权用户通过其帐号上传、搜索并向互相关联的用户推送相关信息、授权用户对其进行收录等，APP有权对其提供的服务或产品形态进行升级或其他调整，均以APP内容更新的方式通知用户，不单独通知用户。\n" +
                "2.2用户同意在使用过程有可能涉及第三方供应商、合作伙伴提供的广告。\n" +
                "2.3 APP仅提供与服务相关的技术服务等，除此之外与相关网络服务有关的设备(如个人电脑、手机、及其他与接入互联网或移动网有关的装置)及所需费用(如为接入互联网而支付的电话费及.上网费、为使用移动网而支付的手机费)均应由用户自行负担。\n" +
                "\n" +
                "3.服务变更、中断或终止\n" +
                "3.1鉴于网络服务的特殊性(包括但不限于不可抗力、网络稳定性、系统稳定性、技术故障、用户所在位置、用户关机、用户手机病毒或恶意的网络攻击行为及其他任何技术、互联网络、通信线路、内容侵权等原因)，用户同意，APP有权随时中断或终止部分或全部服务,APP将尽可能及时以合理方式通知用户，并尽可能在第一时间对此进行修复。但对因此导致用户不能发送和接受阅读信息、或接发错信息,APP不承担任何责任，用户须承担以上风险。\n" +
                "3.2用户理解，APP需要定期或不定期地对提供服务的平台或相关设备进行检修和维护，如因此类情况而造成服务在合理期间内的中断，APP将尽可能事先通知,但无需为此承担任何责任。\n" +
                "3.3用户提供的个人资料不真实、用户违反法律法规国家政策或本协议规定的使用规则，APP有权随时中断或终止向用户提供本协议项下的服务,而无需对用户或任何第三方承担任何责任。\n" +
                "\n" +
                "4.使用规则\n" +
                "4.1用户在使用服务过程中,必须遵循以下原则:\n" +
                "(1)遵守中国有关的法律和法规;\n" +
                "(2)不得为任何非法目的而使用服务;\n" +
                "(3)遵守所有与网络服务有关的网络协议、规定和程序;\n" +
                "(4)不得利用服务系统进行任何可能对互联网的正常运转造成不利影响的行为;\n" +
                "(5)不得利用网络服务系统进行任何不利于APP的行为。\n" +
                "4.2用户不得使用服务制作、上传、发送、传播敏感信息和违反国家法律制度的信息，包括但不限于下列信息:\n" +
                "(1)反对宪法所确定的基本原则的;\n" +
                "(2)危害国家安全,泄露国家秘密,颠覆国家政权，破坏国家统一的;\n" +
                "(3)损害国家荣誉和利益的;\n" +
                "(4)煽动民族仇恨、民族歧视，破坏民族团结的;\n" +
                "(5)破坏国家宗教政策，宣扬邪教和封建迷信的;\n" +
                "(6)散布谣言,扰乱社会秩序，破坏社会稳定的;\n" +
                "(7)散布淫秽、色情、赌博、暴力、凶杀、恐怖.或者教唆犯罪的;\n" +
                "(8)侮辱或者诽谤他人，侵害他人合法权益的;\n" +
                "(9)含有法律、行政法规禁止的其他内容的。\n" +
                "4.4用户有权更改、删除在服务中的个人资料、注册信息及传送内容等,但删除有关信息的同时也会删除任何您储存在系统中的文字和图片。用户需承担该风险。\n" +
                "4.5如因用户违反本协议中的任何条款，APP可能会关闭您的使用权限。\n" +
                "\n" +
                "5.知识产权\n" +
                "5.1 APP提供服务中所包含的任何文本、图片、标识、音频、视频资料均受著作权、商标权、专利权及其他财产权法律的保护。\n" +
                "5.2未经相关权利人和APP的同意,上述资料均不得以任何方式被展示于其他任何第三方平台或被用于其他任何商业目的;用户不得擅自复制、修改、编纂上述内容、或创造与内容有关的衍生产品。\n" +
                "\n" +
                "6.隐私保护\n" +
                "6.1本协议所指的“隐私”包括《电信和互联网用户个人信息保护规定》第4条规定的用户个人信息的内容以及未来不时制定或修订的法律法规中明确规定的隐私应包括的内容。\n" +
                "6.2保护用户隐私和个人数据是APP的一项基本制度,APP将采取各种制度、安全技术和程序等措施来保护用户隐私和个人数据不被未经授权的访问、使用或泄漏，并保证不会将单个用户的注册资料及用户在使用服务时存储在APP的非公开内容向除合作单位以外的第三方公开或用于任何非法的用途,但下列情况除外:\n" +
                "(1)事先获得用户的明确授权;\n" +
                "(2)根据有关法律法规的要求;\n" +
                "(3)按照相关政府主管部门的要求;\n" +
                "(4)为维护社会公众的利益;\n" +
                "(5)用户侵害本协议项下APP的合法权益的情况下而为维护APP的合法权益所必须。\n" +
                "6.3 APP承诺将采取措施保护用户的个人信息安全。\n" +
                "6.4 APP将不会收集使用或向第三方提供用户的任何个人隐私信息。APP将对该第三方使用用户个人数据的行为进行监督和管理，尽一切可能努力保护用户个人信息的安全。\n" +
                "\n" +
                "7.免责声明\n" +
                "7.1用户在使用服务的过程中应遵守国家法律法规及政策规定，对其所制作、上传、发送、传播的信息和内容承担任何法律责任，与APP无关。\n" +
                "\n" +
                "8.其他条款\n" +
                "8.1 APP有权随时修改本协议的任何条款，一旦本协议的内容发生变动，APP将会在APP中公布修改后的协议内容或通过其他适当方式向用户公布修改内容。用户不同意上述修改内容，有权选择停止使用服务，但用户继续使用，则视为接受APP对本协议相关条款的修改。\n" +
                "8.2本《协议》所定的任何条款无论因何种原因部分或全部无效或不具有执行力,本协议的其余条款仍应有效并具备约束力。\n" +
                "8.3本协议的订立、执行和解释及纠纷的解决均应适用中华人民共和国法律并受中华人民共和国法院管辖。如双方就本协议内容或执行发生任何纠纷或争议,首先应友好协商解决。\n" +
                "8.4本协议各项条款内容的最终解释权及修改权归APP所有。\n");
    }

    /**
     * Gets the input method service through the view's own context, so it works for a view from
     * any activity. It then hides the keyboard bound to that view's window. HIDE_NOT_ALWAYS leaves
     * the keyboard up if it was opened with SHOW_FORCED.
     */
    private static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero limits this to the first key-down, so holding the back key does
        // not call finish again on each repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        // Returns false for every key, back included, so no key press is reported as consumed by
        // this method.
        return false;
    }
}
