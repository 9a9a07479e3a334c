// Stand-in for the Badge of the VerticalTabLayout library (q.rorbin:VerticalTabLayout, not served by any
// registry here), under the obfuscated names UsuallyData uses: a_2 = OnDragStateChangedListener.
package h.a.a;

import android.view.View;

public interface a {

    interface a_2 {
        void a(int dragState, a badge, View targetView);
    }
}
