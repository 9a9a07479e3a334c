/*
 * Lists history rows, narrows them by a typed query, and colors each occurrence of the keyword in
 * a row's title and subtitle. getCount, getItem and getView read items. The first filter run
 * copies items into filteredHistory, later runs search that copy, and publishResults points items
 * at the matches. updateItems swaps in new data, and also replaces the copy once filtering has
 * begun.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.history;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryAdapter extends BaseAdapter implements Filterable {

    Context context;
    LayoutInflater inflater;
    List<history> items;

    private HistoryFilter filter;
    /**
     * filteredHistory stays null until the first filter runs; after that it is the full list that
     * an empty query restores.
     */
    private List<history> filteredHistory;
    private final Object lock = new Object();
    private String keyword;

    public HistoryAdapter(Context context, List<history> items) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * It does not notify observers itself.
     */
    public void updateItems(final List<history> items) {
        this.items = items;

        if (filteredHistory != null) {
            filteredHistory = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so after filtering an id names a slot in the match list, not a fixed
     * history entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class HistoryViewHolder {
        public TextView title;
        public TextView subtitle;
    }

    /**
     * The keyword is compiled as a literal pattern in getView, so it must be non-null before
     * rows are drawn; "." or "(" match themselves.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        history row = (history) this.getItem(position);

        // A new row is inflated with no parent, and its two text views are cached in a holder;
        // recycled views reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.classes, null);
            holder = new HistoryViewHolder();
            holder.subtitle = (TextView) convertView.findViewById(R.id.text2);
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.subtitle.setText(row.getSubtitle());
        holder.title.setText(row.toString());

        // The plain text is set just above so these builders and matchers can read it back from
        // the views. Matching is case-sensitive and finds non-overlapping runs from left to right:
        // the keyword "11" in "1111" colors 0 to 2 and 2 to 4, not 1 to 3.
        SpannableStringBuilder builder = new SpannableStringBuilder(holder.subtitle.getText());
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(holder.subtitle.getText());
        while (matcher.find()) {
            // 设置选中色
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00c600")), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The same compiled pattern is reused for the title, and each match gets a new span
        // object, since setting one span object again would move it rather than add a second
        // range.
        SpannableStringBuilder builder2 = new SpannableStringBuilder(holder.title.getText());
        Matcher matcher2 = pattern.matcher(holder.title.getText());
        while (matcher2.find()) {
            // 设置选中色
            builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#00c600")), matcher2.start(), matcher2.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.subtitle.setText(builder);
        holder.title.setText(builder2);

        return convertView;
    }

    private class HistoryFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence filterCharSequence) {
            FilterResults result = new FilterResults();

            if (filteredHistory == null) {
                synchronized (lock) {
                    filteredHistory = new ArrayList<>(items);
                }
            }

            if (TextUtils.isEmpty(filterCharSequence)) {
                synchronized (lock) {
                    result.values = filteredHistory;
                    result.count = filteredHistory.size();
                }
            } else {
                // This runs on the filter's worker thread. The query is trimmed and lower-cased
                // with Locale.US, then looked for as a substring of each row's lower-cased
                // formatRow(): " Sum " becomes "sum" and keeps a row whose formatRow() is "Total
                // SUM".
                String filterString = filterCharSequence.toString().trim().toLowerCase(Locale.US);
                ArrayList<history> filteredValues = new ArrayList<>();

                for (history item : filteredHistory) {
                    if (item.formatRow().toLowerCase(Locale.US).contains(filterString)) {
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
            // This runs on the UI thread; with zero matches, observers are told the data was
            // invalidated rather than changed.
            items = (ArrayList<history>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
