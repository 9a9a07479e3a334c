/*
 * Contract for hiding the soft keyboard of an activity's focused view.
 */
package app.ui;

import android.app.Activity;

public interface KeyboardHider {
    void hideSoftInput(final Activity activity);

}
