/*
 * Lists the three task states, and copyValues returns them in declaration order as a new array.
 */
package alnezo;

public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED;

    public static TaskStatus[] copyValues() {
        return values().clone();
    }
}
