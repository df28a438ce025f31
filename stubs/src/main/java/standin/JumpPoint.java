/* Stand-in game: a jump point with its destinations. */
package standin;

import com.fs.starfarer.api.campaign.JumpPointAPI;

import java.util.ArrayList;
import java.util.List;

public class JumpPoint extends Entity implements JumpPointAPI {
    private final List<JumpDestination> destinations = new ArrayList<>();

    public JumpPoint(String id, String name) {
        super(id, name, "jump_point", null);
        radius = 70f;
    }

    public List<JumpDestination> getDestinations() {
        return destinations;
    }

    public void addDestination(JumpDestination destination) {
        destinations.add(destination);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(name + " [jump point]");
        for (JumpDestination d : destinations) {
            sb.append(" -> ").append(d.getDestination().getName()).append(" in ").append(d.getDestination().getContainingLocation().getName());
        }
        return sb.toString();
    }
}
