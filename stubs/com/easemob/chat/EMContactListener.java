package com.easemob.chat;

/**
 * Stand-in for the messaging service's client library: a contact request to the signed-in user,
 * delivered on the main thread.
 */
public interface EMContactListener {
	void onContactInvited(String username, String reason);
}
