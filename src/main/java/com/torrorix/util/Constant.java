/*
 * Holds a single compile-time flag, DEBUG, which is set to true.
 */
package com.torrorix.util;

public class Constant
{
	public static final boolean DEBUG = true;
}
