/*
 * Wraps the FractionData DAO from the shared DatabaseHelper to save, list, delete and wipe
 * fraction records. The DAO is fetched once in the constructor and reused by every method.
 */
package app.db.repository;

import android.content.Context;

import app.db.helper.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every SQLException but delete's is printed and swallowed, so callers get no error signal.
 */
public class FractionDataManager {
    public DatabaseHelper helper;
    public Dao<FractionData, Integer> dao;

    public FractionDataManager(Context context) {
        try {
            this.helper = DatabaseHelper.getInstance(context);
            this.dao = helper.getDao(FractionData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearFractions() {
        try {
            // These are two separate statements with no transaction: rows are deleted first, then
            // the sqlite_sequence entry for fractionData is set to 0 so an AUTOINCREMENT key
            // counts from 1 again. If the second statement fails, the rows are still gone.
            dao.executeRaw("delete from fractionData", new String[0]);
            dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='fractionData'", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveFraction(FractionData fractionData) {
        try {
            dao.create(fractionData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(FractionData fractionData) throws SQLException {
        dao.delete(fractionData);
    }

    public List<FractionData> loadFractions() {
        List<FractionData> data = new ArrayList<>();
        try {
            // A fresh list is built on each call, so a failed query yields an empty list, not
            // null.
            data.addAll(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
}
