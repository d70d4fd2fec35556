package com.easemob;

/**
 * Stand-in for the messaging service's client library: one event handed to an
 * {@link EMEventListener}. For EventNewMessage the data is the received EMMessage.
 */
public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
