/*
 * Callback that receives a workflow state to inspect it.
 */
package ua.edu.zenvedex.conductor.workflow;

@FunctionalInterface
public interface WorkflowObserver<S extends WorkflowState<S>> {
    void observe(S state);
}
