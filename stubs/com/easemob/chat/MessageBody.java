package com.easemob.chat;

/**
 * Stand-in for the messaging service's client library: the content of an {@link EMMessage}.
 */
public abstract class MessageBody {
}
