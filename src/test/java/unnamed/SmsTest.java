/*
 * Drives the MIDlet through its keys and menus to send, receive and subscribe, while the test acts
 * as the other phones by dropping messages on the SMS network and reading what arrives there. Each
 * test starts from Phone.reset() in setUp, then steps the canvas with key and menu calls. It
 * checks screenState, the HANDY_SENT_MESSAGES, HANDY_INBOX and HANDY_DRAFTS record stores, and the
 * messages waiting at each number. Sends finish after the key press that starts them, so tests
 * wait with waitForSent or Phone.waitFor before they assert on the stores.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.LEFT_SOFT;
import static unnamed.Phone.RIGHT_SOFT;

import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Jobs 6 (send), 7 (receive) and 14 (subscribe); the test plays the other phones. */
public class SmsTest {
	@Before
	public void setUp() throws Exception {
		// Every test relies on starting from the state reset() leaves; without it, records saved
		// by one test would change the counts checked in the next.
		Phone.reset();
	}

	/** Writes "12" and opens the send Form from the editor. */
	private byte[] writeAndOpenSendForm() throws Exception {
		// Three FIREs reach the editor, and the two '#' presses switch input to digits before '1'
		// and '2' are typed, as in WriteTest.
		Phone.key(FIRE, FIRE, FIRE, '#', '#', '1', '2');
		// The content is taken before the form opens so that callers can compare it with the
		// payload actually sent.
		byte[] content = Phone.canvas.messagePanel.getContent();
		Phone.menu(0);
		// Menu entry 0 must move screenState to 40 at once, but the Form appears later, hence
		// waitForForm.
		assertEquals(40, Phone.canvas.screenState);
		Phone.waitForForm();
		return content;
	}

	/**
	 * Waits until exactly count messages sit at number on Phone.PORT and the canvas is no longer
	 * busy; the busy check keeps later asserts from running while the canvas is still mid-send.
	 */
	private static void waitForSent(final String number, final int count) throws Exception {
		Phone.waitFor("messages to " + number, new Phone.Check() {
			public boolean ok() throws Exception {
				return Phone.sentTo(number, Phone.PORT).length == count && !Phone.canvas.busy;
			}
		});
	}

	/**
	 * Index 0 is the newest record, as fortyOneSentDropsTheOldest shows with addresses[0].
	 */
	private static byte[] sentCopy(int index) throws Exception {
		return (byte[]) Phone.read("HANDY_SENT_MESSAGES").bodies[index];
	}

	@Test
	public void sendToATypedNumber() throws Exception {
		byte[] content = writeAndOpenSendForm();
		Phone.press("Send"); // an empty number sends nothing
		assertEquals(0, Phone.records("HANDY_SENT_MESSAGES"));
		Phone.type(Phone.OTHER);
		Phone.press("Send");
		waitForSent(Phone.OTHER, 1);
		Message sms = Phone.sentTo(Phone.OTHER, Phone.PORT)[0];
		assertArrayEquals(content, ((BinaryMessage) sms).getPayloadData());
		// The sender's address is this phone's number plus the port, the form Connection.send
		// builds from ownNumber.
		assertEquals("sms://" + Phone.NUMBER + ":" + Phone.PORT, sms.getAddress());
		Phone.waitFor("the notice", new Phone.Check() {
			public boolean ok() {
				return "Message Sent".equals(Phone.alertText());
			}
		});
		assertEquals(1, Phone.records("HANDY_SENT_MESSAGES"));
		// After the notice the canvas is back in state 8, the value write() in WriteTest reaches
		// in the editor.
		assertEquals(8, Phone.canvas.screenState);
	}

