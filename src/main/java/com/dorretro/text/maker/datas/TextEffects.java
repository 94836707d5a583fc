/*
 * Holds a fixed, read-only lookup from effect identifiers to the names shown to users.
 */
package com.dorretro.text.maker.datas;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hardcoded map of effect identifiers to their display names.
 * 
 */
public class TextEffects {

	/**
	 * Filled once at class load by an anonymous HashMap subclass's initializer block, then wrapped
	 * read-only, so put on this map throws UnsupportedOperationException. Looking up an unknown
	 * identifier returns null.
	 */
	public static final Map<String, String> marketMap = Collections
			.unmodifiableMap(new HashMap<String, String>() {
				{
					put("bars", "Dash");
					put("blink", "Blink");
					put("cascade", "Point Blank");
					put("cross", "Lines");
					put("dandy", "Cast");
					put("falling", "Trailer");
					put("focus", "Focus");
					put("framed", "Framed");
					put("hatches", "Daring");
					put("stopmo", "Stopmo");
					put("initial", "Letter");
					put("label", "Tag");
					put("layered", "Joy");
					put("masking", "Mask");
					put("meme", "Meme");
					put("mtv", "Trend");
					put("number", "Number");
					put("quote", "Quoted");
					put("radical", "Display");
					put("slicing", "Sliced");
					put("spatter", "Splash");
					put("whoosh", "In & Out");
				}
			});


}
