/*
 * Runs a workflow as successive batches of steps, starting every step of a batch concurrently and
 * waiting for all of them before asking for the next batch.
 */
package ua.edu.zenvedex.conductor.workflow;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import ua.edu.zenvedex.conductor.task.Result;

public abstract class ConcurrentWorkflow<S extends WorkflowState<S>> extends Workflow<S> {
    @Override
    public Result<S> execute(S initialState) {
        // Each step gets its own copy, and every copy carries this proxy as its proxy field.
        WorkflowState<S> proxy = WorkflowProxyState.createProxy(initialState);

        // An empty batch ends the loop, so the subclass decides when execution is finished.
        for (List<Step<S>> steps = stepsToExecute(); !steps.isEmpty(); steps = stepsToExecute()) {
            List<Result<S>> results = steps
                    .stream()
                    .map(step -> CompletableFuture.supplyAsync(() -> step.execute(proxy.copy())))
                    // Every step of the batch starts before any is joined.
                    .toList()
                    .stream()
                    .map(CompletableFuture::join)
                    .toList();
            Optional<Result<S>> errorResult = results.stream().filter(Result::hasError).findAny();

            // Any failed result is returned as it is, and later batches never start.
            if (errorResult.isPresent()) {
                return errorResult.get();
            }
        }

        // The final state is a fresh copy of the proxy's current state.
        S finalState = proxy.copy();
        // The caller's state is not linked to this finished run.
        finalState.proxy = null;
        return Result.of(finalState);
    }

    /**
     * Called again after each batch, so it must eventually return an empty list for execute to
     * finish.
     */
    protected abstract List<Step<S>> stepsToExecute();
}
