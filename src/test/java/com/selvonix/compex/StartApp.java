package com.selvonix.compex;

import static org.junit.Assert.assertTrue;

import com.selvonix.compex.activity.LoginAppActivity;

import org.junit.Test;

import standin.AccountServer;
import standin.Stimulator;

/**
 * The README's start command: runs the app from its launcher screen as a phone would, with the
 * account server and the stimulator stand-ins running, and prints each screen it reaches.
 */
public class StartApp extends AppTest {

    @Test
    public void startsAtTheSplashThenLogin() throws Exception {
        AccountServer server = new AccountServer();
        server.start(0);
        System.setProperty("server.url", server.baseUrl());
        new Stimulator("C4:BE:84:00:00:01").advertise();
        bluetoothReady();
        phone = new Phone(true);
        try {
            phone.launch();
            phone.idleFor(3000);
            assertTrue(phone.top() instanceof LoginAppActivity);
        } finally {
            server.stop();
        }
    }
}
