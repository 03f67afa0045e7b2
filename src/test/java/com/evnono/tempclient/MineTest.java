/*
 * Tests the Mine tab and the screens it opens: the profile with its rounded head photo, user
 * management, personal info and password change, feedback, version, the agreement links, and
 * logout. Native graphics mode gives bitmaps real sizes and configs, which roundSeedPhoto needs to
 * tell the fetched photo from the default one. settle waits out background work by queuing a latch
 * on AsyncTask.SERIAL_EXECUTOR and then idling the main looper. That way, checks that something
 * did not happen run only after the queued tasks had their chance. Tests that log in as another
 * user, or with a new password, first clear MYLOGIN so the stored login does not carry the next
 * start past the login form.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.service.RefreshDataService;
import com.evnono.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** The Mine tab (Fragment5) and the screens it opens, in the start command's graphics mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The cached head photo. Tests delete it to force a fresh fetch, and the logout test checks
     * that logout removes it.
     */
    private final File photoFile = new File(app.getExternalFilesDir(""), "coverimage/headphoto.jpg");

    private SharedPreferences login() {
        return app.getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);
    }

    private MainActivity openMine(MainActivity main) {
        // Opens the Mine tab and waits until its logout button exists, which marks the fragment as
        // shown.
        main.findViewById(R.id.mine_layout).performClick();
        waitFor(() -> main.findViewById(R.id.btn_logout) != null);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets every AsyncTask started so far finish and post its result. */
    private void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in the order they were submitted. When this latch counts
        // down, every task queued on that executor before it has finished its background part, and
        // idle then runs the results those tasks posted.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the view shows the seed's 16x16 photo as a new (rounded) bitmap, not the 96x96 default. */
    private static boolean roundSeedPhoto(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as no match.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only a 16x16 ARGB_8888 bitmap passes, so the 96x96 default fails on size.
        return b.getWidth() == 16 && b.getHeight() == 16 && b.getConfig() == Bitmap.Config.ARGB_8888;
    }

    @Test
    public void profileShowsUserMarkAndRoundPhotoFetchedAgainWhenMissing() throws Exception {
        MainActivity main = openMine(loginAsAdmin());
        ImageView photo = main.findViewById(R.id.imageView_my_detail);
        assertEquals("admin", text(main, R.id.textView_my_name));
        assertEquals("13800000001", text(main, R.id.textView_my_phone));
        // The admin gets the bracketed 管理员 mark and a visible user-management row.
        assertEquals("(管理员)", text(main, R.id.textView_my_Authoritytype));
        assertEquals(View.VISIBLE, main.findViewById(R.id.usermanager_layout).getVisibility());
        waitFor(() -> photoFile.exists() && roundSeedPhoto(photo));
        // Lets this screen's photo tasks finish before the file is deleted below.
        settle();

        // the file is gone: the next start fetches it again
        assertTrue(photoFile.delete());
        // The photo file is gone, so this new screen must fetch it again.
        MainActivity next = openMine(Robolectric.buildActivity(MainActivity.class).setup().get());
        ImageView photo2 = next.findViewById(R.id.imageView_my_detail);
        waitFor(() -> photoFile.exists() && roundSeedPhoto(photo2));
        settle();

        // the screen is closed before the fetched photo arrives: no crash
        assertTrue(photoFile.delete());
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        openMine(closed.get());
        awaitBackground();
        // The fetch is waited for in the background before the screen is destroyed, so its result
        // reaches a destroyed screen when settle idles.
        closed.pause().stop().destroy();
        settle();

        // zhangsan: no phone, no admin mark, no user management, and the server has no photo
        login().edit().clear().commit();
        assertTrue(photoFile.delete());
        // MYLOGIN was cleared above, so this is a fresh password login as zhangsan and not the
        // stored admin.
        MainActivity user = openMine(loginAs("zhangsan", "EG654321"));
        settle();
        assertEquals("zhangsan", text(user, R.id.textView_my_name));
        assertEquals("未设置", text(user, R.id.textView_my_phone));
        assertEquals("", text(user, R.id.textView_my_Authoritytype));
        assertEquals(View.GONE, user.findViewById(R.id.usermanager_layout).getVisibility());
        // The server has no photo for zhangsan, so nothing is saved and the view keeps the
        // headphoto resource.
        assertFalse(photoFile.exists());
        ImageView photo3 = user.findViewById(R.id.imageView_my_detail);
        assertEquals(R.drawable.headphoto, shadowOf(photo3.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adminListsAddsAndDeletesUsers() throws Exception {
        MainActivity main = openMine(loginAsAdmin());
        main.findViewById(R.id.usermanager_layout).performClick();
        ActivityController<Activity_usermanagement> users = startedController(main, Activity_usermanagement.class);
        ListView list = users.get().findViewById(R.id.allusers_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View grey = list.getAdapter().getView(1, null, list);    // zhangsan: 未设置 in grey
        // Row 1 (zhangsan, whose missing phone is grey) is passed as the convertView for row 0.
        // The check therefore proves that a reused row gets the normal text color back for admin's
        // phone.
        TextView phone = list.getAdapter().getView(0, grey, list).findViewById(R.id.alluserphone_textView);
        assertEquals("13800000001", phone.getText().toString());
        assertEquals(app.getColor(R.color.main_text_color), phone.getCurrentTextColor());

        users.get().findViewById(R.id.toadduser_button).performClick();
        Activity_adduser add = startedActivity(users.get(), Activity_adduser.class);
        // The list is paused while the add screen is in front, so that resuming it later triggers
        // its reload.
        users.pause();
        assertEquals("EG", text(add, R.id.newpwdletter_text));
        // Each entry is a name, a phone and the toast expected. A lone space counts as no phone,
        // and a name, a phone, or both can clash with existing users.
        String[][] answers = {
                {"", "13900000002", "请输入用户名"}, {"lisi", " ", "请输入手机号"},
                {"admin", "13800000001", "该用户名和手机号已存在"}, {"zhangsan", "13900000002", "该用户名已存在"},
                {"lisi", "13800000001", "该手机号已存在"}};
        for (String[] a : answers) {
            ((EditText) add.findViewById(R.id.newname_edittext)).setText(a[0]);
            ((EditText) add.findViewById(R.id.newphone_edittext)).setText(a[1]);
            add.findViewById(R.id.saveadduser_button).performClick();
            waitFor(() -> a[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        ((EditText) add.findViewById(R.id.newphone_edittext)).setText("13900000002");
        // The last loop pass left the name lisi in the field; with a new phone the save succeeds
        // and closes the screen.
        add.findViewById(R.id.saveadduser_button).performClick();
        waitFor(add::isFinishing);
        // no shared initial password: EG88888888 is refused; the code login gives lisi's own 8 digits
        assertEquals("failnullusers", PrefsUtil.post("LoginByNameAndPwd.do", new JSONObject().put("name", "lisi").put("pwd", "EG88888888")));
        // sendCode.do makes the server hold a code for lisi's phone, which the code login right
        // after uses.
        PrefsUtil.post("sendCode.do", new JSONObject().put("phone", "13900000002"));
        JSONObject lisi = new JSONObject().put("phone", "13900000002").put("code", server.lastCode("13900000002"));
        // The code login answers with lisi's own eight-digit passwordcode.
        assertTrue(new JSONObject(PrefsUtil.post("LoginByPhoneAndCode.do", lisi)).getString("passwordcode").matches("[0-9]{8}"));

        // back on the list: it reloads with the new user, who can be deleted through "more"
        users.resume();
        // After the reload, three users are expected, with lisi last at position 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("lisi", ((TextView) row.findViewById(R.id.allusername_textView)).getText().toString());
        row.findViewById(R.id.alluser_more).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog deletes lisi, and the list drops back to two rows.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2);
    }

    @Test
    public void personalInfoThenSetPasswordAcceptedAtNextLogin() {
        MainActivity main = openMine(loginAsAdmin());
        waitFor(photoFile::exists);
        main.findViewById(R.id.Button_my_detail).performClick();
        Activity_personmessage info = startedActivity(main, Activity_personmessage.class);
        assertEquals("admin", text(info, R.id.myname_text));
        assertEquals("13800000001", text(info, R.id.myphone_text));
        assertTrue(roundSeedPhoto(info.findViewById(R.id.headphoto_view)));

        info.findViewById(R.id.setmypwd_layout).performClick();
        Activity_setpassword set = startedActivity(info, Activity_setpassword.class);
        // The password is shown as the company letters EG plus the six stored digits, so
        // passwordcode 123456 reads EG123456.
        assertEquals("EG123456", text(set, R.id.mypwd_text));
        assertEquals("EG", text(set, R.id.pwdletter_text));
        EditText one = set.findViewById(R.id.pwdnumber_edittext), two = set.findViewById(R.id.pwdnumber_edittext2);
        one.setText("111111");
        two.setText("222222");
        set.findViewById(R.id.savesetpwd_button).performClick();    // entries differ
        one.setText("");
        two.setText("");
        set.findViewById(R.id.savesetpwd_button).performClick();    // entries empty
        // Differing and empty entries are both refused without a toast; after settle, no toast has
        // appeared and the stored digits are unchanged.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("123456", login().getString("passwordcode", ""));

        one.setText("777777");
        two.setText("777777");
        // Matching entries are sent, and success updates both the shown password and passwordcode.
        set.findViewById(R.id.savesetpwd_button).performClick();
        waitFor(() -> "新密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("EG777777", text(set, R.id.mypwd_text));
        assertEquals("777777", login().getString("passwordcode", ""));

        // Clearing MYLOGIN forces a real login, where the old password must now fail and the new
        // one must work.
        login().edit().clear().commit();
        submitLogin("admin", "EG123456");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        loginAs("admin", "EG777777");
    }

    @Test
    public void feedbackIsSentAnEmptyOneRefusedAndVersionShown() throws Exception {
        MainActivity main = openMine(loginAsAdmin());
        main.findViewById(R.id.feedback_layout).performClick();
        Activity_feedback feedback = startedActivity(main, Activity_feedback.class);
        // An empty feedback is refused with a toast; after settle, the server has still received
        // nothing.
        feedback.findViewById(R.id.send_advice_button).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.feedbacks().isEmpty());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("告警声音太小");
        ((EditText) feedback.findViewById(R.id.feedphone_text)).setText("13911112222");
        feedback.findViewById(R.id.send_advice_button).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
        // The server's first feedback body is JSON carrying the text, the contact phone, and the
        // logged-in user's name and company code.
        JSONObject sent = new JSONObject(server.feedbacks().get(0));
        assertEquals("告警声音太小", sent.getString("content"));
        assertEquals("13911112222", sent.getString("phone"));
        assertEquals("admin", sent.getString("name"));
        assertEquals(1001, sent.getInt("companycode"));

        main.findViewById(R.id.version_layout).performClick();
        Activity_version version = startedActivity(main, Activity_version.class);
        assertEquals("当前版本：1.0", text(version, R.id.textView));
        version.findViewById(R.id.version_backbutton).performClick();
        assertTrue(version.isFinishing());
    }

    @Test
    public void agreementDeclarationAndLogoutToLoginAtNextStart() {
        MainActivity main = openMine(loginAsAdmin());
        main.findViewById(R.id.agreement_layout).performClick();
        startedActivity(main, Activity_agreement.class);
        main.findViewById(R.id.declaration_layout).performClick();
        startedActivity(main, Activity_declaration.class);

        waitFor(photoFile::exists);
        settle();
        // Logout opens the login screen, stops the refresh service, clears the stored user name
        // and deletes the head photo.
        main.findViewById(R.id.btn_logout).performClick();
        LoginActivity_User loginScreen = startedActivity(main, LoginActivity_User.class);
        assertEquals(RefreshDataService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals("", login().getString("username", ""));
        assertFalse(photoFile.exists());
        // The new login screen finds no stored login and stays put.
        assertNull(shadowOf(loginScreen).getNextStartedActivity());

        // Built as the first screen, Activity_privacypolicy passes on to the login screen, which
        // with no stored login opens nothing further.
        Activity_privacypolicy start = Robolectric.buildActivity(Activity_privacypolicy.class).setup().get();
        LoginActivity_User next = startedActivity(start, LoginActivity_User.class);
        settle();
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
