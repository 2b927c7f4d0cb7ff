/*
 * Callback for a finished task, either without or with a message.
 */
package com.solravex.api;

public interface CompletionListener {
	
	public abstract void onComplete();
	public abstract void onCompleteMessage(String message);
	
}