	@Test
	public void sendToAListFromAReadDraftStoresWhatWasSent() throws Exception {
		// The seeded draft has an empty address and an unread body, so viewing it is what marks it
		// read.
		Phone.seed("HANDY_DRAFTS", "", Phone.body(1, "Draft"));
		Phone.key(DOWN, DOWN, FIRE, FIRE); // Drafts, View: now marked read
		Phone.menu(1); // Send Message
		Phone.waitForForm();
		Phone.type("+15550121");
		Phone.press("Add to List");
		Phone.type("+15550122");
		Phone.press("Add to List");
		Phone.type("+15550123");
		Phone.press("Add to List");
		((ChoiceGroup) ((Form) Phone.current()).get(1)).setSelectedIndex(1, true);
		Phone.press("Remove From list");
		Phone.press("Send");
		waitForSent("+15550121", 1);
		waitForSent("+15550123", 1);
		assertEquals(0, Phone.sentTo("+15550122", Phone.PORT).length);
		byte[] sent = ((BinaryMessage) Phone.sentTo("+15550123", Phone.PORT)[0]).getPayloadData();
		// Byte 5 is the byte that viewing sets to 1 (see aShortMessageKeepsItsHeaderWhenViewed);
		// it is 0 here, so the read mark the draft got is not carried into what was sent.
		assertEquals(0, sent[5]);
		// Each remaining list number gets its own stored copy, equal to the payload sent.
		assertArrayEquals(sent, sentCopy(0));
		assertArrayEquals(sent, sentCopy(1));
	}

	@Test
	public void sendToAllBuddiesAndTheListSurvivesTheNoBuddiesNotice() throws Exception {
		writeAndOpenSendForm();
		Phone.type("+15550131");
		Phone.press("Add to List");
		// With no buddies saved, the send must raise this alert and leave the one typed entry in
		// the list.
		Phone.press("Send to All Buddies");
		assertEquals("No Buddies in the buddy list", Phone.alertText());
		Phone.closeAlert();
		Phone.waitForForm();
		assertEquals(1, ((ChoiceGroup) ((Form) Phone.current()).get(1)).size());
		Phone.canvas.store.saveFriend("Ann", "+15550141", false, 0);
		Phone.canvas.store.saveFriend("Bob", "+15550142", false, 0);
		Phone.press("Send to All Buddies");
		waitForSent("+15550141", 1);
		waitForSent("+15550142", 1);
		// Exactly two copies: Send to All Buddies sends only to the buddies, not also to the typed
		// list entry.
		assertEquals(2, Phone.records("HANDY_SENT_MESSAGES"));
	}

	@Test
	public void fortyOneSentDropsTheOldest() throws Exception {
		// Forty messages a minute apart, all more than a day old, fill the sent store; "+10000" (i
		// = 0) has the oldest date.
		long base = System.currentTimeMillis() - 100000000L;
		for (int i = 0; i < 40; i++) {
			Phone.canvas.store.saveMessage("+1000" + i, new Date(base + i * 60000L),
					Phone.body(1, "x"), "HANDY_SENT_MESSAGES");
		}
		writeAndOpenSendForm();
		Phone.type(Phone.OTHER);
		Phone.press("Send");
		waitForSent(Phone.OTHER, 1);
		// The store stays at 40: the new send is first and "+10000", the oldest, is gone.
		assertEquals(40, Phone.records("HANDY_SENT_MESSAGES"));
		String[] addresses = Phone.read("HANDY_SENT_MESSAGES").addresses;
		assertEquals(Phone.OTHER, addresses[0]);
		for (int i = 0; i < 40; i++) {
			assertTrue(!"+10000".equals(addresses[i]));
		}
	}

	@Test
	public void receiveFromABuddyAndOpenIt() throws Exception {
		// Saving Ann under OTHER makes the prompt name the sender rather than the number.
		Phone.canvas.store.saveFriend("Ann", Phone.OTHER, false, 0);
		byte[] payload = Phone.body(1, "Hello");
		Phone.receive(Phone.OTHER, payload);
		assertEquals(1, Phone.records("HANDY_INBOX"));
		assertTrue(Phone.canvas.hasUnread);
		assertEquals(80, Phone.canvas.screenState);
		assertEquals("Message from Ann read?", Phone.field("dialogText"));
		Phone.key(LEFT_SOFT); // Yes
		assertEquals(7, Phone.canvas.screenState);
		// The panel holds the received payload with the read flag set, the same bytes
		// encode(payload, true) gives.
		assertArrayEquals(MessageCodec.encode(payload, true), Phone.canvas.messagePanel.getContent());
		assertTrue(MessageCodec.isRead((byte[]) Phone.read("HANDY_INBOX").bodies[0]));
		// the view's Delete removes it from the Inbox
		Phone.menu(3);
		// LEFT_SOFT confirms the delete, and the canvas returns to state 2, the one reset() leaves
		// (see StartTest).
		Phone.key(LEFT_SOFT);
		assertEquals(0, Phone.records("HANDY_INBOX"));
		assertEquals(2, Phone.canvas.screenState);
		// Write New starts an empty message, and Back on the categories returns to the menu
		Phone.key(FIRE, RIGHT_SOFT);
		assertEquals(2, Phone.canvas.screenState);
		Phone.key(FIRE, FIRE, FIRE);
		// A new message is six bytes: version 1 followed by five zero bytes.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0 }, Phone.canvas.messagePanel.getContent());
	}

