/*
 * Stand-in for Google Play services' task (com.google.android.gms.tasks.Task), here always already
 * complete: it holds either a result or the exception that failed it.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Throws the task's exception when it is of exceptionType; any other failure is thrown wrapped
     * in an unchecked exception.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
