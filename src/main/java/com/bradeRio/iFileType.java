/*
 * Three content kinds, HTML, image and plain text, kept as plain constants.
 */
package com.bradeRio;

public enum iFileType
{
	HTML,
	IMAGE,
	TEXT
}
