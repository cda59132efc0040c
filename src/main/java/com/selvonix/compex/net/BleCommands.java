/*
 * Drives one BLE device over a four-byte command protocol using FastBle and keeps the app's shared
 * control state in step with it. autoConnDev4MAC and scanAndConnDev4MAC connect to the MAC in
 * dev_try_conn_mac and retry on timers. A successful connect subscribes to notifications, and the
 * notify callback then runs a check, start and mode handshake. Incoming packets update the shared
 * ControlModel, start or stop the countdown through BleService, and post EventBus messages for the
 * UI. Running time per mode and intensity is added to a per-date usage record in the database. All
 * state is held in static fields shared by the callbacks and the rest of the app.
 */
package com.selvonix.compex.net;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.litesuits.android.log.Log;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.activity.BaseActivity;
import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.DevicesListActivity;
import com.selvonix.compex.activity.ProgramsActivity;
import com.selvonix.compex.model.ControlModel;
import com.selvonix.compex.model.MessageEvent;
import com.selvonix.compex.model.UsageRecordModel;
import com.selvonix.compex.service.BleService;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.LiteGoTool;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jkh_health.db.UsageRecordModelDao;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class BleCommands {
    /**
     * Upper bound for getModeBys; requested modes are clamped into 1..6.
     */
    private static final int MAX_MODE = 6;
    /**
     * Upper bound for getIntensityBys; requested intensities are clamped into 0..299, which always
     * fits in the two value bytes of a packet.
     */
    public static final int MAX_INTENSITY = 299;
    private static final byte[] BLE_CHECK = {0x02, 0x00, 0x01, 0x03};
    public static final byte[] BLE_SHUTDOWN = {0x01, 0x00, 0x03, 0x04};
    public static final byte[] BLE_START = {0x01, 0x00, 0x09, 0x0A};
    public static final byte[] BLE_PAUSE = {0x01, 0x00, 0x06, 0x07};
    private static final byte[] BLE_HAS_LOAD_INFO = {0x0F, 0x00, 0x01, 0x10};
    private static final byte[] BLE_NOT_LOAD_INFO = {0x0F, 0x00, 0x02, 0x11};

    private static final byte[] BLE_ELECTRICITY_INFO = {0x0B, 0x00, 0x00, 0x0B};
    /**
     * The service UUID is used both to address reads and writes and as the scan filter in
     * initBleManager, so only devices advertising it are found.
     */
    private static final String UUID_SERVICE = "6E401570-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_WRITE_CHARACTERISTIC = "6E401572-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String UUID_NOTIFY_CHARACTERISTIC = "6E401571-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Target MAC for automatic reconnects. When it is null or empty, both autoConnDev4MAC and
     * scanAndConnDev4MAC do nothing.
     */
    public static String dev_try_conn_mac;
    /**
     * Countdown flag read when a zero intensity arrives, to decide whether the countdown has to be
     * stopped.
     */
    public static boolean isCountdown;
    /**
     * Handshake flag: set when the device echoes BLE_CHECK and consumed by the next BLE_START
     * echo, which then sends mode 1. It is cleared again on shutdown.
     */
    private static boolean is_checked;
    /**
     * True for a short window after intervalMode starts; callers read it through isPreventClick.
     */
    private static boolean preventClick;
    /**
     * Set when the device shuts down while an activity is in the foreground; it is never cleared
     * in this class.
     */
    public static boolean isDisConned;
    public static boolean isBluetoothListPage;
    /**
     * Guards against overlapping connect attempts: set just before connect, cleared on connect
     * failure, disconnect or device shutdown.
     */
    public static boolean isRunConning;
    /**
     * Counts failed connects made while the list page is shown; on the third one it is reset to
     * zero and the failure is reported instead of retried.
     */
    public static int try_conn_count;
    /**
     * Latest load state reported by a 0x0F packet; false until the device reports a load.
     */
    private static boolean isLoading;

    /**
     * Seconds of running in the current segment; saveRunningSegment writes it out and resets it to
     * zero.
     */
    public static int thisModeRunningTime;
    /**
     * The intensity of the seconds counted in thisModeRunningTime, taken at each countdown tick,
     * so a segment is booked under the intensity it ran at, not the one that closes it.
     */
    public static int thisModeRunningIntensity;
    /**
     * Starting totals per mode in seconds; getModeTime overwrites all six each time it runs.
     */
    public static int MODE1_TOTAL_TIME = 1503;
    public static int MODE2_TOTAL_TIME = 3000;//50m
    public static int MODE3_TOTAL_TIME = 1380;//23m
    public static int MODE4_TOTAL_TIME = 1440;//24m
    public static int MODE5_TOTAL_TIME = 1203;
    public static int MODE6_TOTAL_TIME = 1800;


    /**
     * Sends to the first connected device only, and does nothing when none is connected, so
     * callers need no connection check. A failed write is only logged.
     */
    public static void writeDataBle(byte[] bytes) {
        List<BleDevice> allConnectedDevice = BleManager.getInstance().getAllConnectedDevice();
        if (allConnectedDevice != null && !allConnectedDevice.isEmpty()) {
            BleDevice bleDevice = allConnectedDevice.get(0);
            writeDataBle(bleDevice, UUID_SERVICE, UUID_WRITE_CHARACTERISTIC, bytes);
        }
    }

    /**
     * Write outcomes are logged and not reported back to callers; with a split size of 20 bytes, a
     * four-byte command goes out in one write.
     */
    private static void writeDataBle(final BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] bytes) {
        BleManager.getInstance().write(
                bleDevice,
                serviceUuid,
                writeUuid,
                bytes,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("onWriteSuccess，" + Arrays.toString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.i("onWriteFailure，" + exception.getDescription());
                    }
                });
    }

    private static void stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        BleManager.getInstance().stopNotify(
                device,
                serviceUuid,
                notifyUuid);
    }

    /**
     * 启动通知
     *
     * @param bleDevice
     */
    private static void startNotify(final BleDevice bleDevice, final String serviceUuid, final String notifyUuid) {
        // Subscribing comes before any write, because replies come back through
        // onCharacteristicChanged; once the subscription succeeds, BLE_CHECK starts the handshake.
        BleManager.getInstance().notify(
                bleDevice,
                serviceUuid,
                notifyUuid,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        Log.i("onNotifySuccess");
                        writeDataBle(bleDevice, serviceUuid, UUID_WRITE_CHARACTERISTIC, BLE_CHECK);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.i("onNotifyFailure，" + exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Log.i("onCharacteristicChanged，" + Arrays.toString(data));
                        // Every valid packet is exactly four bytes; any other length is logged and
                        // dropped.
                        if (data.length == 4) {
                            byte b3 = data[3];
                            // A zero fourth byte marks a value packet: byte 0 says what it is and
                            // bytes 1–2 hold a big-endian 16-bit value, which the buffer reads
                            // back. Other packets are matched as whole arrays against the command
                            // constants.
                            if (b3 == 0x00) {
                                byte b0 = data[0];
                                ByteBuffer buffer = ByteBuffer.allocate(2);
                                buffer.put(data, 1, 2);
                                buffer.flip();

                                if (b0 == 0x03) {//强度
                                    // Example: data {0x03, 0x00, 0x2B, 0x00} reads as intensity
                                    // 43.
                                    short intensity = buffer.getShort();
                                    Log.i("intensity=" + intensity);

                                    ControlModel c_model = AppApplication.getC_model();
                                    int old_intensity = c_model.getCurrIntensity();
                                    c_model.setCurrIntensity(intensity);
                                    // The countdown is stopped at zero intensity in every case
                                    // except when no countdown is flagged and the device last
                                    // reported a load.
                                    if (intensity < 1) {
                                        if (isCountdown || !isLoading) {
                                            Activity currentActivity = ActManager.getAppManager().currentActivity();
                                            if (currentActivity != null) {
                                                BleService.startAction(currentActivity, BleService.ACTION_STOP_COUNTDOWN);
                                            }
                                        }
                                    } else {
                                        c_model.setRunning(true);
                                        // A positive intensity report first closes the running
                                        // segment, so its seconds go to the database under the
                                        // intensity they ran at.
                                        saveRunningSegment();

                                        //上次状态为-> 停止
                                        if (old_intensity == 0) {
                                            Activity currentActivity = ActManager.getAppManager().currentActivity();
                                            if (currentActivity != null) {
                                                BleService.startAction(currentActivity, BleService.ACTION_START_COUNTDOWN);
                                            }
                                        }
                                    }
                                    //背景进度
                                    c_model.setBackProgress(c_model.getCurrIntensity() * c_model.getCvpBackStep());
                                    EventBus.getDefault().post(new MessageEvent(17));
                                } else if (b0 == 0x06) {//模式
                                    short mode = buffer.getShort();
                                    Log.i("mode=" + mode);

                                    ControlModel c_model = AppApplication.getC_model();
                                    // Repeated reports of the current mode are ignored; only a
                                    // real change resets the model and its timers.
                                    if (c_model.getCurrMode() != mode) {
                                        // The running segment belongs to the old mode, so it is
                                        // saved before the model is cleared.
                                        saveRunningSegment();
                                        // Clearing and re-fetching the model starts the new mode
                                        // from a fresh ControlModel, so intensity and progress
                                        // from the old mode do not carry over.
                                        AppApplication.setC_modelNull();
                                        c_model = AppApplication.getC_model();
                                        c_model.setCurrMode(mode);//选中mode
                                        c_model.setRunning(true);

                                        //单位/s
                                        long modeTime = getModeTime(mode);
                                        c_model.setCurrRemainingTime(modeTime);
                                        c_model.setCurrModeTotalTime(modeTime);
                                        // The front step splits 360 units across the mode's
                                        // seconds, so mode 3 with 1380 s advances about 0.26 per
                                        // second and reaches 360 when the time runs out.
                                        c_model.setCvpFrontStep(360f / c_model.getCurrRemainingTime());


                                        Activity currentActivity = ActManager.getAppManager().currentActivity();
                                        if (currentActivity != null) {
                                            // The countdown is stopped on a mode change and only
                                            // starts again on a later start or intensity report.
                                            BleService.startAction(currentActivity, BleService.ACTION_STOP_COUNTDOWN);
                                        }

                                        EventBus.getDefault().post(new MessageEvent(34));
                                    }
                                } else if (b0 == 0x0F) {//是否有负载

                                    // Byte 2 of a 0x0F packet is the load flag; 0x01 means a load
                                    // is present, and any other value means none.
                                    if (data[2] == 0x01) {
                                        Log.i("有负载");
                                        isLoading = true;
                                    } else {
                                        Log.i("无负载");
                                        isLoading = false;
                                    }

                                }
                            } else {
                                // On device shutdown every connection is dropped and the countdown
                                // stops before the UI is dealt with.
                                if (Arrays.equals(data, BLE_SHUTDOWN)) {
                                    isRunConning = false;
                                    //断开所有已连接的设备
                                    BleManager.getInstance().disconnectAllDevice();
                                    int actCounter = AppApplication.getActCounter();//是否活动在前台
                                    Activity currentActivity = ActManager.getAppManager().currentActivity();
                                    if (currentActivity != null) {
                                        BleService.startAction(currentActivity, BleService.ACTION_STOP_COUNTDOWN);
                                    }
                                    // With no activity in the foreground, all activities are
                                    // closed after 690 ms on a background executor instead of on
                                    // the calling thread.
                                    if (actCounter == 0) {//如果是在后台断开则全关闭
                                        LiteGoTool.cachedExecute(() -> {
                                            SystemClock.sleep(690);
                                            ActManager.getAppManager().finishAllActivity();
                                        });
                                    } else {//在前台时
                                        isDisConned = true;//在前台断开标记
                                        if (currentActivity != null) {
                                            // In the foreground, a user who has logged in is sent
                                            // to BluetoothCMActivity with the back stack cleared,
                                            // unless that page is already showing.
                                            if (SharedPreferencesUtils.getBoolean(currentActivity, "has_logged")//已经登录过
                                                    && !(currentActivity instanceof BluetoothCMActivity)) {
                                                ActManager.getAppManager().finishAllActivity();
                                                currentActivity.startActivity(new Intent(currentActivity, BluetoothCMActivity.class));
                                            }
                                        }
                                    }
                                    // Clearing the handshake flag keeps a later BLE_START from
                                    // sending a mode before a new check round.
                                    is_checked = false;
                                } else if (Arrays.equals(data, BLE_PAUSE)) {
                                    // Pause keeps the model but marks it not running, then stops
                                    // the countdown and tells the UI with event 65.
                                    AppApplication.getC_model().setRunning(false);

                                    Activity currentActivity = ActManager.getAppManager().currentActivity();
                                    if (currentActivity != null) {
                                        BleService.startAction(currentActivity, BleService.ACTION_STOP_COUNTDOWN);
                                    }

                                    EventBus.getDefault().post(new MessageEvent(65));
                                } else if (Arrays.equals(data, BLE_START)) {
                                    //步骤  01 09  开始模式checked
                                    if (is_checked) {
                                        is_checked = false;
                                        writeDataBle(getModeBys(1));
                                    }

                                    ControlModel c_model = AppApplication.getC_model();
                                    c_model.setRunning(true);
                                    // The countdown is started only when intensity is already
                                    // positive; otherwise the next positive intensity report
                                    // starts it.
                                    if (c_model.getCurrIntensity() > 0) {
                                        Activity currentActivity = ActManager.getAppManager().currentActivity();
                                        if (currentActivity != null) {
                                            BleService.startAction(currentActivity, BleService.ACTION_START_COUNTDOWN);
                                        }
                                    }

                                    EventBus.getDefault().post(new MessageEvent(66));
                                } else if (Arrays.equals(data, BLE_CHECK)) {
                                    // The device echoing CHECK opens the handshake; the reply is a
                                    // START command.
                                    is_checked = true;
                                    writeDataBle(BLE_START);
                                }
                            }
                        } else {
                            Log.i("垃圾数据");
                        }
                    }
                });
    }

    /**
     * Saves the running segment when it ran more than 6 s, and restarts its counter.
     */
    private static void saveRunningSegment() {
        // Segments of 6 s or less are neither saved nor reset, so they keep counting into the next
        // save.
        if (thisModeRunningTime > 6) {
            insert2DBUsageRecord();
            thisModeRunningTime = 0;
        }
    }

    /**
     * 将当前模式和强度下的运行时长记入当天的使用记录
     */
    public static void insert2DBUsageRecord() {
        // Mode comes from the live model, while intensity comes from thisModeRunningIntensity,
        // because the live intensity may already be the new value that closed the segment.
        long currRunningTime = thisModeRunningTime;
        int currMode = AppApplication.getC_model().getCurrMode();
        int currIntensity = thisModeRunningIntensity;
        String user_email = SharedPreferencesUtils.getString(AppApplication.getAPPContext(), "user_email");
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so 1 is added; month and day are zero-padded to two
        // digits, giving a fixed year/month/day key for each day.
        String currentDate = String.format(Locale.getDefault(), "%d/%02d/%02d", year, month + 1, day);//字符串
        UsageRecordModel model = new UsageRecordModel(user_email, currentDate);

        UsageRecordModelDao usageRecordModelDao = ((AppApplication) AppApplication.getAPPContext()).getDaoSession().getUsageRecordModelDao();
        // Records are looked up by date only; when there is a match, the first row is updated in
        // place instead of inserting a new one.
        List<UsageRecordModel> models = usageRecordModelDao.queryBuilder().where(UsageRecordModelDao.Properties.CurrentDate.eq(currentDate)).build().list();
        boolean is_Update;
        if (models == null || models.isEmpty()) {//当前数据库没有存储
            is_Update = false;
        } else {
            is_Update = true;
            model = models.get(0);
        }
        // The record maps mode to intensity to accumulated seconds; each missing level is created
        // before the segment is stored.
        HashMap<Integer, HashMap<Integer, Long>> modeIntensities = model.getModeIntensities();

        if (modeIntensities == null) {
            modeIntensities = new HashMap<>();
            HashMap<Integer, Long> inte_time = new HashMap<>();
            inte_time.put(currIntensity, currRunningTime);
            modeIntensities.put(currMode, inte_time);
            model.setModeIntensities(modeIntensities);
        } else {
            HashMap<Integer, Long> inte_time = modeIntensities.get(currMode);
            if (inte_time == null) {
                inte_time = new HashMap<>();
                inte_time.put(currIntensity, currRunningTime);

                modeIntensities.put(currMode, inte_time);
            } else {
                Long time = inte_time.get(currIntensity);//该强度在该模式下的使用时长
                if (time == null) {
                    time = currRunningTime;
                } else {
                    // Time for a known mode and intensity adds up: 40 s already stored plus a 30 s
                    // segment stores 70 s.
                    currRunningTime = currRunningTime + time;
                }
                inte_time.put(currIntensity, currRunningTime);//在数据库中找到了强度 更新
            }
        }
        // The insert or update choice follows the lookup, so each day gets one row the first time
        // and is changed in place afterwards.
        if (is_Update) {
            usageRecordModelDao.update(model);
        } else {
            usageRecordModelDao.insert(model);
        }
    }

    /**
     * 自动连接已连接过的设备
     */
    public static void autoConnDev4MAC() {
        Activity currentActivity = ActManager.getAppManager().currentActivity();
        BleManager bleManager = BleManager.getInstance();
        // A connect is started only when none is in progress, an activity exists, reconnecting is
        // allowed, the app is in the foreground, permissions are granted, nothing is connected and
        // a target MAC is set.
        if (!isRunConning && currentActivity !=null && AppApplication.isTryConn() && AppApplication.getActCounter() != 0
                && EasyPermissions.hasPermissions(currentActivity, BluetoothCMActivity.LOCATION_AND_STORAGE) && !isConnected()//未连接上
                && !TextUtils.isEmpty(dev_try_conn_mac) && bleManager != null) {
            List<BleDevice> allConnectedDevice = bleManager.getAllConnectedDevice();
            // Bluetooth must be on and supported, and the connected list must still be empty,
            // before isRunConning is taken.
            if (bleManager.isBlueEnable() && bleManager.isSupportBle() && (allConnectedDevice == null || allConnectedDevice.isEmpty())) {
                isRunConning = true;
                bleManager.connect(dev_try_conn_mac, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        Log.i("onStartConnect");
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Log.i("onConnectFail，" + bleDevice.getName() + "，code，" + exception.getCode() + "，exception，" + exception.getDescription());
                        // The flag is released first so that the retries below can start a new
                        // attempt.
                        isRunConning = false;
                        BluetoothGatt gatt = bleManager.getBluetoothGatt(bleDevice);
                        // The failed device's GATT is disconnected and closed so the next attempt
                        // starts without it.
                        if (gatt != null) {
                            gatt.discoverServices();
                            gatt.disconnect();
                            gatt.close();
                        }
                        Activity currentActivity = ActManager.getAppManager().currentActivity();
                        if (currentActivity == null) {
                            return;
                        }
                        // Failures count toward the limit only while the list page is showing;
                        // elsewhere retries go on without limit.
                        if (isBluetoothListPage) {
                            try_conn_count++;
                        }
                        // On the third counted failure, event 273 carries the failed MAC to the
                        // UI, and the target falls back to the last MAC that connected
                        // successfully, as stored on success.
                        if (try_conn_count == 3) {
                            try_conn_count = 0;
                            EventBus.getDefault().post(new MessageEvent(273,bleDevice.getMac()));
                            dev_try_conn_mac = SharedPreferencesUtils.getString(currentActivity,"Historical_connection_equipment");
                        } else {
                            // After 1 s the conditions are checked again, since the user may have
                            // left the app or connected meanwhile. On the device list the target
                            // is connected directly; elsewhere it is scanned for first.
                            AppApplication.getAPPHandler().postDelayed(() -> {
                                Activity laterActivity = ActManager.getAppManager().currentActivity();
                                if (laterActivity != null && AppApplication.isTryConn()
                                        && !isConnected() && AppApplication.getActCounter() != 0 && !TextUtils.isEmpty(dev_try_conn_mac)) {
                                    if (laterActivity instanceof DevicesListActivity) {//连接目标设备
                                        autoConnDev4MAC();
                                    }else {
                                        scanAndConnDev4MAC();
                                    }
                                }
                            }, 1000);
                        }

                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Log.i("onConnectSuccess," + bleDevice.getName());
                        KTools.dismissAlertDialog();
                        Activity currentActivity = ActManager.getAppManager().currentActivity();
                        if (currentActivity == null) {
                            return;
                        }
                        // Success resets the failure count and marks the app as connected before
                        // notifications start; the handshake itself waits for onNotifySuccess.
                        try_conn_count = 0;
                        BaseActivity.isConnDev = true;
                        EventBus.getDefault().post(new MessageEvent(274));
                        startNotify(bleDevice, UUID_SERVICE, UUID_NOTIFY_CHARACTERISTIC);
                        // The MAC is kept as the fallback target used after repeated failures.
                        SharedPreferencesUtils.putString(AppApplication.getAPPContext(), "Historical_connection_equipment", bleDevice.getMac());
                        // If the program page is already open, only a toast is shown; otherwise
                        // the back stack is cleared and that page opened.
                        if (currentActivity instanceof ProgramsActivity) {
                            KTools.showToastShort(currentActivity, R.string.tip_dev_conned);
                        } else {
                            ActManager.getAppManager().finishAllActivity();
                            currentActivity.startActivity(new Intent(currentActivity, ProgramsActivity.class));
                        }
                        // The stored version name is rewritten only when it differs from the
                        // installed app's version.
                        String version_name = SharedPreferencesUtils.getString(currentActivity, "ver_name");
                        String appVersionName = KTools.getAPPVersionName(currentActivity);
                        if (!appVersionName.equals(version_name)) {
                            SharedPreferencesUtils.putString(currentActivity, "ver_name", appVersionName);
                        }

                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Log.i("onDisConnected," + bleDevice.getName());
                        // Releasing the flag and closing the GATT lets a new connect start
                        // cleanly.
                        isRunConning = false;
                        gatt.disconnect();
                        gatt.close();
                        Activity currentActivity = ActManager.getAppManager().currentActivity();
                        if (currentActivity != null) {
                            BleService.startAction(currentActivity, BleService.ACTION_STOP_COUNTDOWN);
                        }
                        stopNotify(bleDevice, UUID_SERVICE, UUID_NOTIFY_CHARACTERISTIC);

                        // The control model is reset and event 1297 tells the UI that the device
                        // is gone.
                        AppApplication.setC_modelNull();
                        EventBus.getDefault().post(new MessageEvent(1297));
                        // After 3699 ms a scan-based reconnect is tried if the conditions still
                        // hold, except on the device list page.
                        AppApplication.getAPPHandler().postDelayed(() -> {
                            Activity laterActivity = ActManager.getAppManager().currentActivity();
                            if (laterActivity != null && AppApplication.isTryConn()
                                    && !isConnected() && AppApplication.getActCounter() != 0 && !TextUtils.isEmpty(dev_try_conn_mac)
                                    && !(laterActivity instanceof DevicesListActivity)) {//连接目标设备
                                scanAndConnDev4MAC();
                            }
                        }, 3699);
                        BaseActivity.isConnDev = false;
                    }
                });
            }
        }
    }

    /**
     * Returns a mode's total seconds: mode 1 and any unknown mode give 1500, mode 2 gives 1680 and
     * mode 6 gives 1800. Each call also resets the MODEn_TOTAL_TIME fields.
     */
    private static int getModeTime(int mode) {
        int time = 1500;
        MODE1_TOTAL_TIME = 1500;
        MODE2_TOTAL_TIME = 1680;
        MODE3_TOTAL_TIME = 1380;
        MODE4_TOTAL_TIME = 1200;
        MODE5_TOTAL_TIME = 1200;
        MODE6_TOTAL_TIME = 1800;
        switch (mode) {
            case 2:
                time = MODE2_TOTAL_TIME;
                break;
            case 3:
                time = MODE3_TOTAL_TIME;
                break;
            case 4:
            case 5:
                time = MODE4_TOTAL_TIME;
                break;
            case 6:
                time = MODE6_TOTAL_TIME;
                break;
        }
        return time;
    }

    /**
     * Sets the shared manager options: no library logging, 20-byte write packets, 3600 ms connect
     * timeout, 6000 ms operation timeout, and a scan rule with a 6000 ms timeout that only matches
     * the service UUID.
     */
    public static void initBleManager() {
        BleManager.getInstance()
                .enableLog(false)//关闭日志
                .setSplitWriteNum(20)//设置分包发送的字节数大小
                .setConnectOverTime(3600).setOperateTimeout(6000);

        UUID[] serviceUuids = new UUID[]{
                UUID.fromString(UUID_SERVICE)
        };

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)//扫描时需要指定的service
                .setScanTimeOut(6000)               // 扫描超时时间
                .build();
        // This applies the default timeouts again after errorConnMac lowers the connect timeout.
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * 扫描蓝牙设备
     */
    public static void scanAndConnDev4MAC() {
        Activity currentActivity = ActManager.getAppManager().currentActivity();
        BleManager bleManager = BleManager.getInstance();
        // The scanning-state check keeps two scans from overlapping, since this method is started
        // from several timers.
        if (currentActivity != null && AppApplication.isTryConn() && AppApplication.getActCounter() != 0
                && !isConnected() && !TextUtils.isEmpty(dev_try_conn_mac) && bleManager != null && bleManager.isBlueEnable()
                && BleScanState.STATE_SCANNING != BleManager.getInstance().getScanSate()) {
            // The scan rule is reapplied before every scan, so the options are in place even if
            // errorConnMac changed them.
            initBleManager();
            BleManager.getInstance().scan(new BleScanCallback() {
                        @Override
                        public void onScanStarted(boolean success) {
                            Log.i("onScanStarted device……^-^");
                        }

                        @Override
                        public void onScanning(BleDevice result) {
                            String mac = result.getMac();
                            Log.i(mac);
                            // The scan is cancelled as soon as the target appears; autoConnDev4MAC
                            // still checks its own guards before connecting.
                            if (mac.equals(dev_try_conn_mac)) {
                                autoConnDev4MAC();
                                BleManager.getInstance().cancelScan();
                            }
                        }

                        @Override
                        public void onScanFinished(List<BleDevice> scanResultList) {
                            boolean match_found_dev = false;
                            for (BleDevice result : scanResultList) {
                                // Only whether the target was in the results matters; when it was,
                                // the connect was already started from onScanning.
                                match_found_dev = match_found_dev || result.getMac().equals(dev_try_conn_mac);
                            }
                            if (!match_found_dev) {
                                // The retry checks the conditions again after 2 s and is skipped
                                // on the device list page, where connects are driven without
                                // scanning.
                                AppApplication.getAPPHandler().postDelayed(() -> {
                                    Activity laterActivity = ActManager.getAppManager().currentActivity();
                                    if (laterActivity != null && AppApplication.isTryConn()
                                            && !isConnected() && AppApplication.getActCounter() != 0 && !TextUtils.isEmpty(dev_try_conn_mac)
                                            && !(laterActivity instanceof DevicesListActivity)) {//连接目标设备
                                        scanAndConnDev4MAC();
                                    }
                                }, 2000);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 错误连接
     *
     * @param currentActivity
     */
    public static void errorConnMac(Activity currentActivity, String equipment) {
        BleManager bleManager = BleManager.getInstance();
        if (AppApplication.isTryConn() && AppApplication.getActCounter() != 0
                && EasyPermissions.hasPermissions(currentActivity, BluetoothCMActivity.LOCATION_AND_STORAGE) && bleManager != null) {
            // Only the connect timeout differs from initBleManager; the failure handler restores
            // the normal settings.
            BleManager.getInstance().enableLog(false).setSplitWriteNum(20).setConnectOverTime(1600).setOperateTimeout(6000);
            String BLUETOOTH_MAC_ADDRESS = "22:11:66:99:88:88";
            List<BleDevice> allConnectedDevice = bleManager.getAllConnectedDevice();
            // Nothing is attempted while a device is connected, so an existing connection is not
            // disturbed.
            if (bleManager.isBlueEnable() && bleManager.isSupportBle() && (allConnectedDevice == null || allConnectedDevice.isEmpty())) {//未连接上
                bleManager.connect(BLUETOOTH_MAC_ADDRESS, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        Log.i("errorConnMac-MainActivity::onStartConnect");
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Log.i("errorConnMac-MainActivity::onConnectFail," + bleDevice.getName());
                        BluetoothGatt gatt = bleManager.getBluetoothGatt(bleDevice);
                        if (gatt != null) {
                            gatt.discoverServices();
                            gatt.disconnect();
                            // refresh is not part of BluetoothGatt's public API, so it is looked
                            // up by reflection; any failure is logged and the GATT is still
                            // closed.
                            try {
                                Method refresh = gatt.getClass().getMethod("refresh");
                                refresh.invoke(gatt);
                            } catch (Exception e) {
                                Log.i("refreshServices()", "An exception occured while refreshing device");
                            }
                            gatt.close();
                        }
                        // The normal timeouts and scan rule are restored before the scan below.
                        initBleManager();

                        // "error_c" means no follow-up scan; any other non-null value becomes the
                        // reconnect target and is scanned for.
                        if (!"error_c".equals(equipment)) {
                            dev_try_conn_mac = equipment;
                            if (dev_try_conn_mac != null) {
                                scanAndConnDev4MAC();
                            }
                        }
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Log.i("errorConnMac-MainActivity::onConnectSuccess," + bleDevice.getName());
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Log.i("errorConnMac-MainActivity::onDisConnected," + bleDevice.getName());
                        gatt.disconnect();
                        gatt.close();
                    }
                });
            }

        }
    }

    /**
     * Connected means the manager lists at least one connected device; a null or empty list counts
     * as not connected.
     */
    public static boolean isConnected() {
        BleManager bleManager = BleManager.getInstance();
        if (bleManager == null) {
            return false;
        }
        List<BleDevice> allConnectedDevice = BleManager.getInstance().getAllConnectedDevice();
        return allConnectedDevice != null && !allConnectedDevice.isEmpty();
    }

    /**
     * Builds an intensity command {0x03, high, low, checksum}, where the checksum is the low byte
     * of the sum of the first three bytes.
     */
    public static byte[] getIntensityBys(int value) {
        if (value < 0) {
            value = 0;
        } else if (value > MAX_INTENSITY) {
            value = MAX_INTENSITY;
        }
        byte[] bys = new byte[4];
        bys[0] = 0x03;
        byte[] byteArr = int2ByteArr(value);
        bys[1] = byteArr[2];
        bys[2] = byteArr[3];
        // 校验位：前三个字节之和取模 256
        int sum = 0;
        // bys[3] is still zero here, so the loop adds only the first three bytes; bytes above 127
        // add as negatives, but the cast below still keeps the correct low eight bits.
        for (byte by : bys) {
            sum = sum + by;
        }
        // Example: intensity 150 gives bytes 0x03, 0x00, 0x96; the signed sum 3 + 0 − 106 = −103
        // casts to 0x99, the same as 0x03 + 0x96.
        int checksum = sum % 256;
        bys[3] = (byte) checksum;
        return bys;
    }

    /**
     * Same layout as getIntensityBys with type byte 0x06; for example, getModeBys(1) gives {0x06,
     * 0x00, 0x01, 0x07}.
     */
    public static byte[] getModeBys(int value) {
        if (value < 1) {
            value = 1;
        } else if (value > MAX_MODE) {
            value = MAX_MODE;
        }
        byte[] bys = new byte[4];
        bys[0] = 0x06;
        byte[] byteArr = int2ByteArr(value);
        bys[1] = byteArr[2];
        bys[2] = byteArr[3];
        int sum = 0;
        for (byte by : bys) {
            sum = sum + by;
        }
        int checksum = sum % 256;
        bys[3] = (byte) checksum;
        return bys;
    }

    /**
     * Returns the four big-endian bytes of the int, so indices 2 and 3 are the low 16 bits the
     * commands send; for example, 299 gives {0x00, 0x00, 0x01, 0x2B}.
     */
    private static byte[] int2ByteArr(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(value);
        buffer.flip();
        return buffer.array(); // 高位至低位
    }

    /**
     * Sets preventClick for a time that grows with the mode: 1000 ms by default, then 1300, 1500,
     * 1800, 2000 and 2500 ms for modes 2 to 6. The timer's finish clears it.
     */
    public static void intervalMode(double modeType) {
        preventClick = true;
        long time = 1000;
        if (modeType == 2) {
            time = 1300;
        } else if (modeType == 3) {
            time = 1500;
        } else if (modeType == 4) {
            time = 1800;
        } else if (modeType == 5) {
            time = 2000;
        } else if (modeType == 6) {
            time = 2500;
        }
        // The 100 ms tick does nothing; only onFinish matters.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                preventClick = false;
            }
        }.start();
    }

    public static boolean isPreventClick() {
        return preventClick;
    }
}
