package com.garnedor.intellinectsschool.cjmnaigaon;

/**
 * Receives the reply of a Network call (or its error text) on the main thread.
 */
public interface DataCallback {
    void onSuccess(String response);
}
