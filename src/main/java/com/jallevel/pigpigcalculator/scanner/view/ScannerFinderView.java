/*
 * Keeps a resizable, horizontally centred viewfinder rectangle and paints everything around it on
 * each redraw. The constructor sizes a square frame from the screen width and installs a touch
 * listener. That listener turns drag moves into width and height deltas for adjustFrame, which
 * checks them and replaces frameRect with a new Rect. onDraw paints the mask, border, corners,
 * hint and laser from frameRect, and each laser draw posts a delayed message that invalidates the
 * view again, so the blink keeps going until the view is detached. The frame is published to the
 * static sharedFrameRect at setup and when the finger lifts, and getRect reads that field.
 */
package com.jallevel.pigpigcalculator.scanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallevel.pigpigcalculator.R;

import app.scan.util.ScreenUtils;

/**
 * Overlay drawn above the camera preview: a mask outside the viewfinder frame, the frame with its
 * corners, a hint text below it and a blinking laser line. The frame can be resized by dragging
 * its edges or corners.
 */
public final class ScannerFinderView extends RelativeLayout {
    /**
     * Delay before the message that triggers the next laser redraw; with eight alpha steps one
     * blink cycle takes about 800 ms.
     */
    public static final long SCAN_DELAY_MS = 100;
    public static final int MAX_MASK_ALPHA = 255;
    public static final int MIN_FRAME_WIDTH = 50;
    public static final int MIN_FRAME_HEIGHT = 50;
    /**
     * Smallest allowed frame top in pixels; adjustFrame also caps the bottom at this value plus
     * the screen width.
     */
    public static final int MIN_FRAME_TOP = 200;

