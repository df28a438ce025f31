/* Stand-in for the game's Script. */
package com.fs.starfarer.api;

public interface Script {
    void run();
}
