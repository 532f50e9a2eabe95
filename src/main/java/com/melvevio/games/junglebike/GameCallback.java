/*
 * Tests get an implementation from JungleBike.callback; codes 1 to 7 drive ads, store and sharing.
 */
package com.melvevio.games.junglebike;

/**
 * The game's line to the activity: message codes (see JungleBikeActivity), analytics events and
 * screens.
 */
public interface GameCallback {

	void sendMessage(int msg);

	void sendEvent(String event);

	void trackScreen(String screen);
}
