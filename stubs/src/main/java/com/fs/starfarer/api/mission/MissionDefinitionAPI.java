/* Stand-in for the game's MissionDefinitionAPI: the battle definition handed to battle creation plugins. */
package com.fs.starfarer.api.mission;

public interface MissionDefinitionAPI {
}
