/*
 * ArrayAdapter that fills the row layout passed as textViewResourceId from the Fruit1 at each
 * position, reusing convertView when the list offers one. All five fields are set on every call,
 * so a recycled row shows nothing of its previous item.
 */
package ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.bean.Fruit1;

import java.util.List;

/**
 * One picker row per currency: flag (imageId is a file path), name, code, middle rate and publish time.
 */
public class FruitAdapter extends ArrayAdapter<Fruit1> {
    /**
     * The row layout; it is also passed to super, so the base adapter knows it too.
     */
    private int resourceId;

    public FruitAdapter(Context context, int textViewResourceId, List<Fruit1> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Fruit1 fruit = getItem(position);
        // Inflated with attachToRoot false, so the parent's layout params apply while the list
        // adds the view itself. The flag is decoded from the imageId path on every call;
        // decodeFile returns null for an unreadable file, which leaves the image empty.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        ((ImageView) view.findViewById(R.id.fruit_image)).setImageBitmap(BitmapFactory.decodeFile(fruit.getImageId()));
        ((TextView) view.findViewById(R.id.fruit_national)).setText(fruit.getNational());
        ((TextView) view.findViewById(R.id.fruit_code)).setText(fruit.getNationalShorthand());
        ((TextView) view.findViewById(R.id.fruit_rate)).setText(fruit.getExchange());
        ((TextView) view.findViewById(R.id.fruit_time)).setText(fruit.getName());
        return view;
    }
}
