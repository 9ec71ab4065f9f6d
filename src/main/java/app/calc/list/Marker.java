/*
 * Declares an empty interface with no methods to implement.
 */
package app.calc.list;

public interface Marker {
}
