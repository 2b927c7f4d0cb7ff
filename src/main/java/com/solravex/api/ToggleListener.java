/*
 * Callback reporting that the setting named by key turned on or off.
 */
package com.solravex.api;

public interface ToggleListener {

	public abstract void onToggle(String key, boolean isOn);

}
