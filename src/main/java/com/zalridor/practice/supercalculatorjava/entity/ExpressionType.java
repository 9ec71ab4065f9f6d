/*
 * Lists the expression kinds the calculator tells apart, each with a display label and a sample
 * equation, plus a lookup that falls back to NotSecific.
 */
package com.zalridor.practice.supercalculatorjava.entity;

public enum ExpressionType {

    NotSecific("不特定", "无"),
    SingleVarSolve("单元可解方程", "3x+9=0,x^2+4x+4=9"),
    Circle("圆形函数", "x^2+y^2+ax+bx+c=0"),
    Oval("椭圆函数", "x^2/a^2+y^2/b^2=1, (x-k)^2/a^2+(y-h)^2/b^2=1"),
    Hyperbola("双曲线", "x^2/a^2-y^2/b^2=1, (x-k)^2/a^2-(y-h)^2/b^2=1"),
    Parabola("抛物线", "y^2=2px"),
    Exponential("指数函数", "y=a^x")
    ;

    public final String name;
    public final String sample;

    ExpressionType(String name, String sample) {
        this.name = name;
        this.sample = sample;
    }

    /**
     * Matches the constant identifier, such as "Circle", not the label in the name field; valueOf
     * throws on null or unknown text, and that case returns NotSecific.
     */
    public static ExpressionType fromName(final String name) {
        try {
            return ExpressionType.valueOf(name);
        } catch (Exception e) {
            return NotSecific;
        }
    }
}
