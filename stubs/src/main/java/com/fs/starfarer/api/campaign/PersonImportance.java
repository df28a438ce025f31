/* Stand-in for the game's PersonImportance. */
package com.fs.starfarer.api.campaign;

public enum PersonImportance {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH,
    VERY_HIGH,
}
