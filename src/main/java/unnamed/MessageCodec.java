package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture message: six header bytes and a row of symbols, each with its own colour, style and
 * blink flag. It is typed on the keypad, drawn in a box and carried as bytes: the header, then two
 * bytes a symbol (its code, and colour | style << 2 | blink << 4).
 */
public final class MessageCodec {

	/**
	 * [0] app version, [1] template id 0..63, [2] back fill 0..15, [3] animated object 0..7, [4]
	 * tone 0..3 (0 none), [5] read flag.
	 */
	public byte[] settings = new byte[6];

	/** Codes below 77 are these characters, all drawn by MainCanvas.drawText; 77 + n is smiley n. */
	private static final String CHARS = " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,?!'\"-()@/:_&";
	public static final int SMILEY_BASE = 77;

	/** Letters of the keys 0..9 in the letter modes; the digit mode types the digit itself. */
	private static final String[] KEYS = { " 0", ".,?!'\"-()@/:_&1", "abc2", "def3", "ghi4",
			"jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	private static final long MULTI_TAP_DELAY = 1000;

	public byte[] symbols;
	public byte[] textColors;
	public byte[] textStyles;
	public byte[] blinkFlags;
	public int length = 0;
	/** The symbol before the pointer; -1 puts the pointer at the start. */
	public int segmentIndex = -1;
	public boolean blinking = false;

	/** Input mode changed by '#': 0 lower case, 1 upper case, 2 digits. */
	public int inputMode = 0;
	private int lastKey = -1;
	private long lastKeyTime = 0;
	private int tapCount = 0;

	public int contentHeight = 0;
	public int scrollPosition = 0;
	public int viewHeight = 0;
	public int topOffset = 0;
	private int lineHeight = 20;
	private int[] lineOf;
	private int[] xOf;

	private String label;
	private String date;
	private MainCanvas owner;

	public MessageCodec(int capacity, MainCanvas owner) {
		this.owner = owner;
		symbols = new byte[capacity];
		textColors = new byte[capacity];
		textStyles = new byte[capacity];
		blinkFlags = new byte[capacity];
		lineOf = new int[capacity];
		xOf = new int[capacity];
		settings[0] = (byte) owner.midlet.appVersion;
	}

	public final void insertSegment(int pos, byte code, byte blink, byte color, byte style) {
		if (length >= symbols.length) {
			segmentIndex--;
			return;
		}
		for (int i = length; i > pos; i--) {
			symbols[i] = symbols[i - 1];
			textColors[i] = textColors[i - 1];
			textStyles[i] = textStyles[i - 1];
			blinkFlags[i] = blinkFlags[i - 1];
		}
		symbols[pos] = code;
		blinkFlags[pos] = blink;
		textColors[pos] = color;
		textStyles[pos] = style;
		length++;
	}

	private void deleteSegment() {
		if (segmentIndex < 0) {
			return;
		}
		for (int i = segmentIndex; i < length - 1; i++) {
			symbols[i] = symbols[i + 1];
			textColors[i] = textColors[i + 1];
			textStyles[i] = textStyles[i + 1];
			blinkFlags[i] = blinkFlags[i + 1];
		}
		length--;
		segmentIndex--;
	}

	/** Keys of the editor while its toolbar is hidden. */
	public final void handleKey(int keyCode) {
		long now = System.currentTimeMillis();
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			String letters = KEYS[keyCode - Canvas.KEY_NUM0];
			if (inputMode == 2) {
				letters = String.valueOf((char) keyCode);
			}
			if (keyCode == lastKey && now - lastKeyTime < MULTI_TAP_DELAY && segmentIndex > -1
					&& letters.length() > 1) {
				tapCount = (tapCount + 1) % letters.length();
				symbols[segmentIndex] = (byte) CHARS.indexOf(typed(letters.charAt(tapCount)));
			} else {
				tapCount = 0;
				typeSymbol((byte) CHARS.indexOf(typed(letters.charAt(0))));
			}
			lastKey = keyCode;
			lastKeyTime = now;
			return;
		}
		lastKey = -1;
		switch (keyCode) {
		case Canvas.KEY_POUND:
			inputMode = (inputMode + 1) % 3;
			break;
		case Canvas.KEY_STAR:
		case -8:
			deleteSegment();
			break;
		case -3:
		case 3:
			if (segmentIndex > -1) {
				segmentIndex--;
			}
			break;
		case -4:
		case 4:
			if (segmentIndex < length - 1) {
				segmentIndex++;
			}
			break;
		case -1:
		case 1:
			moveLine(-1);
			break;
		case -2:
		case 2:
			moveLine(1);
			break;
		default:
			break;
		}
	}

