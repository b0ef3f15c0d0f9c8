// The host's application: as the device brings the network, it starts the HTTP stand-in
// for the game host and the game centre before the app runs.
package com.ljapps.host;

import android.app.Application;

public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		HttpStandIn.start();
	}
}