	@Test
	public void aMessageReadOnTheCategoryListIsNotKeptForTheNewOne() throws Exception {
		// The message arrives while the state-30 screen that Write New reaches is showing, so the
		// later Back must land on the main menu.
		Phone.key(FIRE);
		Phone.receive(Phone.OTHER, Phone.body(1, "Hey"));
		Phone.key(LEFT_SOFT, RIGHT_SOFT); // Yes, then Back from the view
		assertEquals(30, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT); // Back, not Cancel into an editor that holds it
		assertEquals(2, Phone.canvas.screenState);
	}

	@Test
	public void twoMessagesArrivingTogetherAreBothStored() throws Exception {
		// One message goes on the network directly while receive delivers a second, so both arrive
		// close together; the inbox must keep both.
		Connection.deliver(Phone.NUMBER, Phone.PORT, "sms://" + Phone.OTHER + ":" + Phone.PORT, true,
				Phone.body(1, "One"));
		Phone.receive(Phone.OTHER, Phone.body(1, "Two"));
		assertEquals(2, Phone.records("HANDY_INBOX"));
	}

	@Test
	public void aShortMessageKeepsItsHeaderWhenViewed() throws Exception {
		// A three-byte body is shorter than the six-byte header; viewing pads it to six bytes,
		// keeps the first three and sets the last to 1.
		Phone.receive(Phone.OTHER, new byte[] { 1, 5, 2 });
		Phone.key(RIGHT_SOFT, DOWN, FIRE, FIRE); // No, Inbox, View
		assertEquals(7, Phone.canvas.screenState);
		assertArrayEquals(new byte[] { 1, 5, 2, 0, 0, 1 }, (byte[]) Phone.read("HANDY_INBOX").bodies[0]);
	}

	@Test
	public void anotherVersionIsOnlyANotice() throws Exception {
		// Version byte 2 is not the app's version 1, so the message only raises a notice and is
		// not stored.
		Phone.receive(Phone.OTHER, Phone.body(2, "Hello"));
		assertEquals("New message is from application version 2", Phone.alertText());
		assertEquals(0, Phone.records("HANDY_INBOX"));
	}

	@Test
	public void aFullInboxQueuesAndADeleteMovesTheQueueIn() throws Exception {
		// Forty seeded records fill the inbox, so the next arrival is queued rather than stored.
		for (int i = 0; i < 40; i++) {
			Phone.seed("HANDY_INBOX", "+1000" + i, Phone.body(1, "x"));
		}
		Phone.receive(Phone.OTHER, Phone.body(1, "Late"));
		assertEquals(40, Phone.records("HANDY_INBOX"));
		assertTrue(Phone.canvas.queueNotEmpty);
		Phone.key(DOWN, FIRE); // Inbox
		Phone.menu(5); // Delete
		Phone.key(LEFT_SOFT); // Yes
		// The delete frees a slot that the queued message fills at once: the count is back at 40
		// and the queue flag clears.
		assertEquals(40, Phone.records("HANDY_INBOX"));
		assertTrue(!Phone.canvas.queueNotEmpty);
	}

	@Test
	public void subscribeSendsTheShortCodeSmsAndHandsOnUrlAndCustomerCare() throws Exception {
		Phone.menu(1);
		assertEquals(200, Phone.canvas.screenState);
		Phone.key(FIRE);
		Phone.waitFor("the short-code SMS", new Phone.Check() {
			public boolean ok() throws Exception {
				// The short-code SMS is a text message sent with no port, so it is looked up with
				// port null, which Connection files under "none".
				return Phone.sentTo("55500", null).length == 1;
			}
		});
		assertEquals("START MMS", ((TextMessage) Phone.sentTo("55500", null)[0]).getPayloadText());
		// Two more entries each hand a URL to the platform, recorded in Phone.requests in order:
		// the subscribe page, then the customer-care number.
		Phone.key(DOWN, FIRE, DOWN, FIRE);
		assertEquals("http://localhost:8080/subscribe", Phone.requests.elementAt(0));
		assertEquals("tel:+15550199", Phone.requests.elementAt(1));
	}
}
