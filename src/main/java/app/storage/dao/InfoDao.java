/*
 * Room queries on StudentDataBase's two tables: relative_info is looked up by exact key or term,
 * and food_item is listed in id order, either all rows or one species, optionally filtered by
 * commonlyUsed.
 */
package app.storage.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface InfoDao {
    @Query("SELECT * FROM relative_info WHERE `key` = :key")
    RelativeInfo[] findByKey(String key);

    @Query("SELECT * FROM relative_info WHERE term = :term")
    RelativeInfo[] findByTerm(String term);

    @Query("SELECT * FROM food_item ORDER BY id")
    FoodItem[] getAll();

    @Query("SELECT * FROM food_item WHERE species = :type ORDER BY id")
    FoodItem[] getByType(String type);

    /**
     * The search text is wrapped in % on both sides, so it matches anywhere in commonlyUsed.
     */
    @Query("SELECT * FROM food_item WHERE commonlyUsed LIKE '%' || :search || '%' ORDER BY id")
    FoodItem[] searchAll(String search);

    @Query("SELECT * FROM food_item WHERE species = :type AND commonlyUsed LIKE '%' || :search || '%' ORDER BY id")
    FoodItem[] searchByType(String search, String type);
}
