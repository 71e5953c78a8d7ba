/*
 * Shared volume values in static fields. Music and effects default to 0.8.
 */
package com.platform.pclordxiayou.data;

public final class VolumeConfig {
	public static float volumeScale;
	public static float musicVolume = 0.8F;
	public static float effectVolume = 0.8F;
}
