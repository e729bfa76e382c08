/*
 * Robolectric tests, with native graphics so pixels can be read, of the paint screen opened from
 * home. They cover colour picking, stroke width, eraser, clear, flower switching, saving to the
 * Pictures directory, the palette layout per orientation, and the permission, music and home
 * controls. Pixel checks render the DrawingView into a bitmap and read near its centre, where
 * stroke() draws.
 */
package com.elnedor.learnaboutflowershindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TableRow;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {

    /**
     * Palette index 4, the colour that pick(4) chooses.
     */
    static final int RED = PaintActivity.COLORS[4];

    PaintActivity paint;
    DrawingView drawing;

    @Before
    public void setUp() throws Exception {
        Run.media();
        paint = Run.fromHome(R.id.paint);
        drawing = paint.findViewById(R.id.drawing_view);
    }

    /** A finger drawn across the middle of the drawing, from left to right. */
    void stroke() {
        // Down, move and up, 50 px apart along the centre line, make one connected line from x -
        // 50 to x + 50.
        float x = drawing.getWidth() / 2f, y = drawing.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - 50, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + 50, y, 0));
    }

    /** The colour that the drawing shows at its middle, dy pixels below the stroke. */
    int middle(int dy) {
        // Draws the whole view, layer and outline, into a new bitmap so the result matches the
        // screen.
        Bitmap shown = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(shown));
        return shown.getPixel(drawing.getWidth() / 2, drawing.getHeight() / 2 + dy);
    }

    void pick(int color) {
        Run.tap(paint.brush);
        assertTrue(paint.findViewById(R.id.brush_panel).isShown());
        // Maps a palette index onto the portrait layout's two rows of eight: index 4 is row 0,
        // cell 4, and index 12 would be row 1, cell 4.
        TableRow row = (TableRow) ((ViewGroup) paint.findViewById(R.id.brush_colors)).getChildAt(color / 8);
        row.getChildAt(color % 8).performClick();
        assertFalse(paint.findViewById(R.id.brush_panel).isShown());
    }

    @Test
    public void strokesInThePickedColourAreSavedOverWhiteWithTheLogo() throws Exception {
        pick(4);
        stroke();
        // Makes sure the directory exists, so the save and listFiles below find it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Run.tap(paint.save);
        // The progress bar shows while the save runs and is hidden again by the time the Image
        // Saved toast appears.
        assertEquals(View.VISIBLE, paint.findViewById(R.id.secondBar).getVisibility());
        Run.until(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, paint.findViewById(R.id.secondBar).getVisibility());

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        byte[] file = Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(drawing.getWidth(), png.getWidth());
        // The centre is red from the stroke; 40 px below and the far corner are white, so
        // unpainted areas are saved as opaque white, and (20, 40) must hold one fixed colour.
        assertEquals(RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(Color.WHITE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2 + 40));
        assertEquals(Color.WHITE, png.getPixel(png.getWidth() - 2, png.getHeight() - 2));
        assertEquals(Color.rgb(0, 0x69, 0x5C), png.getPixel(20, 40));
    }

    @Test
    public void opensOnTheCheckerboardAsksForStorageAndTogglesMusic() {
        BitmapDrawable background = (BitmapDrawable) paint.getWindow().getDecorView().getBackground();
        assertEquals(Shader.TileMode.REPEAT, background.getTileModeX());
        // Pixel (0,0) is grey and (16,0) white, as in a tiled checkerboard; the first flower shown
        // is tulip.
        assertEquals(Color.LTGRAY, background.getBitmap().getPixel(0, 0));
        assertEquals(Color.WHITE, background.getBitmap().getPixel(16, 0));
        assertEquals(R.drawable.tulip_t, shadowOf(paint.img_color_sample.getDrawable()).getCreatedFromResId());

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(paint).getLastRequestedPermission().requestedPermissions[0]);
        // A denied storage permission only brings up a toast asking for it.
        paint.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please consider granting this permission", ShadowToast.getTextOfLatestToast());

        Run.tap(paint.sound);
        assertFalse(paint.mp_background.isPlaying());
        Run.tap(paint.sound);
        assertTrue(paint.mp_background.isPlaying());
        Run.tap(paint.home);
        assertTrue(paint.isFinishing());
    }

    @Test
    public void paletteHasTwoRowsOfEightInPortrait() {
        ViewGroup colors = paint.findViewById(R.id.brush_colors);
        assertEquals(2, colors.getChildCount());
        assertEquals(8, ((ViewGroup) colors.getChildAt(1)).getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void paletteHasOneRowOfSixteenInLandscape() {
        ViewGroup colors = paint.findViewById(R.id.brush_colors);
        assertEquals(1, colors.getChildCount());
        assertEquals(16, ((ViewGroup) colors.getChildAt(0)).getChildCount());
    }

    @Test
    public void brushSizeEraserAndClear() {
        pick(4);
        stroke();
        // At the default width red reaches 10 px below the line but not 20; after progress 60 it
        // reaches 25.
        assertEquals(RED, middle(10));
        assertEquals(Color.WHITE, middle(20));
        Run.tap(paint.brush_size);
        assertTrue(paint.findViewById(R.id.brush_stroke).isShown());
        ((SeekBar) paint.findViewById(R.id.brush_stroke)).setProgress(60);
        stroke();
        assertEquals(RED, middle(25));

        // The eraser paints white over both the thin and the wide strokes.
        Run.tap(paint.eraser);
        stroke();
        assertEquals(Color.WHITE, middle(0));
        assertEquals(Color.WHITE, middle(25));

        pick(4);
        stroke();
        // Clear removes a fresh stroke too.
        Run.tap(paint.cancel);
        assertEquals(Color.WHITE, middle(0));
    }

    @Test
    public void nextAndPreviousClearAndWrapThroughTheFlowers() {
        // From tulip, next shows daisy and previous twice shows tulip and then sunflower; each
        // switch also wipes the stroke.
        int[] shown = {R.drawable.daisy_t, R.drawable.tulip_t, R.drawable.sunflower_t};
        View[] taps = {paint.next, paint.prev, paint.prev};
        for (int i = 0; i < taps.length; i++) {
            stroke();
            Run.tap(taps[i]);
            assertEquals(shown[i], shadowOf(paint.img_color_sample.getDrawable()).getCreatedFromResId());
            assertEquals(Color.WHITE, middle(0));
        }
    }
}
