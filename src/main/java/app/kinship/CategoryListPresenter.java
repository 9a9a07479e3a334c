/*
 * Fills a list view with the calculator's category labels and maps a row position to that
 * category's label or key. The constructor copies the two parallel arrays into id-keyed maps, and
 * populate and the two lookups only read them.
 */
package app.kinship;

import android.content.Context;
import android.widget.ListView;

import com.jallevel.pigpigcalculator.bean.UserBean;

import app.ui.UserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListPresenter implements CategoryProvider {
    public Context context;
    public ListView listView;
    /**
     * labels[i] and keys[i] describe the same category, so both arrays must keep the same order
     * and length (20 now). Since populate adds rows in label order, list position i is id i.
     */
    public String[] labels = new String[]{"返回计算","历史记录","汇率","数据百科","工作日","生肖","亲戚称呼","重量","长度","时间","面积","体积","温度","速度","功率","热量","压强","数据存储","密度","圆周"};
    public String[] keys = {"Home","history","Exchange","UsuallyData", "WordDayCla","Zodiactran","relative","weight","length","date","area","volume","temperature","speed","power","joule","pressure","bit","density","circumference"};
    public HashMap<Integer,String> labelById;
    public HashMap<Integer,String> keyById;
    public CategoryListPresenter(ListView listview, Context context){
        this.context = context;
        this.listView = listview;
        labelById = new HashMap<>();
        keyById = new HashMap<>();
        for (int i = 0; i < labels.length; i++) {
            labelById.put(i,labels[i]);
        }
        for (int i = 0; i < keys.length; i++) {
            keyById.put(i,keys[i]);
        }
    }
    /**
     * Each label becomes a UserBean that carries only its name, in array order, and the list view
     * ends up with a UserAdapter over all of them.
     */
    @Override
    public void populate(){
        List<UserBean> beans = new ArrayList<>();
        for(String label:labels){
            UserBean ub = new UserBean();
            ub.setName(label);
            beans.add(ub);
            UserAdapter mAdapter = new UserAdapter(this.context,beans);
            this.listView.setAdapter(mAdapter);
        }
    }
    /**
     * Scans every entry and returns "" for an id outside 0 to 19. For example, labelOf(6) gives
     * 亲戚称呼 and keyOf(6) gives "relative".
     */
    @Override
    public String labelOf(int id){
        String result = "";
        for(Map.Entry<Integer,String> item:labelById.entrySet()){
            if(item.getKey().equals(id))
                result = item.getValue();
        }
        return result;
    }
    @Override
    public String keyOf(int id){
        String result = "";
        for(Map.Entry<Integer,String> item:keyById.entrySet()){
            if(item.getKey().equals(id))
                result = item.getValue();
        }
        return result;
    }

}
