/*
 * Declares a contract for work that can be scheduled for a given time and cancelled.
 */
package app.task;

public interface Task {
    public abstract void cancel();
    public abstract void schedule(long time);
}
