/*
 * Exercises the message editor and MessageCodec. write() walks from the main menu through category
 * and template into the editor and types "Hi 2u", and tests then drive the toolbar, preview, draft
 * save and the Back prompt, checking the codec's arrays and the bytes getContent returns. Other
 * tests build a MessageCodec directly to check its byte round trip, capacity limit, read flag,
 * version and preview rules. The last checks that Utils.fillGradient fades when only one colour
 * channel changes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.LEFT;
import static unnamed.Phone.LEFT_SOFT;
import static unnamed.Phone.RIGHT;
import static unnamed.Phone.RIGHT_SOFT;
import static unnamed.Phone.UP;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3 (write), 4 (view) and 5 (save a draft), and the rules of MessageCodec. */
public class WriteTest {
	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	/** Write New, category, template and back fill, then "Hi 2u" on the keypad. */
	private void write() throws Exception {
		Phone.key(FIRE);
		assertEquals(30, Phone.canvas.screenState);
		Phone.key(FIRE);
		assertEquals(20, Phone.canvas.screenState);
		// The editor then starts with settings[1] and settings[2] both 1, as
		// writeAMessageWithEveryPicker checks.
		Phone.key(RIGHT, DOWN, FIRE);
		assertEquals(8, Phone.canvas.screenState);
		// Multi-tap entry with '#' switching input modes: '4' twice gives H, three times i, '0' a
		// space, '2' in digit mode the 2, and '8' twice u, giving "Hi 2u".
		Phone.key('#', '4', '4', '#', '#', '4', '4', '4', '0', '#', '#', '2', '#', '8', '8');
	}

	@Test
	public void writeAMessageWithEveryPicker() throws Exception {
		write();
		MessageCodec m = Phone.canvas.messagePanel;
		assertEquals(1, m.settings[1]);
		assertEquals(1, m.settings[2]);
		assertEquals("Hi 2u", MessageCodec.previewText(m.getContent(), 20));
		Phone.key(RIGHT_SOFT);
		Phone.key(RIGHT, FIRE, DOWN, DOWN, FIRE); // back fill
		Phone.key(RIGHT, FIRE, RIGHT, FIRE); // text colour of the 'u'
		Phone.key(RIGHT, FIRE, RIGHT, RIGHT, FIRE); // text style of the 'u'
		Phone.key(RIGHT, FIRE, RIGHT, RIGHT, RIGHT, FIRE); // smiley 3 after the 'u'
		Phone.key(RIGHT, FIRE, RIGHT, FIRE); // the smiley blinks
		Phone.key(RIGHT, RIGHT, FIRE, RIGHT, FIRE); // object 1
		Phone.key(RIGHT, FIRE, RIGHT, FIRE); // tone 1
		// Each picker writes its array at the index where it acts: colour and style at 4, the 'u',
		// and smiley and blink at 5, after it.
		assertEquals(2, m.settings[2]);
		assertEquals(1, m.textColors[4]);
		assertEquals(2, m.textStyles[4]);
		assertEquals(MessageCodec.SMILEY_BASE + 3, m.symbols[5]);
		assertEquals(1, m.blinkFlags[5]);
		assertEquals(1, m.settings[3]);
		assertEquals(1, m.settings[4]);
		// hide the toolbar; left, '*' deletes the 'u', the pointer keeps the smiley after it
		Phone.key(LEFT_SOFT, LEFT, '*');
		assertEquals("Hi 2", MessageCodec.previewText(m.getContent(), 20));
		// length is 5, the four characters plus the smiley, so length counts symbols rather than
		// text characters.
		assertEquals(5, m.length);
	}

	@Test
	public void theToolbarTemplateEntryChangesTheTemplateAndKeepsTheText() throws Exception {
		write();
		Phone.key(RIGHT_SOFT);
		// Six RIGHTs reach the toolbar's template entry; nine reach preview in the next test.
		for (int i = 0; i < 6; i++) {
			Phone.key(RIGHT);
		}
		Phone.key(FIRE);
		assertEquals(20, Phone.canvas.screenState);
		Phone.key(RIGHT, FIRE);
		assertEquals(8, Phone.canvas.screenState);
		// settings[1] moves from 1 to 2 while the typed text survives the template change.
		assertEquals(2, Phone.canvas.messagePanel.settings[1]);
		assertEquals("Hi 2u", MessageCodec.previewText(Phone.canvas.messagePanel.getContent(), 20));
	}

	@Test
	public void previewShowsTheMessageAndReturnsToTheEditor() throws Exception {
		write();
		Phone.key(RIGHT_SOFT);
		for (int i = 0; i < 9; i++) {
			Phone.key(RIGHT);
		}
		Phone.key(FIRE);
		assertEquals(7, Phone.canvas.screenState);
		// contentHeight is positive once the preview has laid out the text.
		assertTrue(Phone.canvas.messagePanel.contentHeight > 0);
		Phone.key(DOWN, UP);
		Phone.menu(0); // Full Screen
		Phone.key(FIRE);
		Phone.key(RIGHT_SOFT);
		// RIGHT_SOFT leaves the full-screen view and preview, back to the editor in state 8 with
		// the text unchanged.
		assertEquals(8, Phone.canvas.screenState);
		assertEquals("Hi 2u", MessageCodec.previewText(Phone.canvas.messagePanel.getContent(), 20));
	}

