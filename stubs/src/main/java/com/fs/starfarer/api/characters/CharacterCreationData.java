/* Stand-in for the game's CharacterCreationData: the new character, starting fleet and cargo, and the scripts queued for the new game. */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CharacterCreationData {
    private final PersonAPI person;
    private final CargoAPI startingCargo;
    private final Map<String, FleetMemberType> startingFleetMembers = new LinkedHashMap<>();
    /**
     * The scripts in both lists are only stored here and never run, whereas the game runs its
     * queued scripts while it sets up the new game.
     */
    private final List<Script> scriptsBeforeTimePass = new ArrayList<>();
    private final List<Script> scripts = new ArrayList<>();
    private String difficulty;

    public CharacterCreationData(PersonAPI person, CargoAPI startingCargo) {
        this.person = person;
        this.startingCargo = startingCargo;
    }

    public PersonAPI getPerson() {
        return person;
    }

    public CargoAPI getStartingCargo() {
        return startingCargo;
    }

    public void addStartingFleetMember(String variantId, FleetMemberType type) {
        startingFleetMembers.put(variantId, type);
    }

    public Map<String, FleetMemberType> getStartingFleetMembers() {
        return startingFleetMembers;
    }

    public void addScriptBeforeTimePass(Script script) {
        scriptsBeforeTimePass.add(script);
    }

    public List<Script> getScriptsBeforeTimePass() {
        return scriptsBeforeTimePass;
    }

    public void addScript(Script script) {
        scripts.add(script);
    }

    public List<Script> getScripts() {
        return scripts;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }
}
