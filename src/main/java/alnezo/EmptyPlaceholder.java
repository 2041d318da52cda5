/*
 * Declares a package-private class with no fields or methods.
 */
package alnezo;

class EmptyPlaceholder {
}
