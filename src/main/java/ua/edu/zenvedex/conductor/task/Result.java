package ua.edu.zenvedex.conductor.task;

/**
 * The outcome of a task or step: a value, or the exception that stopped it.
 */
public final class Result<V> {
    private final V value;
    private final Exception error;

    private Result(V value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public static <V> Result<V> of(V value) {
        return new Result<>(value, null);
    }

    public static <V> Result<V> error(Exception error) {
        return new Result<>(null, error);
    }

    public boolean hasError() {
        return error != null;
    }

    public V get() {
        return value;
    }

    public Exception getError() {
        return error;
    }
}
