/*
 * Stand-in for the RTMP client library's AMF object encoding choice (outside code that no
 * registry serves), written from the app's calls.
 */
package com.smaxe.uv;

public enum ObjectEncoding {
	AMF0, AMF3
}
