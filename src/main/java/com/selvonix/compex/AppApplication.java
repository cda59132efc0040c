/*
 * Stores itself and a main-looper Handler in static fields during onCreate, so the static getters
 * return null until the process has run that method. It registers the lifecycle callbacks that
 * change actCounter, initialises the BLE library, and opens a greenDAO session on the writable
 * usage database. The control model is created lazily. setC_modelNull drops it, so the next
 * getC_model call starts from a new default ControlModel.
 */
package com.selvonix.compex;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.clj.fastble.BleManager;
import com.selvonix.compex.impl.AppActivityLifecycleCallbacks;
import com.selvonix.compex.model.ControlModel;

import jkh_health.db.DaoMaster;
import jkh_health.db.DaoSession;

/**
 * Joins the app: counts started screens, initialises the BLE library and opens the usage database.
 * Holds the state the screens share: the current program's model and the reconnect switch.
 */
public class AppApplication extends Application implements Configuration.Provider {
    private static AppApplication appContext;
    private static Handler appHandler;
    private static ControlModel c_model;
    /**
     * Started activities, counted by AppActivityLifecycleCallbacks; 0 means the app is in the
     * background.
     */
    private static int actCounter;
    private static boolean isTryConn;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());
        BleManager.getInstance().init(this);
        // On the first run, DaoMaster.OpenHelper creates the table when it makes
        // "usage_record.db". The session is kept in an instance field, so it is reached through
        // the Application object and not statically.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "usage_record.db").getWritableDb()).newSession();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager takes its configuration from this provider, and the plain builder adds no
        // worker factory or executor of its own.
        return new Configuration.Builder().build();
    }

    public static Context getAPPContext() {
        return appContext;
    }

    public static Handler getAPPHandler() {
        return appHandler;
    }

    public static ControlModel getC_model() {
        // After setC_modelNull this builds a new model. Code that still holds the old reference
        // keeps a model that the rest of the app no longer sees.
        if (c_model == null) {
            c_model = new ControlModel();
        }
        return c_model;
    }

    public static void setC_modelNull() {
        c_model = null;
    }

    public static void addActCounter() {
        actCounter++;
    }

    public static void subActCounter() {
        actCounter--;
    }

    public static int getActCounter() {
        return actCounter;
    }

    public static void setIsTryConn(boolean tryConn) {
        isTryConn = tryConn;
    }

    public static boolean isTryConn() {
        return isTryConn;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
