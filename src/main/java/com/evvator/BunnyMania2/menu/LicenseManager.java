package com.evvator.BunnyMania2.menu;

import com.evvator.BunnyMania2.BunnyMania2;

/* LicenseManager:
 * Starts the licence check of the store the game is built for.
 */
public class LicenseManager {

	LicenseManager(MenuActivity activity) {
		// Exactly one check is started, chosen by BunnyMania2.isSZ.
		if (BunnyMania2.isSZ) new ZSc(activity);
		else new Ahseifhg(activity);
	}
}
