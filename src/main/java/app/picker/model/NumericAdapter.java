package app.picker.model;

/**
 * The editor's caret: the formula and slot it is in (none at top level), its index there, and
 * whether the formula itself is selected; currentIndex starts at -1.
 */
public class NumericAdapter
{
    public String slotName;
    public int level;
    public String formulaName;
    public boolean rootSelected = false;
    public int currentIndex = -1;
}
