package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.LEFT_SOFT;
import static unnamed.Phone.RIGHT_SOFT;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.cldc.sms.Connection;

import com.quarelin.NextStart;

/** Job 15: exit, and the pending queue saved at exit and loaded at the next start. */
public class ExitTest {
	@Test
	public void noReturnsYesSavesTheQueueAndEnds() throws Exception {
		Phone.reset();
		for (int i = 0; i < 40; i++) {
			Phone.seed("HANDY_INBOX", "+1000" + i, Phone.body(1, "x"));
		}
		Phone.receive(Phone.OTHER, Phone.body(1, "Queued"));
		assertTrue(Phone.canvas.queueNotEmpty);
		Phone.key(DOWN, FIRE); // Inbox
		Phone.menu(7); // Exit
		assertEquals(60, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT); // No
		assertEquals(3, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(60, Phone.canvas.screenState);
		Phone.key(LEFT_SOFT); // Yes
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
		assertEquals(1, Phone.records("HANDY_MESSAGE_BUFFER"));
		Connection.deliver(Phone.NUMBER, Phone.PORT, "sms://" + Phone.OTHER, true, Phone.body(1, "x"));
		Thread.sleep(1000);
		assertEquals(1, Connection.pending(Phone.NUMBER, Phone.PORT).length);

		// the next start loads the queue, and deleting from the full Inbox moves it in
		MainCanvas next = NextStart.start((Common) Phone.emulator).mainScreen;
		assertTrue(next.queueNotEmpty);
		next.store.loadMessages("HANDY_INBOX");
		next.store.deleteMessage(next.ids[0], "HANDY_INBOX");
		assertEquals(40, Phone.records("HANDY_INBOX"));
		assertTrue(!next.queueNotEmpty);
	}
}
