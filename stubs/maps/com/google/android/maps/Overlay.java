/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: only the
 * members that PlanoMaps and ItemizedOverlayClass use. It keeps the map state and draws no map.
 */
package com.google.android.maps;

public abstract class Overlay {
}
