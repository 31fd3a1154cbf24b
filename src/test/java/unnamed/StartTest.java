package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 1: MicroEmulator starts the MIDlet through the ad stand-in to the main menu. */
public class StartTest {
	@Test
	public void startsToTheMainMenuWithTheSmsServerOpen() throws Exception {
		Phone.start();
		assertEquals(2, Phone.canvas.screenState);
		assertSame(Phone.canvas, Phone.current());
		assertEquals("16500", Phone.midlet.smsPort);
		assertNotNull(Phone.midlet.messageListener);
	}
}
