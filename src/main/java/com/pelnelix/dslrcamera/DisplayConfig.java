/*
 * Screen width and height in pixels, shared as static fields by the editor's screens.
 */
package com.pelnelix.dslrcamera;

/**
 * Size in pixels of the editing frame that DrawActivity fixes its picture to. EditingActivity sets
 * it from the screen's display metrics.
 */
public class DisplayConfig
{
	public static int width;
	public static int height;
}
