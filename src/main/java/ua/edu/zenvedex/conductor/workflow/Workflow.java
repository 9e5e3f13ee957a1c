/*
 * A workflow is itself a step, so workflows can nest.
 */
package ua.edu.zenvedex.conductor.workflow;

public abstract class Workflow<S extends WorkflowState<S>> extends Step<S> {
}
