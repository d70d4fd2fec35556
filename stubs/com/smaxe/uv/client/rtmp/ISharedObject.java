/*
 * Stand-in for the RTMP client library's remote shared object interface (outside code that no
 * registry serves), written from the app's calls.
 */
package com.smaxe.uv.client.rtmp;

import java.util.List;
import java.util.Map;

public interface ISharedObject {

	/** Change code: the object connected (its first sync). */
	int CONNECT = 0;
	/** Change code: an attribute was deleted. */
	int DELETE = 1;
	/** Change code: an attribute got a new value. */
	int CHANGE = 2;

	String getName();

	/** The attributes and their values. */
	Map<String, Object> data();

	void addEventListener(IListener listener);

	void setProperty(String attribute, Object value);

	void close();

	/** One change in a sync. */
	class Change {
		public final int code;
		public final String attribute;
		public final Object oldValue;
		public final Object newValue;

		public Change(int code, String attribute, Object oldValue, Object newValue) {
			this.code = code;
			this.attribute = attribute;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		@Override
		public String toString() {
			return "Change[code=" + code + ", " + attribute + ": " + oldValue + " -> " + newValue + "]";
		}
	}

	/** Shared object events. */
	interface IListener {
		void onSync(ISharedObject source, List<Change> changeList);
	}

	/** Listener with empty methods, to override the ones needed. */
	class ListenerAdapter implements IListener {
		@Override
		public void onSync(ISharedObject source, List<Change> changeList) {
		}
	}
}
