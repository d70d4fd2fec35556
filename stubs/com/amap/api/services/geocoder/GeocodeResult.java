/*
 * Stand-in for a maps library's geocoding result (outside code that no registry serves), written
 * from the app's calls: the app's search listener takes one, but the app never searches by name,
 * so none is made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
