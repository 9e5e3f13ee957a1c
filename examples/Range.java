/*
 * Reads the command-line arguments as longs and records their minimum, maximum and difference by
 * running four steps as a diamond-shaped step graph over one Numbers state. The parse step fills
 * values, the min and max steps each read values and write one key of stats, and the range step
 * reads those two keys. Each step changes the state only through mutate. The run starts from an
 * empty Numbers, and its result is printed as either the error or the final state.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import ua.edu.zenvedex.conductor.task.Result;
import ua.edu.zenvedex.conductor.workflow.Step;
import ua.edu.zenvedex.conductor.workflow.WorkflowState;
import ua.edu.zenvedex.conductor.workflow.graph.ConcurrentGraphWorkflow;
import ua.edu.zenvedex.conductor.workflow.graph.DirectedAcyclicStepGraph;

/**
 * Parses the numbers given, finds their min and max at the same time, then their range.
 */
public class Range {
    /**
     * Holds the parsed numbers in argument order; stats is a TreeMap, so its keys print sorted as
     * max, min, range.
     */
    static final class Numbers extends WorkflowState<Numbers> {
        final List<Long> values = new ArrayList<>();
        final Map<String, Long> stats = new TreeMap<>();

        @Override
        public Numbers copy() {
            // Fills new collections, so changing the copy's list or map leaves this state's own
            // untouched.
            Numbers copy = new Numbers();
            copy.values.addAll(values);
            copy.stats.putAll(stats);
            return copy;
        }

        @Override
        public String toString() {
            return values + " " + stats;
        }
    }

    static Step<Numbers> step(Function<Numbers, Result<Numbers>> body) {
        return new Step<>() {
            @Override
            public Result<Numbers> execute(Numbers state) {
                return body.apply(state);
            }
        };
    }

    public static void main(String[] args) {
        Step<Numbers> parse = step(state -> {
            // Parses into a local list first, so a bad argument returns an error before the state
            // is changed at all; with args "3 x", "x" throws and values stays empty.
            List<Long> values = new ArrayList<>();
            try {
                for (String arg : args) {
                    values.add(Long.valueOf(arg));
                }
            } catch (NumberFormatException e) {
                return Result.error(e);
            }
            return Result.of(state.mutate(s -> s.values.addAll(values)));
        });
        // With no arguments the stream is empty and orElse gives 0, so min, max and range all come
        // out 0.
        Step<Numbers> min = step(state -> Result.of(state.mutate(
                s -> s.stats.put("min", s.values.stream().mapToLong(Long::longValue).min().orElse(0)))));
        Step<Numbers> max = step(state -> Result.of(state.mutate(
                s -> s.stats.put("max", s.values.stream().mapToLong(Long::longValue).max().orElse(0)))));
        // Reads the keys written by min and max, so it may only run after both; edges 67 and 68
        // give that order. For args 4 -2 9 this stores 9 - (-2) = 11.
        Step<Numbers> range = step(state -> Result.of(state.mutate(
                s -> s.stats.put("range", s.stats.get("max") - s.stats.get("min")))));

        DirectedAcyclicStepGraph<Numbers> graph = new DirectedAcyclicStepGraph<>(parse);
        graph.addEdge(parse, min);
        graph.addEdge(parse, max);
        graph.addEdge(min, range);
        graph.addEdge(max, range);

        Result<Numbers> result = new ConcurrentGraphWorkflow<>(graph).execute(new Numbers());
        // A successful run prints, for args 4 -2 9, "[4, -2, 9] {max=9, min=-2, range=11}".
        System.out.println(result.hasError() ? "error: " + result.getError() : result.get());
    }
}
