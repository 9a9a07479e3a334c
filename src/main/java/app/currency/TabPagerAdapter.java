package app.currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.jallevel.pigpigcalculator.R;

import java.util.ArrayList;

/**
 * Pager adapter showing one page per tab item
 */
public class TabPagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;//Inflates the page layout
    public ArrayList<View> views = new ArrayList<View>();
    public ArrayList<TabItem> items = new ArrayList<TabItem>();
    //Initialize layout paging item
    public TabPagerAdapter(Context context, ArrayList<TabItem> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        //Build one page view per item
        for (int i = 0; i < items.size(); i++) {
            View view = inflater.inflate(R.layout.activity_tab_fragment1, null);
            ImageView image = view.findViewById(R.id.iv_image);
            TextView descri = view.findViewById(R.id.tv_description);
            image.setImageResource(items.get(i).icon);
            descri.setText(items.get(i).description);
            views.add(view);
        }
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }
    @Override
    public int getCount() {
        return views.size();
    }
    //Get the page name
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }
    //Instantiate a page that can be indexed
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));

        return views.get(position);
    }
    //Check whether the page view belongs to the given key object
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        return view == object;
    }
}
