/*
 * Stand-in for Google Play services' OnCompleteListener. The real library needs Google Play
 * services on a device and is not served to this build.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
