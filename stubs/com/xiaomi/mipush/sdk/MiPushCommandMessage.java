/*
 * Part of the stand-in for a phone maker's push service (outside code that no registry serves),
 * written from the app's calls: the result of a command (register, set-alias, subscribe-topic...).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String command;
	private ArrayList<String> commandArguments;
	private long resultCode;
	private String reason;
	private String category;

	public MiPushCommandMessage() {
	}

	public MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason, String category) {
		this.command = command;
		this.commandArguments = arguments == null ? null : new ArrayList<String>(arguments);
		this.resultCode = resultCode;
		this.reason = reason;
		this.category = category;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	/** 0 for success. */
	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments + ", resultCode=" + resultCode + ", reason=" + reason
				+ "}";
	}
}
