/*
 * Seven resolution choices, named from 75 up to 1200 dots per inch.
 */
package com.bradeRio;

public enum iResolution
{
	DPI_75, 
	DPI_150, 
	DPI_200,
	DPI_300,
	DPI_600,
	DPI_900,
	DPI_1200
}
