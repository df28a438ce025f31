/* Stand-in game: cargo, as quantities per item type and id, fighter wings and credits. */
package standin;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.util.MutableValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cargo implements CargoAPI {
    private final Map<String, Float> items = new LinkedHashMap<>();
    private final MutableValue credits = new MutableValue(0f);

    public void addItems(CargoItemType type, Object data, float quantity) {
        items.merge(type + ":" + data, quantity, Float::sum);
    }

    public void addFighters(String wingId, int count) {
        addItems(CargoItemType.FIGHTER_CHIP, wingId, count);
    }

    public float getQuantity(CargoItemType type, Object data) {
        return items.getOrDefault(type + ":" + data, 0f);
    }

    public MutableValue getCredits() {
        return credits;
    }
}
