package com.solravex.vtlib;

/**
 * Hears how VTLib.authenticate ended for the host.
 */
public interface AuthenticationListener {

	public void onAuthenticationPassed();

	public void onInvalidUser();

	public void onFailedToAuthenticate();

}
