/*
 * A Robolectric test of profile editing from the Me tab. Tapping the name opens the edit screen
 * prefilled from the server's first user row. The avatar is then changed twice, by camera and by
 * album, answering each capture and crop request by writing a JPEG into the head directory and
 * delivering the result. Name and gender are changed and saved, and the test checks the stored
 * gender, that the avatar is a single URL serving the second crop's bytes, and that the main
 * screen shows the new name after it restarts. setUp keeps a shallow copy of the live user map so
 * restoreUser can refill that same map. meTab is also used by MyOrderListTest.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.fragment.FSKMeFragment;
import com.zentazo.fskzhb.utils.PictureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * user is the live row the server holds; saved is a shallow copy taken before the test.
     */
    private Map<String, Object> user, saved;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
        user = TestEnv.server().table("users").get(0);
        saved = new HashMap<>(user);
    }

    @After
    public void restoreUser() {
        // The map is refilled in place rather than replaced, because the server's table keeps
        // referring to this same object.
        user.clear();
        user.putAll(saved);
    }

    @Test
    public void editNameGenderAndAvatarTwice() throws Exception {
        // Granted up front so the camera option leads straight to the capture intent the test then
        // reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView name = (TextView) meTab(main.get()).findViewById(R.id.name_tv);
        TestEnv.waitFor(() -> "张小花".equals(name.getText().toString()));
        name.performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped while the edit screen is in front; it is restarted
        // at the end to see the saved name.
        main.pause().stop();
        MeEditActivity edit = Robolectric.buildActivity(MeEditActivity.class, open).setup().get();
        EditText nameEt = (EditText) edit.findViewById(R.id.name_et);
        TextView gender = (TextView) edit.findViewById(R.id.gender_tv);
        assertEquals("张小花", nameEt.getText().toString());
        assertEquals("女", gender.getText().toString());

        // Camera: the camera app writes photo.jpg, the crop app writes crop.jpg, which is uploaded.
        ImageView head = (ImageView) edit.findViewById(R.id.head_portrait_img);
        // With null as the old picture, any drawable counts as new.
        Drawable shown = newPicture(head, null);
        edit.findViewById(R.id.head_portrait_lay).performClick();
        popup().getContentView().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture output receives one colour; the crop step then writes a different one, so
        // each step's bytes can be told apart.
        write(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg(0xff0000));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        cropTo(edit, jpeg(0x00ff00));
        shown = newPicture(head, shown);

        // Album: a second change uploads only the new crop.
        edit.findViewById(R.id.head_portrait_lay).performClick();
        popup().getContentView().findViewById(R.id.phone_album).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The album answer is only a file URI in the cache directory; the picture that matters is
        // the one written at the crop output.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] second = jpeg(0x0000ff);
        cropTo(edit, second);
        newPicture(head, shown);

        nameEt.setText("李大姐");
        gender.performClick();
        RecyclerView options = (RecyclerView) popup().getContentView().findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> options.getChildCount() == 2);
        // Choosing the first option shows "男" and is saved as gender "1".
        options.getChildAt(0).performClick();
        popup().getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals("男", gender.getText().toString());
        // The title bar's right button saves; the screen finishing marks the save as done.
        edit.findViewById(R.id.ll_basetitle_right).performClick();
        TestEnv.waitFor(edit::isFinishing);

        assertEquals("1", user.get("gender"));
        String avatar = (String) user.get("avatar");
        // The avatar itself is the failure message. A comma would mean more than one URL was
        // stored.
        assertFalse(avatar, avatar.contains(","));
        // Reads the bytes at the avatar URL and requires them to equal the second crop exactly.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(second, readAll(in));
        }
        // Restarting and resuming brings the main screen to the front again, and the test then
        // waits for it to show the saved name.
        main.restart().resume();
        TestEnv.waitFor(() -> "李大姐".equals(name.getText().toString()));
    }

    /** The Me tab's view, after a tap on the tab. */
    static View meTab(MainActivity main) {
        main.findViewById(R.id.tab_me_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FSKMeFragment) return f.getView();
        }
        throw new AssertionError("no Me tab");
    }

    /** Waits until the view shows a picture other than the given one. */
    private static Drawable newPicture(ImageView view, Drawable old) {
        TestEnv.waitFor(() -> view.getDrawable() != null && view.getDrawable() != old);
        return view.getDrawable();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Acts as the crop app: the crop request came last; its output gets the picture. */
    private static void cropTo(MeEditActivity edit, byte[] picture) throws Exception {
        // The crop request must be the most recent start-for-result, and its output URI must end
        // in crop.jpg.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("crop.jpg", out.getLastPathSegment());
        write(out, picture);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Writes where the FileProvider uri (content://…/head/NAME) points: the head directory. */
    private static void write(Uri uri, byte[] bytes) throws Exception {
        // Only the URI's last path segment is used, as a file name under PictureUtil's head
        // directory.
        try (OutputStream o = new FileOutputStream(new File(PictureUtil.getMyHeadRootDirectory(), uri.getLastPathSegment()))) {
            o.write(bytes);
        }
    }

    private static byte[] jpeg(int rgb) throws Exception {
        // A 40×40 image filled with one colour and encoded by ImageIO as JPEG; different colours
        // give different bytes.
        BufferedImage im = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "jpg", o);
        return o.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }
}
