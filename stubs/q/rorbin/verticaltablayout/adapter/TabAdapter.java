// Stand-in for the TabAdapter of the VerticalTabLayout library (q.rorbin:VerticalTabLayout, not served by
// any registry here): per position, the tab's title, icon, badge and background. An adapter that is also
// the ViewPager's PagerAdapter takes getCount from it.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
