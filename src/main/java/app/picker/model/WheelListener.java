package app.picker.model;

/**
 * One row of the unit conversion list: the input value and unit, the output value and unit.
 */
public class WheelListener
{
    public String inputValue;
    public String inputUnit;
    public String outputValue;
    public String outputUnit;
}
