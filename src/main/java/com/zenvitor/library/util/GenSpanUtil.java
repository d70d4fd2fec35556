/*
 * Parses an HTML string and replaces each URLSpan with a GenURLSpan that has the same URL and
 * range, so link clicks go through GenURLSpan.onClick. A result that is not Spannable is returned
 * unchanged, and null is returned if anything throws.
 */
package com.zenvitor.library.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

public class GenSpanUtil{
	public static Spanned fromHtml(String source){
		Spanned spanned = null;
		
		try{
			spanned = Html.fromHtml(source);
			
			if (!(spanned instanceof Spannable)) return spanned;

			int end = spanned.length();
			Spannable sps = (Spannable)spanned;
			// Spans and their bounds are read from the original while edits go to the copy ssb, so
			// removing spans does not disturb the lookups.
			URLSpan[] spans = sps.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
			
			// replace every URLSpan with a GenURLSpan
			for (URLSpan span: spans) {
				GenURLSpan genUrlSpan = new GenURLSpan(span.getURL());
				
				ssb.removeSpan(span);
				// Exclusive-inclusive means text inserted at a link's end becomes part of the
				// link.
				ssb.setSpan(genUrlSpan, sps.getSpanStart(span), sps.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			spanned = ssb;
		}
		catch(Exception e){
			e.printStackTrace();
			spanned = null;
		}
		
		return spanned;
	}	
}
