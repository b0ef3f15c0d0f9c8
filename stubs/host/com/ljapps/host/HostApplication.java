// The host's application: as the device brings the network, it starts the HTTP stand-in
// for the game host and the game centre before the app runs. Each run (each test) gets a new
// device, so the stand-ins start empty: Robolectric calls @Resetter only for its own shadows.
package com.ljapps.host;

import android.app.Application;

public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ShadowGuajiJni.reset();
		ShadowZenvonoServerAPI.reset();
		GameCenterSite.reset();
		HttpStandIn.start();
	}
}
