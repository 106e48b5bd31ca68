/*
 * Covers the start screen that takes a photo from the gallery or camera, passes it through the
 * CropImage activity and opens the editor. Each step is simulated by taking the intent the
 * activity started for a result from its Robolectric shadow and feeding back a result code and
 * data; nextForResult clears the started list after every read so later checks see only new
 * intents. Test JPEGs are 100x50, red on the left half and blue on the right, so a crop's position
 * can be read back from colours. The cropped bitmap arrives in the static
 * ImageHolder.sourceBitmap, which setUp clears.
 */
package fashion.point.snv.weddinganniversaryphoto;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fashion.point.snv.weddinganniversaryphoto.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ImageHolder;
import unnamed.UriDefaults;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageChooserActivityTest {

    private ImageChooserActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // The static field outlives a test; cleared so a bitmap from an earlier test cannot
        // satisfy the size checks in cropAndEdit.
        ImageHolder.sourceBitmap = null;
        activity = Robolectric.buildActivity(ImageChooserActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Granted up front so gallery and camera clicks start their intents at once; the
        // permission test denies them again.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    @Test
    public void launcherShowsChoicesAndNoBannerOffline() {
        // With no active network the screen is expected to hide its ad view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Checks that the manifest makes this activity the launcher entry, then builds it from
        // that same intent.
        Intent launch = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(ImageChooserActivity.class.getName(), launch.getComponent().getClassName());
        Activity launched =
                Robolectric.buildActivity(ImageChooserActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.ll_gallery, R.id.ll_camera, R.id.ll_creation}) {
            assertTrue(launched.findViewById(id).isShown());
        }
        assertEquals(View.GONE, launched.findViewById(R.id.adView).getVisibility());
        // The creation choice opens the saved-images list.
        launched.findViewById(R.id.ll_creation).performClick();
        assertEquals(ViewCreationActivity.class.getName(),
                shadowOf(launched).getNextStartedActivity().getComponent().getClassName());
        // Back finishes the start screen.
        launched.findViewById(R.id.iv_back).performClick();
        assertTrue(launched.isFinishing());
    }

    @Test
    public void galleryPickIsCroppedToTheGivenRectAndEdited() throws IOException {
        activity.findViewById(R.id.ll_gallery).performClick();
        Intent pick = nextForResult();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file sits in the cache dir, yet the crop request is expected to name
        // temp_photo.jpg in the files dir, as cropAndEdit checks.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Rect (40, 10, 70, 40) is 30x30; crop x 3 maps to image x 43 (red) and crop x 25 to image
        // x 65 (blue), both at image y 25.
        cropAndEdit(new Rect(40, 10, 70, 40));
        // Image x 40..49 is red, 50..69 blue; the top two bits of each channel survive JPEG.
        assertEquals(0xFFC00000, ImageHolder.sourceBitmap.getPixel(3, 15) & 0xFFC0C0C0);
        assertEquals(0xFF0000C0, ImageHolder.sourceBitmap.getPixel(25, 15) & 0xFFC0C0C0);
    }

    @Test
    public void cameraShotIsCroppedToTheCentreAndEdited() throws IOException {
        activity.findViewById(R.id.ll_camera).performClick();
        Intent capture = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is told where to write through EXTRA_OUTPUT; the test expects
        // UriDefaults.fallbackUri here.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(UriDefaults.fallbackUri, output);
        writeJpeg(activity.getContentResolver().openOutputStream(output)); // as the camera would
        // The camera reply carries no data, so the activity has to read the photo from the output
        // Uri.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // With no rect set, the default crop of the 100x50 image is 80x40 and centred: (100-80)/2
        // = 10 and (50-40)/2 = 5.
        assertEquals(new Rect(10, 5, 90, 45), cropAndEdit(null).cropRect);
    }

    @Test
    public void firstPickAndShotWaitForPermission() {
        // Denied on the application shadow; each loop pass builds a fresh activity so each first
        // click starts with no earlier request.
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        int[] choices = {R.id.ll_gallery, R.id.ll_camera};
        String[] actions = {Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE};
        for (int i = 0; i < choices.length; i++) {
            activity = Robolectric.buildActivity(ImageChooserActivity.class).setup().get();
            // nextForResult reads this field, so it must point at the new activity's shadow.
            shadow = shadowOf(activity);
            activity.findViewById(choices[i]).performClick();
            // The permission request is itself started for a result, before any pick or capture
            // intent.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextForResult().getAction());
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            // A denied answer must start nothing; the same request answered with a grant then
            // starts the action the click asked for.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadow.getNextStartedActivityForResult());
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(actions[i], nextForResult().getAction());
        }
    }

    @Test
    public void cropRectKeepsAspectAndFollowsDrags() throws IOException {
        File file = new File(activity.getFilesDir(), "crop.jpg");
        // Written to the files dir and handed to CropImage by path, skipping the chooser screen.
        writeJpeg(new FileOutputStream(file));
        // With aspect 1:1 the default rect is a centred 40x40 square: (100-40)/2 = 30 and
        // (50-40)/2 = 5.
        Intent intent = new Intent(activity, CropImage.class).putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1).putExtra("image-path", file.getPath());
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        assertEquals(new Rect(30, 5, 70, 45), crop.cropRect);
        // Image point (x, y) shows at (x0 + x * s, y0 + y * s).
        View view = ((ViewGroup) crop.findViewById(R.id.fl_crop)).getChildAt(0);
        // s is the scale that fits the 100x50 image inside the view; x0 and y0 centre it, turning
        // image coordinates into touch positions.
        float s = Math.min(view.getWidth() / 100f, view.getHeight() / 50f);
        float x0 = (view.getWidth() - 100 * s) / 2, y0 = (view.getHeight() - 50 * s) / 2;
        // Grabs the bottom-right corner (70, 45) and pulls it by (-10, -5) image units; the rect
        // becomes 30x30, the height following the width so the square is kept.
        drag(view, x0 + 70 * s, y0 + 45 * s, -10 * s, -5 * s);
        assertEquals(new Rect(30, 5, 60, 35), crop.cropRect);
        // Grabs the centre (45, 20) of (30, 5, 60, 35) and moves by (-20, 100); the box moves left
        // 20 but down only 15, stopping at the image bottom 50.
        drag(view, x0 + 45 * s, y0 + 20 * s, -20 * s, 100 * s);
        assertEquals(new Rect(10, 20, 40, 50), crop.cropRect);
        crop.findViewById(R.id.btn_crop_cancel).performClick();
        // Cancel returns RESULT_CANCELED and closes the crop screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cancelledStepsOpenNothing() {
        activity.findViewById(R.id.ll_gallery).performClick();
        // A cancelled pick starts nothing.
        shadow.receiveResult(nextForResult(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.peekNextStartedActivity());
        activity.findViewById(R.id.ll_camera).performClick();
        Intent capture = nextForResult();
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.peekNextStartedActivity());
        // The same capture intent is answered again, now with RESULT_OK, which opens the crop
        // request.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = nextForResult();
        // Neither a cancelled crop nor an OK crop with an empty intent may open the editor.
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertNull(shadow.peekNextStartedActivity());
    }

    // The latest activity started for a result; all started so far are then forgotten.
    private Intent nextForResult() {
        // Throws NullPointerException if nothing was started for a result, which fails the test
        // right there.
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        return intent;
    }

    // Runs the crop asked for on the temp file, with rect if given, and hands back its result.
    private CropImage cropAndEdit(Rect rect) {
        Intent request = nextForResult();
        assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
        assertEquals(new File(activity.getFilesDir(), "temp_photo.jpg").getPath(),
                request.getStringExtra("image-path"));
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
        // Null keeps the rect CropImage chose itself; a given rect replaces it before saving.
        crop.cropRect = rect != null ? rect : crop.cropRect;
        crop.findViewById(R.id.btn_crop_save).performClick();
        ShadowActivity result = shadowOf(crop);
        // Feeds the crop's own result code and data back to the chooser, as the system does on
        // return.
        shadow.receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertEquals(EditImageActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The edited bitmap has exactly the crop's size, so the cropped area is not rescaled on
        // the way.
        assertEquals(crop.cropRect.width(), ImageHolder.sourceBitmap.getWidth());
        assertEquals(crop.cropRect.height(), ImageHolder.sourceBitmap.getHeight());
        return crop;
    }

    // Writes a 100x50 JPEG, left half red and right half blue, and closes the stream.
    private static void writeJpeg(OutputStream out) throws IOException {
        int[] pixels = new int[100 * 50];
        for (int i = 0; i < pixels.length; i++) {
            // i % 100 is the column: columns 0..49 are red, 50..99 blue.
            pixels[i] = i % 100 < 50 ? Color.RED : Color.BLUE;
        }
        Bitmap.createBitmap(pixels, 100, 50, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // Down, move and up share down time 0 with event times 0, 10 and 20; move and up both land
        // on the shifted point so the drag ends where it moved.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        x += dx;
        y += dy;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
