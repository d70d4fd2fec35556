/*
 * Stand-in for a maps library's marker on a map (outside code that no registry serves), written
 * from the app's calls: the app keeps no marker it adds, so a marker has no members.
 */
package com.amap.api.maps.model;

public class Marker {
}
