/*
 * Shows each UserBean's name as a row, one row per element of the list passed in.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.bean.UserBean;

import java.util.List;

public class UserAdapter extends BaseAdapter{

    private Context context;
    private List<UserBean> users;
    /**
     * The list is kept by reference, so changes to it appear once the adapter's observers are
     * notified.
     */
    public UserAdapter(Context context, List<UserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view is reused as it is, and a new one is inflated from item_user with no parent;
     * tv_name is looked up again on every call because no holder is kept.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        if(itemView ==null){
            itemView = LayoutInflater.from(context).inflate(R.layout.item_user,null);
        }
        UserBean bean = users.get(position);
        String name = bean.getName();

        TextView tv_name = itemView.findViewById(R.id.tv_name);
        tv_name.setText(name);
        return itemView;
    }
}
