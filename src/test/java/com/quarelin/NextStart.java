package com.quarelin;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Starts the MIDlet again in the same emulator, as a phone does in a new VM, with the same stores. */
public final class NextStart {
	public static MMSViaSMSMidlet start(Common emulator) {
		MMSViaSMSMidlet.isStartInstanceRunning = false;
		emulator.initMIDlet(true);
		return (MMSViaSMSMidlet) MIDletBridge.getCurrentMIDlet();
	}
}
