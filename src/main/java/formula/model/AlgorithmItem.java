/*
 * Gson-mapped record of the JSON keys type, title and subhead, plus a nested algorithmData entry.
 */
package formula.model;

import com.google.gson.annotations.SerializedName;

public class AlgorithmItem {
    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("subhead")
    public String subhead;

    @SerializedName("algorithmData")
    public FormulaEntry algorithmData;
}
