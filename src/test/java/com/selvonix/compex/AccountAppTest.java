package com.selvonix.compex;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.LoginAppActivity;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountServer;

/** Tests of the account and feedback screens: the account server runs, the privacy is agreed. */
public abstract class AccountAppTest extends AppTest {
    protected static final String PHONE = "13800138000";
    protected AccountServer server;
    private HttpServer errorPages;

    @Before
    public void startServer() throws IOException {
        server = new AccountServer();
        server.start(0);
        System.setProperty("server.url", server.baseUrl());
        SharedPreferencesUtils.putBoolean(app, "agree_user_privacy", true);
        bluetoothReady();
    }

    @After
    public void stopServer() {
        System.clearProperty("server.url");
        server.stop();
        if (errorPages != null) {
            errorPages.stop(0);
        }
    }

    /** Starts a server that answers every request with an error page; returns its address. */
    protected String errorPages() throws IOException {
        errorPages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPages.createContext("/", exchange -> {
            byte[] page = "502 Bad Gateway".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPages.start();
        return "http://127.0.0.1:" + errorPages.getAddress().getPort();
    }

    protected static void serve(String url) {
        System.setProperty("server.url", url);
    }

    protected String s(int res) {
        return app.getString(res);
    }

    protected String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogText() {
        Dialog d = Phone.dialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected void waitForDialog(String message) {
        phone.waitFor(() -> message.equals(dialogText()));
    }

    /** The wait ends with this message, and no progress dialog is left on screen. */
    protected void waitEndsWith(String message) {
        waitForDialog(message);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == Phone.dialog() || !d.isShowing());
        }
    }

    protected void okDialog() {
        ((AlertDialog) Phone.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
    }

    /** Taps the SMS button and waits until the code is sent (the button counts down). */
    protected void sendSms() {
        phone.click(R.id.btn_sms);
        phone.waitFor(() -> !phone.top().findViewById(R.id.btn_sms).isEnabled());
    }

    protected void submitLogin(String account, String pwd) {
        phone.type(R.id.et_email, account);
        phone.type(R.id.et_pwd, pwd);
        phone.click(R.id.btn_submit);
    }

    /** Logs in on a new login screen; the warnings were agreed to on this phone. */
    protected void logIn(String account, String name, String pwd) {
        SharedPreferencesUtils.putBoolean(app, name + "_i_agreed", true);
        phone.open(LoginAppActivity.class);
        submitLogin(account, pwd);
        phone.waitFor(() -> phone.top() instanceof BluetoothCMActivity);
    }
}
