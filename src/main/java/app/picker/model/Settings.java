/*
 * Process-wide values shared through static fields; only lastResult starts non-null, as an empty
 * string, and the list fields stay null until assigned.
 */
package app.picker.model;

import formula.model.AlgorithmItem;

import java.util.ArrayList;
import java.util.List;

public class Settings
{
    public static List<AlgorithmItem> algorithms;

    public static ArrayList<String> lastResults;
    public static String title;
    public static String hint;
    public static String label;
    public static String lastResult = "";

    public static boolean debugMode;
    public static boolean serverForm;
}
