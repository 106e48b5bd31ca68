/*
 * Checks the save and share screen and the screens reached from it: saving the static
 * ImageHolder.finalBitmap as a timestamped JPEG in a folder named after the app on external
 * storage, listing that folder in ViewCreationActivity, and opening one file in View_Image to
 * zoom, share and delete it. setUp puts a flat red 60x45 bitmap into ImageHolder.finalBitmap
 * before each test, since the save screen takes its image from there. Sharing is checked through
 * the chooser intent and its EXTRA_STREAM, and a media provider that refuses inserts drives the
 * failure path.
 */
package fashion.point.snv.weddinganniversaryphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.ImageHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareActivityTest {

    /**
     * Folder where saves land; the saved file name is rebuilt from save.timestamp.
     */
    File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        ImageHolder.finalBitmap = Bitmap.createBitmap(60, 45, Bitmap.Config.ARGB_8888);
        // Flat red, so a JPEG round trip can be checked loosely at any pixel.
        ImageHolder.finalBitmap.eraseColor(Color.RED);
    }

    @Test
    public void saveThenBrowseOpenAndDelete() throws IOException {
        SaveShareActivity save = Robolectric.buildActivity(SaveShareActivity.class).setup().get();
        save.findViewById(R.id.iv_gallery).performClick();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        File saved = new File(folder, save.timestamp + ".jpg");
        // Eight digits, an underscore, then six digits.
        assertTrue(save.timestamp.matches("\\d{8}_\\d{6}"));
        Bitmap read = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, read.getWidth());
        assertEquals(45, read.getHeight());
        // JPEG shifts values, so red only has to exceed 240 and green stay below 16.
        assertTrue(Color.red(read.getPixel(30, 20)) > 240 && Color.green(read.getPixel(30, 20)) < 16);

        // A non-image file in the folder; the adapter count of 1 shows the list skips it.
        Files.write(new File(folder, "notes.txt").toPath(), "not an image".getBytes());
        ViewCreationActivity list = Robolectric.buildActivity(ViewCreationActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.grid);
        // Position is looked up in imageNames rather than assumed to be 0.
        int position = list.imageNames.indexOf(saved.getName());
        assertEquals(1, grid.getAdapter().getCount());
        ImageView thumb = (ImageView) grid.getAdapter().getView(position, null, grid);
        // The thumbnail is expected to be 30 pixels wide, not the full 60.
        assertEquals(20 + 10, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // Clicking an item opens the viewer with the file name in the "name" extra and finishes
        // the list.
        grid.performItemClick(thumb, position, position);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(saved.getName(), open.getStringExtra("name"));
        assertTrue(list.isFinishing());

        View_Image view = Robolectric.buildActivity(View_Image.class, open).setup().get();
        ImageView shown = view.findViewById(R.id.iv_saved_image);
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        pinch(shown, 200, 400);
        // The finger span doubles from 200 to 400, and the view must zoom past 1.5x.
        assertTrue(shown.getScaleX() > 1.5f);
        view.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        // The share intent is wrapped in a chooser; its stream is the saved file's Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A second viewer from the same intent, used only to show that back finishes it, leaving
        // the first open for delete.
        View_Image again = Robolectric.buildActivity(View_Image.class, open).setup().get();
        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());

        // Delete removes the file and starts a fresh list whose names no longer include it.
        view.findViewById(R.id.btn_delete).performClick();
        assertFalse(saved.exists());
        Intent back = shadowOf(view).getNextStartedActivity();
        ViewCreationActivity refreshed = Robolectric.buildActivity(ViewCreationActivity.class, back).setup().get();
        assertFalse(refreshed.imageNames.contains(saved.getName()));
        refreshed.findViewById(R.id.iv_back).performClick();
        assertTrue(refreshed.isFinishing());
    }

    /** Two fingers on the view spread from span to span2, along x around (160, 150). */
    static void pinch(View view, float span, float span2) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // PointerProperties ids start at 0, so only the second pointer needs setting.
        ids[1].id = 1;
        // Step 0 puts one finger down, step 1 adds the second at pointer index 1, then three moves
        // spread the fingers.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int step = 0; step < actions.length; step++) {
            // max(0, step - 1) keeps the start span for steps 0 and 1, then moves a third of the
            // way per move; from 200 to 400 the spans are 200, 200, 267, 333, 400, so finger 0
            // goes from x 60 to -40 and finger 1 from 260 to 360.
            float half = (span + (span2 - span) * Math.max(0, step - 1) / 3) / 2;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 160 - half;
            at[1].x = 160 + half;
            at[0].y = at[1].y = 150;
            // Step 0 reports one pointer and later steps two; the arrays always hold two entries
            // but only the counted ones are read.
            view.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, actions[step], step == 0 ? 1 : 2,
                    ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
    }

    @Test
    public void shareToMissingAppToastsAndChooserCarriesImage() {
        SaveShareActivity save = Robolectric.buildActivity(SaveShareActivity.class).setup().get();
        // Robolectric now refuses intents that no installed app handles, so the direct share ends
        // in a toast instead of a started activity.
        shadowOf(save.getApplication()).checkActivities(true);
        save.findViewById(R.id.iv_hike).performClick();
        assertEquals("Please Install Hike", ShadowToast.getTextOfLatestToast());
        // Turned off again so the chooser can start.
        shadowOf(save.getApplication()).checkActivities(false);

        save.findViewById(R.id.iv_more).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(save.imageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Registered under the authority media, which MediaStore Uris use, so the share's insert
        // gets null back.
        Robolectric.setupContentProvider(RefusingStore.class, "media");
        save.findViewById(R.id.iv_more).performClick();
        // With no Uri nothing is started and a failure toast shows.
        assertNull(shadowOf(save).getNextStartedActivity());
        assertEquals("Sharing Failed", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.iv_back).performClick();
        assertTrue(save.isFinishing());
    }

    /** A media store that takes no inserts, as when storage permission is denied. */
    public static class RefusingStore extends ContentProvider {
        /**
         * Returning true marks the provider as loaded; every other call answers null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}
