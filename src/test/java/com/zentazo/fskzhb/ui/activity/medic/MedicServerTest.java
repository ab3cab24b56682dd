/*
 * Robolectric tests for a nurse's medical service orders: the history list reached from the Me
 * tab, the order detail in read-only and edit modes, the viewer for the doctor's photos, and the
 * upload of a picked and cropped photo with a description. setUp signs in nurse S002 without the
 * lead flag and snapshots the medicOrders table, and tearDown restores it so one test's upload
 * does not reach the next. openDetail keeps the ActivityController in a field so a test can
 * recreate that same screen, and open follows the Intent the previous screen started, as the
 * system would.
 */
package com.zentazo.fskzhb.ui.activity.medic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.photo.PhotoViewActivity;
import com.zentazo.fskzhb.utils.PictureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.item;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medical order history from the Me tab, the order detail, the doctor's photos and the nurse's upload. */
@RunWith(RobolectricTestRunner.class)
public class MedicServerTest {
    private StubServer server;
    /**
     * Restores the medicOrders snapshot taken in setUp; run in tearDown whether the test passed or
     * not.
     */
    private Runnable restoreTables;
    /**
     * Set by openDetail; the upload test recreates the detail through it.
     */
    private ActivityController<MyMedicServerDetailActivity> controller;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.signInStaff("S002", "13900000002", 0);
        restoreTables = TestEnv.saveTables(server, "medicOrders");
    }

    @After
    public void tearDown() {
        restoreTables.run();
    }

    @Test
    public void meRowOpensHistoryAndReadOnlyDetail() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_me_lay).performClick();
        // The Me fragment's rows appear only after the tab click creates its view.
        TestEnv.waitFor(() -> main.findViewById(R.id.medic_tv) != null);
        main.findViewById(R.id.medic_tv).performClick();
        MyMedicServerListActivity list = open(main, MyMedicServerListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // This nurse has one finished order in the seed data.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("MO2003", text(item(rv, 0), R.id.order_num_tv));

        item(rv, 0).findViewById(R.id.item).performClick();
        // peek leaves the Intent queued, so open can take the same Intent next.
        Intent intent = shadowOf(list).peekNextStartedActivity();
        // The extra defaults to true here, so the assertion holds only if the row sends false.
        assertFalse(intent.getBooleanExtra("KEY_IS_EDIT", true));
        MyMedicServerDetailActivity detail = open(list, MyMedicServerDetailActivity.class);
        // The nurse's section becomes visible once the order loads; in read-only mode the edit
        // area stays hidden.
        TestEnv.waitFor(() -> detail.findViewById(R.id.nurse_layout).getVisibility() == View.VISIBLE);
        assertEquals("伤口愈合良好，无红肿", text(detail, R.id.nurse_describe_tv));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.nurse_image_layout)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.edit_layout).getVisibility());
    }

    @Test
    public void detailShowsOrderAndDoctorPhotos() {
        MyMedicServerDetailActivity detail = openDetail("MO2001");
        assertEquals("伤口换药", text(detail, R.id.server_name_tv));
        assertEquals("陈国强", text(detail, R.id.client_name_tv));
        assertEquals("13700000001", text(detail, R.id.phone_tv));
        assertEquals("北京市北京市朝阳区幸福路1号", text(detail, R.id.address_tv));
        assertEquals("右小腿术后伤口，需每日换药", text(detail, R.id.describe_tv));
        // In edit mode the upload area is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_layout).getVisibility());
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.image_layout);
        assertEquals(2, photos.getChildCount());

        // Tapping the second doctor photo passes the photo list; its string form ends with the
        // second file and the closing bracket of the list.
        photos.getChildAt(1).performClick();
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        assertTrue(String.valueOf(intent.getSerializableExtra("imageUrl")).endsWith("/files/doc2.png]"));
        PhotoViewActivity photo = open(detail, PhotoViewActivity.class);
        ViewPager pager = (ViewPager) photo.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped photo, index 1, and the title shows position plus one over
        // the count: 2/2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(photo, R.id.tv_basetitle_title));
    }

    @Test
    public void nurseUploadsPhotoAndDescription() throws Exception {
        // Grants the camera permission on the application before the photo flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyMedicServerDetailActivity first = openDetail("MO2001");
        // Submitting with no photo is refused before the description is checked.
        first.findViewById(R.id.submit_tv).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // The first grid item opens the photo source popup.
        item((RecyclerView) first.findViewById(R.id.recyclerView), 0).findViewById(R.id.img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.phone_album).performClick();
        IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the album pick with a media URI; the screen then starts a crop of that image.
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(first).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop Intent names the file the cropped image should be written to.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = {1, 2, 3, 4, 5};
        // Stands in for the crop app by writing five known bytes to that file under the head-image
        // directory, so the upload can be checked byte for byte.
        Files.write(new File(PictureUtil.getMyHeadRootDirectory(), out.getLastPathSegment()).toPath(), photo);
        // the system recreates the screen while the crop app is in front
        MyMedicServerDetailActivity detail = controller.recreate().get();
        // The crop result goes to the recreated instance, which must still know the pending output
        // file.
        shadowOf(detail).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The grid holds two items once the cropped photo is added.
        assertEquals(2, grid.getAdapter().getItemCount());

        detail.findViewById(R.id.submit_tv).performClick();
        // With a photo present, the description is the next required field.
        assertEquals("请填写病情描述", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.reason_et)).setText("伤口无渗液");
        detail.findViewById(R.id.submit_tv).performClick();
        // After a successful submit the screen switches to the read-only view: the nurse's section
        // shows, the doctor's photos stay at two and the edit area hides.
        TestEnv.waitFor(() -> detail.findViewById(R.id.nurse_layout).getVisibility() == View.VISIBLE);
        assertEquals("伤口无渗液", text(detail, R.id.nurse_describe_tv));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.nurse_image_layout)).getChildCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.image_layout)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.edit_layout).getVisibility());

        Object stored;
        // Reads the stored photo list while holding the server's monitor.
        synchronized (server) {
            stored = ((List<?>) server.table("medicOrders").get(0).get("staffImages")).get(0);
        }
        // Reads up to 16 bytes from the stored URL; the single read returns 5, so copyOf(got, 5)
        // must equal the five bytes written above.
        try (InputStream in = new URL(String.valueOf(stored)).openStream()) {
            byte[] got = new byte[16];
            assertArrayEquals(photo, java.util.Arrays.copyOf(got, in.read(got)));
        }
    }

    /** The detail as a pending row opens it. */
    private MyMedicServerDetailActivity openDetail(String orderNo) {
        // Sends the extras a pending row sends, with KEY_IS_EDIT true for edit mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMedicServerDetailActivity.class)
                .putExtra("KEY_ORDER_NUM", orderNo).putExtra("KEY_IS_EDIT", true);
        // The controller is kept so a test can recreate this same instance later.
        controller = Robolectric.buildActivity(MyMedicServerDetailActivity.class, intent).setup();
        MyMedicServerDetailActivity detail = controller.get();
        // Returns only after the order has loaded and its number is shown.
        TestEnv.waitFor(() -> orderNo.equals(text(detail, R.id.order_num_tv)));
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes and consumes the next started Intent, checks that its target is cls and builds
        // that screen from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
