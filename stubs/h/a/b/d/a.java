// Stand-in for the tab model of the VerticalTabLayout library (q.rorbin:VerticalTabLayout, not served by
// any registry here), under the obfuscated names UsuallyData uses: c_2 = icon, d_2 = title with its
// builder d_2.a_2 (f = content, g = selected and normal colour, e = build), b = badge with its builder
// b.a_2 (t = number, z = exact mode, B = drag listener, q = build). The stand-in strip draws titles only,
// so icons and badges carry nothing.
package h.a.b.d;

public class a {

    public static class c_2 {
    }

    public static class d_2 {
        public final String content;
        public final int selectedColor;
        public final int normalColor;

        d_2(String content, int selectedColor, int normalColor) {
            this.content = content;
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }

        public static class a_2 {
            private String content = "";
            private int selectedColor = 0xFF000000;
            private int normalColor = 0xFF757575;

            public a_2 f(String content) {
                this.content = content;
                return this;
            }

            public a_2 g(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public d_2 e() {
                return new d_2(content, selectedColor, normalColor);
            }
        }
    }

    public static class b {

        public static class a_2 {
            public a_2 t(int badgeNumber) {
                return this;
            }

            public a_2 z(boolean exactMode) {
                return this;
            }

            public a_2 B(h.a.a.a.a_2 listener) {
                return this;
            }

            public b q() {
                return new b();
            }
        }
    }
}
