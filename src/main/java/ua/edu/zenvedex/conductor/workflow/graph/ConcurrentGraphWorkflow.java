/*
 * Runs a directed acyclic step graph level by level, each level becoming one concurrent batch of
 * the base workflow.
 */
package ua.edu.zenvedex.conductor.workflow.graph;

import java.util.Iterator;
import java.util.List;

import ua.edu.zenvedex.conductor.task.Result;
import ua.edu.zenvedex.conductor.workflow.ConcurrentWorkflow;
import ua.edu.zenvedex.conductor.workflow.Step;
import ua.edu.zenvedex.conductor.workflow.WorkflowState;

public class ConcurrentGraphWorkflow<S extends WorkflowState<S>> extends ConcurrentWorkflow<S> {
    private final DirectedAcyclicStepGraph<S> graph;

    /**
     * Made anew by each execute, so every run starts from the start step.
     */
    private Iterator<List<Step<S>>> bfsIterator;

    public ConcurrentGraphWorkflow(DirectedAcyclicStepGraph<S> graph) {
        this.graph = graph;
    }

    @Override
    public Result<S> execute(S initialState) {
        // Must be set before super.execute, which calls stepsToExecute from its loop.
        bfsIterator = graph.bfsIterator();
        return super.execute(initialState);
    }

    @Override
    protected List<Step<S>> stepsToExecute() {
        // Once the levels run out, an empty batch is returned, which ends the base loop.
        if (bfsIterator.hasNext()) {
            return bfsIterator.next();
        }

        return List.of();
    }
}
