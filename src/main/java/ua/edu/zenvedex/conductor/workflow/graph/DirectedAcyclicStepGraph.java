package ua.edu.zenvedex.conductor.workflow.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.edu.zenvedex.conductor.workflow.Step;
import ua.edu.zenvedex.conductor.workflow.WorkflowState;

/**
 * Steps joined by directed edges and walked from the start vertex. Cycles are not checked.
 */
public class DirectedAcyclicStepGraph<S extends WorkflowState<S>> {
    private final Step<S> startVertex;
    private final Map<Step<S>, List<Step<S>>> edges;

    public DirectedAcyclicStepGraph(Step<S> startVertex) {
        this.startVertex = startVertex;
        this.edges = new HashMap<>();
    }

    public Step<S> startVertex() {
        return startVertex;
    }

    public void addEdge(Step<S> from, Step<S> to) {
        edges.computeIfAbsent(from, step -> new ArrayList<>()).add(to);
    }

    /**
     * Returns the steps that edges from this step lead to, or null for a step with none.
     */
    public List<Step<S>> getNeighbors(Step<S> step) {
        return edges.get(step);
    }

    public BFSIterator<S> bfsIterator() {
        return new BFSIterator<>(this);
    }
}