	@Test
	public void saveADraftAndViewIt() throws Exception {
		write();
		byte[] written = Phone.canvas.messagePanel.getContent();
		Phone.menu(1); // Save
		assertEquals(1, Phone.records("HANDY_DRAFTS"));
		assertEquals(2, Phone.canvas.screenState);
		Phone.key(DOWN, DOWN, FIRE, FIRE); // Drafts, View
		assertEquals(7, Phone.canvas.screenState);
		byte[] viewed = Phone.canvas.messagePanel.getContent();
		// The viewed draft equals the written bytes with the read flag set, so saving kept the
		// bytes and viewing marked them read.
		assertArrayEquals(MessageCodec.encode(written, true), viewed);
		Phone.key(RIGHT_SOFT);
		assertEquals(4, Phone.canvas.screenState);
	}

	@Test
	public void backOffersToSaveAndNoDiscards() throws Exception {
		write();
		Phone.menu(2); // Back
		// Back with unsaved text first asks, state 80; No discards it and stores nothing.
		assertEquals(80, Phone.canvas.screenState);
		Phone.key(RIGHT_SOFT); // No
		assertEquals(2, Phone.canvas.screenState);
		assertEquals(0, Phone.records("HANDY_DRAFTS"));
		write();
		Phone.menu(2);
		Phone.key(LEFT_SOFT); // Yes
		assertEquals(1, Phone.records("HANDY_DRAFTS"));
	}

	@Test
	public void bytesRoundTripWithEveryField() throws Exception {
		// Twelve bytes: the six-byte header an empty message has, then 3 characters at 2 bytes
		// each; getContent must give back exactly these bytes.
		byte[] body = { 1, 63, 15, 7, 3, 0, 5, 1 | 3 << 2 | 1 << 4, 80, 2 | 1 << 2, 0, 3 };
		MessageCodec m = new MessageCodec(250, Phone.canvas);
		m.load(body, "Bob", "1-JAN-2026 1:2:3");
		assertArrayEquals(body, m.getContent());
		assertEquals(3, m.length);
		// segmentIndex rests on the last symbol, length - 1 = 2; an empty message has -1, as the
		// capacity test shows.
		assertEquals(2, m.segmentIndex);
	}

	@Test
	public void readFlagVersionAndPreviewRules() {
		byte[] body = Phone.body(1, "Hello");
		byte[] read = MessageCodec.encode(body, true);
		assertTrue(MessageCodec.isRead(read));
		assertFalse(MessageCodec.isRead(body));
		// Encoding with false clears the read mark again.
		assertFalse(MessageCodec.isRead(MessageCodec.encode(read, false)));
		assertEquals(1, MessageCodec.getVersion(body));
		// Empty and null input both give -1 rather than throwing.
		assertEquals(-1, MessageCodec.getVersion(new byte[0]));
		assertEquals(-1, MessageCodec.getVersion(null));
		// Two bytes are too short to carry the read mark, so isRead is false.
		assertFalse(MessageCodec.isRead(new byte[2]));
		assertEquals("Hel", MessageCodec.previewText(body, 3));
		// A body holding only its version byte previews as the empty string.
		assertEquals("", MessageCodec.previewText(new byte[] { 1 }, 3));
	}

	@Test
	public void aFullMessageTakesNoMoreAndDeleteAtTheStartDoesNothing() throws Exception {
		MessageCodec m = new MessageCodec(3, Phone.canvas);
		// '*' on an empty message deletes nothing and leaves segmentIndex at -1.
		m.handleKey('*');
		assertEquals(0, m.length);
		assertEquals(-1, m.segmentIndex);
		m.handleKey('#');
		m.handleKey('#'); // digits
		m.handleKey('1');
		m.handleKey('2');
		m.handleKey('3');
		// With capacity 3 the fourth digit is dropped.
		m.handleKey('4');
		assertEquals(3, m.length);
		assertEquals(2, m.segmentIndex);
		assertEquals("123", MessageCodec.previewText(m.getContent(), 9));
		// Three LEFTs put the pointer before the first symbol, where '*' has nothing to delete, so
		// length stays 3.
		m.handleKey(LEFT);
		m.handleKey(LEFT);
		m.handleKey(LEFT);
		m.handleKey('*');
		assertEquals(3, m.length);
	}

	@Test
	public void aBackFillThatChangesOneChannelStillFades() {
		Image image = Image.createImage(100, 10);
		// Black to blue 200 changes only the blue channel; sampled at x 0 and x 90 of 100, blue
		// goes from 0 to 200 * 90 / 100 = 180.
		Utils.fillGradient(image.getGraphics(), new int[] { 0, 0, 0 }, new int[] { 0, 0, 200 },
				0, 0, 100, 10, false);
		int[] left = new int[1];
		int[] right = new int[1];
		image.getRGB(left, 0, 1, 0, 5, 1, 1);
		image.getRGB(right, 0, 1, 90, 5, 1, 1);
		assertEquals(0, left[0] & 0xff);
		assertEquals(180, right[0] & 0xff);
	}
}
