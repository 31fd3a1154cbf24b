package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: MicroEmulator starts the MIDlet through the ad stand-in to the main menu. */
public class StartTest {
	@Test
	public void startsToTheMainMenuListeningOnTheSmsPort() throws Exception {
		Phone.reset();
		assertEquals(2, Phone.canvas.screenState);
		assertSame(Phone.canvas, Phone.current());
		// the server connection hands an SMS on SMS-Port to SmsMessenger, which stores it
		Phone.receive(Phone.OTHER, Phone.body(1, "Hi"));
		assertEquals(1, Phone.records("HANDY_INBOX"));
	}

	@Test
	public void pauseAndResumeComeBackToTheSameScreen() throws Exception {
		Phone.reset();
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(50, Phone.canvas.screenState);
		MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
		Phone.midlet.display.setCurrent(new javax.microedition.lcdui.Form("other"));
		MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
		Phone.settle();
		assertSame(Phone.canvas, Phone.current());
		assertEquals(50, Phone.canvas.screenState);
	}
}
