/*
 * Callback reporting a selected item string together with its position.
 */
package com.solravex.api;

public interface ValueListener {

	public abstract void onItem(String item, int position);

}
