package com.torrorix.util;

/**
 * Implemented by the host to receive the word a row selects.
 */
public interface IVoiceWordTableRowInterface
{
	public void selectText(String word);
}
