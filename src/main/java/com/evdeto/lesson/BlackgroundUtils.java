/*
 * Shared drawing constants for the lesson blackboard: pen, eraser and step sizes plus arrays of
 * drawable, color and string resources. Within each palette the arrays have five entries that line
 * up by index; for example, index 1 of the board pen arrays gives `shape_ov_c30`, `color_30` and
 * `c_red`.
 */
package com.evdeto.lesson;

import com.evdeto.R;

public class BlackgroundUtils {
	/**
	 * `PenSizeDefault` 7 equals the value that `PenSizeValueStrings` pairs with key "3".
	 */
	public static int PenSizeDefault = 7;
	public static int EraserSize = 50;
	public static int PenSize4 = 4;
	public static int PenMaxSize5 = 5;
	public static int MaxStep = 2014;
	//background
	public static int BlackgroundColor = com.evdeto.R.color.color_29;
	//pen per background
	public static int[] PenOvalColors = new int[]{R.drawable.shape_ov_c11,R.drawable.shape_ov_c30,R.drawable.shape_ov_c31,R.drawable.shape_ov_c32,R.drawable.shape_ov_c33};
	public static int[] PenColors = new int[]{R.color.color_11,R.color.color_30,R.color.color_31,R.color.color_32,R.color.color_33};
	public static int[] PenStrings = new int[] {R.string.c_white,R.string.c_red,R.string.c_green,R.string.c_yellow,R.string.c_blue};
	//note pen
	public static int[] NotePenOvalColors = new int[]{R.drawable.shape_ov_c12,R.drawable.shape_ov_c13,R.drawable.shape_ov_c34,R.drawable.shape_ov_c25,R.drawable.shape_ov_c35};
	public static int[] NotePenColors = new int[]{R.color.color_12,R.color.color_13,R.color.color_34,R.color.color_25,R.color.color_35};
	public static int[] NotePenStrings = new int[] {R.string.c_black,R.string.c_red,R.string.c_green,R.string.c_yellow,R.string.c_blue};
	
	/**
	 * Keys and values pair by index: "1"→"3", "2"→"4", "3"→"7", "4"→"10", "5"→"16".
	 */
	public static String[] PenSizeKeyStrings = new String[]{"1","2","3","4","5"};
	public static String[] PenSizeValueStrings = new String[]{"3","4","7","10","16"};
	
	/**
	 * Each drawable here uses the same number as the color at that index, e.g. index 1 pairs
	 * `shape_ov_c47` with `color_47`; there is no name array for this palette or the next.
	 */
	public static int[] RedOvalColors = new int[]{R.drawable.shape_ov_c32,R.drawable.shape_ov_c47,R.drawable.shape_ov_c25,R.drawable.shape_ov_c43,R.drawable.shape_ov_c12};
	public static int[] RedColors = new int[]{R.color.color_32,R.color.color_47,R.color.color_25,R.color.color_43,R.color.color_12};
	
	public static int[] GreetingOvalColors = new int[]{R.drawable.shape_ov_c45,R.drawable.shape_ov_c39,R.drawable.shape_ov_c43,R.drawable.shape_ov_c37,R.drawable.shape_ov_c10};
	public static int[] GreetingColors = new int[]{R.color.color_45,R.color.color_39,R.color.color_43,R.color.color_37,R.color.color_10};
}