	private char typed(char c) {
		return inputMode == 1 ? Character.toUpperCase(c) : c;
	}

	/** A typed symbol takes the colour, style and blink of the one before it, or the defaults. */
	private void typeSymbol(byte code) {
		segmentIndex++;
		if (segmentIndex > 0) {
			insertSegment(segmentIndex, code, blinkFlags[segmentIndex - 1],
					textColors[segmentIndex - 1], textStyles[segmentIndex - 1]);
		} else {
			insertSegment(segmentIndex, code, owner.defaultBlinking, owner.defaultTextColor,
					owner.defaultTextStyle);
		}
	}

	/** Moves the pointer to the nearest symbol one line up or down, as the last draw laid them out. */
	private void moveLine(int step) {
		if (length == 0) {
			return;
		}
		int line = segmentIndex < 0 ? 0 : lineOf[segmentIndex];
		int x = segmentIndex < 0 ? -1 : xOf[segmentIndex];
		int target = -2;
		for (int i = 0; i < length; i++) {
			if (lineOf[i] == line + step) {
				if (target == -2) {
					target = i - 1;
				}
				if (xOf[i] <= x) {
					target = i;
				}
			}
		}
		if (target != -2) {
			segmentIndex = target;
		}
	}

	/** The message as bytes. */
	public final byte[] getContent() {
		byte[] body = new byte[settings.length + 2 * length];
		System.arraycopy(settings, 0, body, 0, settings.length);
		for (int i = 0; i < length; i++) {
			body[settings.length + 2 * i] = symbols[i];
			body[settings.length + 2 * i + 1] = (byte) ((textColors[i] & 3)
					| ((textStyles[i] & 3) << 2) | ((blinkFlags[i] & 1) << 4));
		}
		return body;
	}

	/**
	 * Restores a message from getContent's bytes, with the name or number and the date shown over
	 * it. A body shorter than the header keeps 0 in the header bytes it lacks.
	 */
	public final void load(byte[] body, String label, String date) {
		this.label = label;
		this.date = date;
		System.arraycopy(body, 0, settings, 0, Math.min(body.length, settings.length));
		length = 0;
		for (int i = settings.length; i + 1 < body.length && length < symbols.length; i += 2) {
			symbols[length] = body[i];
			textColors[length] = (byte) (body[i + 1] & 3);
			textStyles[length] = (byte) ((body[i + 1] >> 2) & 3);
			blinkFlags[length] = (byte) ((body[i + 1] >> 4) & 1);
			length++;
		}
		segmentIndex = length - 1;
		scrollPosition = 0;
		topOffset = 0;
	}

	/** A copy of the bytes with the read flag set as given. */
	public static byte[] encode(byte[] body, boolean read) {
		byte[] copy = new byte[body.length];
		System.arraycopy(body, 0, copy, 0, body.length);
		if (copy.length > 5) {
			copy[5] = (byte) (read ? 1 : 0);
		}
		return copy;
	}

	public static int getVersion(byte[] body) {
		return body == null || body.length == 0 ? -1 : body[0];
	}

	public static boolean isRead(byte[] body) {
		return body != null && body.length > 5 && body[5] != 0;
	}

	/** At most n characters of the text, smileys left out. */
	public static String previewText(byte[] body, int n) {
		StringBuffer text = new StringBuffer();
		for (int i = 6; body != null && i < body.length && text.length() < n; i += 2) {
			if (body[i] >= 0 && body[i] < CHARS.length()) {
				text.append(CHARS.charAt(body[i]));
			}
		}
		return text.toString();
	}

