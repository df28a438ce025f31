/* Stand-in for the game's FactionAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface FactionAPI {
    String getId();
    FactionDoctrineAPI getDoctrine();
    PersonAPI createRandomPerson();
    void setRelationship(String factionId, RepLevel level);
    RepLevel getRelationshipLevel(String factionId);

    enum ShipPickMode {
        IMPORTED,
        ALL,
        PRIORITY_ONLY,
        PRIORITY_THEN_ALL,
    }
}
