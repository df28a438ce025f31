/* Stand-in for the game's OptionPanelAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

public interface OptionPanelAPI {
    void addOption(String text, Object data);
    void clearOptions();
    void setShortcut(Object data, int code, boolean ctrl, boolean alt, boolean shift, boolean putLast);
}
