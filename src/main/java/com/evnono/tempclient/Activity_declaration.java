/*
 * Shows a read-only software declaration screen. onCreate inflates the layout, paints the status
 * bar white with dark icons, makes the on-screen back button close the activity, and fills a text
 * view with a fixed privacy statement. onKeyDown handles the hardware back key, so either button
 * ends the activity through finish(). No state is kept beyond the two view references set during
 * onCreate.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

//软件声明界面
public class Activity_declaration extends Activity {

    /**
     * Set in onCreate after the layout is inflated; its click listener is the only place it is
     * used.
     */
    private ImageButton backview_button;
    /**
     * Receives the whole privacy statement as one string in onCreate; the text is never changed
     * afterwards.
     */
    private TextView declaration_textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById call below, otherwise those lookups find
        // no views and return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration);
        Window window = getWindow();
        //布局延伸到状态栏下方
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout flags let the content extend under the status bar while keeping stable insets.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
//修改状态栏背景为白色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Android honours setStatusBarColor only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, which is why those two flag changes come first.
        window.setStatusBarColor(Color.WHITE);
//状态栏字体颜色改为黑色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The cast assumes the layout declares declaration_backbutton as an ImageButton; any other
        // view type fails here with ClassCastException.
        backview_button = (ImageButton) findViewById(R.id.declaration_backbutton);
        backview_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this refers to the activity rather than the anonymous listener, so
                // the screen closes and control returns to whichever activity started it.
                Activity_declaration.this.finish();
            }
        });



        // The statement text is built from string literals in code, not string resources, so
        // changing the wording means editing this call.
        declaration_textView = (TextView) findViewById(R.id.declaration_textView);

        //隐私信息声明部分
        declaration_textView.setText(
                "\n" +
                        "本协议自发布之日起生效，本协议发布日期为：2024/11/04,更新时间为：2024/11/04\n" +
                        "本协议为示例企业（以下简称：本公司）的隐私数据相关协议和惯例。我们深知个人信息（含个人敏感信息）对你的重要性，并会全力保护你的个人信息安全。我们致力于维持你对我们的信任，恪守以下原则，保护你的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、公开透明原则、确保安全原则、主体参与原则等。同时，我们承诺，我们将按业界成熟的安全标准，采取相应的安全保护措施来保护你的个人信息。\n" +
                        "本隐私政策（以下简称“本政策”）适用于的所有相关服务。在你使用无线测温巡检系统（以下简称“本软件”）各项服务前，请你务必仔细阅读并透彻理解本政策，并做出你认为适当的选择。一旦你开始使用我们的各项服务，即表示你已充分理解并同意本政策。需要提醒你注意，本隐私政策仅适用于我们所收集的信息，不适用于通过我们的服务而接入的第三方服务（包括任何第三方网站）收集的信息以及通过在我们服务中进行广告服务的其他公司或机构所收集的信息。\n" +
                        " \n" +
                        "一、为完善产品功能，我们需要以下权限：\n" +
                        "1. 当您使用本产品时会访问互联网----用于获取硬件设备采集到的温度数据。\n" +
                        "2. 当您使用本产品时会读取设备外部存储中的内容-----获取数据和保存您的数据。\n" +
                        "3. 当您使用本产品时会使用设备的照相机拍照-----用于使用头像功能。 \n\n" +
                        "二、我们如何使用你的个人信息\n" +
                        "我们会在下列情况下使用你的个人信息：\n" +
                        "1、 向你提供你使用的各项服务，并维护、改进这些服务。\n" +
                        "2、 通过您的个人信息，联系您确认本软件使用信息。\n" +
                        "3、 通过您的个人信息实现密码找回功能。\n" +
                        "4、需要提醒你注意，以下情形中，使用你的个人信息无需你的同意：\n" +
                        "(1)  与国家安全、国防安全直接相关的。\n" +
                        "(2)  与公共安全、公共卫生、重大公共利益直接相关的。\n" +
                        "(3)  与犯罪侦查、起诉、审判和判决执行等直接相关的。\n" +
                        "(4)  出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到本人同意的。\n" +
                        "(5)  所收集的个人信息是你自行向社会公众公开的。\n" +
                        "(6)  从合法公开披露的信息中收集的你的个人信息的，如合法的新闻报道、政府信息公开等渠道。\n" +
                        "(7)  根据你的要求签订和履行合同所必需的。\n" +
                        "(8)  用于维护所提供的产品或服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障。\n" +
                        "(9)  出于公共利益开展统计或学术研究所必要，且对外提供学术研究或描述的结果时，对结果中所包含的个人信息进行去标识化处理的。\n" +
                        "(10)  法律法规规定的其他情形。\n" +
                        " \n" +
                        "三、我们如何使用处理个人信息安全\n" +
                        "(一) 我们已使用符合业界标准的安全防护措施保护你提供的个人信息， 防止数据遭到未经授权访问、公开披露、使用、修改、损坏或丢失。我们会采取一切合理可行的措施，保护你的个人信息。例如，在你的浏览器与 “服务”之间交换数据(如信用卡信息)时受SSL加密保护；我们会使用加密技术确保数据的保密性；我们会使用受信赖的保护机制防止数据遭到恶意攻击；我们会部署访问控制机制，确保只有授权人员才可访问个人信息。\n" +
                        "(二) 我们会采取一切合理可行的措施，确保未收集无关的个人信息。除非取得你的书面许可，我们将在且仅在你删除或注销账户后36个月保留你的个人信息， 超出此期限后，我们将会对你的个人信息进行匿名化处理或销毁。\n" +
                        " (三) 互联网环境并非百分之百安全，我们将尽力确保或担保你发送给我们的任何信息的安全性。\n" +
                        " \n" +
                        "四、我们如何共享、转让、公开披露你的个人信息 \n" +
                        "我们充分知晓因违法共享、转让、公开披露个人信息对个人信息主体造成损害时所应承担的法律责任，对于你的个人信息的一切共享、转让、公开披露，我们将严格按照以下条款进行： \n" +
                        "(一)  共享\n" +
                        "尊重用户个人隐私是我们的一项基本原则。除以下情形外，我们不会与任何公司、组织和个人分享你的个人信息：\n" +
                        "1、在获取明确同意的情况下共享：获得你的明确同意后，我们会与其他方共享你的个人信息。\n" +
                        "2、我们可能会按照司法机关或行政机关的要求，对外共享你的个人信息。\n" +
                        "3、与我们的关联公司共享：你的个人信息可能会与的关联公司共享。我们只会共享必要的个人信息，且受本隐私政策中所声明目的的约束。关联公司如要改变个人信息的处理目的，将再次征求你的授权同意。\n" +
                        "4、与授权合作伙伴共享：仅为实现本政策中声明的目的，我们的某些服务将由授权合作伙伴提供。我们可能会与合作伙伴共享你的某些个人信息，以提供更好的客户服务和用户体验。我们仅会出于合法、正当、必要、特定、明确的目的共享你的个人信息，并且只会共享提供服务所必要的个人信息，例如在你上网购买我们的产品时必须与物流公司共享你的信息。我们的合作伙伴无权将共享的个人信息用于任何其他用途。\n" +
                        "对我们与之共享个人信息的公司、组织和个人，我们会与其签署严格的保密协定，要求他们按照我们的说明、本隐私政策以及其他任何相关的保密和安全措施来处理个人信息。\n" +
                        "(二)  转让\n" +
                        "我们不会将你的个人信息转让给任何公司、组织和个人，但以下情况除外：\n" +
                        "1、 在获取明确同意的情况下转让：获得你的明确同意后，我们会向其他方转让你的个人信息。\n" +
                        "2、 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有你个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向你征求授权同意。\n" +
                        "(三)  公开披露\n" +
                        "我们仅会在以下情况下，公开披露你的个人信息：\n" +
                        "1.  获得你明确同意后。\n" +
                        "2.  基于法律的披露：在法律、法律程序、诉讼或政府主管部分强制性要求的情况下，我们可能会公开披露你的个人信息。\n" +
                        " \n" +
                        "五、未成年人的个人信息保护\n" +
                        "我们非常重视对未成年人个人信息的保护。我们的服务主要面向成人。如您为未成年人的，请在征得您的父母或监护人同意的前提下使用我们的服务或向我们提供信息。\n" +
                        "对于经父母或监护人同意使用我们的产品或服务而收集未成年人个人信息的情况，我们只会在法律法规允许、父母或监护人明确同意或者保护未成年人所必要的情况下使用、共享、转让或披露此信息。\n" +
                        "如果我们发现自己在未事先获得可证实的父母或法定监护人同意的情况下收集了未成年人的个人信息，则会设法尽快对相关数据采取适当处理。\n\n" +
                        "六、通知与修订\n" +
                        "为给您提供更好的服务，我们的业务也会不时变化 ，本隐私政策也将随之调整。对我们的基本情况、您的个人信息的处理目的方式种类和保存期限、您管理个人信息的方式、我们的联系方式发生变更的，我们会及时更新。未经您同意，我们不会削减您依据本隐私政策所应享有的权利。\n" +
                        "我们会通过在我们网站、移动端上发出更新版本或以其他方式提醒您相关内容的更新。在前述情况下，若您继续使用我们提供的服务，则表示您同意接受修订后的本隐私政策并受之约束。\n" +
                        "七、隐私问题\n" +
                        "如果你对本公司的隐私政策或数据处理有任何问题或顾虑，请通过与本公司取得联系。联系邮箱：privacy@contact.example\n\n");


    }


    /**
     * Takes any view attached to a window, since both the system service and the window token come
     * from that view.
     */
    private static void closeKeyboard(View view){
        InputMethodManager inputMethodManager= (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//拿到InputMethodManager
        // HIDE_NOT_ALWAYS hides the keyboard only if it was not shown with SHOW_FORCED; a keyboard
        // that was forced open stays visible.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    //设置返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_BACK is handled; every other key code falls straight through to the return
        // below.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A held back key sends repeat events with repeatCount of 1, 2 and so on; only the
                // first press, with repeatCount 0, calls finish.
                if (event.getRepeatCount() == 0) {
                    finish();
                }
                break;
        }
        // Returning false marks the event as unhandled, so Android's default key handling still
        // receives it after this method, even when finish has already been called.
        return false;
    }


}
