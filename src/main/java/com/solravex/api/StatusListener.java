/*
 * Callback reporting loaded data as a string, or a failure message.
 */
package com.solravex.api;

public interface StatusListener {
	
	public abstract void onDataLoaded(String data);
	public abstract void onDataFailed(String message);

}
