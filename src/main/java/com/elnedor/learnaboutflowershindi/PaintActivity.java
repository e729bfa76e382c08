/*
 * Runs a colouring screen where the user paints a flower shape in a drawing view, picks colours
 * and stroke width, steps through five flowers and saves the result as a PNG. A toolbar tap only
 * starts that button's own fade animation, and the real action runs in onAnimationEnd, which picks
 * the branch by which animation finished. Saving copies the view's drawing cache and draws it over
 * white with a scaled logo into bmOverlay. A background task then writes that bitmap to the public
 * Pictures folder. Background music loops with the lifecycle, and the sound button mutes or
 * resumes it through b_mus.
 */
package com.elnedor.learnaboutflowershindi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaintActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {
	/**
	 * One fade-in animation per toolbar button. onAnimationEnd tells the buttons apart only by
	 * which of these instances finished, so two buttons must not share one.
	 */
	public Animation anim_scale_brush, anim_scale_save,
			anim_scale_eraser, anim_scale_cancel, anim_scale_next,
			anim_scale_prev, anim_scale_brushsize, anim_scale_home, anim_scale_sound;
	/**
	 * Bounce played on all nine buttons at start. It has no listener, so it triggers no action.
	 */
	public Animation myAnim;
	MediaPlayer mp_background;
	ImageView save, brush, eraser, cancel, next, prev, brush_size, home, sound, img_color_sample;
	ImageView redo, undo;
	int b_sou = 0, b_mus = 0;
	int flowerIndex;
	/**
	 * bitmap holds the copied painting, bitmap2 the scaled logo, and bmOverlay the composed image
	 * handed to SaveTask.
	 */
	Bitmap bitmap, bitmap2, bmOverlay;
	ByteArrayOutputStream bytearrayoutputstream;
	private ProgressBar secondBar = null;
	private DrawingView mDrawingView;
	private ViewGroup mBrushPanel;
	private ViewGroup mBrushColors;
	private SeekBar mBrushStroke;
	private static final int REQUEST_WRITE_STORAGE = 112;

	/**
	 * Sixteen brush colours. Each palette button stores its index into this array as its tag.
	 */
	static int[] COLORS = {
			Color.rgb(255, 51, 255), Color.rgb(255, 230, 102), Color.rgb(148, 66, 50), Color.rgb(186, 123, 68), Color.rgb(252, 20, 20),
			Color.rgb(102, 255, 255), Color.rgb(255, 255, 255), Color.rgb(190, 255, 91), Color.rgb(15, 230, 0), Color.rgb(123, 0, 230),
			Color.rgb(255, 187, 50), Color.rgb(7, 5, 0), Color.rgb(129, 128, 127), Color.rgb(255, 4, 139), Color.rgb(51, 204, 255),
			Color.rgb(102, 255, 204)
	};

	/**
	 * The three flower arrays run in parallel: one flowerIndex picks the outline, the fill shape
	 * passed to setShape and the thumbnail in img_color_sample. They must keep the same length and
	 * order.
	 */
	int[] ar_paint_flowers = {
			R.drawable.daisy_line,
			R.drawable.draffodil_line,
			R.drawable.hibiscus_line,
			R.drawable.sunflower_line,
			R.drawable.tulip_stroke
	};
	int[] ar_flower_color_sample = {
			R.drawable.daisy_white,
			R.drawable.draffodil_white,
			R.drawable.hibiscus_white,
			R.drawable.sunflower_white,
			R.drawable.tulip_white
	};
	int[] ar_flower_thumbnail = {
			R.drawable.daisy_t,
			R.drawable.daffodil_t,
			R.drawable.hibiscus_t,
			R.drawable.sunflower_t,
			R.drawable.tulip_t
	};
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(Utils.createCheckerBoard(getResources(), 16));
		setContentView(R.layout.activity_play);
		// The track is set to loop here but is started from onStart or onResume.
		mp_background = MediaPlayer.create(this, R.raw.bg_sound);
		mp_background.setLooping(true);
		// Errors from prepare are only printed, so creation goes on with the player as returned by
		// create.
		try {
			mp_background.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		save = findViewById(R.id.save);
		brush = findViewById(R.id.brush);
		eraser = findViewById(R.id.eraser);
		cancel = findViewById(R.id.cancel);
		next = findViewById(R.id.img_next);
		prev = findViewById(R.id.img_prev);
		brush_size = findViewById(R.id.brush_size);
		img_color_sample = findViewById(R.id.img_color_sample);
		home = findViewById(R.id.home);
		sound = findViewById(R.id.sound);
		secondBar = findViewById(R.id.secondBar);
		bytearrayoutputstream = new ByteArrayOutputStream();

		save.setOnClickListener(this);
		brush.setOnClickListener(this);
		eraser.setOnClickListener(this);
		cancel.setOnClickListener(this);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		brush_size.setOnClickListener(this);
		home.setOnClickListener(this);
		sound.setOnClickListener(this);

		// load the animation
		myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

		MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
		myAnim.setInterpolator(interpolator);

		//start the animation
		save.startAnimation(myAnim);
		brush.startAnimation(myAnim);
		eraser.startAnimation(myAnim);
		cancel.startAnimation(myAnim);
		next.startAnimation(myAnim);
		prev.startAnimation(myAnim);
		brush_size.startAnimation(myAnim);
		home.startAnimation(myAnim);
		sound.startAnimation(myAnim);

		anim_scale_save = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_save.setAnimationListener(this);

		anim_scale_brush = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_brush.setAnimationListener(this);

		anim_scale_eraser = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_eraser.setAnimationListener(this);

		anim_scale_cancel = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_cancel.setAnimationListener(this);

		anim_scale_next = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_next.setAnimationListener(this);

		anim_scale_prev = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_prev.setAnimationListener(this);

		anim_scale_brushsize = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_brushsize.setAnimationListener(this);

		anim_scale_home = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_home.setAnimationListener(this);

		anim_scale_sound = AnimationUtils.loadAnimation(this, R.anim.fadein);
		anim_scale_sound.setAnimationListener(this);

		// Write access is requested up front because saving targets the public Pictures folder. A
		// refusal only leads to a toast, and the save button stays active.
		boolean hasPermission =
				(ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
						PackageManager.PERMISSION_GRANTED);
		if(!hasPermission){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_WRITE_STORAGE);
		}

		mDrawingView = findViewById(R.id.drawing_view);
		// The first shape shown is the tulip, the last of the arrays, so next and previous step on
		// from there.
		flowerIndex = ar_paint_flowers.length - 1;
		mDrawingView.setShape(R.drawable.tulip_white, R.drawable.tulip_stroke);
		mDrawingView.setDrawingColor(getResources().getColor(R.color.ab_color));
		mBrushPanel = findViewById(R.id.brush_panel);
		mBrushColors = findViewById(R.id.brush_colors);
		mBrushStroke = findViewById(R.id.brush_stroke);
		// Progress is passed straight through as the stroke width, with no scaling.
		mBrushStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged (SeekBar seekBar,int progress,boolean fromUser)
			{
				mDrawingView.setDrawingStroke(progress);
			}

			@Override
			public void onStartTrackingTouch (SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch (SeekBar seekBar) { }
		});
		// Set after the listener is attached, so the starting width of 30 reaches the drawing view
		// through it.
		mBrushStroke.setProgress(30);
		createBrushPanelContent();



		// The logo is scaled once here to fit inside 250 by 300 while keeping its aspect ratio.
		bitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.alchemie_logo);
		int width = 250;
		int height = 300;
		float scaleWidth = ((float) width) / bitmap2.getWidth();
		float scaleHeight = ((float) height) / bitmap2.getHeight();
		// The smaller factor wins so neither side overflows. A 500 by 400 logo gives 0.5 and 0.75,
		// so 0.5 is used and the result is 250 by 200.
		scaleWidth = Math.min(scaleWidth, scaleHeight);
		scaleHeight = scaleWidth;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);

	}

	private void createBrushPanelContent ()
	{
		TableRow currentRow = null;
		// A new row starts every step colours, so 16 colours give two rows of eight in portrait
		// and one row of sixteen in landscape. Because i starts at 0, a row always exists before
		// the first button is added.
		int step = isLandscape() ? 16 : 8;

		for (int i = 0; i < COLORS.length; i++) {
			if (i % step == 0) {
				currentRow = new TableRow(this);
				mBrushColors.addView(currentRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}
			currentRow.addView(createToolButton(currentRow, R.drawable.ic_paint_splot, i));
		}
	}

	private void showBrushPanel ()
	{
		mBrushPanel.setVisibility(View.VISIBLE);
	}

	private void hideBrushPanel ()
	{
		mBrushPanel.setVisibility(View.GONE);
	}

	private boolean isLandscape ()
	{
		return getResources().getBoolean(R.bool.is_landscape);
	}

	/**
	 * color is an index into COLORS, or -1 for a button with no tag and no tint. The tag is what
	 * mButtonClick reads back.
	 */
	private ImageButton createToolButton (ViewGroup parent, int resource, int color)
	{
		ImageButton button = (ImageButton) getLayoutInflater().inflate(R.layout.button_paint_spot, parent, false);

		button.setImageResource(resource);
		button.setOnClickListener(mButtonClick);

		if (color != -1) {
			button.setTag(color);
			button.setColorFilter(COLORS[color]);
		}

		return button;
	}

	/**
	 * Shared by every palette button: it reads the index tag, applies that colour and closes the
	 * panel.
	 */
	private View.OnClickListener mButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick (View view)
		{
			int index = (Integer) view.getTag();
			mDrawingView.setDrawingColor(COLORS[index]);
			hideBrushPanel();
		}
	};

	/**
	 * A click only starts the matching fade-in, and the action waits for onAnimationEnd, so it
	 * runs after the button feedback finishes.
	 */
	@Override
	public void onClick (View view)
	{
		if (view.equals(brush)) {
			brush.startAnimation(anim_scale_brush);
		}
		if (view.equals(save)) {
			save.startAnimation(anim_scale_save);
		}
		if (view.equals(eraser)) {
			eraser.startAnimation(anim_scale_eraser);
		}
		if (view.equals(cancel)) {
			cancel.startAnimation(anim_scale_cancel);
		}
		if (view.equals(next)) {
			next.startAnimation(anim_scale_next);
		}
		if (view.equals(prev)) {
			prev.startAnimation(anim_scale_prev);
		}
		if (view.equals(brush_size)) {
			brush_size.startAnimation(anim_scale_brushsize);
		}
		if (view.equals(home)) {
			home.startAnimation(anim_scale_home);
		}
		if (view.equals(sound)) {
			sound.startAnimation(anim_scale_sound);
		}
	}

	@Override
	public void onAnimationEnd (Animation animation)
	{
		if (animation.equals(anim_scale_home)) {
			finish();
			overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		}
		if (animation.equals(anim_scale_brush)) {
			// isShown is also false when an ancestor is hidden, and in that case the panel is
			// shown.
			if (mBrushPanel.isShown()) {
				hideBrushPanel();
			} else {
				showBrushPanel();
			}
		}
		if (animation.equals(anim_scale_save)) {

			// The drawing cache is switched on only for this capture. The copy keeps the pixels
			// after the cache is turned off again.
			mDrawingView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			mDrawingView.setDrawingCacheEnabled(true);
			mDrawingView.buildDrawingCache();
			Bitmap bitmap1 = mDrawingView.getDrawingCache();
			bitmap = bitmap1.copy(bitmap1.getConfig(), false);
			mDrawingView.setDrawingCacheEnabled(false);
			// overlay leaves its result in bmOverlay, which is the bitmap handed to the task.
			overlay(bitmap, bitmap2);
			new SaveTask().execute(bmOverlay);
		}
		if (animation.equals(anim_scale_eraser)) {
			mDrawingView.enableEraser();
		}
		if (animation.equals(anim_scale_cancel)) {
			mDrawingView.clearDrawing();
		}
		if (animation.equals(anim_scale_next)) {
			// Each step clears the painting first. The pre-increment advances and tests at once:
			// with five flowers and flowerIndex 4, ++ gives 5, which equals the length, so the
			// index wraps to 0.
			mDrawingView.clearDrawing();
			if (ar_paint_flowers.length != ++flowerIndex) {
				mDrawingView.setShape(ar_flower_color_sample[flowerIndex], ar_paint_flowers[flowerIndex]);
				img_color_sample.setImageResource(ar_flower_thumbnail[flowerIndex]);
			} else {
				flowerIndex = 0;
				mDrawingView.setShape(ar_flower_color_sample[flowerIndex], ar_paint_flowers[flowerIndex]);
				img_color_sample.setImageResource(ar_flower_thumbnail[flowerIndex]);
			}
		}
		if (animation.equals(anim_scale_prev)) {
			// Mirror of next: from index 0 it wraps to the last index, which is 4 with five
			// flowers.
			mDrawingView.clearDrawing();
			if (flowerIndex > 0) {
				flowerIndex = flowerIndex - 1;
				mDrawingView.setShape(ar_flower_color_sample[flowerIndex], ar_paint_flowers[flowerIndex]);
				img_color_sample.setImageResource(ar_flower_thumbnail[flowerIndex]);
			} else {
				flowerIndex = ar_paint_flowers.length - 1;
				mDrawingView.setShape(ar_flower_color_sample[flowerIndex], ar_paint_flowers[flowerIndex]);
				img_color_sample.setImageResource(ar_flower_thumbnail[flowerIndex]);
			}
		}
		if (animation.equals(anim_scale_brushsize)) {
			// Toggles only the stroke seek bar, not the colour panel.
			if (mBrushStroke.isShown()) {
				mBrushStroke.setVisibility(View.GONE);
			} else {
				mBrushStroke.setVisibility(View.VISIBLE);
			}
		}
		if (animation.equals(anim_scale_home)) {
			finish();
			overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		}
		if (animation.equals(anim_scale_sound)) {
			// b_mus 0 means music is playing and 1 means muted. The toggle state is not persisted,
			// and onStart and onResume restart the music only when it is not muted.
			if (b_mus == 0) {
				sound.setImageResource(R.drawable.btn_sound_mute);
				sound.bringToFront();
				mp_background.pause();
				b_mus = 1;
			} else {
				sound.setImageResource(R.drawable.btn_sound);
				sound.bringToFront();
				mp_background.start();
				b_mus = 0;
			}
		}
	}

	@Override
	public void onAnimationRepeat (Animation animation)
	{
	}

	@Override
	public void onAnimationStart (Animation animation)
	{
	}

	/**
	 * Only the storage request is handled. An empty result, as when the request is interrupted,
	 * counts as a refusal and gets the same toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		switch (requestCode) {
			case REQUEST_WRITE_STORAGE: {
				if (grantResults.length <= 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(PaintActivity.this, "Please consider granting this permission", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onStart () {
		super.onStart();
		// Any exception from the player is ignored here, so the screen stays silent instead of
		// failing.
		try {
			if (b_mus == 0) {
				mp_background.start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			mp_background.pause();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop () {
		super.onStop();
		mp_background.pause();
	}

	@Override
	protected void onResume () {
		super.onResume();
		try {
			if (b_mus == 0) {
				mp_background.start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		try {
			if (mp_background != null) {
				mp_background.stop();
				mp_background.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it, so
	 * the progress bar is only touched there. The result is the written file, or null on any
	 * failure.
	 */
	private class SaveTask extends AsyncTask<Bitmap, Void, File> {

		@Override
		protected void onPreExecute()
		{
			secondBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute (File file)
		{
			secondBar.setVisibility(View.INVISIBLE);
			if (file != null) {
				Toast.makeText(PaintActivity.this, "Image Saved", Toast.LENGTH_LONG).show();
			} else {
				Log.d("result", "result" + file);
				Toast.makeText(PaintActivity.this, "Image not saved", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected File doInBackground (Bitmap... params)
		{
			// Quoted parts are literal text, so names are Painter_ followed by the date, the time
			// with hyphens and milliseconds, ending in .png.
			SimpleDateFormat sdf = new SimpleDateFormat("'Painter_'yyyy-MM-dd_HH-mm-ss.S'.png'");
			String name = sdf.format(new Date());
			File resultFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
			Log.d("name", "name" + name);
			Log.d("result", "result" + resultFile);

			FileOutputStream resultStream = null;
			try {
				resultStream = new FileOutputStream(resultFile);

				// PNG is lossless, so the quality value 75 has no effect. On success, the media
				// scanner broadcast makes the file visible to gallery apps.
				if (params[0].compress(Bitmap.CompressFormat.PNG, 75, resultStream)) {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(resultFile)));
				} else {
					// A compression failure, write error or close error each turn the result into
					// null, which onPostExecute reports as not saved.
					resultFile = null;
				}
			} catch (IOException e) {
				resultFile = null;
			} finally {
				try {
					if (resultStream != null) {
						resultStream.close();
					}
				} catch (IOException e) {
					resultFile = null;
				}
			}

			try {
				// Keeps the progress bar on screen for at least a second even when writing is
				// quick. An interrupt just ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return resultFile;
		}
	}

	/**
	 * The result takes the painting's size and config. The white fill gives transparent parts of
	 * the painting a white background, and the logo is drawn last at the top-left corner, so it
	 * sits above the painting. Any part of the logo beyond the painting's bounds is cut off.
	 */
	private Bitmap overlay (Bitmap bitmap1, Bitmap bitmap2)
	{
		bmOverlay = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap1, new Matrix(), null);
		canvas.drawBitmap(bitmap2, new Matrix(), null);
		return bmOverlay;
	}

}
