/*
 * Base for any type that yields a Step through step().
 */
package ua.edu.zenvedex.conductor.workflow;

public abstract class StepOrBuilder<S extends WorkflowState<S>> {
    protected abstract Step<S> step();
}
