/*
 * Robolectric shadow for libGDX's AndroidGraphics whose checkGL20 always answers true, so the
 * game's GL view starts under test.
 */
package com.melvevio.games.junglebike;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the device's OpenGL ES 2.0, which Robolectric has no GPU for. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
