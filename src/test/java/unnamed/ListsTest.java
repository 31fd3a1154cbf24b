/*
 * Each test starts from Phone.reset's new main screen and empty stores, writes records straight
 * through the canvas's store, opens a main-menu row by pressing DOWN that many times and then
 * FIRE, and drives soft-menu entries by index. It then checks screenState codes, record counts and
 * private MainCanvas fields read by reflection. Stores are read back through Phone.read's second
 * screen, so the lists under test keep their state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.LEFT_SOFT;
import static unnamed.Phone.RIGHT_SOFT;
import static unnamed.Phone.UP;

import java.util.Date;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** Jobs 8 to 12: Inbox, Drafts, Sent Messages, Saved Messages and the buddy list. */
public class ListsTest {
	/**
	 * About 27.8 hours before the run, so every seeded date is in the past, and message i falls
	 * exactly i minutes earlier.
	 */
	private static final long BASE = System.currentTimeMillis() - 100000000L;

	/**
	 * Every test needs the main menu on its first row and no records, buddies or queued network
	 * files left over from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	/** Messages from +1000<i>, message i the i-th newest. */
	private static void seed(String store, int count) {
		// With count 7, i runs 0..6: "+10000" dated BASE is the newest and "+10006", six minutes
		// older, is the oldest.
		for (int i = 0; i < count; i++) {
			Phone.canvas.store.saveMessage("+1000" + i, new Date(BASE - i * 60000L),
					Phone.body(1, "m" + i), store);
		}
	}

	private static void seedSaved(String address, boolean sent) {
		Phone.canvas.store.saveMessage(address, new Date(), Phone.body(1, "s"), sent,
				"HANDY_SAVED_MEESAGES");
	}

	/**
	 * Works only for int fields, which reflection returns boxed as Integer.
	 */
	private static int intField(String name) throws Exception {
		return ((Integer) Phone.field(name)).intValue();
	}

	/**
	 * Rows count from 0 on the main menu, as MenuTest maps them: 1 Inbox, 2 Drafts, 3 Sent
	 * Messages, 4 Saved Messages, 5 buddies. This assumes the cursor is still on row 0.
	 */
	private static void open(int item) throws Exception {
		for (int i = 0; i < item; i++) {
			Phone.key(DOWN);
		}
		Phone.key(FIRE);
	}

	/**
	 * Text field 0 takes the name and field 1 the number, and the Form's command is then pressed
	 * by its label.
	 */
	private static void buddyForm(String name, String number, String command) throws Exception {
		Form form = Phone.waitForForm();
		((TextField) form.get(0)).setString(name);
		((TextField) form.get(1)).setString(number);
		Phone.press(command);
	}

