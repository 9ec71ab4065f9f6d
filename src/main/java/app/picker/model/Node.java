package app.picker.model;

/**
 * Tree node that holds either a value (first constructor) or two children with a symbol (second
 * constructor).
 */
public class Node
{
    public double value;
    public char symbol;
    public Node left;
    public Node right;
    public boolean variable;
    public boolean ready;

    /**
     * Leaf form: sets only value and variable, so the children stay null.
     */
    public Node(double aValue, boolean aVariable)
    {
        value = aValue;
        variable = aVariable;
    }

    /**
     * Branch form: value keeps its default of 0.
     */
    public Node(Node l, Node r, char c, boolean aVariable)
    {
        left = l;
        right = r;
        symbol = c;
        variable = aVariable;
    }
}
