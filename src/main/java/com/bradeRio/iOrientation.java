/*
 * Four page orientations, including reversed portrait and reversed landscape, as constants.
 */
package com.bradeRio;

public enum iOrientation 
{
	PORTRAIT, 
	LANDSCAPE, 
	REVERSE_PORTRAIT, 
	REVERSE_LANDSCAPE
}
