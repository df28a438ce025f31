/* Stand-in for the game's SectorMapAPI: the intel map handed to intel plugins. */
package com.fs.starfarer.api.ui;

public interface SectorMapAPI {
}