	public final void scroll(boolean down) {
		if (down) {
			if (contentHeight > scrollPosition + viewHeight) {
				scrollPosition += lineHeight;
			}
		} else {
			scrollPosition = scrollPosition > lineHeight ? scrollPosition - lineHeight : 0;
		}
		topOffset = -scrollPosition;
	}

	private static Font fontOf(int style) {
		int[] styles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC,
				Font.STYLE_BOLD | Font.STYLE_ITALIC };
		return Font.getFont(Font.FACE_PROPORTIONAL, styles[style & 3], Font.SIZE_MEDIUM);
	}

	private int widthOf(int i) {
		if (symbols[i] >= SMILEY_BASE) {
			Image smiley = owner.smileyImages[symbols[i] - SMILEY_BASE];
			return smiley == null ? 17 : smiley.getWidth();
		}
		return fontOf(textStyles[i]).charWidth(CHARS.charAt(symbols[i]));
	}

	/**
	 * Draws the message wrapped in the box, scrolled and clipped to it. editing shows the pointer;
	 * withHeader shows the name or number and the date on top.
	 */
	public final void draw(Graphics g, int x, int y, int w, int h, boolean editing,
			boolean withHeader) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		if (withHeader && ((label != null && label.length() > 0) || (date != null && date.length() > 0))) {
			Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
			int top = 2 * small.getHeight() + 2;
			if (owner.timestampBg != null) {
				g.drawImage(owner.timestampBg, x, y, Graphics.TOP | Graphics.LEFT);
				top = Math.max(top, owner.timestampBg.getHeight());
			}
			g.setFont(small);
			g.setColor(0, 0, 0);
			g.drawString(label == null ? "" : label, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(date == null ? "" : date, x + 2, y + 1 + small.getHeight(),
					Graphics.TOP | Graphics.LEFT);
			y += top;
			h -= top;
			g.setClip(cx, cy, cw, ch);
			g.clipRect(x, y, w, h);
		}
		lineHeight = Math.max(fontOf(0).getHeight(), 17) + 2;
		int line = 0, lx = 0;
		for (int i = 0; i < length; i++) {
			int sw = widthOf(i);
			if (lx + sw > w && lx > 0) {
				line++;
				lx = 0;
			}
			lineOf[i] = line;
			xOf[i] = lx;
			lx += sw;
		}
		viewHeight = h;
		contentHeight = (line + 1) * lineHeight;
		if (editing) {
			int pointerLine = segmentIndex < 0 ? 0 : lineOf[segmentIndex];
			if (pointerLine * lineHeight < scrollPosition) {
				scrollPosition = pointerLine * lineHeight;
			} else if ((pointerLine + 1) * lineHeight > scrollPosition + viewHeight) {
				scrollPosition = (pointerLine + 1) * lineHeight - viewHeight;
			}
		}
		if (scrollPosition < 0) {
			scrollPosition = 0;
		}
		topOffset = -scrollPosition;
		int[] shades = ColorPalettes.shadePalette[settings[1]];
		for (int i = 0; i < length; i++) {
			int sx = x + xOf[i], sy = y + lineOf[i] * lineHeight - scrollPosition;
			if (blinkFlags[i] != 0 && !blinking) {
				continue;
			}
			if (symbols[i] >= SMILEY_BASE) {
				Image smiley = owner.smileyImages[symbols[i] - SMILEY_BASE];
				if (smiley != null) {
					g.drawImage(smiley, sx, sy, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				g.setFont(fontOf(textStyles[i]));
				g.setColor(shades[textColors[i] & 3]);
				g.drawChar(CHARS.charAt(symbols[i]), sx, sy, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (editing) {
			int px = segmentIndex < 0 ? x : x + xOf[segmentIndex] + widthOf(segmentIndex);
			int py = y + (segmentIndex < 0 ? 0 : lineOf[segmentIndex]) * lineHeight - scrollPosition;
			g.setColor(0, 0, 0);
			g.drawLine(px, py, px, py + lineHeight - 2);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
