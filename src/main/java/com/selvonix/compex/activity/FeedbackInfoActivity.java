/*
 * Shows one feedback entry passed in the intent as the Parcelable extra "fbModel": its date, app
 * version, title, text, reply, and optionally an image attachment. The image is requested from a
 * server by the entry's id with OkHttp. The response body is decoded from Base64 into a bitmap and
 * shown, and the ImageView's tag marks a successful load so a tap on the image does not fetch it
 * again. Tapping or focusing the reply shows the reply date in a toast, but only when a real reply
 * exists.
 */
package com.selvonix.compex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.litesuits.android.log.Log;
import com.selvonix.compex.R;
import com.selvonix.compex.model.FeedbackModel;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.KTools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackInfoActivity extends BaseActivity {
  @BindView(R.id.tv_fb_date)
  TextView tvFbDate;
  @BindView(R.id.tv_fb_version)
  TextView tvFbVersion;
  @BindView(R.id.tv_fb_rtitle)
  TextView tvFbRTitle;
  @BindView(R.id.tv_fb_request)
  TextView tvFbRequest;
  @BindView(R.id.tv_fb_image)
  ImageView ivFbImage;
  @BindView(R.id.pb_view)
  ProgressBar pbView;
  @BindView(R.id.tv_fb_reply)
  TextView tvFbReply;
  @BindView(R.id.ll_image)
  LinearLayout llImage;

  private FeedbackModel fbModel;
  /**
   * One formatter is shared by onCreate, the focus listener and the click handler for both
   * createDate and replyDate.
   */
  private SimpleDateFormat dateFormat;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_info);
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.title_feedback_details));
      actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_bg)));
      actionBar.setDisplayHomeAsUpEnabled(true);//设置支持返回符号
      actionBar.setDisplayShowHomeEnabled(true);//显示图标
    }
    dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    fbModel = getIntent().getParcelableExtra("fbModel");
    // Without a model the views keep their layout defaults and no request is made.
    if (null == fbModel) return;
    //设置显示数据
    tvFbDate.setText(dateFormat.format(fbModel.createDate));
    tvFbVersion.setText(fbModel.appVersion);
    tvFbRTitle.setText(fbModel.problemTitle);
    tvFbRequest.setText(fbModel.problemInfo);
    //显示服务器图片
    if (fbModel.imageOk == 10) {
      llImage.setVisibility(View.GONE);
    } else {
      //服务器读取图片
      requestService(String.valueOf(fbModel.id));
    }
    //反馈的回复
    String reply = fbModel.replyInfo;
    // With no reply, a Crimson placeholder is shown instead. fbModel.replyInfo stays empty, so no
    // reply-date toast is ever shown for the placeholder.
    if (TextUtils.isEmpty(reply)) {
      tvFbReply.setTextColor(getResources().getColor(R.color.Crimson));
      reply = getString(R.string.title_fb_no_reply);
    }
    tvFbReply.setText(reply);

    // The listener checks the model's reply, not the displayed text, so focusing the placeholder
    // shows nothing.
    tvFbReply.setOnFocusChangeListener((v, hasFocus) -> {
      if (!TextUtils.isEmpty(fbModel.replyInfo)) {
        if (hasFocus) {
          KTools.showToastLong(FeedbackInfoActivity.this,
              getString(R.string.title_fb_reply_date, dateFormat.format(fbModel.replyDate)));
        }
      }
    });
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

  @OnClick({R.id.tv_fb_reply, R.id.tv_fb_image})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_fb_image://有图片附件时加载
        if (11 == fbModel.imageOk) {//表示有图片附件
          // The tag is set only after a bitmap is displayed, so a tap after a failed or empty
          // fetch requests the image again.
          if (ivFbImage.getTag() == null) {
            pbView.setVisibility(View.VISIBLE);
            requestService(String.valueOf(fbModel.id));
          }
        }
        break;
      case R.id.tv_fb_reply:
        if (TextUtils.isEmpty(fbModel.replyInfo)) break;
        KTools.showToastLong(FeedbackInfoActivity.this,
            getString(R.string.title_fb_reply_date, dateFormat.format(fbModel.replyDate)));
        break;
    }
  }

  //服务器取附件图片
  private void requestService(String feedbackId) {
    OkHttpClient client = OkHttp.getHttpClient(this);
    HttpUrl.Builder builder = HttpUrl.parse("https://feedback.example/cmcn/api/api/get_feedback_image")
        .newBuilder();
    // addQueryParameter encodes the id, so any characters in it are sent safely in the query
    // string.
    builder.addQueryParameter("_id", feedbackId);
    Request request = new Request.Builder()
        .get()
        .url(builder.build())
        .build();
    Call call = client.newCall(request);
    // OkHttp runs these callbacks on a background thread, so every view change below goes through
    // runOnUiThread.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        runOnUiThread(() -> {
          KTools.showDialog(FeedbackInfoActivity.this, "拉取图片附件失败，请重试");
          pbView.setVisibility(View.INVISIBLE);
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read into a string; requireNonNull throws if the response has no body.
        String data = Objects.requireNonNull(response.body()).string();
        Log.i(data);
        // A body containing "no feedback" is treated as having no attachment, and nothing on
        // screen changes.
        if (data.contains("no feedback")) {//无图片
        } else {
          runOnUiThread(() -> {
            // The whole body is treated as Base64 image bytes and decoded on the UI thread. A
            // body that is not an image is reported as a failed fetch, so it can be retried.
            Bitmap bitmap = null;
            try {
              byte[] buff = Base64.decode(data, Base64.DEFAULT);
              bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
            } catch (IllegalArgumentException e) {
              e.printStackTrace();
            }
            if (bitmap == null) {
              // This reuses the network failure path. Its runOnUiThread call runs immediately
              // because this code is already on the UI thread, so the error dialog appears and the
              // progress bar is hidden.
              onFailure(call, new IOException("not an image"));
              return;
            }
            ivFbImage.setImageBitmap(bitmap);
            // The tag is read by onViewClicked to skip re-fetching an image that is already shown.
            ivFbImage.setTag("oOk");
            pbView.setVisibility(View.INVISIBLE);
          });
        }
      }
    });
  }
}
