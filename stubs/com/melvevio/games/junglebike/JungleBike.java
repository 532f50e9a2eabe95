package com.melvevio.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;

/**
 * Stand-in for the libGDX game, whose source is not part of this project. It only keeps the
 * callback through which the game sends its message codes, events and screens.
 */
public class JungleBike extends ApplicationAdapter {

	final GameCallback callback;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}
}
