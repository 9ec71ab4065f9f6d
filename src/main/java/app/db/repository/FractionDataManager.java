package app.db.repository;

import android.content.Context;

import app.db.helper.DatabaseHelper;

import c.e.a.b.f_2;
import c.e.a.g.k;
import c.e.a.h.c_2;

import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every SQLException is printed and swallowed, so callers get no error signal.
 */
public class FractionDataManager {
    public DatabaseHelper helper;
    public f_2<FractionData, Integer> dao;

    public FractionDataManager(Context context) {
        try {
            this.helper = DatabaseHelper.getInstance(context);
            this.dao = helper.getDao(FractionData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the sqlite_sequence counter to zero makes AUTOINCREMENT ids restart at 1 after the
     * table is emptied.
     */
    public void clearFractions() {
        try {
            ((c.e.a.b.a_2<FractionData, Integer>) dao).a("delete from fractionData", new String[0]);
            ((c.e.a.b.a_2<FractionData, Integer>) dao).a("update sqlite_sequence SET seq = 0 where name ='fractionData'", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveFraction(FractionData fractionData) {
        try {
            ((c.e.a.b.a_2<FractionData, Integer>) dao).b(fractionData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a list, empty when the query fails, never null.
     */
    public List<FractionData> loadFractions() {
        List<FractionData> data = new ArrayList<>();
        try {
            c.e.a.b.a_2 daoImpl = (c.e.a.b.a_2) dao;
            daoImpl.a();
            k executor = daoImpl.a_4;
            c_2 source = daoImpl.f;
            executor.a();
            data.addAll(executor.a(source, executor.d, null));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
}
