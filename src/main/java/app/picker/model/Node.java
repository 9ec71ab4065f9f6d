package app.picker.model;

/**
 * Tree node that holds either a weight (first constructor) or two children with a symbol (second
 * constructor).
 */
public class Node
{
    public double weight;
    public char symbol;
    public Node left;
    public Node right;
    public boolean active;
    public boolean ready;

    /**
     * Leaf form: sets only weight and active, so the children stay null.
     */
    public Node(double dbl, boolean bln)
    {
        weight = dbl;
        active = bln;
    }

    /**
     * Branch form: weight keeps its default of 0.
     */
    public Node(Node l, Node r, char c, boolean bln)
    {
        left = l;
        right = r;
        symbol = c;
        active = bln;
    }
}