    /**
     * Top edge of the current frame, not where the laser is drawn; adjustFrame starts from it and
     * updates it together with frameRect.
     */
    public int laserY;
    public int maskColor;
    public int frameColor;
    public int laserColor;
    public int textColor;
    public Rect frameRect;
    public int frameStrokeWidth;
    public int cornerThickness;
    public int cornerLength;
    public View.OnTouchListener touchListener;
    /**
     * Any message, here what=1 from drawLaser, causes a redraw; the no-argument Handler binds to
     * the looper of the thread that constructs the view.
     */
    public Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            invalidate();
        }
    };

    public Paint paint;
    /**
     * Static, so it is shared by every instance and set by the last one to run initFrame;
     * adjustFrame bounds sizes with it.
     */
    public static Point screenSize;
    /**
     * Frame as last published, at setup and on finger lift; because adjustFrame builds a new Rect
     * each time, this still holds the pre-drag frame while a drag is in progress.
     */
    public static Rect sharedFrameRect;
    /**
     * Symmetric fade-in and fade-out ramp; drawLaser steps through one entry per redraw and wraps
     * to the start.
     */
    public static final int[] LASER_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};
    public int laserAlphaIndex;

    /**
     * These static accessors on an explicit instance let the anonymous touch listener reach the
     * frame, the resize and the handler.
     */
    public static Rect getFrameRect(ScannerFinderView self) {
        return self.frameRect;
    }

    public static void adjustFrameOf(ScannerFinderView self, int deltaWidth, int deltaHeight, boolean shouldAdjustLaserY) {
        self.adjustFrame(deltaWidth, deltaHeight, shouldAdjustLaserY);
    }

    public static Handler getInvalidateHandler(ScannerFinderView self) {
        return self.invalidateHandler;
    }

    public static Rect getSharedFrameRect() {
        return sharedFrameRect;
    }

    public static Rect setSharedFrameRect(Rect rect) {
        sharedFrameRect = rect;
        return rect;
    }

    public ScannerFinderView(Context context) {
        this(context, null);
    }

    public ScannerFinderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScannerFinderView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.finder_mask);
        frameColor = resources.getColor(R.color.finder_frame);
        laserColor = resources.getColor(R.color.finder_laser);
        textColor = resources.getColor(R.color.white);
        frameStrokeWidth = 1;
        cornerThickness = 8;
        cornerLength = 40;
        laserAlphaIndex = 0;

        // Computes the frame before the listener is installed, so the first move already has a
        // frameRect to test against.
        initFrame(context);
        setOnTouchListener(getTouchListener());
    }

    /**
     * Each corner is an L made of two filled rectangles inside the frame: a horizontal arm
     * cornerLength wide and cornerThickness tall, and a vertical arm of the reverse size.
     */
    private void drawCorners(Canvas canvas, Rect rect) {
        paint.setColor(laserColor);
        // setColor also takes its alpha from laserColor; forcing 255 afterwards keeps the corners
        // opaque whatever that color's alpha is.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(cornerThickness);
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        canvas.drawRect((float) left, (float) top, (float) (left + cornerLength), (float) (top + cornerThickness), paint);
        canvas.drawRect((float) left, (float) top, (float) (left + cornerThickness), (float) (top + cornerLength), paint);
        canvas.drawRect((float) (right - cornerLength), (float) top, (float) right, (float) (top + cornerThickness), paint);
        canvas.drawRect((float) (right - cornerThickness), (float) top, (float) right, (float) (top + cornerLength), paint);
        canvas.drawRect((float) left, (float) (bottom - cornerLength), (float) (left + cornerThickness), (float) bottom, paint);
        canvas.drawRect((float) left, (float) (bottom - cornerThickness), (float) (left + cornerLength), (float) bottom, paint);
        canvas.drawRect((float) (right - cornerLength), (float) (bottom - cornerThickness), (float) right, (float) bottom, paint);
        canvas.drawRect((float) (right - cornerThickness), (float) (bottom - cornerLength), (float) right, (float) bottom, paint);
    }

    /**
     * Resizes the frame when one of its edges or corners is dragged.
     */
    private View.OnTouchListener getTouchListener() {
        // Created once and cached, so lastX and lastY persist across the events of a gesture.
        if (this.touchListener == null) {
            this.touchListener = new View.OnTouchListener() {
                // -1 marks that no earlier point of the current drag is known yet.
                public int lastX = -1;
                public int lastY = -1;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int x;
                    int y;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            x = (int) event.getX();
                            y = (int) event.getY();

                            try {
                                Rect rect = getFrameRect(ScannerFinderView.this);
                                // The first move after a down has no earlier point, so it only
                                // records the position below.
                                if (this.lastX >= 0) {
                                    // Each near-edge test accepts a 60-pixel band on either side
                                    // of the edge, and a side counts as grabbed if either the
                                    // current or the previous point is in its band, so a fast drag
                                    // that leaves the band still resizes.
                                    boolean isTouchStartLeft = x >= rect.left - 60 && x <= rect.left + 60;
                                    boolean isTouchEndLeft = x >= rect.right - 60 && x <= rect.right + 60;
                                    boolean isLastTouchLeft = lastX >= rect.left - 60 && lastX <= rect.left + 60;
                                    boolean isLastTouchRight = lastX >= rect.right - 60 && lastX <= rect.right + 60;
                                    boolean isTouchStartTop = y <= rect.top + 60 && y >= rect.top - 60;
                                    boolean isTouchEndTop = y <= rect.bottom + 60 && y >= rect.bottom - 60;
                                    boolean isLastTouchTop = lastY <= rect.top + 60 && lastY >= rect.top - 60;
                                    boolean isLastTouchBottom = lastY <= rect.bottom + 60 && lastY >= rect.bottom - 60;
                                    // True only when both points lie above or below the frame; the
                                    // left and right edge cases then do not apply, so grabbing a
                                    // side needs at least one point within the frame's vertical
                                    // span.
                                    boolean isVerticalOutsideFrame = (y > rect.bottom || y < rect.top) && (lastY > rect.bottom || lastY < rect.top);
                                    boolean isHorizontalOutsideFrame = (x > rect.right || x < rect.left) && (lastX > rect.right || lastX < rect.left);

                                    // Cases are tried in order: top-left, top-right, bottom-left
                                    // and bottom-right corners, then left, right, top and bottom
                                    // edges; the else branch of the first match runs, and a move
                                    // matching none changes nothing.
                                    if ((!isTouchStartLeft && !isLastTouchLeft) || (!isTouchStartTop && !isLastTouchTop)) {
                                        if ((!isTouchEndLeft && !isLastTouchRight) || (!isTouchStartTop && !isLastTouchTop)) {
                                            if ((!isTouchStartLeft && !isLastTouchLeft) || (!isTouchEndTop && !isLastTouchBottom)) {
                                                if ((!isTouchEndLeft && !isLastTouchRight) || (!isTouchEndTop && !isLastTouchBottom)) {
                                                    if ((!isTouchStartLeft && !isLastTouchLeft) || isVerticalOutsideFrame) {
                                                        if ((!isTouchEndLeft && !isLastTouchRight) || isVerticalOutsideFrame) {
                                                            if ((!isTouchStartTop && !isLastTouchTop) || isHorizontalOutsideFrame) {
                                                                if ((isTouchEndTop || isLastTouchBottom) && !isHorizontalOutsideFrame) {
                                                                    // Bottom edge: the height grows by the downward
                                                                    // movement while the top stays fixed.
                                                                    adjustFrameOf(ScannerFinderView.this, 0, y - lastY, false);
                                                                }
                                                            } else {
                                                                // Top edge: moving up gives a positive delta, and
                                                                // passing true makes adjustFrame raise the top by it
                                                                // so the bottom stays where it was.
                                                                adjustFrameOf(ScannerFinderView.this, 0, lastY - y, true);
                                                            }
                                                        } else {
                                                            // Width deltas are doubled because adjustFrame
                                                            // re-centres the frame, so both sides move: dragging
                                                            // the right edge 15 px right widens the frame by 30
                                                            // and each edge shifts 15.
                                                            adjustFrameOf(ScannerFinderView.this, x - lastX > 0 ? (x - lastX) * 2 : 2 * (x - lastX), 0, false);
                                                        }
                                                    } else {
                                                        adjustFrameOf(ScannerFinderView.this, lastX - x > 0 ? 2 * (lastX - x) : 2 * (lastX - x), 0, false);
                                                    }
                                                } else {
                                                    adjustFrameOf(ScannerFinderView.this, x - lastX > 0 ? 2 * (x - lastX) : 2 * (x - lastX), y - lastY, false);
                                                }
                                            } else {
                                                adjustFrameOf(ScannerFinderView.this, lastX - x > 0 ? 2 * (lastX - x) : 2 * (lastX - x), y - lastY, false);
                                            }
                                        } else {
                                            adjustFrameOf(ScannerFinderView.this, x - lastX > 0 ? 2 * (x - lastX) : 2 * (x - lastX), lastY - y, true);
                                        }
                                    } else {
                                        // Top-left corner: dragging 10 px left and 10 px up gives
                                        // deltas of 20 and 10, widening the frame by 20 and
                                        // raising its top by 10.
                                        adjustFrameOf(ScannerFinderView.this, lastX - x > 0 ? 2 * (lastX - x) : 2 * (lastX - x), lastY - y, true);
                                    }
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // Redraws at once so the resize is visible during the drag.
                            view.invalidate();
                            // Stored even on the first move, which is what gives the next move a
                            // delta.
                            lastX = x;
                            lastY = y;
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Drops the laser redraws the moves piled up, and one redraw starts a
                            // single blink chain again.
                            ScannerFinderView.getInvalidateHandler(ScannerFinderView.this).removeMessages(1);
                            view.invalidate();
                            // Publishes the finished frame so getRect and getSharedFrameRect see
                            // it.
                            sharedFrameRect = getFrameRect(ScannerFinderView.this);
                            String topMessage = "Tess foldersss: top---------" + ScannerFinderView.getSharedFrameRect().top;
                            String leftMessage = "Tess foldersss: left----------" + ScannerFinderView.getSharedFrameRect().left;
                            lastX = -1;
                            lastY = -1;
                            return true;
                        case MotionEvent.ACTION_DOWN:
                            // Returning true for the down keeps the move and up events of this
                            // gesture coming to this listener.
                            lastX = -1;
                            lastY = -1;
                            return true;
                    }
                    // Other actions, such as cancel, are not handled and keep the last point until
                    // the next down resets it.
                    return false;
                }
            };
        }
        return this.touchListener;
    }


    /**
     * Draw a bounding box around the frame
     */
    private void drawFrameBorder(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);
        // Four thin lines, frameStrokeWidth thick, run only between the corner arms, leaving
        // cornerLength at each end for drawCorners.
        canvas.drawRect(frame.left + cornerLength, frame.top, frame.right - cornerLength, frame.top + frameStrokeWidth, paint);
        canvas.drawRect(frame.left, frame.top + cornerLength, frame.left + frameStrokeWidth, frame.bottom - cornerLength, paint);
        canvas.drawRect(frame.right - frameStrokeWidth, frame.top + cornerLength, frame.right, frame.bottom - cornerLength, paint);
        canvas.drawRect(frame.left + cornerLength, frame.bottom - frameStrokeWidth, frame.right - cornerLength, frame.bottom, paint);
    }

    /**
     * Draw the laser
     */
    private void drawLaser(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);
        // Uses the current step, then advances: index 7 (alpha 64) wraps to 0.
        paint.setAlpha(LASER_ALPHAS[laserAlphaIndex]);
        laserAlphaIndex = (laserAlphaIndex + 1) % LASER_ALPHAS.length;
        // The line sits at the frame's vertical middle and is three pixels tall; laserY plays no
        // part.
        int middle = frame.height() / 2 + frame.top;
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
        // Schedules the next redraw, which calls this method again; the loop lasts as long as
        // onDraw keeps running and ends in onDetachedFromWindow.
        invalidateHandler.sendEmptyMessageDelayed(1, SCAN_DELAY_MS);
    }

    private void drawHintText(Canvas canvas, Rect frame) {
        paint.setColor(textColor);
        paint.setTextSize(getResources().getDimension(R.dimen.text_size_13sp));
        String hint = getResources().getString(R.string.auto_scan_notification);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the glyph box on frame.bottom + 40: with top -20 and bottom 5, the total is 25,
        // the offset 7.5 and the baseline 47.5 below the frame, so the box spans 27.5 to 52.5.
        float offset = (fontTotalHeight / 2) - fontMetrics.bottom;
        float baseLineY = frame.bottom + 40 + offset;
        // Estimates the text width as text size times character count and centres that on the
        // screen width: size 39 with 10 characters on a 1080-px screen gives 345.
        float startX = (ScreenUtils.getScreenWidth() - (paint.getTextSize() * hint.length())) / 2;
        canvas.drawText(hint, startX, baseLineY, paint);
    }

    private void initFrame(Context context) {
        // Returning here leaves frameRect null, which onDraw also checks.
        if (isInEditMode()) return;
        // A layout group skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        if (frameRect == null) {
            screenSize = ScreenUtils.getScreenSize(context);
            // Square frame three fifths of the screen width: on 1080 by 1920 the side is 648, the
            // left 216 and the top (1920 - 648) / 5 = 254.
            int frameSide = screenSize.x * 3 / 5;

            // Screens narrower than 84 px give a side under 50, which is raised to the minimum.
            int width = frameSide == 0 || frameSide < MIN_FRAME_WIDTH ?
                    MIN_FRAME_WIDTH : frameSide;
            int height = frameSide == 0 || frameSide < MIN_FRAME_HEIGHT ?
                    MIN_FRAME_HEIGHT : frameSide;
            int frameLeft = (screenSize.x - width) / 2;
            int frameTop = (screenSize.y - height) / 5;
            laserY = frameTop;
            frameRect = new Rect(frameLeft, laserY, frameLeft + width, laserY + height);
            // Publishes the same Rect object; later resizes replace frameRect rather than change
            // it.
            sharedFrameRect = frameRect;
        }
    }

    /**
     * Returns the published frame, not frameRect, so during a drag it still gives the frame from
     * before the drag.
     */
    public Rect getRect() {
        return sharedFrameRect;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending redraw messages so the loop that drawLaser keeps alive ends with the view.
        invalidateHandler.removeMessages(1);
    }

    /**
     * Resizes the frame, keeping it horizontally centred; sizes out of range leave it unchanged.
     */
    private void adjustFrame(int deltaWidth, int deltaHeight, boolean isVerticalAdjustment) {
        int newWidth = 0;
        // The width must stay between 50 and the screen width minus 4; otherwise newWidth stays 0.
        if (frameRect.width() + deltaWidth <= screenSize.x - 4 && frameRect.width() + deltaWidth >= MIN_FRAME_WIDTH) {
            newWidth = frameRect.width() + deltaWidth;
        }

        int newHeight = 0;
        // The height limit is also the screen width, so the frame can be at most as tall as the
        // screen is wide.
        if (frameRect.height() + deltaHeight <= screenSize.x && frameRect.height() + deltaHeight >= MIN_FRAME_HEIGHT) {
            newHeight = frameRect.height() + deltaHeight;
        }

        // The left is computed from the width alone, so every accepted frame is centred
        // horizontally on the screen.
        int newLeft = (screenSize.x - newWidth) / 2;
        int newTop = laserY;
        if (isVerticalAdjustment) {
            // laserY itself moves only with an accepted frame below, so it stays the frame's top.
            newTop -= deltaHeight;
        }
        // The top never goes above y = 200. Reaching it skips this resize.
        if (newTop < MIN_FRAME_TOP) {
            return;
        }

        // With a vertical adjustment the top and the height move by the same delta, so newBottom
        // equals the old bottom: top 254, height 648 and delta 20 give top 234 and bottom 902
        // again.
        int newBottom = newTop + newHeight;
        // Bottom limit: on a 1080-px-wide screen the frame cannot extend past y = 1280.
        int maxBottom = MIN_FRAME_TOP + screenSize.x;
        if (newBottom > maxBottom) {
            return;
        }

        // Both sizes must have passed their range checks; a corner drag with one size out of range
        // changes neither.
        if (newWidth >= MIN_FRAME_WIDTH && newHeight >= MIN_FRAME_HEIGHT) {
            laserY = newTop;
            frameRect = new Rect(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) return;
        // Null in edit mode, where initFrame did nothing.
        Rect frame = frameRect;
        if (frame == null) return;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Four mask bands cover everything outside the frame; the right and bottom bands start one
        // pixel past the frame's edges.
        paint.setColor(maskColor);
        canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
        canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0.0F, frame.bottom + 1, width, height, paint);

        drawFrameBorder(canvas, frame);
        drawCorners(canvas, frame);
        drawHintText(canvas, frame);
        // Runs last because it both advances the blink and schedules the next onDraw.
        drawLaser(canvas, frame);
    }
}
