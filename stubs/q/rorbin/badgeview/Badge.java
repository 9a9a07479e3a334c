// Stand-in for the Badge of the badgeview library (q.rorbin:badgeview, which VerticalTabLayout's tab
// badges use; not served by any registry here): only its OnDragStateChangedListener.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
