package com.prirolia.gamecallback;

/**
 * Hands a result back to the game, under the name of the function it answers.
 */
public interface GameCallback {
    void callback(String function, Object content);
}
