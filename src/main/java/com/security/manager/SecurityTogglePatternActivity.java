/*
 * Pattern and passcode setup whose finishActivity does nothing, so saving a password leaves the
 * screen open.
 */
package com.security.manager;

public class SecurityTogglePatternActivity extends SecuritySetPattern
{
	@Override
	public final void finishActivity()
	{

	}
}
