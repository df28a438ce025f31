/*
 * Holds file-private constants for circle segments, RGB tint, and ripple duration and speed.
 */
package data.scripts.hullmods.field

private const val CIRCLE_SEGMENTS = 64
private const val TINT_R = 0.9f
private const val TINT_G = 0.9f
private const val TINT_B = 1f
private const val RIPPLE_DURATION = 0.8f
private const val RIPPLE_SPEED = 1250f
