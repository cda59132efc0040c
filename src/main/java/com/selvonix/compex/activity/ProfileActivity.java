/*
 * Shows the signed-in user's name, email and saved avatar, and lets the user replace the avatar or
 * change the password. A new avatar comes from the gallery (request 100) or the camera (request
 * 101). Both are passed to the cropper with one per-email file as output, and a successful crop is
 * shown and its path saved. A password change is checked locally, including an MD5 comparison of
 * the old password with the stored hash, then posted with the saved login token. On success the
 * user is logged out and the login screen opens in a new task.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.litesuits.android.log.Log;
import com.theartofdev.edmodo.cropper.CropImage;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.model.Response3Model;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.MD5;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProfileActivity extends BaseActivity {
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.iv_show_avatar)
    ImageView ivShowAvatar;
    @BindView(R.id.tv_show_fname)
    TextView tvShowFname;
    @BindView(R.id.tv_show_email)
    TextView tvShowEmail;
    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_renew_pwd)
    EditText etRenewPwd;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    /**
     * Read once in onCreate. It keys the avatar preference and names the avatar file, so both stay
     * consistent only for the same email.
     */
    private String user_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.bind(this);
        user_email = SharedPreferencesUtils.getString(this,"user_email");
        String userName = SharedPreferencesUtils.getString(this,"user_name");
        tvShowFname.setText(userName);
        tvShowEmail.setText(user_email);
        // The avatar path is stored per email: a user_email of 'u1' reads the key 'u1_avatar'.
        String pic_path = SharedPreferencesUtils.getString(this, user_email+"_avatar");
        Log.i(pic_path);
        if(!TextUtils.isEmpty(pic_path)){
            File savedAvatarFile = new File(pic_path);
            if(savedAvatarFile.exists()){
                // Caching is off because a new avatar is written to the same path each time, so a
                // cached copy would show the previous picture.
                RequestOptions options=new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop().skipMemoryCache(true);
                Glide.with(ProfileActivity.this).load(savedAvatarFile).apply(options).into(ivShowAvatar);
            }

        }
    }

    @OnClick({R.id.iv_go_cp, R.id.iv_show_avatar, R.id.btn_submit, R.id.iv_go_home, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                finish();
                break;
            case R.id.iv_show_avatar:
                // The target file is created before the dialog so the camera branch can hand its
                // URI to the camera app. For the gallery branch, the file becomes the crop output
                // in onActivityResult.
                avatarFile = createImageFile();
                AlertDialog photoAD = new AlertDialog.Builder(this)
                        .setTitle(R.string.text_choose)
                        .setItems(R.array.avatar_pick_image,
                                (dialog, which) -> {
                                    Intent mIntent = null;
                                    switch (which){
                                        case 0: //choose local image
                                            mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            ProfileActivity.this.startActivityForResult(mIntent,100);
                                            break;
                                        case 1: //take image
                                            mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // Ensure that there's a camera activity to handle the intent
                                            if (mIntent.resolveActivity(ProfileActivity.this.getPackageManager()) != null) {
                                                // The authority is the package name plus '.provider'
                                                // and must match a FileProvider declared for the
                                                // app. The camera writes the full-size photo into
                                                // avatarFile through this URI.
                                                Uri photo_uri = FileProvider.getUriForFile(ProfileActivity.this, getPackageName()+".provider", avatarFile);
                                                Log.i(photo_uri.toString());
                                                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
                                                ProfileActivity.this.startActivityForResult(mIntent,101);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                })
                        .setNegativeButton(R.string.text_cancel,null)
                        .create();
                photoAD.show();
                break;
            case R.id.btn_submit:
                String old_pwd = etOldPwd.getText().toString().trim();
                String new_pwd = etNewPwd.getText().toString().trim();
                String renew_pwd = etRenewPwd.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: old empty, old wrong, new empty, repeat empty, mismatch, then length.
                if(TextUtils.isEmpty(old_pwd)){
                    KTools.showToastShort(this, R.string.tip_old_pwd_not_empty);
                    return;
                }
                String savedPwdMd5 = SharedPreferencesUtils.getString(this,"user_pwd_md5");
                // TextUtils.equals accepts null on either side, so a missing stored hash is
                // compared rather than throwing.
                if(!TextUtils.equals(MD5.encrypt(old_pwd),savedPwdMd5)){
                    KTools.showToastShort(this, R.string.tip_old_pwd_incorrect);
                    return;
                }
                if(TextUtils.isEmpty(new_pwd)){
                    KTools.showToastShort(this, R.string.tip_new_pwd_not_empty);
                    return;
                }
                if(TextUtils.isEmpty(renew_pwd)){
                    KTools.showToastShort(this, R.string.tip_renew_pwd_not_empty);
                    return;
                }
                if(!TextUtils.equals(new_pwd,renew_pwd)){
                    KTools.showToastShort(this, R.string.tip_new_pwd_inconsistent);
                    return;
                }
                // Length is checked after trimming, so ' abc12 ' becomes 'abc12', length 5, and is
                // rejected.
                if(new_pwd.length()<6){
                    KTools.showToastShort(this, R.string.pwd_min_limit);
                    return;
                }
                requestService(user_email,new_pwd);
                break;
            case R.id.iv_go_cp:
            case R.id.iv_logo:
                goCtPage();
                break;
        }
    }
    //重置密码
    private void requestService(String account, String newPwd) {
        // The progress indicator shown here is dismissed on the UI thread in every callback path,
        // including unreadable replies that are routed through onFailure.
        KTools.showFlowerProgress(this);
        OkHttpClient mOkHttpClient = OkHttp.getHttpClient(this);
        // The login token saved at login is sent with the new password; the old password is
        // checked only on the device.
        String token = SharedPreferencesUtils.getString(this,"login_token");
        FormBody.Builder builder = new FormBody.Builder()
                .add("account",account)
                .add("password",newPwd)
                .add("token",token);
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .post(formBody)
                .url("https://service.example/cmcn/api/api/changepwd.ashx");
        Request request = requestBuilder.build();
        // enqueue runs the request off the main thread and calls back on an OkHttp thread, so
        // every UI change is posted with runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ProfileActivity.this.runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    KTools.showDialog(ProfileActivity.this,getString(R.string.tip_net_fai));
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                Objects.requireNonNull(responseBody);
                // string() reads the whole body once; the same text is both logged and parsed.
                String response_str = responseBody.string();
                Log.i(response_str);
                Response3Model rm = OkHttp.fromJson(response_str,Response3Model.class);
                if(rm == null){//无法解析的回复按请求失败处理
                    // Calling onFailure directly reuses the network error dialog for replies that
                    // cannot be parsed.
                    onFailure(call, new IOException("unreadable reply: " + response_str));
                    return;
                }
                ProfileActivity.this.runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    // Code 0 means success; any other code shows the server's msg text in a
                    // dialog.
                    if(rm.code == 0){
                        KTools.showToastShort(ProfileActivity.this, R.string.tip_repwd_successful);
                        // Success logs the user out. Auto-reconnect is turned off and its MAC
                        // cleared, and has_logged is reset so the launch screen goes to login. The
                        // saved device is forgotten, and a connected device is sent the shutdown
                        // command.
                        AppApplication.setIsTryConn(false);
                        BleCommands.dev_try_conn_mac = null;
                        SharedPreferencesUtils.putBoolean(ProfileActivity.this,"has_logged",false);
                        SharedPreferencesUtils.clearKey(ProfileActivity.this,"Historical_connection_equipment");
                        if(BleCommands.isConnected()) {
                            BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN);
                        }
                        ActManager.getAppManager().finishCurrentActivity();
                        Intent intent = new Intent(ProfileActivity.this, LoginAppActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back
                        // cannot return to the signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ProfileActivity.this.startActivity(intent);
                    }else{
                        KTools.showDialog(ProfileActivity.this,rm.msg);
                    }
                });
            }
        });
    }

    private File avatarFile;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // avatarFile is a plain field and is lost if the activity is recreated while the picker or
        // camera is open. Rebuilding it from the email gives the same path the camera wrote to.
        if(avatarFile == null){//界面被重建后
            avatarFile = createImageFile();
        }
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 100:
                    if(data == null){
                        return;
                    }
                    // The picked image is cropped into avatarFile, so the gallery original is left
                    // unchanged.
                    CropImage.activity(data.getData())
                            .setOutputUri(Uri.fromFile(avatarFile))
                            .start(this);
                    break;
                case 101:
                    // The camera photo is already in avatarFile, so it is cropped in place, with
                    // the same file as input and output.
                    CropImage.activity(Uri.fromFile(avatarFile))
                            .setOutputUri(Uri.fromFile(avatarFile))
                            .start(this);
                    break;
            }
        }
        // Checked outside the RESULT_OK branch because a crop can end with its error code. A
        // cancelled crop matches neither branch below and changes nothing.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            if(data == null){
                return;
            }
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == RESULT_OK){
                Uri resultUri = result.getUri();
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop().skipMemoryCache(true);
                Glide.with(ProfileActivity.this).load(resultUri).apply(options).into(ivShowAvatar);
                Log.i(resultUri.toString());
                // The saved path is avatarFile, the crop output, so onCreate loads this file on
                // the next visit.
                SharedPreferencesUtils.putString(this, user_email+"_avatar",avatarFile.getAbsolutePath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // Falls back to the constant's name when the cropper supplies no exception.
                KTools.showToastShort(this,error!=null?error.getMessage():"CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE");
            }
        }
    }

    private File createImageFile() {
        // One file per email, 'JPEG_' + email + '.jpg' in the app's external Pictures folder, so
        // each new avatar overwrites the previous one.
        String imageFileName = "JPEG_" + user_email + ".jpg";
        File storageDir = ProfileActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(storageDir,imageFileName);
    }
}
