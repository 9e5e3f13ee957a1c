package ua.edu.zenvedex.conductor.workflow;

import java.util.function.Consumer;

public abstract class WorkflowState<S extends WorkflowState<S>> {
    /**
     * The run's proxy that handed this copy to a step, or null outside a run.
     */
    WorkflowProxyState<S> proxy;

    public abstract S copy();

    /**
     * Changes the state and returns it after the change. A step's copy changes the run's shared
     * state instead.
     */
    @SuppressWarnings("unchecked")
    public S mutate(Consumer<S> stateMutator) {
        if (proxy != null) {
            return proxy.mutate(stateMutator);
        }
        stateMutator.accept((S) this);
        return (S) this;
    }
}
