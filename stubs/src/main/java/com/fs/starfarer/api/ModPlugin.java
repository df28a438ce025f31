/* Stand-in for the game's ModPlugin: the lifecycle calls the game makes on a mod. */
package com.fs.starfarer.api;

public interface ModPlugin {
    void onApplicationLoad() throws Exception;
    void onNewGame();
    void onNewGameAfterTimePass();
    void onGameLoad(boolean newGame);
}
