/*
 * Exercises the login screens against the test server and checks what a login leaves behind: the
 * started main screen and refresh service, the MYLOGIN preferences, and the config tables read
 * through MyConfigDao. Separate tests cover password login, bad server answers, the password eye,
 * the links, double back, and code login. Several tests build a second login screen after a login
 * was stored, to check that it goes on to the main screen by itself. One test swaps in a small
 * local HTTP server through the tempserver.address system property, to send replies the app must
 * refuse.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evnono.service.MyConfigDao;
import com.evnono.service.MyTempInfosDao;
import com.evnono.service.RefreshDataService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Password login, its error answers, stored login, eye and back, code login. */
public class LoginTest extends AppTestBase {
    /**
     * The Robolectric application that every screen in a test shares, so preferences and databases
     * written by one screen are seen by the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences myLogin() {
        // Login state lives in this private preference file; a cleared or never-written file reads
        // back as the default given at each call.
        return app.getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);
    }

    /** The company's four points with limits 60/90 and every phase online. */
    private void assertTablesFilled() {
        MyConfigDao config = new MyConfigDao(app);
        // Two cabinets with two points each give the 4 entries, and the loops visit cabinets 1 and
        // 2, points 1 and 2.
        assertEquals(4, config.getcabNametabName().size());
        for (int cab = 1; cab <= 2; cab++) {
            for (int tab = 1; tab <= 2; tab++) {
                assertEquals(60, config.get_high_temp_setA(cab, tab));
                assertEquals(90, config.get_ultra_high_temp_setC(cab, tab));
                assertTrue(config.get_online_flagA(cab, tab) && config.get_online_flagB(cab, tab) && config.get_online_flagC(cab, tab));
            }
        }
        // Index 1 is the second point of 二号柜, which must be 出线.
        assertEquals("出线", new MyTempInfosDao(app).findSubList_part("二号柜").get(1).getTabName());
    }

    @Test
    public void passwordLoginOpensMainStartsServiceAndStoresEverything() {
        LoginActivity_User login = submitLogin("admin", "EG123456");
        File photo = new File(app.getExternalFilesDir(""), "coverimage/headphoto.jpg");
        waitFor(photo::exists);                       // written before anything else made coverimage/
        startedActivity(login, MainActivity.class);
        // getNextStartedService takes the oldest started-service intent, and that must be the
        // refresh service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RefreshDataService.class.getName(), service.getComponent().getClassName());
        assertEquals("admin", myLogin().getString("username", ""));
        assertEquals("13800000001", myLogin().getString("userphone", ""));
        assertEquals(1, myLogin().getInt("userauthority", 0));
        assertEquals("EG", myLogin().getString("englishcode", ""));
        assertEquals(1001, myLogin().getInt("companycode", 0));
        // dataaddr must equal the test server's base URL.
        assertEquals(server.baseUrl(), myLogin().getString("dataaddr", ""));
        assertTablesFilled();

        // stored login: the next start goes on by itself
        LoginActivity_User again = Robolectric.buildActivity(LoginActivity_User.class).setup().get();
        startedActivity(again, MainActivity.class);
    }

    @Test
    public void wrongPasswordAndNoServerAreToldToTheUser() {
        LoginActivity_User wrong = submitLogin("admin", "EG000000");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the same correct login ends in the network toast instead.
        server.stop();
        submitLogin("admin", "EG123456");
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt opened the main screen or stored a user name.
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals("", myLogin().getString("username", ""));
    }

