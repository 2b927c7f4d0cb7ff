/*
 * Callback receiving start, pause and stop notifications from its caller.
 */
package com.solravex.api;

public interface LifecycleListener {

	public abstract void onStart();
	public abstract void onPause();
	public abstract void onStop();
	
}
