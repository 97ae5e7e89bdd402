/* Stand-in for Play services tasks (cannot be had here): a task that is already complete when it is handed out. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
