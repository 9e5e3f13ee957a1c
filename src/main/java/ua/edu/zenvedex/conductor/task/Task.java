/*
 * Declares a task that turns an input into a Result of its value.
 */
package ua.edu.zenvedex.conductor.task;

@FunctionalInterface
public interface Task<P, V> {
    Result<V> submit(P input);
}
