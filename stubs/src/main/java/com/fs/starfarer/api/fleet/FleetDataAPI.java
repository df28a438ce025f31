/* Stand-in for the game's FleetDataAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

import java.util.List;

public interface FleetDataAPI {
    List<FleetMemberAPI> getMembersListCopy();
    void addFleetMember(FleetMemberAPI member);
    FleetMemberAPI addFleetMember(String variantId);
    void removeFleetMember(FleetMemberAPI member);
    void setFlagship(FleetMemberAPI member);
    void ensureHasFlagship();
    void setSyncNeeded();
    void syncIfNeeded();
}
