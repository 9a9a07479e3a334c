// Stand-in for the tab model of the VerticalTabLayout library (q.rorbin:VerticalTabLayout, not served by
// any registry here): TabIcon, TabTitle with its Builder (content, selected and normal colour) and
// TabBadge with its Builder (number, exact mode, drag listener). The stand-in strip draws titles only,
// so icons and badges carry nothing.
package q.rorbin.verticaltablayout.widget;

import q.rorbin.badgeview.Badge;

public interface ITabView {

    class TabIcon {
    }

    class TabTitle {
        private final String content;
        private final int colorSelected;
        private final int colorNormal;

        TabTitle(String content, int colorSelected, int colorNormal) {
            this.content = content;
            this.colorSelected = colorSelected;
            this.colorNormal = colorNormal;
        }

        public String getContent() {
            return content;
        }

        public int getColorSelected() {
            return colorSelected;
        }

        public int getColorNormal() {
            return colorNormal;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFF000000;
            private int colorNormal = 0xFF757575;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(content, colorSelected, colorNormal);
            }
        }
    }

    class TabBadge {

        public static class Builder {
            public Builder setBadgeNumber(int badgeNumber) {
                return this;
            }

            public Builder setExactMode(boolean exactMode) {
                return this;
            }

            public Builder setOnDragStateChangedListener(Badge.OnDragStateChangedListener listener) {
                return this;
            }

            public TabBadge build() {
                return new TabBadge();
            }
        }
    }
}
