/*
 * Lets a user colour a shape by touch: a view-sized offscreen layer holds the shape scaled into
 * mBounds plus every stroke, and onDraw copies that layer and then lays the outline over it.
 * Strokes use SRC_ATOP, so paint lands only on pixels the layer already covers and stays inside
 * the shape. onSizeChanged creates the layer and clearDrawing lays the shape into it, so setShape
 * has to run before the first size change, when clearDrawing reads mShape's size.
 */
package com.elnedor.learnaboutflowershindi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The paint screen's canvas: a flower shape filled white, coloured by touch strokes that stay
 * inside the shape, with the shape's outline drawn over them.
 */
public class DrawingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds only the latest segment; onTouchEvent resets it after drawing each one.
     */
    private final Path mPath = new Path();
    /**
     * Shape and outline are both drawn into this rectangle, so the outline lines up over the
     * coloured shape.
     */
    private final RectF mBounds = new RectF();
    private Bitmap mShape, mOutline, mLayer;
    private Canvas mLayerCanvas;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC_ATOP colours only the pixels that the shape already covers
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setShape(int shapeRes, int outlineRes) {
        mShape = BitmapFactory.decodeResource(getResources(), shapeRes);
        mOutline = BitmapFactory.decodeResource(getResources(), outlineRes);
        clearDrawing();
    }

    public void setDrawingColor(int color) {
        mPaint.setColor(color);
    }

    public void setDrawingStroke(int width) {
        mPaint.setStrokeWidth(width);
    }

    /** Strokes paint the shape's own white back, which takes the colour away. */
    public void enableEraser() {
        mPaint.setColor(Color.WHITE);
    }

    /** Lays the white shape anew, fitted and centred in the view. */
    public void clearDrawing() {
        if (mLayer == null) {
            return;
        }
        // Fits the whole shape and keeps its aspect: for a 1080 by 1500 view and a 500 by 400
        // shape the scale is min(2.16, 3.75) = 2.16, giving a 1080 by 864 rectangle from top 318
        // to 1182.
        float scale = Math.min((float) getWidth() / mShape.getWidth(), (float) getHeight() / mShape.getHeight());
        float width = mShape.getWidth() * scale, height = mShape.getHeight() * scale;
        mBounds.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        // Wipes old strokes; pixels outside the shape stay transparent, and SRC_ATOP leaves those
        // untouched.
        mLayer.eraseColor(Color.TRANSPARENT);
        mLayerCanvas.drawBitmap(mShape, null, mBounds, null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new layer on each size change, so any drawing so far is dropped and the shape is laid
        // again.
        mLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLayerCanvas = new Canvas(mLayer);
        clearDrawing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mLayer, 0, 0, null);
        canvas.drawBitmap(mOutline, null, mBounds, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Starting at the touch point makes the first segment zero length, which the round cap
        // draws as a dot, and keeps the previous gesture's end point from joining in.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPath.moveTo(x, y);
        }
        mPath.lineTo(x, y);
        mLayerCanvas.drawPath(mPath, mPaint);
        mPath.reset();
        mPath.moveTo(x, y);
        invalidate();
        return true;
    }
}
