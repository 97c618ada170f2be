/*
 * Holds the update login and the accepted registration as shared static state.
 */
package com.lively.browser.session;

import com.lively.browser.Authentication;

public class Session {
	public static Authentication update = null;
	public static Authentication register = null;
}
