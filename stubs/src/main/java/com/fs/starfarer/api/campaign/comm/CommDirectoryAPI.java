/* Stand-in for the game's CommDirectoryAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.characters.PersonAPI;

public interface CommDirectoryAPI {
    void addPerson(PersonAPI person, int index);
}
