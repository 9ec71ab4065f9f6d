package com.zalridor.practice.supercalculatorjava.sql.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一个分数的计算过程
 */
@DatabaseTable(
        tableName = "FractionData"
)
public class FractionData implements Serializable {

    /**
     * ORMLite assigns id on insert, so new rows leave it unset.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "dateTime")
    public long dateTime;
    @DatabaseField(columnName = "expression")
    public String expression;
    @DatabaseField(columnName = "result")
    public String result;

    public long getCreateTime(){
        return dateTime;
    }

    public String getExpression(){
        return expression;
    }

    public String getResult() {
        return result;
    }

    public void setCreateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
