package com.evdeto.datacenter;

import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * The base of the agents of a user's paged lists (User*SheetAgent): their arguments read as text,
 * and a search key of the DataType and the arguments that tell one list from another.
 */
abstract class UserPagedAgent extends PageableAgent {

	/**
	 * An argument as text, whether the caller put a String or a number; "" when it is missing.
	 */
	static String arg(MapCache Args, String key) {
		Object value = Args.get(key);
		return value == null ? "" : value.toString();
	}

	/** The key "DataType@type", then "@" and each named argument. */
	static String searchKey(MapCache Args, String... keys) {
		StringBuilder key = new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer) Args.get(DATATYPE));
		for (String k : keys)
			key.append(KEY_SEP).append(arg(Args, k));
		return key.toString();
	}
}
