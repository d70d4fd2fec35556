/*
 * Maps 35 text keys to drawables and turns a message's text into a Spannable with each key covered
 * by its picture. The static block fills two ordered maps in step through addPattern. One maps
 * each key to its drawable for containsKey; the other maps a literal pattern to its drawable for
 * addSmiles. getSmiledText wraps any text, null included, and runs addSmiles over it.
 */
package com.evdeto.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.evdeto.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat expressions: each public field ee_N (named as its drawable, looked up by name from the
 * expression panel) is the key that stands for the picture in message text, "[eN]". getSmiledText
 * shows every key in a text as its picture.
 */
public class SmileUtils {
	/**
	 * Each key ends in a closing bracket, so [e1] is never found inside [e10].
	 */
	public static final String ee_1 = "[e1]";
	public static final String ee_2 = "[e2]";
	public static final String ee_3 = "[e3]";
	public static final String ee_4 = "[e4]";
	public static final String ee_5 = "[e5]";
	public static final String ee_6 = "[e6]";
	public static final String ee_7 = "[e7]";
	public static final String ee_8 = "[e8]";
	public static final String ee_9 = "[e9]";
	public static final String ee_10 = "[e10]";
	public static final String ee_11 = "[e11]";
	public static final String ee_12 = "[e12]";
	public static final String ee_13 = "[e13]";
	public static final String ee_14 = "[e14]";
	public static final String ee_15 = "[e15]";
	public static final String ee_16 = "[e16]";
	public static final String ee_17 = "[e17]";
	public static final String ee_18 = "[e18]";
	public static final String ee_19 = "[e19]";
	public static final String ee_20 = "[e20]";
	public static final String ee_21 = "[e21]";
	public static final String ee_22 = "[e22]";
	public static final String ee_23 = "[e23]";
	public static final String ee_24 = "[e24]";
	public static final String ee_25 = "[e25]";
	public static final String ee_26 = "[e26]";
	public static final String ee_27 = "[e27]";
	public static final String ee_28 = "[e28]";
	public static final String ee_29 = "[e29]";
	public static final String ee_30 = "[e30]";
	public static final String ee_31 = "[e31]";
	public static final String ee_32 = "[e32]";
	public static final String ee_33 = "[e33]";
	public static final String ee_34 = "[e34]";
	public static final String ee_35 = "[e35]";

	/**
	 * Shared factory for the Spannables that getSmiledText makes.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/** key -> drawable, and the pattern matching exactly that key */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();
	/**
	 * LinkedHashMap keeps insertion order, so keys are tried from ee_1 to ee_35.
	 */
	private static final Map<Pattern, Integer> patterns = new LinkedHashMap<Pattern, Integer>();

	static {
		addPattern(ee_1, R.drawable.ee_1);
		addPattern(ee_2, R.drawable.ee_2);
		addPattern(ee_3, R.drawable.ee_3);
		addPattern(ee_4, R.drawable.ee_4);
		addPattern(ee_5, R.drawable.ee_5);
		addPattern(ee_6, R.drawable.ee_6);
		addPattern(ee_7, R.drawable.ee_7);
		addPattern(ee_8, R.drawable.ee_8);
		addPattern(ee_9, R.drawable.ee_9);
		addPattern(ee_10, R.drawable.ee_10);
		addPattern(ee_11, R.drawable.ee_11);
		addPattern(ee_12, R.drawable.ee_12);
		addPattern(ee_13, R.drawable.ee_13);
		addPattern(ee_14, R.drawable.ee_14);
		addPattern(ee_15, R.drawable.ee_15);
		addPattern(ee_16, R.drawable.ee_16);
		addPattern(ee_17, R.drawable.ee_17);
		addPattern(ee_18, R.drawable.ee_18);
		addPattern(ee_19, R.drawable.ee_19);
		addPattern(ee_20, R.drawable.ee_20);
		addPattern(ee_21, R.drawable.ee_21);
		addPattern(ee_22, R.drawable.ee_22);
		addPattern(ee_23, R.drawable.ee_23);
		addPattern(ee_24, R.drawable.ee_24);
		addPattern(ee_25, R.drawable.ee_25);
		addPattern(ee_26, R.drawable.ee_26);
		addPattern(ee_27, R.drawable.ee_27);
		addPattern(ee_28, R.drawable.ee_28);
		addPattern(ee_29, R.drawable.ee_29);
		addPattern(ee_30, R.drawable.ee_30);
		addPattern(ee_31, R.drawable.ee_31);
		addPattern(ee_32, R.drawable.ee_32);
		addPattern(ee_33, R.drawable.ee_33);
		addPattern(ee_34, R.drawable.ee_34);
		addPattern(ee_35, R.drawable.ee_35);
	}

	private static void addPattern(String smile, int resource) {
		emoticons.put(smile, resource);
		// Pattern.quote makes the brackets literal. Unquoted, [e1] would be a character class
		// matching a single e or 1.
		patterns.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/**
	 * Puts a picture span over every key in spannable that has none yet; true when any was added.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : patterns.entrySet()) {
			// All matches of one key are handled before the next key is tried.
			Matcher matcher = entry.getKey().matcher(spannable);
			// For example, "hi[e2][e2]" matches at 2–6 and at 6–10, and each match gets its own
			// span.
			while (matcher.find()) {
				boolean set = true;
				// getSpans returns every picture span touching the match. Spans wholly inside the
				// match are removed so they can be replaced. A span reaching past the match leaves
				// this match without a picture, so pictures never overlap. Running twice over [e1]
				// removes and re-adds its span, and that still counts as a change.
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
					if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
						spannable.removeSpan(span);
					} else {
						set = false;
						break;
					}
				}
				if (set) {
					hasChanges = true;
					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the picture
					// span.
					spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	/** The text with its expression keys shown as pictures; a null text gives an empty one. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		// The result of addSmiles is ignored; the Spannable is returned whether or not any picture
		// was added.
		addSmiles(context, spannable);
		return spannable;
	}

	public static boolean containsKey(String key) {
		// Only an exact key matches: "[e1]" gives true, while "e1" and "[E1]" give false. Null
		// gives false without a map lookup.
		return key != null && emoticons.containsKey(key);
	}
}
