/*
 * Implementations answer each game call, given its id and text, with a string.
 */
package com.sdk.pub;

/**
 * Answers the game's calls that Game.U3dToSdk hands on.
 */
public interface GameInterface {
	String gameMessage(int id, String s);
}
