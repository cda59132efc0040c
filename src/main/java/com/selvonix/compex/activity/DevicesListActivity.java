/*
 * Shows a pull-to-refresh list of nearby BLE devices found by a FastBle scan and starts a
 * connection to the device the user taps. Only devices whose advertised name matches one of three
 * fixed names are listed. onCreate builds the list and then either scans or asks for Bluetooth to
 * be enabled; in the second case stateBLEOn starts the scan. Connection results arrive as EventBus
 * MessageEvents, but only while the activity is started. Flag 273 offers to clear cached
 * connection data, and flag 274 saves the app version and finishes with RESULT_OK. The scan
 * callback and DevAdapter share the same device list, and isScanning together with the manager's
 * scan state keeps a second scan from overlapping the first.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.impl.OnRCItemClickListener;
import com.selvonix.compex.model.MessageEvent;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesListActivity extends BaseActivity implements OnRCItemClickListener, SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.rv_show_devs)
  RecyclerView rvShowDevs;

  @BindView(R.id.swipeContainer)
  SwipeRefreshLayout swipeContainer;
  /**
   * This is the same list instance that DevAdapter displays, so every add or clear must be
   * followed by a notify call on the adapter.
   */
  private List<BleDevice> btDevModels;
  private DevAdapter adapter;
  /**
   * Set from onScanStarted's success flag and cleared in onScanFinished; scanDevList and onRefresh
   * read it to avoid starting an overlapping scan.
   */
  private boolean isScanning; //扫描状态

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_devices_list);
    ButterKnife.bind(this);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.title_device_list));
      actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_bg)));
      actionBar.setDisplayHomeAsUpEnabled(true);//设置支持返回符号
      actionBar.setDisplayShowHomeEnabled(true);//显示图标
    }
    // Cancels a scan left running elsewhere, so that the scanning check in scanDevList does not
    // reject the scan started below.
    if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) {
      //停止扫描
      BleManager.getInstance().cancelScan();
    }

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    btDevModels = new ArrayList<>();
    rvShowDevs.setLayoutManager(linearLayoutManager);
    //设置每个列表项的分割线样式
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
    Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.divider_drawable);
    if (horizontalDivider != null) {
      dividerItemDecoration.setDrawable(horizontalDivider);
    }
    rvShowDevs.addItemDecoration(dividerItemDecoration);

    adapter = new DevAdapter(btDevModels, this);
    rvShowDevs.setAdapter(adapter);
    swipeContainer.setOnRefreshListener(this);
    // The spinner stays visible until the first matching device arrives or the scan finishes.
    swipeContainer.setRefreshing(true);//刷新设置
    if (BleManager.getInstance().isBlueEnable()) {
      scanDevList();//扫描BLE设备
    } else {
      // No scan starts here; scanning starts later from stateBLEOn, once Bluetooth reports that it
      // is on.
      BleManager.getInstance().enableBluetooth();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registering only between onStart and onStop means that events posted while the screen is
    // stopped are not handled here.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Resets the flag that onItemClick sets before it connects.
    BleCommands.isBluetoothListPage = false;
  }

  //扫描列表设备
  private void scanDevList() {
    if (null == BleManager.getInstance()) return;
    // Returns without doing anything while a scan is in progress, whether the manager reports one
    // or this screen started one.
    if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()
        || isScanning) return;
    if (BleManager.getInstance().isBlueEnable()) {
      // The BleCommands manager setup runs again before every scan, not once per screen.
      BleCommands.initBleManager();
      BleManager.getInstance().scan(new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
          isScanning = success;
        }

        @Override
        public void onScanning(BleDevice result) {
          // Scan results can still arrive after finish() has been called, so they are ignored
          // then.
          if (DevicesListActivity.this.isFinishing()) {
            return;
          }
          String name = result.getName();
          // The name match ignores case, and equalsIgnoreCase returns false for a null name, so
          // unnamed devices never pass this check.
          if ("TEST".equalsIgnoreCase(name) ||
              "BLE_TEST".equalsIgnoreCase(name) ||
              "Compex Mini".equalsIgnoreCase(name)) {
            // The spinner stops at the first matching advertisement, even though the scan keeps
            // running.
            if (swipeContainer.isRefreshing()) {
              swipeContainer.setRefreshing(false);
            }

            if (!TextUtils.isEmpty(name)) {//将名字为null过滤掉
              // A device is skipped when both its MAC and its name match an entry already in the
              // list. For example, a device that advertises three times appears in the list only
              // once.
              for (BleDevice bd : btDevModels) {
                if (bd.getMac().equals(result.getMac()) && bd.getName().equals(name))
                  return;
              }
              btDevModels.add(result);
              // A full data-set refresh is used, so every visible row is rebound after each added
              // device.
              adapter.notifyDataSetChanged();
            }
          }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
          isScanning = false;
          if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
          }
          // The toast depends on the library's result list, not on btDevModels. Whether it appears
          // therefore follows what the scan reported, not what passed the name filter.
          if (scanResultList.isEmpty() && !DevicesListActivity.this.isFinishing()) {
            KTools.showToastShort(DevicesListActivity.this, R.string.tip_no_dev_found);
            //停止扫描
            if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) {
              BleManager.getInstance().cancelScan();
            }
          }
        }
      });
    }
  }

  /**
   * Left empty, so this screen shows no disconnect notice of its own.
   */
  @Override
  protected void showDisconnectNotice() {

  }

  @Override
  protected void stateBLEOn() {
    //在这里处理开开蓝牙时的界面效果
    super.stateBLEOn();
    // This is the path that starts scanning after onCreate had to ask for Bluetooth to be enabled.
    scanDevList();
  }

  /**
   * Left empty, so this screen does nothing when Bluetooth is turning off.
   */
  @Override
  protected void stateBLETurningOff() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRefresh() {
    // When Bluetooth is off, a pull only hides the spinner and keeps the current list.
    if (!BleManager.getInstance().isBlueEnable()) {//判断蓝牙是否开启
      if (swipeContainer.isRefreshing()) {
        swipeContainer.setRefreshing(false);
      }
      return;
    }
    //判断是否正在扫描
    if (isScanning) {
      // A pull during a running scan keeps the list and lets that scan continue.
      swipeContainer.setRefreshing(false);
    } else {
      //清空后更新
      btDevModels.clear();
      adapter.notifyDataSetChanged();
      //停止扫描后重新扫描
      BleManager.getInstance().cancelScan();
      scanDevList();
    }
  }

  @Override
  public void onItemClick(BleDevice model, int position) {
    // Stops any running scan before the connection attempt begins.
    if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) {//停止扫描
      BleManager.getInstance().cancelScan();
    }

    KTools.showFlowerProgress(this);
    // The connection is driven through shared static state: the chosen MAC, the list-page flag and
    // the application's try-connect flag are all set before autoConnDev4MAC, which takes no
    // arguments.
    BleCommands.dev_try_conn_mac = model.getMac();
    BleCommands.isBluetoothListPage = true;
    AppApplication.setIsTryConn(true);

    BleCommands.autoConnDev4MAC();
  }

  @Override
  public boolean onItemLongClick(BleDevice device, int position) {
    // A long press only shows the device's MAC address in a toast.
    KTools.showToastShort(DevicesListActivity.this, device.getMac());
    return true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event) {
    // Every event dismisses the progress shown by onItemClick, including events whose flag is
    // neither 273 nor 274.
    KTools.dismissFlowerProgress();//取消等待框显示
    // Flag 273 shows the connection-failed dialog. Its second button clears the stored historical
    // connection key and reports the MAC as failed through errorConnMac.
    if (event.flag == 273) {
      KTools.showDialog(DevicesListActivity.this,
          getString(R.string.tip_conn_dev_fail), getString(R.string.ok_text_text), null,
          getString(R.string.text_clear_cache), (dialog, which) -> {
            KTools.showProgressDialog(DevicesListActivity.this);
            //本地缓存连接设备清空
            SharedPreferencesUtils.clearKey(DevicesListActivity.this, "Historical_connection_equipment");
            BleCommands.errorConnMac(DevicesListActivity.this, "error_c");
            // The progress dialog closes on a fixed 2400 ms timer, not when the calls above
            // complete.
            AppApplication.getAPPHandler().postDelayed(KTools::dismissProgress, 2400);
          });
    } else if (event.flag == 274) {
      // Stores the current version name before returning RESULT_OK to the caller.
      SharedPreferencesUtils.putString(DevicesListActivity.this, "ver_name", KTools.getAPPVersionName(DevicesListActivity.this));
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();//返回
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  //设备列表显示适配
  private static class DevAdapter extends RecyclerView.Adapter<DevAdapter.DHolder> {
    private final List<BleDevice> devModels;
    private final OnRCItemClickListener listener;

    DevAdapter(List<BleDevice> models, OnRCItemClickListener listener) {
      devModels = models;
      this.listener = listener;
    }

    BleDevice getItem(int position) {
      return devModels.get(position);
    }

    @Override
    public DHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rc_show_devs, viewGroup, false);
      return new DHolder(view);
    }

    @Override
    public void onBindViewHolder(DHolder holder, int position) {
      // The position is captured at bind time. The list only grows by appending or is cleared as a
      // whole with a full refresh, so the captured positions stay correct.
      holder.bind(getItem(position), listener, position);
    }

    @Override
    public int getItemCount() {
      return devModels.size();
    }

    static class DHolder extends RecyclerView.ViewHolder {
      TextView tv_dev_name;
      ImageView iv_signal_ico;
      TextView signal_intensity;

      DHolder(View itemView) {
        super(itemView);
        tv_dev_name = itemView.findViewById(R.id.tv_dev_name);
        signal_intensity = itemView.findViewById(R.id.tv_signal_intensity);
        iv_signal_ico = itemView.findViewById(R.id.iv_signal_ico);
      }

      public void bind(final BleDevice model, final OnRCItemClickListener listener, int position) {
        tv_dev_name.setText(model.getName());
        signal_intensity.setText(String.valueOf(model.getRssi()));
        //根据信号强弱确认不同的图标
        int rssi = model.getRssi();
        int resId;
        // The RSSI thresholds are checked from weakest to strongest. For example, -95 gives
        // signal1, -85 gives signal2, -75 gives signal3, -68 gives signal4, and -67 or higher
        // gives signal5.
        if (rssi < -90) {
          resId = R.drawable.signal1;
        } else if (rssi < -80) {
          resId = R.drawable.signal2;
        } else if (rssi < -70) {
          resId = R.drawable.signal3;
        } else if (rssi < -67) {
          resId = R.drawable.signal4;
        } else {
          resId = R.drawable.signal5;
        }
        iv_signal_ico.setImageResource(resId);
        // The listeners are set again on every bind, so a recycled holder always reports its
        // current device and position.
        itemView.setOnClickListener(view -> listener.onItemClick(model, position));
        itemView.setOnLongClickListener(view -> listener.onItemLongClick(model, position));
      }
    }
  }

}