    @Test
    public void untickedSendsNothingBadRepliesStopAndTheNextStartFetchesTheConfigAgain() throws Exception {
        AtomicInteger logins = new AtomicInteger();
        // The handler reads these slots on every request, so the test changes the replies between
        // presses by assigning new values to them.
        String[] answers = {"<html>", "error"};                    // a garbled login reply, a short config reply
        // Port 0 lets the system choose a free loopback port, which is read back later with
        // getAddress.
        HttpServer tiny = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tiny.createContext("/tempserver/", ex -> {
            // The request body is read fully before answering. Every answer is status 200 with its
            // exact byte length.
            ex.getRequestBody().readAllBytes();
            // Only LoginByNameAndPwd.do counts as a login; any other path under /tempserver/ gets
            // the config answer.
            boolean isLogin = ex.getRequestURI().getPath().endsWith("LoginByNameAndPwd.do");
            if (isLogin) logins.incrementAndGet();
            String answer = isLogin ? answers[0] : answers[1];
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        tiny.start();
        try {
            // Points the app at the local server for the login screen built next.
            System.setProperty("tempserver.address", "http://127.0.0.1:" + tiny.getAddress().getPort() + "/");
            LoginActivity_User login = Robolectric.buildActivity(LoginActivity_User.class).setup().get();
            ((EditText) login.findViewById(R.id.edit_user)).setText("admin");
            login.findViewById(R.id.btn_login).performClick();    // agreement not ticked
            // Ticking the agreement circle lets the later presses reach the server; the login
            // count of 3 below shows the earlier press did not.
            login.findViewById(R.id.view_round).performClick();
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(myLogin().getAll().isEmpty());                 // nothing of the garbled reply is stored
            // A valid login reply whose dataaddr is the real test server, while config requests
            // still get the short answer error.
            answers[0] = "{\"username\":\"admin\",\"companycode\":1001,\"dataaddr\":\"" + server.baseUrl() + "\"}";
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> "请检查配置文件".equals(ShadowToast.getTextOfLatestToast()));
            // A second config answer, which is refused at its check with a toast of its own.
            answers[1] = "[]00000000000000000000000000000000";
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> "配置文件校验错误".equals(ShadowToast.getTextOfLatestToast()));
            // Three ticked presses made three login requests.
            assertEquals(3, logins.get());                         // the unticked press sent nothing
            assertNull(shadowOf(login).getNextStartedActivity());
            // No config reached the tables, though the login from the valid reply stays stored.
            assertFalse(new MyConfigDao(app).isnotEmpty_companyConfig());
        } finally {
            // Stops the local server even when an assertion fails, which frees its port.
            tiny.stop(0);
        }

        // the login is stored but the tables are empty: the next start fetches company 1001's config
        System.setProperty("tempserver.address", server.baseUrl());
        LoginActivity_User again = Robolectric.buildActivity(LoginActivity_User.class).setup().get();
        // peek leaves the intent in place, so startedActivity can take it next.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        startedActivity(again, MainActivity.class);
        assertTablesFilled();
    }

    @Test
    public void eyeTogglesThePasswordLinksOpenAndDoubleBackExits() {
        LoginActivity_User login = Robolectric.buildActivity(LoginActivity_User.class).setup().get();
        EditText pwd = login.findViewById(R.id.edit_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each eye click switches between hidden and plain password text.
        login.findViewById(R.id.imagepreview).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.imagepreview).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.text_agreement).performClick();
        startedActivity(login, Activity_agreement.class);
        login.findViewById(R.id.text_declaration).performClick();
        startedActivity(login, Activity_declaration.class);
        login.findViewById(R.id.text_forget).performClick();
        LoginActivity_Code code = startedActivity(login, LoginActivity_Code.class);
        code.findViewById(R.id.login_btn_user).performClick();   // back to password login
        // The password-login button on the code screen closes that screen.
        assertTrue(code.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second, right after it, finishes the
        // screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginStoresTheLoginAndHandsOnToTheStoredLoginPath() {
        LoginActivity_User user = Robolectric.buildActivity(LoginActivity_User.class).setup().get();
        user.findViewById(R.id.login_btn_code).performClick();
        LoginActivity_Code code = startedActivity(user, LoginActivity_Code.class);
        code.findViewById(R.id.text_agreement_code).performClick();
        startedActivity(code, Activity_agreement.class);
        code.findViewById(R.id.text_declaration_code).performClick();
        startedActivity(code, Activity_declaration.class);

        ((EditText) code.findViewById(R.id.edit_phone)).setText("13800000001");
        // Asks for a code for this phone; waitFor then polls until the server holds one for it.
        code.findViewById(R.id.btn_getcode).performClick();
        waitFor(() -> server.lastCode("13800000001") != null);
        code.findViewById(R.id.view_round_code).performClick();
        ((EditText) code.findViewById(R.id.edit_code)).setText("000000");
        // With the agreement ticked and 000000 entered, the login must be refused with the
        // wrong-code toast.
        code.findViewById(R.id.btn_login_code).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) code.findViewById(R.id.edit_code)).setText(server.lastCode("13800000001"));
        // The code the server actually sent is entered, so this attempt succeeds.
        code.findViewById(R.id.btn_login_code).performClick();
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        // On success the code screen finishes and starts a password login screen, which finds the
        // stored login and opens the main screen.
        assertTrue(code.isFinishing());
        assertEquals("admin", myLogin().getString("username", ""));
        assertEquals(1001, myLogin().getInt("companycode", 0));
        LoginActivity_User next = startedActivity(code, LoginActivity_User.class);
        waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        startedActivity(next, MainActivity.class);
    }

}
