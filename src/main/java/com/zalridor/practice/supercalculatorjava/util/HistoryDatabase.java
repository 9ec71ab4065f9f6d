/*
 * Declares the Room database that stores calculator history in table HistoryBean and hands out one
 * process-wide instance. getInstance builds it lazily with double-checked locking on the class and
 * registers three migrations that take an existing file from version 1 up to 4 by adding the
 * resultType, remarks and lockState columns. Callers reach the data through getHistoryDao.
 */
package com.zalridor.practice.supercalculatorjava.util;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.util.HistoryDao;

public abstract class HistoryDatabase extends RoomDatabase {



    /**
     * Written once under the class lock; volatile lets the unlocked first check in getInstance see
     * the finished instance.
     */
    public static volatile HistoryDatabase INSTANCE;

    //创建数据库单例
    public static HistoryDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HistoryDatabase.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a database.
                if (INSTANCE == null) {
                    if ("HistoryDatabase".trim().length() == 0) {
                        throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    }
                    RoomDatabase.Builder<HistoryDatabase> builder = Room.databaseBuilder(context, HistoryDatabase.class, "HistoryDatabase");
                    // Room chains these when it opens an older file; for example, a version 2 file
                    // runs MIGRATION_2_3 and then MIGRATION_3_4.
                    builder.addMigrations(MIGRATION_1_2);
                    builder.addMigrations(MIGRATION_2_3);
                    builder.addMigrations(MIGRATION_3_4);
                    INSTANCE = builder.build();

                }
            }
        }
        return INSTANCE;
    }


    /**
     * 版本升级使用，记得修改版本号
     */
    public static Migration MIGRATION_1_2 = new Migration(1, 2) {
        /**
         * Should run the necessary migrations.
         *
         * @param database The database instance
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("alter table HistoryBean add column resultType text");

        }
    };

    /**
     * 版本升级使用，记得修改版本号
     */
    public static Migration MIGRATION_2_3 = new Migration(2, 3) {
        /**
         * Should run the necessary migrations.
         *
         * @param database The database instance
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("alter table HistoryBean add column remarks text");

        }
    };

    /**
     * 版本升级使用，记得修改版本号
     */
    public static Migration MIGRATION_3_4 = new Migration(3, 4) {
        /**
         * Should run the necessary migrations.
         *
         * @param database The database instance
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
                // NOT NULL needs a default, so existing rows get lockState 0 when the column is
                // added.
                database.execSQL("alter table HistoryBean add column lockState INTEGER  NOT NULL DEFAULT 0");
        }
    };



    public abstract HistoryDao getHistoryDao();




}
