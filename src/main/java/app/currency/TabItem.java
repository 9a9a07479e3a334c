/*
 * Holds the title, description and drawable id of one tab page. createDefaultItems pairs the three
 * static arrays by index to build four ready-made items.
 */
package app.currency;

import com.jallevel.pigpigcalculator.R;

import java.util.ArrayList;

/**
 * Item shown by the tab pager adapter
 */
public class TabItem {
    public String title;//Category title
    public String description;//Category description
    public int icon;//Category icon

   /*Default category titles, category icons, category descriptions*/
    public static String[] titles = new String[]{"item1", "item2", "item3", "item4"};
    public static int[] icons = new int[]{R.drawable.ic_backspace_black_24dp, R.drawable.ic_backspace_black_24dp, R.drawable.ic_backspace_black_24dp, R.drawable.ic_chevron_right_black_24dp};
    public static String[] descriptions = new String[]{"This is  item1's description", "This is  item2's description", "This is  item3's description", "This is  item4's description"};

    public TabItem() {
        this.title = "";
        this.description = "";
        // 0 is not a valid resource id, so an item made this way shows no icon.
        this.icon = 0;
    }

    public static ArrayList<TabItem> createDefaultItems() {
        ArrayList<TabItem> items = new ArrayList<TabItem>();
        // The loop length comes from titles, so icons and descriptions must be at least as long or
        // an ArrayIndexOutOfBoundsException is thrown; because the arrays are public and static,
        // any change to them affects later calls.
        for (int i = 0; i < titles.length; i++) {
            items.add(new TabItem(titles[i], descriptions[i], icons[i]));
        }

        return items;
    }

    public TabItem(String title, String description, int icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
    }
}
