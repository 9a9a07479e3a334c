package com.jallevel.pigpigcalculator.dbmanager;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.storage.dao.FoodItem;
import app.storage.dao.InfoDao;
import app.storage.dao.RelativeInfo;

/**
 * The "studentDB" file that WelcomeActivity copies from assets: kinship steps (relative_info) and,
 * since version 3, the reference values (food_item).
 */
@Database(entities = {RelativeInfo.class, FoodItem.class}, version = 3, exportSchema = false)
public abstract class StudentDataBase extends RoomDatabase {
    public abstract InfoDao studentDao();

    /**
     * Version 2 held only the kinship table; version 3 adds the reference table.
     */
    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `food_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`commonlyUsed` TEXT, `species` TEXT, `value` TEXT, `remarks` TEXT)");
        }
    };
}
