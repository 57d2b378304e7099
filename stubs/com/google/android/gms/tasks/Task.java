/*
 * Stand-in for Google Play services' Task. The real library needs Google Play services on a
 * device and is not served to this build. Every stand-in task is already complete when handed
 * out, so a listener added to it is called at once, on the caller's thread.
 */
package com.google.android.gms.tasks;

public abstract class Task<T> {

    /** Whether the task finished without an error. */
    public abstract boolean isSuccessful();

    /** Calls the listener with this (already complete) task, then returns this task. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
