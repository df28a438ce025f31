/*
 * Shared texture dimensions: each depth slice is 128x128 bytes, and there are 64 slices.
 */
package data.scripts.hullmods.field

// Dimensions of the 3D noise texture: size x size x time slices
const val NOISE_TEX_SIZE = 128
const val NOISE_TIME_SLICES = 64
