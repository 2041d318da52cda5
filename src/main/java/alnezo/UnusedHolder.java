/*
 * Declares an empty package-private class with no members.
 */
package alnezo;

class UnusedHolder { }
