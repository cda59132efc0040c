/*
 * Exercises the avatar and feedback pictures end to end, answering the app's gallery requests
 * through Phone with real PNG files. Native graphics mode means the bitmaps are really decoded and
 * drawn. The avatar test checks the cropped square, its round display and the file path kept in
 * shared preferences, including a result delivered to a newly created profile screen. The feedback
 * tests cover preview, enlargement, removal, the 1 MiB limit, submission, the feedback list and
 * error pages. Shown pictures are checked through waitFor, and Glide.tearDown runs after each
 * test.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvonix.compex.activity.FeedbackInfoActivity;
import com.selvonix.compex.activity.FeedbackListActivity;
import com.selvonix.compex.activity.ProfileActivity;
import com.selvonix.compex.activity.PutFeedbackActivity;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Pictures picked from the phone's gallery: the avatar, and feedback with a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends AccountAppTest {

    @Before
    public void account() {
        loggedIn(PHONE, "Lin Tao", true);
    }

    @After
    public void dropGlide() {
        Glide.tearDown();
    }

    /** A real red PNG of w x h, followed by zeros up to size bytes. */
    private File picture(String name, int w, int h, int size) throws IOException {
        // A solid red bitmap, compressed to lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(app.getFilesDir(), name);
        // Arrays.copyOf pads with zero bytes when size is larger than the PNG, and keeps the whole
        // PNG otherwise. Size 0 leaves the PNG as it is, while 1024 * 1024 + 1 gives a file one
        // byte over 1 MiB.
        Files.write(file.toPath(), Arrays.copyOf(png.toByteArray(), Math.max(png.size(), size)));
        return file;
    }

    /** The phone's gallery, asked for a picture, gives this file back. */
    private void gallery(File picture) {
        // Fails unless the last request the app sent outside is a pick.
        assertEquals(Intent.ACTION_PICK, phone.outsideRequest().getAction());
        phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when nothing is shown, or when the drawable shown is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Our red picture, cut round: clear corners, red middle. */
    private static boolean roundRed(ImageView view) {
        Bitmap b = shown(view);
        // A fully transparent top-left pixel marks the round cut. The centre must be clearly red:
        // red above 200, with green and blue below 60.
        if (b == null || Color.alpha(b.getPixel(0, 0)) != 0) {
            return false;
        }
        int middle = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60;
    }

    @Test
    public void aPickedAvatarIsCroppedShownRoundAndKeptForTheAccount() throws Exception {
        ProfileActivity profile = phone.open(ProfileActivity.class);
        // Tapping the avatar opens a list dialog, and its first item is expected to start a
        // gallery pick.
        phone.click(R.id.iv_show_avatar);
        ((AlertDialog) Phone.dialog()).getListView().performItemClick(null, 0, 0);
        phone.idle();
        gallery(picture("pick.png", 60, 40, 0));
        phone.waitFor(() -> roundRed(profile.findViewById(R.id.iv_show_avatar)));
        Bitmap kept = BitmapFactory.decodeFile(SharedPreferencesUtils.getString(app, PHONE + "_avatar"));
        // The 60 x 40 picture is kept as a 40 x 40 square, the length of its shorter side.
        assertEquals(40, kept.getWidth());
        assertEquals(40, kept.getHeight());

        phone.click(R.id.iv_go_home);
        // Opening the profile again shows the kept avatar, cut round.
        ProfileActivity later = phone.open(ProfileActivity.class);
        phone.waitFor(() -> roundRed(later.findViewById(R.id.iv_show_avatar)));

        // The system made the screen anew while the gallery was open; the picture still lands.
        phone.click(R.id.iv_show_avatar);
        ((AlertDialog) Phone.dialog()).getListView().performItemClick(null, 0, 0);
        phone.idle();
        // The pending pick is read before the profile opens anew. The result then goes straight to
        // the new instance, without answer().
        Intent pick = phone.outsideRequest();
        ProfileActivity recreated = phone.open(ProfileActivity.class);
        shadowOf(recreated).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("again.png", 50, 30, 0))));
        // A 50 x 30 picture replaces the kept avatar with one 30 pixels wide.
        phone.waitFor(() -> BitmapFactory.decodeFile(SharedPreferencesUtils.getString(app, PHONE + "_avatar")).getWidth() == 30);
    }

    @Test
    public void aFeedbackPictureIsPreviewedEnlargedDroppedLimitedTo1MiBAndSent() throws Exception {
        File small = picture("small.png", 30, 20, 0);
        PutFeedbackActivity put = phone.open(PutFeedbackActivity.class);
        ImageView add = put.findViewById(R.id.iv_add_img);
        View big = put.findViewById(R.id.iv_show_big_img);
        phone.click(R.id.iv_add_img);
        gallery(small);
        // The preview keeps the picture's 30-pixel width.
        assertEquals(30, shown(add).getWidth());
        phone.click(R.id.iv_add_img);
        assertEquals(View.VISIBLE, big.getVisibility());
        // Back closes the enlarged view rather than the screen.
        phone.back();
        assertEquals(View.INVISIBLE, big.getVisibility());
        // A long press removes the picture from the preview.
        add.performLongClick();
        assertNull(add.getDrawable());

        phone.click(R.id.iv_add_img);
        // One byte over 1 MiB is refused with a toast, and nothing is shown.
        gallery(picture("big.png", 30, 20, 1024 * 1024 + 1));
        assertEquals(s(R.string.tip_annex_img_more_1mb), Phone.toast());
        assertNull(add.getDrawable());
        phone.click(R.id.iv_add_img);
        gallery(small);
        phone.type(R.id.et_fb_rtitle, "Pads come loose");
        phone.type(R.id.et_fb_rinfo, "The left pad falls off.");
        phone.click(R.id.btn_submit);
        waitForDialog(s(R.string.title_fb_success));
        Map<String, String> sent = server.sentFeedback(1);
        assertEquals("11", sent.get("iok"));
        // The picture is sent base64-encoded, and it decodes to the picked 30 x 20 size.
        byte[] image = Base64.decode(sent.get("image"), Base64.DEFAULT);
        Bitmap got = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(30, got.getWidth());
        assertEquals(20, got.getHeight());
    }

    @Test
    public void feedbackIsListedSentAndShownWithItsPicture() throws Exception {
        FeedbackListActivity list = phone.open(FeedbackListActivity.class);
        // With no feedback yet, the list shows a dialog saying so.
        waitForDialog(s(R.string.title_fb_no_fb));
        okDialog();
        phone.click(R.id.fab_btn);
        phone.top(PutFeedbackActivity.class);
        phone.type(R.id.et_fb_rtitle, "Pads come loose");
        phone.click(R.id.btn_submit);
        // Submitting with only a title is refused with a toast.
        assertEquals(s(R.string.title_fb_title_info_not_empty), Phone.toast());
        phone.type(R.id.et_fb_rinfo, "The left pad falls off.");
        phone.click(R.id.iv_add_img);
        gallery(picture("pads.png", 30, 20, 0));
        phone.click(R.id.btn_submit);
        waitForDialog(s(R.string.title_fb_success));
        okDialog();

        phone.top(FeedbackListActivity.class);
        // onRefresh is called directly to reload the list after the submission.
        list.onRefresh();
        RecyclerView rows = list.findViewById(R.id.rv_show_feedback);
        phone.waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Pads come loose", ((TextView) row.findViewById(R.id.tv_feedback_desc)).getText().toString());
        row.performClick();
        phone.idle();
        FeedbackInfoActivity info = phone.top(FeedbackInfoActivity.class);
        assertEquals("The left pad falls off.", text(R.id.tv_fb_request));
        ImageView image = info.findViewById(R.id.tv_fb_image);
        phone.waitFor(() -> shown(image) != null);
        assertEquals(30, shown(image).getWidth());
        // The progress bar is hidden once the picture has loaded.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.pb_view).getVisibility());

        // An error page instead of the picture or the list ends the wait with a message.
        phone.back();
        // From here on, the server answers with error pages. Opening the feedback again then fails
        // while fetching its picture, and refreshing the list fails with the network tip.
        serve(errorPages());
        rows.getChildAt(0).performClick();
        phone.idle();
        FeedbackInfoActivity failed = phone.top(FeedbackInfoActivity.class);
        waitEndsWith("拉取图片附件失败，请重试");
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.pb_view).getVisibility());
        okDialog();
        phone.back();
        list.onRefresh();
        waitEndsWith(s(R.string.tip_net_fai));
    }
}
