package com.zalridor.practice.supercalculatorjava.sql.bean;

import c.e.a.d.d_2;
import c.e.a.i.a_2;

import java.io.Serializable;

/**
 * 一个分数的计算过程
 */
@a_2(
        tableName = "FractionData"
)
public class FractionData implements Serializable {

    @d_2(columnName = "dateTime")
    public long dateTime;
    @d_2(columnName = "expression")
    public String expression;
    @d_2(columnName = "result")
    public String result;

    /**
     * This accessor pair exposes dateTime under the name CreateTime. The fields are public, so
     * direct writes skip these setters.
     */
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
