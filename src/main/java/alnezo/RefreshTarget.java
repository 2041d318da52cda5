/*
 * Callback with one no-argument refresh method that returns nothing.
 */
package alnezo;

interface RefreshTarget {
    void refresh();
}
