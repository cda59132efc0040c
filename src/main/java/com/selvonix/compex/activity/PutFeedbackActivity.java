/*
 * Collects a feedback title, a description and an optional picked image, then posts them with the
 * app version and device details as a multipart form. onCreate reads the stored user email and
 * name once. onActivityResult stores the picked image Uri in selectedImage and tags the thumbnail
 * with it, and the submit branch of onViewClicked reads that Uri back, re-encodes the image as
 * Base64 JPEG and passes everything to requestService. The thumbnail's tag is the "image attached"
 * flag shared by the click, long-click and result handlers. ivBigImg's visibility is the full-size
 * preview state, which taps and the back key toggle.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.litesuits.android.log.Log;
import com.selvonix.compex.R;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.FileUtils;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PutFeedbackActivity
        extends BaseActivity {
    @BindView(R.id.et_fb_rtitle)
    EditText etFbRtitle;
    @BindView(R.id.et_fb_rinfo)
    EditText etFbRinfo;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.iv_add_img)
    ImageView ivAddImg;
    @BindView(R.id.iv_show_big_img)
    ImageView ivBigImg;
    /**
     * Read once in onCreate from shared preferences and sent unchanged as the email and username
     * form parts. Nothing here checks that they are non-empty.
     */
    private String user_email;
    private String user_name;
    /**
     * Content Uri of the attached image. It is set only in onActivityResult after the size check
     * passes and cleared by the long press, so null means submit sends no image.
     */
    private Uri selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_feedback);
        ButterKnife.bind(this);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.title_feedback_put));
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_bg)));
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            //显示logo
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        user_email = SharedPreferencesUtils.getString(this, "user_email");
        user_name = SharedPreferencesUtils.getString(this, "user_name");
    }

    /**
     * Submit validates and sends. A tap on the thumbnail opens the picker or shows the full-size
     * preview, depending on whether an image is attached. A tap on the preview hides it again.
     */
    @OnClick({R.id.btn_submit, R.id.iv_add_img, R.id.iv_show_big_img})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {

            String title = etFbRtitle.getText().toString().trim();
            String problem = etFbRinfo.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // rejected here.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(problem)) {
                KTools.showToastLong(this, getString(R.string.title_fb_title_info_not_empty));
                return;
            }
            // Lengths are counted in chars after trimming. For example, a 256-char title or a
            // 2049-char description is rejected before any network call.
            if (title.length() > 255 || problem.length() > 2048) {
                KTools.showToastLong(this, getString(R.string.title_fb_not_exceed_tip));
                return;
            }

            // If the package lookup fails, a fixed fallback string is sent as the version, so the
            // appver part always has a value.
            String version;
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "222222";
            }
            // Two formatted segments are joined into one string of key:value pairs separated by
            // semicolons, with a double semicolon between the OS values and the hardware values.
            String phoneInfo = String.format("RELEASE:%s;SDK_INT:%s;;", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
            phoneInfo += String.format("BRAND:%s;BOARD:%s;DEVICE:%s;HOST:%s;MODEL:%s;MANUFACTURER:%s;ID:%s", Build.BRAND, Build.BOARD, Build.DEVICE, Build.HOST, Build.MODEL, Build.MANUFACTURER, Build.ID);
            // Stays empty when no image is attached or reading fails. The last argument to
            // requestService is then "10" instead of "11", so the image flag always matches
            // whether the image part is empty.
            String strImage = "";
            if (selectedImage != null) {
                // try-with-resources closes the stream. An IOException is only printed, which
                // leaves strImage empty and sends the form without an image.
                try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    strImage = encodeImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            requestService(user_email, user_name,
                    title, problem, version, phoneInfo,
                    strImage,
                    TextUtils.isEmpty(strImage) ? "10" : "11");

        } else if (id == R.id.iv_add_img) {

            // A non-null tag is set only by onActivityResult, so with an image attached the tap
            // shows the enlarged copy instead of opening the picker again.
            if (ivAddImg.getTag() != null) {
                ivBigImg.setVisibility(View.VISIBLE);
            } else {//选择图片
                // Request code 100 is the value onActivityResult checks, so a change must be made
                // in both places.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            }

        } else if (id == R.id.iv_show_big_img) {
            ivBigImg.setVisibility(View.INVISIBLE);
        }
    }

    @OnLongClick(R.id.iv_add_img)
    public void onViewLongClicked() {
        // Image, tag and selectedImage are cleared together so the tag checks and the submit path
        // agree. After this, a tap opens the picker again rather than the preview.
        if (ivAddImg.getTag() != null) {
            ivAddImg.setImageURI(null);
            ivAddImg.setTag(null);
            selectedImage = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 100 is handled. A cancelled pick or any failed check
        // below leaves an earlier selection in place.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data == null)
                return;
            Uri uri = data.getData();
            if (uri == null) {
                KTools.showToastShort(this, getString(R.string.tip_show_image_fail));
                return;
            }
            // The content Uri is resolved to a file path only to measure the file size.
            // selectedImage keeps the Uri itself.
            String realPathFromUri = FileUtils.getPath(this, uri);
            if (realPathFromUri == null) {
                KTools.showToastShort(this, getString(R.string.tip_show_image_fail));
                return;
            }

            long length = new File(realPathFromUri).length();
            // The limit is 1,048,576 bytes. A 1,200,000-byte file is rejected with a toast, and
            // nothing about the current selection changes.
            if (length > 1 * 1024 * 1024) {//1M
                KTools.showToastLong(this, getString(R.string.tip_annex_img_more_1mb));
                return;
            }

            //展示图片
            selectedImage = uri;
            // The thumbnail, its tag and the preview are all set from the same Uri, so the tag
            // check in onViewClicked and the preview show the same image.
            ivAddImg.setImageURI(selectedImage);
            ivAddImg.setTag(selectedImage);
            ivBigImg.setImageURI(selectedImage);
        }
    }

    /**
     * Sends the decoded bitmap re-compressed as JPEG at quality 100, not the original file bytes,
     * so the upload size can differ from the size checked against 1 MB. Base64.DEFAULT wraps the
     * output with line breaks.
     */
    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * When the full-size preview is visible, the first back press only hides it; a second press
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (ivBigImg.getVisibility() == View.VISIBLE) {
            ivBigImg.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the progress spinner, builds a multipart form of text parts (several of them fixed
     * values) and enqueues the request asynchronously. OkHttp runs both callbacks on a background
     * thread, so every UI change is posted with runOnUiThread, and both paths dismiss the spinner.
     */
    private void requestService(String user_email, String user_name, String title, String problem, String version, String phoneInfo, String strImage, String imageOk) {

        KTools.showFlowerProgress(this);
        OkHttpClient httpClient = OkHttp.getHttpClient(this);

        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://app.vendor.example/cmcn/api/api/put_feedback").newBuilder();
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("email", user_email)
                .addFormDataPart("username", user_name)
                .addFormDataPart("title", title)
                .addFormDataPart("problem", problem)
                .addFormDataPart("ptype", "110")
                .addFormDataPart("appver", version)
                .addFormDataPart("pinfo", phoneInfo)
                .addFormDataPart("dddress", "zggdszbasjhmz")
                .addFormDataPart("image", strImage)
                .addFormDataPart("iok", imageOk)
                .build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(urlBuilder.build())
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    KTools.showDialog(PutFeedbackActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread before switching to the UI thread.
                // Success is decided by whether the raw text contains "success" anywhere; the
                // reply is not parsed.
                String resultStr = response.body().string();
                Log.i(resultStr);
                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    if (resultStr.contains("success")) {//成功
                        // On success a non-cancelable dialog is shown, and its button finishes the
                        // activity. On failure the form stays filled so the user can resend, and
                        // the server's raw reply is put into the message.
                        KTools.showDialogNotCancelable(PutFeedbackActivity.this, getString(R.string.title_fb_success), (dialog, which) -> finish());
                    } else {//失败
                        KTools.showDialog(PutFeedbackActivity.this, getString(R.string.title_fb_failed_again, resultStr));
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes directly, even while the preview is visible, unlike the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