	@Test
	public void inbox() throws Exception {
		seed("HANDY_INBOX", 7);
		// "10003" is expected to name the Inbox row of "+10003", the fourth newest.
		Phone.canvas.store.saveFriend("Ann", "10003", false, 0);
		Phone.canvas.hasUnread = true;
		open(1);
		assertEquals(3, Phone.canvas.screenState);
		assertFalse(Phone.canvas.hasUnread);
		assertEquals("Ann", ((String[]) Phone.field("labels"))[3]);
		// Six DOWNs select message 6 with scroll 2. Five UPs then bring the selection back to 1,
		// and the scroll follows down to 1.
		Phone.key(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(6, intField("selectedMessage"));
		assertEquals(2, intField("inboxScroll"));
		Phone.key(UP, UP, UP, UP, UP);
		assertEquals(1, intField("inboxScroll"));
		Phone.key(FIRE); // View
		assertEquals(7, Phone.canvas.screenState);
		// The view shows the selected message, seeded as "m1".
		assertEquals("m1", MessageCodec.previewText(Phone.canvas.messagePanel.getContent(), 9));
		Phone.key(RIGHT_SOFT);
		assertEquals(3, Phone.canvas.screenState);
		Phone.menu(1); // Reply
		assertEquals(30, Phone.canvas.screenState);
		assertNull(Phone.canvas.messagePanel);
		assertEquals("+10001", Phone.canvas.address);
		Phone.key(RIGHT_SOFT); // Back on the categories
		assertEquals(3, Phone.canvas.screenState);
		Phone.menu(2); // Call
		assertEquals("tel:+10001", Phone.requests.elementAt(0));
		// Saving moves the message out of the Inbox: 7 records become 6. The copy's flag is read
		// back as false, while one saved from Sent Messages reads true.
		Phone.menu(4); // Save
		assertEquals(6, Phone.records("HANDY_INBOX"));
		assertFalse(Phone.read("HANDY_SAVED_MEESAGES").readFlags[0]);
		Phone.closeAlert();
		Phone.menu(6); // Delete All
		Phone.key(LEFT_SOFT);
		assertEquals(0, Phone.records("HANDY_INBOX"));
		assertEquals(2, Phone.canvas.screenState);
	}

	@Test
	public void drafts() throws Exception {
		seed("HANDY_DRAFTS", 2);
		open(2);
		assertEquals(4, Phone.canvas.screenState);
		Phone.menu(0); // View
		assertEquals(7, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT);
		Phone.key(DOWN);
		Phone.menu(1); // Edit
		assertEquals(8, Phone.canvas.screenState);
		assertEquals("m1", MessageCodec.previewText(Phone.canvas.messagePanel.getContent(), 9));
		// The prompt is answered No with RIGHT_SOFT, and FIRE then acts on the drafts list.
		Phone.menu(2); // Back: save it in drafts? No
		Phone.key(RIGHT_SOFT, FIRE);
		Phone.menu(3); // Delete
		Phone.key(LEFT_SOFT);
		assertEquals(1, Phone.records("HANDY_DRAFTS"));
		Phone.menu(2); // Send Message
		assertEquals(40, Phone.canvas.screenState);
	}

	@Test
	public void sentMessages() throws Exception {
		seed("HANDY_SENT_MESSAGES", 2);
		open(3);
		assertEquals(5, Phone.canvas.screenState);
		Phone.key(FIRE);
		assertEquals(7, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT);
		// Save moves the viewed newest message, m0, out of Sent Messages. Forward then copies the
		// remaining m1 into the editor.
		Phone.menu(2); // Save
		assertTrue(Phone.read("HANDY_SAVED_MEESAGES").readFlags[0]);
		assertEquals(1, Phone.records("HANDY_SENT_MESSAGES"));
		Phone.closeAlert();
		Phone.menu(1); // Forward
		assertEquals(8, Phone.canvas.screenState);
		assertEquals("m1", MessageCodec.previewText(Phone.canvas.messagePanel.getContent(), 9));
	}

	@Test
	public void savedMessages() throws Exception {
		seedSaved("+10001", false);
		open(4);
		assertEquals(6, Phone.canvas.screenState);
		assertTrue(Phone.field("sentMarkImage") != null);
		Phone.key(FIRE);
		assertEquals(7, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT);
		// Entry 3 is Reply here only because the saved message was stored with sent false.
		Phone.menu(3); // Reply, offered for a received one
		assertEquals(30, Phone.canvas.screenState);
		assertEquals("+10001", Phone.canvas.address);
		Phone.key(RIGHT_SOFT);
		assertEquals(6, Phone.canvas.screenState);
		Phone.menu(1); // Edit
		assertEquals(8, Phone.canvas.screenState);
	}

	@Test
	public void buddies() throws Exception {
		open(5);
		assertEquals(50, Phone.canvas.screenState);
		Phone.menu(0); // Add Buddy
		// An empty name is refused, so no record is written.
		buddyForm("", "+15550151", "Add Buddy");
		assertEquals(0, Phone.records("HANDY_FRIEND_LIST"));
		buddyForm("Cy", "+15550151", "Add Buddy");
		Phone.closeAlert();
		Phone.menu(0);
		buddyForm("Di", "+15550152", "Add Buddy");
		Phone.closeAlert();
		assertEquals(2, Phone.records("HANDY_FRIEND_LIST"));
		Phone.key(DOWN);
		Phone.menu(2); // Edit Buddy
		// Editing rewrites the same record: the count stays 2 and name slot 1 changes.
		buddyForm("Dee", "+15550153", "Save");
		Phone.closeAlert();
		assertEquals(2, Phone.records("HANDY_FRIEND_LIST"));
		assertEquals("Dee", MainCanvas.buddyNames[1]);
		Phone.menu(1); // Remove Buddy
		Phone.key(LEFT_SOFT);
		assertEquals(1, Phone.records("HANDY_FRIEND_LIST"));
		Phone.menu(3); // Remove All
		Phone.key(LEFT_SOFT);
		assertEquals(0, Phone.records("HANDY_FRIEND_LIST"));
		assertEquals(0, intField("buddyIndex"));
		// the editor opens with its toolbar down after the buddy Form
		Phone.key(RIGHT_SOFT, UP, UP, UP, UP, UP, FIRE, FIRE, FIRE);
		assertEquals(8, Phone.canvas.screenState);
		assertFalse(((Boolean) Phone.field("toolbarOpen")).booleanValue());
	}

	@Test
	public void storesKeepTheirLimitsAndOrder() throws Exception {
		seed("HANDY_INBOX", 40);
		// Forty messages fill the Inbox, so the forty-first save returns false. Slot 0 still holds
		// the newest and slot 39 the oldest.
		assertFalse(Phone.canvas.store.saveMessage("+1", new Date(), Phone.body(1, "x"), "HANDY_INBOX"));
		assertEquals("+10000", Phone.read("HANDY_INBOX").addresses[0]);
		assertEquals("+100039", Phone.read("HANDY_INBOX").addresses[39]);
		for (int i = 0; i < 50; i++) {
			assertTrue(Phone.canvas.store.saveFriend("B" + i, "9" + i, false, 0));
		}
		// Fifty buddies are accepted and the fifty-first is refused.
		assertFalse(Phone.canvas.store.saveFriend("B50", "950", false, 0));
	}

	@Test
	public void buddyNamesMatchByPrefixOrSuffix() throws Exception {
		seed("HANDY_INBOX", 3);
		Phone.canvas.store.saveFriend("Ann", "10000", false, 0);
		Phone.canvas.store.saveFriend("Bob", "+100019999", false, 0);
		open(1);
		// "+10000" ends with Ann's "10000", and Bob's "+100019999" starts with "+10001". "+10002"
		// matches no buddy, so its address stands as the label.
		assertArrayEquals(new String[] { "Ann", "Bob", "+10002" }, (String[]) Phone.field("labels"));
	}
}
