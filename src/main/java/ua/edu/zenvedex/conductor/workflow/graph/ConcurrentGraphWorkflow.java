package ua.edu.zenvedex.conductor.workflow.graph;

import java.util.Iterator;
import java.util.List;

import ua.edu.zenvedex.conductor.workflow.ConcurrentWorkflow;
import ua.edu.zenvedex.conductor.workflow.Step;
import ua.edu.zenvedex.conductor.workflow.WorkflowState;

public class ConcurrentGraphWorkflow<S extends WorkflowState<S>> extends ConcurrentWorkflow<S> {
    /**
     * This iterator is created once, so a second execute finds it exhausted and returns only the
     * initial state.
     */
    private final Iterator<List<Step<S>>> bfsIterator;

    public ConcurrentGraphWorkflow(DirectedAcyclicStepGraph<S> graph) {
        this.bfsIterator = graph.bfsIterator();
    }

    @Override
    protected List<Step<S>> stepsToExecute() {
        if (bfsIterator.hasNext()) {
            return bfsIterator.next();
        }

        // An empty list tells execute that no levels remain.
        return List.of();
    }
}
