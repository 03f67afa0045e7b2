package com.evnono.tempclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.evnono.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.TempServer;

/** Starts the server stand-in for each test and drives the app the way a user does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected TempServer server;

    @Before
    public void startServer() {
        server = TempServer.start(0);
        System.setProperty("tempserver.address", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Blocks, without running the main looper, until the AsyncTasks started so far have done their background work. */
    protected void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("timed out", done.await(15, TimeUnit.SECONDS));
    }

    /** Builds the activity that the given one started last, as Android would. */
    protected <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    /** Like startedActivity, but returns its controller, to pause and resume it. */
    protected <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Types the login on the password screen; returns the screen after 登录 was pressed. */
    protected LoginActivity_User submitLogin(String name, String pwd) {
        PrefsUtil.setFirstRunDone(RuntimeEnvironment.getApplication());
        LoginActivity_User login = Robolectric.buildActivity(LoginActivity_User.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_user)).setText(name);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(pwd);
        login.findViewById(R.id.view_round).performClick();
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through LoginActivity_User and returns the MainActivity it opens. */
    protected MainActivity loginAs(String name, String pwd) {
        return loginController(name, pwd).get();
    }

    /** Like loginAs, but returns the MainActivity's controller. */
    protected ActivityController<MainActivity> loginController(String name, String pwd) {
        LoginActivity_User login = submitLogin(name, pwd);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return startedController(login, MainActivity.class);
    }

    protected MainActivity loginAsAdmin() {
        return loginAs("admin", "EG123456");
    }
}
