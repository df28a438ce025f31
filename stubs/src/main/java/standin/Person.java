/* Stand-in game: a person, with character stats (level, skills, XP). */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.ui.TextPanelAPI;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Person implements PersonAPI, MutableCharacterStatsAPI {
    /** XP for each level past the first. */
    public static final long XP_PER_LEVEL = 100000L;
    private static int nextId;

    private String id = "person_" + (++nextId);
    private FullName name = new FullName("Person", String.valueOf(nextId), FullName.Gender.ANY);
    private String factionId;
    private String portraitSprite;
    private String personality = "steady";
    private String rankId, postId, voice, aiCoreId;
    private PersonImportance importance = PersonImportance.MEDIUM;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Memory memory = new Memory();
    private int level = 1;
    private long xp;
    private final Map<String, Float> skills = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FullName getName() {
        return name;
    }

    public void setName(FullName name) {
        this.name = name;
    }

    public void setGender(FullName.Gender gender) {
        name = new FullName(name.getFirst(), name.getLast(), gender);
    }

    public FactionAPI getFaction() {
        return factionId == null ? null : Global.getSector().getFaction(factionId);
    }

    public void setFaction(String factionId) {
        this.factionId = factionId;
    }

    public MutableCharacterStatsAPI getStats() {
        return this;
    }

    public String getPortraitSprite() {
        return portraitSprite;
    }

    public void setPortraitSprite(String portraitSprite) {
        this.portraitSprite = portraitSprite;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setImportance(PersonImportance importance) {
        this.importance = importance;
    }

    public String getAICoreId() {
        return aiCoreId;
    }

    public void setAICoreId(String aiCoreId) {
        this.aiCoreId = aiCoreId;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSkillLevel(String skillId, float level) {
        skills.put(skillId, level);
    }

    public long getXP() {
        return xp;
    }

    /** Adds XP and raises the level by one for each XP_PER_LEVEL, telling the text panel when given. */
    public void addXP(long xp, TextPanelAPI textPanel) {
        this.xp += xp;
        int newLevel = 1 + (int) (this.xp / XP_PER_LEVEL);
        if (textPanel != null) textPanel.addPara("Gained " + xp + " experience points");
        if (newLevel > level) {
            level = newLevel;
            if (textPanel != null) textPanel.addPara("Reached level " + level);
        }
    }

    public String toString() {
        return name.getFullName() + " (level " + level + (aiCoreId != null ? ", " + aiCoreId : "") + ")";
    }
}
