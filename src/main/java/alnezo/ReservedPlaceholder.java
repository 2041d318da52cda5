/*
 * Declares an empty public class with no fields or methods.
 */
package alnezo;

public class ReservedPlaceholder {
}
