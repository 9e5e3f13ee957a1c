/*
 * Walks a step graph breadth-first from its start vertex, returning one whole level of steps on
 * each call to next. After each call the queue holds exactly the next level, so its size on entry
 * is that level's size. Visited and queued checks make a step reachable along several paths appear
 * in only one level.
 */
package ua.edu.zenvedex.conductor.workflow.graph;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import ua.edu.zenvedex.conductor.workflow.Step;
import ua.edu.zenvedex.conductor.workflow.WorkflowState;

public class BFSIterator<S extends WorkflowState<S>> implements Iterator<List<Step<S>>> {

    private final DirectedAcyclicStepGraph<S> graph;

    private final Deque<Step<S>> queue;
    private final Set<Step<S>> visited;

    public BFSIterator(DirectedAcyclicStepGraph<S> graph) {
        this.graph = graph;
        this.queue = new LinkedList<>();
        this.visited = new HashSet<>();

        // The first level is the start vertex alone.
        this.queue.offer(graph.startVertex());
    }

    @Override
    public boolean hasNext() {
        return !queue.isEmpty();
    }

    @Override
    public List<Step<S>> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        List<Step<S>> currentLevel = new ArrayList<>();
        // The size is taken before polling because neighbors are appended to the same queue; with
        // queue [A, B] and edge A to C, levelSize is 2, so C waits for the next call.
        int levelSize = queue.size();
        for (int i = 0; i < levelSize; i++) {
            Step<S> vertex = queue.poll();
            visited.add(vertex);
            currentLevel.add(vertex);

            List<Step<S>> neighbors = graph.getNeighbors(vertex);
            // A null neighbor list counts as no successors.
            if (neighbors != null) {
                for (Step<S> neighbor : neighbors) {
                    // skip steps already run or already waiting, so shared successors run once
                    if (!visited.contains(neighbor) && !queue.contains(neighbor)) {
                        queue.offer(neighbor);
                    }
                }
            }
        }

        return currentLevel;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
