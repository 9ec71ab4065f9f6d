/*
 * Names formula kinds: fractions, roots, powers, logarithms, factorial, trigonometric and inverse
 * functions, Permutation, Combination, Lcm, Gcd, Integ and thirteen numbered Equation constants;
 * the constructor takes no arguments and stores nothing.
 */
package com.zalridor.practice.supercalculatorjava.util;

public enum MathFormula {
    Fraction,
    Sqrt,
    AbsoluteValue,
    Power,
    Log,
    Ln,
    Factorial,
    Log2,
    Log10,
    Sin,
    Cos,
    Tan,
    Arcsin,
    Arccos,
    Arctan,
    Permutation,
    Combination,
    Lcm,
    Gcd,
    Integ,
    Equation1,
    Equation2,
    Equation3,
    Equation4,
    Equation5,
    Equation6,
    Equation7,
    Equation8,
    Equation9,
    Equation10,
    Equation11,
    Equation12,
    Equation13;

    MathFormula(){

    }
}
