/*
 * Detects a leftward swipe on a row and, when the finger lifts, shows a popup of two buttons over
 * the right end of that row. dispatchTouchEvent records the touch-down point and row position,
 * then watches moves. Once a move crosses the touch slop leftward, and the vertical drift stays
 * within it, the gesture counts as a swipe: the list gets a cancel and no more events from that
 * gesture. The UP then calls showButtons. Both buttons read touchedPosition, which the touch
 * handling and the popup share, so a listener must be set before its button can be clicked.
 */
package util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The note book's list. Swiping a row to the left shows two buttons over the row's right end:
 * "删除" calls the DelButtonClickListener and "送回" the CancelButtonClickListener, each with the
 * row's adapter position. The next touch on the list hides the buttons.
 */
public class SlideDeleteCancelListView extends ListView {

    public interface DelButtonClickListener {
        void onDelClick(int position);
    }

    public interface CancelButtonClickListener {
        void onCancelClick(int position);
    }

    /**
     * Scaled touch slop in pixels: the distance a finger must travel before a move counts as a
     * swipe rather than a tap.
     */
    private final int touchSlop;
    private final LinearLayout buttons;
    private final PopupWindow popup;
    private DelButtonClickListener delListener;
    private CancelButtonClickListener cancelListener;
    private float downX;
    private float downY;
    /**
     * Adapter position of the row under the last accepted touch-down, or INVALID_POSITION when
     * that point was on no row; showButtons and both button handlers read it.
     */
    private int touchedPosition = INVALID_POSITION;
    /**
     * True from the move that qualified as a swipe until the next touch-down; while set, moves and
     * the UP bypass ListView.
     */
    private boolean swiping;

    public SlideDeleteCancelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Button del = new Button(context);
        del.setText("删除");
        Button cancel = new Button(context);
        cancel.setText("送回");
        buttons = new LinearLayout(context);
        buttons.addView(del);
        buttons.addView(cancel);
        // One popup is built here and reused for every swipe; its size wraps the two buttons.
        popup = new PopupWindow(buttons, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the popup before reporting, using the row saved when the popup opened; a
                // touch-down on the list while the popup shows returns before touchedPosition is
                // overwritten.
                popup.dismiss();
                delListener.onDelClick(touchedPosition);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                cancelListener.onCancelClick(touchedPosition);
            }
        });
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        delListener = listener;
    }

    public void setCancelButtonClickListener(CancelButtonClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false from a touch-down tells the parent this view takes no part in
                // the gesture, so the rest of it never reaches the list and the touch neither
                // presses nor scrolls a row.
                if (popup.isShowing()) {
                    // This touch only hides the buttons.
                    popup.dismiss();
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition gives INVALID_POSITION for a point off every row, such as below
                // the last one, and such a gesture can never become a swipe.
                touchedPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of 24 px: down at (300, 100), move to (270, 110) gives 30 >
                // 24 leftward and 10 < 24 vertically, so it is a swipe; any rightward move gives a
                // negative difference and never qualifies.
                if (!swiping && touchedPosition != INVALID_POSITION && downX - ev.getX() > touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    swiping = true;
                    // The gesture is a swipe from here on: the list drops its press and scroll,
                    // and the drawer must not take it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A copy of this move, relabelled ACTION_CANCEL, makes ListView drop its
                    // pressed row, long-press timer and any scroll in progress; the copy was
                    // obtained, so it is recycled.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    showButtons();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showButtons() {
        // Converts the adapter position to a child index: with rows 5 onward visible, position 7
        // is child 2.
        View row = getChildAt(touchedPosition - getFirstVisiblePosition());
        // Measuring before showing gives the buttons a width to align with; the plain constant
        // works as a spec of size 0 in UNSPECIFIED mode.
        buttons.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup under the row's bottom-left corner, so the offsets shift
        // it right by the row width less the buttons' width and up by one row height. Row 1080x150
        // and buttons 400 wide give offsets (680, -150), putting the buttons over the row's right
        // end.
        popup.showAsDropDown(row, row.getWidth() - buttons.getMeasuredWidth(), -row.getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup belongs to the list's window, so it is dismissed while the list is being
        // removed rather than left open after it.
        popup.dismiss();
        super.onDetachedFromWindow();
    }
}
