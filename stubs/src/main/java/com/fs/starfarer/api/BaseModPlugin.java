/* Stand-in for the game's BaseModPlugin: empty lifecycle hooks. */
package com.fs.starfarer.api;

public class BaseModPlugin implements ModPlugin {
    public void onApplicationLoad() throws Exception {
    }

    public void onNewGame() {
    }

    public void onNewGameAfterTimePass() {
    }

    public void onGameLoad(boolean newGame) {
    }
}
