// Stand-in for the ad SDK class that the MIDlet calls at start and at exit. It shows no ad and
// hands control on at once.
package com.quarelin;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {
	private final MIDlet midlet;

	public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		((MMSViaSMSMidlet) midlet).constructorMainApp();
		((MMSViaSMSMidlet) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
