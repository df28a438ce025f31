/* Stand-in for the game's ImportantPeopleAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface ImportantPeopleAPI {
    void addPerson(PersonAPI person);
}
