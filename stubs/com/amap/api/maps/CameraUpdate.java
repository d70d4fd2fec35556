/*
 * Stand-in for a maps library's camera move (outside code that no registry serves), written from
 * the app's calls. The map draws nothing, so a move keeps no target.
 */
package com.amap.api.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
