/*
 * Shows food items in a caller-supplied row layout and narrows them by the commonly-used name
 * typed into its filter. getCount, getItem and getView read the adapter's own items list, not the
 * array held by the ArrayAdapter superclass. The first filter run copies items into filteredItems,
 * later runs search that copy, and publishResults swaps items for the matches. updateItems
 * replaces the data, and also replaces the copy once filtering has started.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.R;

import app.storage.dao.FoodItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemAdapter extends ArrayAdapter<FoodItem> implements Filterable {
    /**
     * highlightColor is parsed with Color.parseColor for every row, so it must be a form that
     * method accepts, such as "#RRGGBB"; otherwise getView throws.
     */
    private String highlightColor;
    private List<FoodItem> items;
    private List<FoodItem> filteredItems;
    private int layoutId;
    private ItemFilter filter;
    private final Object lock = new Object();

    public ItemAdapter(final Context context, int resource, final List<FoodItem> items, final String highlightColor) {
        super(context, resource, items);
        this.highlightColor = highlightColor;
        this.layoutId = resource;
        this.items = items;
    }

    /**
     * It does not notify observers, and it leaves the superclass's own array unchanged.
     */
    public void updateItems(final List<FoodItem> items) {
        this.items = items;

        if (filteredItems != null) {
            filteredItems = items;
        }
    }

    /**
     * The rows shown are items, which a filter replaces with its matches.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FoodItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        final FoodItem item = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating against parent without attaching keeps the layout's own layout parameters.
            convertView = inflater.inflate(layoutId, parent, false);

            viewHolder = new ItemViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.fruit_image);
            viewHolder.commonlyUsed = (TextView) convertView.findViewById(R.id.commonlyUsed);
            viewHolder.species = (TextView) convertView.findViewById(R.id.species);
            viewHolder.value = (TextView) convertView.findViewById(R.id.value);
            viewHolder.remarks = (TextView) convertView.findViewById(R.id.remarks);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Only the commonly-used name takes the highlight color; the other three texts keep the
        // layout's styling.
        viewHolder.commonlyUsed.setText(item.getCommonlyUsed());
        viewHolder.value.setText(item.getValue());
        viewHolder.species.setText(item.getSpecies());
        viewHolder.remarks.setText(item.getRemarks());
        viewHolder.commonlyUsed.setTextColor(Color.parseColor(highlightColor));

        return convertView;
    }

    private class ItemFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence filterCharSequence) {
            FilterResults result = new FilterResults();

            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<>(items);
                }
            }

            // An empty or null query returns the full copy, bringing every item back.
            if (TextUtils.isEmpty(filterCharSequence)) {
                synchronized (lock) {
                    result.values = filteredItems;
                    result.count = filteredItems.size();
                }
            } else {
                // Only getCommonlyUsed() is searched, after the query is trimmed and lower-cased
                // with Locale.US: "Apple" finds an item named "Green apple" but not one that
                // mentions apple only in its remarks.
                String filterString = filterCharSequence.toString().trim().toLowerCase(Locale.US);
                ArrayList<FoodItem> filteredValues = new ArrayList<>();

                for (FoodItem item : filteredItems) {
                    if (item.getCommonlyUsed().toLowerCase(Locale.US).contains(filterString)) {
                        filteredValues.add(item);
                    }
                }
                result.values = filteredValues;
                result.count = filteredValues.size();
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Assigning the field replaces what getCount and getView read; zero matches trigger
            // notifyDataSetInvalidated instead of notifyDataSetChanged.
            items = (ArrayList<FoodItem>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * ItemViewHolder caches the row's views in the row's tag, so findViewById runs only when a row
     * is inflated.
     */
    public static class ItemViewHolder {
        public ImageView image;
        public TextView commonlyUsed;
        public TextView species;
        public TextView value;
        public TextView remarks;
    }
}
