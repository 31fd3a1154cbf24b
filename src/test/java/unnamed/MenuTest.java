/*
 * These tests walk every main-menu row and the first four soft-menu entries, checking that each
 * one opens its screenState code and that the back soft key returns to 2, the main menu. They also
 * check that help pages opened from the editor (19) or from the send Form (29) close back to that
 * screen with its content kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.LEFT_SOFT;
import static unnamed.Phone.RIGHT_SOFT;
import static unnamed.Phone.UP;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2 (main menu) and 13 (help and about). */
public class MenuTest {
	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	@Test
	public void mainMenuOpensEachScreenAndComesBack() throws Exception {
		Phone.receive(Phone.OTHER, Phone.body(1, "Hi"));
		// Refusing the read prompt leaves the message unread, so that visiting the Inbox can be
		// seen to clear the flag.
		Phone.key(RIGHT_SOFT); // No to the read prompt
		assertEquals(2, Phone.canvas.screenState);
		assertTrue(Phone.canvas.hasUnread);
		// Every list gets one record, so each screen opens with something to show.
		Phone.seed("HANDY_DRAFTS", "", Phone.body(1, "d"));
		Phone.seed("HANDY_SENT_MESSAGES", "+1", Phone.body(1, "s"));
		Phone.canvas.store.saveMessage("+1", new java.util.Date(), Phone.body(1, "v"), true,
				"HANDY_SAVED_MEESAGES");
		// Index i is the screen expected from main-menu row i.
		int[] screens = { 30, 3, 4, 5, 6, 50 };
		for (int i = 0; i < screens.length; i++) {
			Phone.key(FIRE);
			assertEquals(screens[i], Phone.canvas.screenState);
			Phone.key(RIGHT_SOFT);
			assertEquals(2, Phone.canvas.screenState);
			assertTrue(Phone.canvas.menuIcons.length == 6 && Phone.canvas.menuIcons[i] != null);
			Phone.key(DOWN);
		}
		assertTrue(!Phone.canvas.hasUnread);
		// Five UPs go from the last row, 5, back to row 0.
		Phone.key(UP, UP, UP, UP, UP);
		int[] options = { 30, 200, 9, 10 };
		for (int i = 0; i < options.length; i++) {
			Phone.menu(i);
			assertEquals(options[i], Phone.canvas.screenState);
			// The first two entries close with RIGHT_SOFT and the others with LEFT_SOFT.
			Phone.key(i < 2 ? RIGHT_SOFT : LEFT_SOFT);
			assertEquals(2, Phone.canvas.screenState);
		}
	}

	@Test
	public void helpPagesAreChosenScrolledAndClosed() throws Exception {
		Phone.menu(2);
		assertEquals(9, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT); // the page list
		Phone.key(DOWN, DOWN, FIRE);
		assertEquals(4, Phone.canvas.currentPage);
		Phone.key(RIGHT_SOFT); // Back
		assertEquals(1, Phone.canvas.currentPage);
		Phone.key(UP, FIRE);
		assertEquals(3, Phone.canvas.currentPage);
		Phone.key(DOWN);
		assertEquals(15, Phone.canvas.scrollY);
		Phone.key(UP);
		assertEquals(25, Phone.canvas.scrollY);
		Phone.key(LEFT_SOFT); // Close
		assertEquals(2, Phone.canvas.screenState);
	}

	@Test
	public void editorAndSendHelpReturnWhereTheyWereOpened() throws Exception {
		// Three FIREs reach the editor, and '2' (KEY_NUM2) types 'a' there, which the length check
		// below expects to survive the help visit.
		Phone.key(FIRE, FIRE, FIRE, '2');
		Phone.menu(3); // Help
		assertEquals(19, Phone.canvas.screenState);
		Phone.key(DOWN, FIRE);
		assertEquals(2, Phone.canvas.currentPage);
		Phone.key(LEFT_SOFT); // Close
		assertEquals(8, Phone.canvas.screenState);
		assertEquals(1, Phone.canvas.messagePanel.length);
		Phone.menu(0); // Send Message
		Phone.waitForForm();
		Phone.type("+15550161");
		Phone.press("Add to List");
		Phone.press("Help");
		assertEquals(29, Phone.canvas.screenState);
		Phone.key(DOWN, FIRE);
		assertEquals(2, Phone.canvas.currentPage);
		Phone.key(LEFT_SOFT); // Close
		assertEquals(40, Phone.canvas.screenState);
		assertTrue(Phone.current() instanceof Form);
		// The number added before Help must still be the single entry in the Form's list.
		assertEquals(1, ((javax.microedition.lcdui.ChoiceGroup) ((Form) Phone.current()).get(1)).size());
	}
}
