/*
 * Holds the current state of one workflow run and hands out copies that point back to it through
 * their proxy field. Mutations replace the held state with a changed copy under the object's lock,
 * so concurrent steps apply their changes one after another.
 */
package ua.edu.zenvedex.conductor.workflow;

import java.util.function.Consumer;

public class WorkflowProxyState<S extends WorkflowState<S>> extends WorkflowState<S> {
    private WorkflowState<S> currentState;

    private WorkflowProxyState(WorkflowState<S> initialState) {
        this.currentState = initialState;
    }

    static <S extends WorkflowState<S>> WorkflowState<S> createProxy(S initialState) {
        // A nested workflow's state already belongs to the outer run, so its steps change that run.
        return initialState.proxy != null ? initialState.proxy : new WorkflowProxyState<>(initialState);
    }

    @Override
    public S copy() {
        S copy = currentState.copy();
        copy.proxy = this;
        return copy;
    }

    @Override
    public synchronized S mutate(Consumer<S> stateMutator) {
        // Changing a fresh copy leaves copies already handed to steps untouched.
        S currentStateCopy = currentState.copy();
        stateMutator.accept(currentStateCopy);
        this.currentState = currentStateCopy;
        return currentStateCopy;
    }
}
