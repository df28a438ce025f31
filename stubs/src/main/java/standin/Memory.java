/* Stand-in game: a memory, a key/value store whose entries may expire after some days. */
package standin;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Memory implements MemoryAPI {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Float> expiry = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
        expiry.remove(key);
    }

    public void set(String key, Object value, float expireDays) {
        values.put(key, value);
        expiry.put(key, expireDays);
    }

    public boolean contains(String key) {
        return values.get(key) != null;
    }

    public void unset(String key) {
        values.remove(key);
        expiry.remove(key);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public CampaignFleetAPI getFleet(String key) {
        return (CampaignFleetAPI) values.get(key);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** Counts down the expiring entries and drops those whose time is up. */
    public void advance(float days) {
        for (Iterator<Map.Entry<String, Float>> it = expiry.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Float> e = it.next();
            e.setValue(e.getValue() - days);
            if (e.getValue() <= 0f) {
                values.remove(e.getKey());
                it.remove();
            }
        }
    }
}
