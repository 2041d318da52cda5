/*
 * Empty package-private class that declares no fields, methods or behavior.
 */
package alnezo;

class AlneZoMarker {
}
