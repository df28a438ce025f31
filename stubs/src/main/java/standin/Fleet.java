/* Stand-in game: a campaign fleet, its members, commander, assignments, abilities and event listeners. */
package standin;

import com.fs.starfarer.api.campaign.AbilityPlugin;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.fleet.FleetDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

public class Fleet extends Entity implements CampaignFleetAPI, FleetDataAPI, MutableFleetStatsAPI, DynamicStatsAPI {
    /** An order the fleet follows for some days. */
    public static class Assignment {
        public final FleetAssignment assignment;
        public final SectorEntityToken target;
        public float daysLeft;
        public final String text;

        Assignment(FleetAssignment assignment, SectorEntityToken target, float days, String text) {
            this.assignment = assignment;
            this.target = target;
            this.daysLeft = days;
            this.text = text;
        }
    }

    private final List<FleetMemberAPI> members = new ArrayList<>();
    private FleetMemberAPI flagship;
    private PersonAPI commander;
    private final Cargo cargo = new Cargo();
    private final List<Assignment> assignments = new ArrayList<>();
    private final Map<String, AbilityPlugin> abilities = new LinkedHashMap<>();
    private final List<FleetEventListener> listeners = new ArrayList<>();
    private boolean noFactionInName;
    private CampaignEventListener.FleetDespawnReason despawnReason;

    public Fleet(String factionId, String name) {
        super(null, name, "fleet", factionId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public FleetMemberAPI getFlagship() {
        return flagship;
    }

    public FleetDataAPI getFleetData() {
        return this;
    }

    public List<FleetMemberAPI> getMembersWithFightersCopy() {
        return new ArrayList<>(members);
    }

    public List<FleetMemberAPI> getMembersListCopy() {
        return new ArrayList<>(members);
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    public PersonAPI getCommander() {
        return commander;
    }

    public void setCommander(PersonAPI commander) {
        this.commander = commander;
    }

    public CargoAPI getCargo() {
        return cargo;
    }

    public MutableFleetStatsAPI getStats() {
        return this;
    }

    public DynamicStatsAPI getDynamic() {
        return this;
    }

    /** The stat's modified value where one was made through getStat, else the given base. */
    public float getValue(String id, float base) {
        MutableStat stat = dynamicStatObjects.get(id);
        return stat != null ? stat.getModifiedValue() : base;
    }

    public void addFleetMember(FleetMemberAPI member) {
        if (!members.contains(member)) members.add(member);
    }

    public FleetMemberAPI addFleetMember(String variantId) {
        FleetMember member = new FleetMember(variantId);
        addFleetMember(member);
        return member;
    }

    public void removeFleetMember(FleetMemberAPI member) {
        members.remove(member);
        if (member == flagship) {
            flagship.setFlagship(false);
            flagship = null;
        }
    }

    public void setFlagship(FleetMemberAPI member) {
        if (flagship != null) flagship.setFlagship(false);
        flagship = member;
        if (member != null) member.setFlagship(true);
    }

    public void ensureHasFlagship() {
        if (flagship == null && !members.isEmpty()) setFlagship(members.get(0));
    }

    /**
     * Does nothing here, while the game marks the fleet data so its stats are recomputed at the
     * next sync; the sync calls below only pick a flagship.
     */
    public void setSyncNeeded() {
    }

    public void syncIfNeeded() {
        ensureHasFlagship();
    }

    public void forceSync() {
        ensureHasFlagship();
    }

    public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText) {
        assignments.add(new Assignment(assignment, target, maxDurationInDays, actionText));
    }

    public void clearAssignments() {
        assignments.clear();
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public void addAbility(String abilityId) {
        abilities.putIfAbsent(abilityId, new Ability(abilityId));
    }

    public Map<String, AbilityPlugin> getAbilities() {
        return abilities;
    }

    public void addEventListener(FleetEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeEventListener(FleetEventListener listener) {
        listeners.remove(listener);
    }

    public List<FleetEventListener> getEventListeners() {
        return listeners;
    }

    /** Takes the fleet out of its location and tells its listeners why. */
    public void despawn(CampaignEventListener.FleetDespawnReason reason, Object param) {
        // Only the fleet's own listeners hear of the despawn here; the game also reports it to the
        // sector's campaign listeners.
        despawnReason = reason;
        if (containingLocation != null) containingLocation.removeEntity(this);
        for (FleetEventListener l : new ArrayList<>(listeners)) {
            l.reportFleetDespawnedToListener(this, reason, param);
        }
    }

    public CampaignEventListener.FleetDespawnReason getDespawnReason() {
        return despawnReason;
    }

    public void setNoFactionInName(boolean noFactionInName) {
        this.noFactionInName = noFactionInName;
    }

    /** Counts down the current assignment; one whose days are up gives way to the next. */
    public void advance(float amount, float days) {
        super.advance(amount, days);
        // The fleet never moves toward the target here; the order only runs out by its days,
        // unlike the game, where the fleet's AI carries the order out.
        Iterator<Assignment> it = assignments.iterator();
        if (it.hasNext()) {
            Assignment a = it.next();
            a.daysLeft -= days;
            if (a.daysLeft <= 0f) it.remove();
        }
    }

    public String toString() {
        return name + " [fleet, " + factionId + ", " + members.size() + " ships]";
    }

    /** A fleet ability that can be switched on. */
    public static class Ability implements AbilityPlugin {
        private final String id;
        private boolean active;

        Ability(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Activation here only sets the flag, with no cost, cooldown or effect, unlike the game's
         * abilities.
         */
        public void activate() {
            active = true;
        }

        public boolean isActive() {
            return active;
        }
    }

    private final Map<String, StatBonus> dynamicMods = new LinkedHashMap<>();
    private final Map<String, MutableStat> dynamicStatObjects = new LinkedHashMap<>();

    public StatBonus getMod(String id) {
        return dynamicMods.computeIfAbsent(id, k -> new StatBonus());
    }

    public MutableStat getStat(String id) {
        return dynamicStatObjects.computeIfAbsent(id, k -> new MutableStat(0f));
    }
}
