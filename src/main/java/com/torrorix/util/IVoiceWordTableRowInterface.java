package com.torrorix.util;

/**
 * Implemented by the host to receive the function type a row selects.
 */
public interface IVoiceWordTableRowInterface
{
	public void selectText(String functionType);
}
