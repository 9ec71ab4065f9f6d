/*
 * Gson-mapped pair holding the JSON "id" string and "first" flag.
 */
package formula.model;

import com.google.gson.annotations.SerializedName;

public class FormulaEntry {
    @SerializedName("id")
    public String id;

    @SerializedName("first")
    public boolean first;
}
