/*
 * Tests ConcurrentGraphWorkflow and the step graph's level iterator on a diamond of four steps
 * over a state holding a list of names. Most steps append their own name through mutate, so the
 * final list shows which steps ran and in what order. The tests check several things. A run
 * returns every step's change and leaves the given state as it was. An error from a step ends the
 * run and is the result. A workflow used as a step passes its changes into the outer run. The two
 * middle steps run together. Each execute starts again from the start step. The iterator gives
 * each level once, in order.
 */
package ua.edu.zenvedex.conductor.workflow.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import ua.edu.zenvedex.conductor.task.Result;
import ua.edu.zenvedex.conductor.workflow.Step;
import ua.edu.zenvedex.conductor.workflow.WorkflowState;

class ConcurrentGraphWorkflowTest {
    static final class Names extends WorkflowState<Names> {
        final List<String> names = new ArrayList<>();

        @Override
        public Names copy() {
            Names copy = new Names();
            copy.names.addAll(names);
            return copy;
        }
    }

    static Step<Names> step(Function<Names, Result<Names>> body) {
        return new Step<>() {
            @Override
            public Result<Names> execute(Names state) {
                return body.apply(state);
            }
        };
    }

    /**
     * Builds a step whose only effect is to append its name, marking that it ran.
     */
    static Step<Names> add(String name) {
        return step(state -> Result.of(state.mutate(s -> s.names.add(name))));
    }

    /**
     * Start step a, then b and c on one level, then d, which has two incoming edges.
     */
    static DirectedAcyclicStepGraph<Names> diamond(Step<Names> a, Step<Names> b, Step<Names> c, Step<Names> d) {
        DirectedAcyclicStepGraph<Names> graph = new DirectedAcyclicStepGraph<>(a);
        graph.addEdge(a, b);
        graph.addEdge(a, c);
        graph.addEdge(b, d);
        graph.addEdge(c, d);
        return graph;
    }

    @Test
    void resultHoldsEveryStepsChangeAndLeavesTheInitialState() {
        Names initial = new Names();
        Names after = new ConcurrentGraphWorkflow<>(diamond(add("a"), add("b"), add("c"), add("d")))
                .execute(initial).get();

        // b and c may finish in either order, so only the set is compared, while indexes 0 and 3
        // pin a first and d last.
        assertEquals(Set.of("a", "b", "c", "d"), Set.copyOf(after.names));
        assertEquals(List.of("a", "d"), List.of(after.names.get(0), after.names.get(3)));
        assertTrue(initial.names.isEmpty());
        // Outside a run, mutate changes the state itself.
        assertSame(after, after.mutate(s -> s.names.clear()));
        assertTrue(after.names.isEmpty());
    }

    @Test
    void failedStepEndsTheRun() {
        Exception failure = new IllegalStateException("failed");
        List<String> ran = new ArrayList<>();
        // Step c fails; d records into the outer list ran rather than the state, so an empty ran
        // shows d never executed.
        Result<Names> result = new ConcurrentGraphWorkflow<>(diamond(add("a"), add("b"),
                step(state -> Result.error(failure)), step(state -> Result.of(state.mutate(s -> ran.add("d"))))))
                .execute(new Names());

        assertTrue(result.hasError());
        assertSame(failure, result.getError());
        assertTrue(ran.isEmpty());
    }

    @Test
    void nestedWorkflowChangesReachTheOuterRun() {
        // The inner workflow is itself the Step b; seven names with d at index 6 show its four
        // names were added before d ran.
        ConcurrentGraphWorkflow<Names> inner =
                new ConcurrentGraphWorkflow<>(diamond(add("b1"), add("b2"), add("b3"), add("b4")));
        Names after = new ConcurrentGraphWorkflow<>(diamond(add("a"), inner, add("c"), add("d")))
                .execute(new Names()).get();

        assertEquals(Set.of("a", "b1", "b2", "b3", "b4", "c", "d"), Set.copyOf(after.names));
        assertEquals("d", after.names.get(6));
    }

    @Test
    void stepsOfOneLevelRunAtTheSameTime() {
        // Each middle step waits for the other at a two-party barrier; if they ran one after
        // another, the first wait would time out after 5 seconds and return an error.
        CyclicBarrier barrier = new CyclicBarrier(2);
        Function<Names, Result<Names>> meet = state -> {
            try {
                barrier.await(5, TimeUnit.SECONDS);
                return Result.of(state);
            } catch (Exception e) {
                return Result.error(e);
            }
        };

        assertFalse(new ConcurrentGraphWorkflow<>(diamond(add("a"), step(meet), step(meet), add("d")))
                .execute(new Names()).hasError());
    }

    @Test
    void everyExecuteStartsFromTheStartStep() {
        // Fails only when the state already holds "x"; the first execute gets such a state and
        // fails, the second gets a fresh one and must run every step.
        Step<Names> failOnX = step(state -> state.names.contains("x")
                ? Result.error(new IllegalArgumentException()) : Result.of(state.mutate(s -> s.names.add("c"))));
        ConcurrentGraphWorkflow<Names> workflow =
                new ConcurrentGraphWorkflow<>(diamond(add("a"), add("b"), failOnX, add("d")));

        assertTrue(workflow.execute(new Names().mutate(s -> s.names.add("x"))).hasError());
        assertEquals(Set.of("a", "b", "c", "d"), Set.copyOf(workflow.execute(new Names()).get().names));
    }

    @Test
    void bfsIteratorGivesEachLevelOnce() {
        List<Step<Names>> steps = List.of(add("a"), add("b"), add("c"), add("d"));
        Iterator<List<Step<Names>>> iterator =
                diamond(steps.get(0), steps.get(1), steps.get(2), steps.get(3)).bfsIterator();
        List<List<Step<Names>>> levels = new ArrayList<>();
        iterator.forEachRemaining(levels::add);

        // Levels are [a], [b, c], [d]: d appears once even though edges from both b and c lead to
        // it, and after the last level next throws.
        assertEquals(List.of(steps.subList(0, 1), steps.subList(1, 3), steps.subList(3, 4)), levels);
        assertThrows(NoSuchElementException.class, iterator::next);
    }
}
