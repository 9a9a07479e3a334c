package app.storage.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One reference value; species holds its category, the tab title it is listed under.
 */
@Entity(tableName = "food_item")
public class FoodItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String commonlyUsed;
    public String species;
    public String value;
    public String remarks;

    public String getCommonlyUsed() {
        return commonlyUsed;
    }

    public String getSpecies() {
        return species;
    }

    public String getValue() {
        return value;
    }

    public String getRemarks() {
        return remarks;
    }
}
