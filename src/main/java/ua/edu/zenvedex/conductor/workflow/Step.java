/*
 * A step that turns a workflow state into a Result and serves as its own step.
 */
package ua.edu.zenvedex.conductor.workflow;

import ua.edu.zenvedex.conductor.task.Result;

public abstract class Step<S extends WorkflowState<S>> extends StepOrBuilder<S> {
    public abstract Result<S> execute(S state);

    @Override
    protected Step<S> step() {
        return this;
    }
}
