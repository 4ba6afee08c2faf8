// Stand-in for NavigationTabBar (not served by any registry here).
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for NavigationTabBar (not served by any registry here). The app only builds
 * NavigationTabBar.Model objects (icon, colour, title, badge text and visibility) and never shows
 * the bar, so the view itself draws nothing.
 */
public class NavigationTabBar extends View {

    public NavigationTabBar(Context context) {
        super(context);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One tab: its icon, colour, title and badge. */
    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;
        private String badgeTitle;
        private boolean badgeShown;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public void setBadgeTitle(String badgeTitle) {
            this.badgeTitle = badgeTitle;
        }

        /** Same as setBadgeTitle here: there is no badge animation to run. */
        public void updateBadgeTitle(String badgeTitle) {
            this.badgeTitle = badgeTitle;
        }

        public void showBadge() {
            badgeShown = true;
        }

        public void hideBadge() {
            badgeShown = false;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
