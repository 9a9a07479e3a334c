// Stand-in for the VerticalTabLayout library's view (q.rorbin:VerticalTabLayout, not served by any registry
// here): a vertical strip of text tabs bound to a ViewPager. setupWithViewPager makes one tab per page,
// titled by TabAdapter.getTitle; a tap on a tab
// shows its page, and a page change selects its tab (selected state and colour). Declare it without
// children in layouts: its one child is the strip it makes itself.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabStrip;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        TabAdapter adapter = (TabAdapter) viewPager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            ITabView.TabTitle title = adapter.getTitle(i);
            tab.setText(title.getContent());
            tab.setTag(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            ITabView.TabTitle title = (ITabView.TabTitle) tab.getTag();
            tab.setTextColor(i == position ? title.getColorSelected() : title.getColorNormal());
        }
    }
}
