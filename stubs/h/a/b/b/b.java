// Stand-in for the TabAdapter of the VerticalTabLayout library (q.rorbin:VerticalTabLayout, not served by
// any registry here), under the obfuscated name UsuallyData imports: b = title, c = icon, d = badge,
// a = background, per position. The page count comes from the PagerAdapter.
package h.a.b.b;

import h.a.b.d.a;

public interface b {
    a.d_2 b(int position);

    a.c_2 c(int position);

    a.b d(int position);

    int a(int position);
}
