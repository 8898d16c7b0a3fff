/*
 * Declares an empty class with no fields or methods.
 */
package com.evvator.vortex.input;

public class Gsensor {	
	
}
