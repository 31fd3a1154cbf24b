package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MainCanvas extends Canvas implements Runnable, CommandListener, ColorPalettes {

	private boolean menuOpen = false;

	private boolean dialogOpen = false;
	private boolean needsRefresh = false;
	private boolean layoutReady = false;

	// Screen state constants
	public static final int ST_SPLASH = 2;
	public static final int ST_TEMPLATE_PICK = 8;
	public static final int ST_EDITOR = 20;
	public static final int ST_TEMPLATE_LIST = 30;

	public int screenState = ST_SPLASH;

	// Indices into the category panel's values
	public static final byte TEMPLATE_ID = 1;
	public static final byte PALETTE_INDEX = 2;

	private Thread thread = null;
	public Application app = null;

	public Image backgroundImage = null;
	private Image arrowImage2 = null;

	private int pageIndex = 0;
	private int listLimit = 6;
	private Image pointerImage = null;
	public int scrollTop = 0;
	private int inboxScroll = 0;

	private String[] labels = null;
	private Image barImage = null;
	private Image backgroundImage2 = null;
	private Image backgroundImage3, bannerImage2;
	public String dateText;
	public byte content[];

	// ---- Template grid ----
	private int categoryIndex = 0;
	private int cellRows = 8; // visible rows in the category list

	// ---- Other UI ----
	public Image upArrow = null;
	public Image downArrow = null;
	private Image backgroundImage4 = null;
	private Image cursorImageB = null;

	public int currentIndex = 0; // selected template inside the category

	private boolean composeReady = false;

	private Image templateImage = null;
	public int templateCount = 0;
	public String templatePrefix = null;
	public int animOffset = 0;

	private int editMode = 0;

	private Image bubbleImage1 = null;

	private Image arrowImage3 = null;
	private Image arrowRot270 = null;
	private Image arrowRot90 = null;

	public byte backFillIndex = 0; // selected colour index
	private byte backFillCount = 16; // colour count
	private byte backFillScroll = 0;

	/**
	 * With 16 colours and a band start of 8, the colour list holds 8 template colours followed by
	 * 8 shared ones.
	 */
	public byte colorBandStart = 8; // first index taken from the shared palette row
	private Player introPlayer;
	private Player clickPlayer;
	private Player alertPlayer;

	private int previousState = ST_EDITOR;
	public Image splashImage;
	public Image[] smileyImages = new Image[51]; // 51 smiley icons
	private Image[] backfillImages = new Image[4];
	private Image pendingImage = null;
	private Image[][] imageTable = null;
	private Image[] objectFrames = new Image[8];

	public MessageCodec categoryPanel;

	public int animPhase = 0;
	public int colorTop;
	public int colorBottom;
	public int backColor;

	private Image headerImage = null;
	private Image bannerImage = null;

	public String[] menuItems2;

	private boolean busy2 = false;

	private void paintTemplate(Graphics g) {

		if (!composeReady)
			loadTemplate();

		// reload the template picture only when the selection changed
		try {
			// animOffset holds the index of the loaded template image, so the file is read only
			// when the selection moves. If loading throws, animOffset is left as it was and the
			// load is tried again on the next paint.
			if (animOffset != currentIndex) {
				templateImage = Image
						.createImage("/images/templates/" + templatePrefix
								+ currentIndex + ".png");
				animOffset = currentIndex;
			}
		} catch (Exception e) {
		}

		// indices past the template's own colours come from the shared row 64
		if (backFillIndex < colorBandStart) {
			colorTop = primaryPalette[editMode][backFillIndex];
			colorBottom = secondaryPalette[editMode][backFillIndex];
			backColor = highlightPalette[editMode][backFillIndex];
		} else {
			colorTop = primaryPalette[64][(backFillIndex - colorBandStart)];
			colorBottom = secondaryPalette[64][(backFillIndex - colorBandStart)];
			backColor = highlightPalette[64][(backFillIndex - colorBandStart)];
		}
		g.setColor(backColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Column 2 of the category table gives the layout: 8 puts the picture on the right, 4 on
		// the left, 2 at the bottom and 1 at the top. Each layout has a 40 or 50 pixel gradient
		// band. Any other value leaves only the flat fill.
		switch (Integer
				.parseInt((categoryTable[categoryIndex][2][currentIndex]))) {

		case 8:

			Utils.fillGradientRgb(g, colorTop, colorBottom, getWidth() - 40, 0,
					40, getHeight(), true);

			g.drawImage(templateImage, getWidth(), getHeight() / 2,
					Graphics.RIGHT | Graphics.VCENTER);

			// Draws the four direction marks around one centre point, each 4 pixels away from it.
			g.drawImage(arrowRot270, 25, 21, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(bubbleImage1, 21, 25, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(arrowRot90, 25, 29, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(arrowImage3, 29, 25, Graphics.LEFT
					| Graphics.VCENTER);

			drawText("your text will", 10, 45, true, g);
			drawText("display here", 10, 70, true, g);

			break;

		case 4:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, 40,
					getHeight(), true);

			g.drawImage(templateImage, 0, getHeight() / 2,
					Graphics.LEFT | Graphics.VCENTER);

			g.drawImage(arrowRot270, 80, 21, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(bubbleImage1, 76, 25, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(arrowRot90, 80, 29, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(arrowImage3, 84, 25, Graphics.LEFT
					| Graphics.VCENTER);
			g.setColor(0, 0, 0);
			drawText("your text will", 65, 45, true, g);
			drawText("display here", 65, 65, true, g);

			break;

		case 2:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, getHeight()
					- 50, getWidth(), 50, true);

			g.drawImage(templateImage, getWidth() / 2, getHeight(),
					Graphics.HCENTER | Graphics.BOTTOM);

			g.drawImage(arrowRot270, 25, 71, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(bubbleImage1, 21, 75, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(arrowRot90, 25, 79, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(arrowImage3, 29, 75, Graphics.LEFT
					| Graphics.VCENTER);
			g.setColor(0, 0, 0);
			drawText("your text will", 5, 15, true, g);
			drawText("display here", 5, 35, true, g);
			break;

		case 1:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, getWidth(),
					50, true);

			g.drawImage(templateImage, getWidth() / 2, 0, Graphics.HCENTER
					| Graphics.TOP);

			g.drawImage(arrowRot270, 25, 90, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(bubbleImage1, 21, 94, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(arrowRot90, 25, 98, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(arrowImage3, 29, 94, Graphics.LEFT
					| Graphics.VCENTER);
			g.setColor(0, 0, 0);
			drawText("your text will", 5, 125, true, g);
			drawText("display here", 5, 145, true, g);

			break;

		default:
			break;
		}

		g.drawImage(backgroundImage4, getWidth() - 5, getHeight() - 2,
				Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(cursorImageB, 5, getHeight() - 2, Graphics.LEFT
				| Graphics.BOTTOM);
	}

	private void handleKey(int keyCode) {

		switch (keyCode) {

		// Positive and negative codes are handled alike. Changing the template resets the colour,
		// because the palette row depends on the template id.
		case 3:
		case -3: {
			if (currentIndex > 0) {
				backFillIndex = 0;

				currentIndex--;

				editMode = computeTemplateId();
			}
			break;
		}

		case 4:
		case -4: {
			if (currentIndex < templateCount - 1) {
				backFillIndex = 0;
				currentIndex++;
				editMode = computeTemplateId();
			}
			break;
		}

		// Up and down move through the colours and wrap around at either end. Left and right stop
		// at the first and last template.
		case 1:
		case -1: {
			if (backFillIndex > 0) {
				backFillIndex--;
			} else {
				backFillIndex = (byte) (backFillCount - 1);
			}

			break;
		}

		case 2:
		case -2: {
			if (backFillIndex < backFillCount - 1) {
				backFillIndex++;
			} else {
				backFillIndex = 0;
			}
			break;
		}

		case 7:
		case -7: {

			// Leaving for the category list releases the template before the category names and
			// images are loaded.
			releaseTemplate();
			buildCategoryNames();
			loadCategoryImages();

			screenState = ST_TEMPLATE_LIST;
			return;
		}

		case 5:
		case 6:
		case -5:
		case -6: {
			editMode = computeTemplateId();
			// Must be saved before applyPendingState, which branches on previousState.
			previousState = screenState;

			releaseCategoryImages();
			applyPendingState();
			screenState = ST_TEMPLATE_PICK;
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Builds the global template id used to pick a palette row: sum the counts (column 1) of every
	 * category before the one whose name starts with templatePrefix, then add currentIndex. With
	 * counts 10 and 12 and a match on the third category, index 4 gives 26. The last row of
	 * categoryTable is never matched or counted.
	 */
	private int computeTemplateId() {

		int templateId = 0;
		int i = 0;

		for (i = 0; i < categoryTable.length - 1; i++) {

			// matching prefix?
			if ((categoryTable[i][0][0].toLowerCase()
					.startsWith(this.templatePrefix))) {
				break;
			}

			// add total count of this category
			templateId += Integer
					.parseInt(categoryTable[i][1][0]);
		}

		// add selected index inside category
		templateId += currentIndex;

		System.out.println("template ID =  " + templateId);

		return templateId;
	}

	/**
	 * Inverse of computeTemplateId: turns a global id back into {category, index within category}.
	 * With counts 10 and 12, id 15 gives {1, 5}. An id past every counted category lands on the
	 * last row with the leftover as its index.
	 */
	private int[] locateTemplate(int index) {

		int i = 0;

		int remaining = index;

		int categoryIndex = 0;
		int templateIndex = 0;

		// index counts templates across all categories
		for (i = 0; i < categoryTable.length - 1; i++) {

			int count = Integer
					.parseInt(categoryTable[i < 0 ? 0 : i][1][0]);

			// if index falls inside current category
			if (remaining < count) {
				break;
			}

			remaining -= count;
		}

		categoryIndex = i;
		templateIndex = remaining;

		int output[] = new int[2];
		output[0] = categoryIndex;
		output[1] = templateIndex;

		return output;
	}

	private void applyPendingState() {

		busy2 = false;

		backFillScroll = 0;

		switch (previousState) {

		case ST_EDITOR: {

			if (categoryPanel == null)
				categoryPanel = new MessageCodec(250, this);

			// Stored as a byte, so a template id reads back unchanged only within 0..127.
			categoryPanel.values[TEMPLATE_ID] = (byte) editMode;
			categoryPanel.values[PALETTE_INDEX] = backFillIndex;
			backFillIndex = 0;

			break;
		}

		case ST_TEMPLATE_LIST: {

			System.out
					.println("<<<<<<<<<<<<<<<<<<<<<<<back from category screen>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			if (categoryPanel != null) {
				// Restores the editor's category and template from the id saved when the editor
				// was left.
				int indexes[] = locateTemplate(categoryPanel.values[TEMPLATE_ID]);

				this.categoryIndex = indexes[0];
				this.currentIndex = indexes[1];

				// check scroll bounds
				if (scrollTop + cellRows < categoryIndex) {
					// Moves the list window down when the category sits below it. With scrollTop
					// 0, cellRows 8 and category 10, scrollTop becomes 3.
					scrollTop += (categoryIndex - (scrollTop + cellRows) + 1);
				}

				// The prefix is the first two letters of the category name in lower case; template
				// image paths and computeTemplateId both depend on it.
				this.templatePrefix = categoryTable[categoryIndex][0][0]
						.substring(0, 2).toLowerCase();

				// load template image
				try {
					templateImage = Image.createImage("/images/templates/"
							+ templatePrefix + currentIndex + ".png");
				} catch (IOException error) {
					error.printStackTrace();
				}

				System.out
						.println("<<<<<<<<<<<<<<<<<<<<<<<back from category screen>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			}

			break;
		}

		default: {
			openMessage(content, labels[inboxScroll], dateText);
			break;
		}
		}

		// Marks the state as applied, so paintMenuScreen does not reapply it on every frame until
		// releaseResources clears the flag.
		needsRefresh = true;
	}

	private void releaseResources() {
		// Clearing the flag makes the next paintMenuScreen apply the pending state again.
		needsRefresh = false;
		System.gc();
	}

	private void loadResources() {
		try {

			splashImage = Image.createImage("/images/objects/smilly.png");
			int val[] = { 0, 0, 17, 17 };
			// The smiley sheet is one row of 51 cells, each 17 pixels wide; splashImage only holds
			// the sheet while it is cut. Cell i starts at x = 17 * i.
			for (int i = 0; i < 51; i++) {
				val[0] = 17 * i;
				smileyImages[i] = Utils.cropImage(splashImage, val);
			}
			splashImage = Image
					.createImage("/images/objects/animatedObject.png");
			val[0] = 0;
			val[1] = 0;
			val[2] = 22;
			val[3] = 22;
			// The object animation sheet is cut the same way, as 8 frames 22 pixels wide.
			for (int i = 0; i < 8; i++) {
				val[0] = 22 * i;
				objectFrames[i] = Utils.cropImage(splashImage, val);
			}

			for (int i = 0; i < 4; i++) {
				backfillImages[i] = Image.createImage("/images/objects/tone_"
						+ i + ".png");
			}

			// IMAGES ================================================
			imageTable = new Image[][] {
					// 0 BG
					{ Image.createImage("/images/objects/back.png") },

					// 1 GRADIENT
					{ Image.createImage("/images/objects/gradient.png") },

					// 2 TEXT COLOR
					{ Image.createImage("/images/objects/txt_color.png") },

					// 3 FONT
					{ Image.createImage("/images/objects/font.png") },

					// 4 SMILEY
					{ Image.createImage("/images/objects/smiley.png") },

					// 5 BLINK (2 FRAMES)
					{ Image.createImage("/images/objects/blink_1.png"),
							Image.createImage("/images/objects/blink_2.png") },

					// 6 TEMPLATE
					{ Image.createImage("/images/objects/template.png") },

					// 7 OBJECT ANIMATION (3 FRAMES)
					{ Image.createImage("/images/objects/obj_ani_1.png"),
							Image.createImage("/images/objects/obj_ani_2.png"),
							Image.createImage("/images/objects/obj_ani_3.png") },

					// 8 MUSIC
					{ Image.createImage("/images/objects/music.png") },

					// 9 PREVIEW
					{ Image.createImage("/images/objects/preview.png") }, };

			pendingImage = Image.createImage("/images/objects/tooltip.png");

			introPlayer = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/1.mid"), "audio/midi");
			// Realizing and prefetching here means a later start does not wait for loading. Each
			// sound plays once.
			introPlayer.realize();
			introPlayer.prefetch();
			introPlayer.setLoopCount(1);

			clickPlayer = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/2.mid"), "audio/midi");

			clickPlayer.realize();
			clickPlayer.prefetch();
			clickPlayer.setLoopCount(1);

			alertPlayer = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/3.mid"), "audio/midi");
			alertPlayer.realize();
			alertPlayer.prefetch();
			alertPlayer.setLoopCount(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is set even when loading stopped at an exception; whatever had not loaded by then
		// stays null.
		layoutReady = true;
	}

	private void paintMenuScreen(Graphics g) {
		// The pending state is applied once per entry into this screen, and that also creates
		// categoryPanel when coming from the editor.
		if (!needsRefresh) {
			applyPendingState();
		}

		// ---- White background ----
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// indices past the template's own colours come from the shared row 64
		byte type = categoryPanel.values[TEMPLATE_ID];
		byte value = categoryPanel.values[PALETTE_INDEX];
		if (value < colorBandStart) {
			colorTop = primaryPalette[type][value];
			colorBottom = secondaryPalette[type][value];
			backColor = highlightPalette[type][value];
		} else {
			colorTop = primaryPalette[64][(value - colorBandStart)];
			colorBottom = secondaryPalette[64][(value - colorBandStart)];
			backColor = highlightPalette[64][(value - colorBandStart)];
		}
		g.setColor(backColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		switch (Integer
				.parseInt((categoryTable[categoryIndex][2][currentIndex]))) {

		case 8:

			Utils.fillGradientRgb(g, colorTop, colorBottom, getWidth() - 40, 0,
					40, getHeight(), true);

			g.drawImage(templateImage, getWidth(), getHeight() / 2,
					Graphics.RIGHT | Graphics.VCENTER);

			paintTemplateColumns(g);

			// The panel leaves room for the 40 pixel gradient strip and margins on the picture
			// side.
			int panelWidth = getWidth() - 17 - 45;
			int panelHeight = getHeight() - 5 - 10;

			this.categoryPanel.drawPanel(g, 5, 5, panelWidth, panelHeight, true, false);

			// The down arrow shows while the content is taller than the visible area plus padding.
			// The up arrow shows once scrollPos is negative, meaning the panel has been scrolled.
			if (this.categoryPanel.contentHeight > this.categoryPanel.visibleHeight
					+ this.categoryPanel.padding) {
				// The two arrows share one x: down is anchored by its right edge and up by its
				// left, so they sit side by side.
				g.drawImage(downArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.scrollPos < 0) {
				g.drawImage(upArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		case 4:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, 40,
					getHeight(), true);

			g.drawImage(templateImage, 0, getHeight() / 2,
					Graphics.LEFT | Graphics.VCENTER);

			paintTemplateColumns(g);

			panelWidth = getWidth() - 45 - 17;
			panelHeight = getHeight() - 5 - 10;

			this.categoryPanel.drawPanel(g, 45, 5, panelWidth, panelHeight, true, false);

			if (this.categoryPanel.contentHeight > this.categoryPanel.visibleHeight
					+ this.categoryPanel.padding) {
				g.drawImage(downArrow, 45 + panelWidth / 2,
						getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.scrollPos < 0) {
				g.drawImage(upArrow, 45 + panelWidth / 2,
						getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		case 2:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, getHeight()
					- 50, getWidth(), 50, true);

			g.drawImage(templateImage, getWidth() / 2, getHeight(),
					Graphics.HCENTER | Graphics.BOTTOM);

			paintTemplateColumns(g);

			panelWidth = getWidth() - 5 - 15;
			panelHeight = getHeight() - 50 - 5;

			this.categoryPanel.drawPanel(g, 5, 5, panelWidth, panelHeight, true, false);

			if (this.categoryPanel.contentHeight > this.categoryPanel.visibleHeight
					+ this.categoryPanel.padding) {
				// In this layout the arrows stack on the right, just above the 50 pixel band.
				g.drawImage(downArrow, getWidth() - 2, getHeight()
						- 50 - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.scrollPos < 0) {
				g.drawImage(upArrow, getWidth() - 2, getHeight()
						- 50 - 4 - downArrow.getHeight(),
						Graphics.RIGHT | Graphics.BOTTOM);
			}

			break;

		case 1:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, getWidth(),
					50, true);

			g.drawImage(templateImage, getWidth() / 2, 0, Graphics.HCENTER
					| Graphics.TOP);

			paintTemplateColumns(g);

			panelWidth = getWidth() - 5 - 15;
			panelHeight = getHeight() - 57;

			this.categoryPanel.drawPanel(g, 5, 52,
					panelWidth, panelHeight, true, false);

			if (this.categoryPanel.contentHeight > this.categoryPanel.visibleHeight
					+ this.categoryPanel.padding) {
				g.drawImage(downArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.scrollPos < 0) {
				g.drawImage(upArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		default:
			break;
		}

		g.setColor(0, 0, 0);

		// While a dialog is open, only the toolbar and the picker for animPhase are drawn; the
		// soft menu is skipped.
		if ((dialogOpen)) {

			drawToolbar(g);

			switch (animPhase) {

			case 11:
				paintBackfillPicker(g);
				return;

			case 12:
				drawColorPalette(g);
				return;

			case 13:
				drawStyleButtons(g);
				return;

			case 14:
				paintSmileyGrid(g);
				return;

			case 15:
				drawOnOff(g);
				return;

			case 16:
				paintTemplateBar(g);
				return;

			case 17:
				drawObjectGrid(g);
				break;

			default:
				break;
			}

			return;
		}

		// Closed, the soft keys show two entries; open, they show the five menu commands.
		if (!menuOpen) {
			menuItems2 = null;
			menuItems2 = new String[2];
			menuItems2[0] = "Options";
			menuItems2[1] = "Toolbar";
			drawSoftMenu(menuOpen, menuItems2, g);
		} else {

			menuItems2 = null;
			menuItems2 = new String[5];
			menuItems2[0] = "Send Message";
			menuItems2[1] = "Save";
			menuItems2[2] = "Back";
			menuItems2[3] = "Help";
			menuItems2[4] = "Exit";

			drawSoftMenu(menuOpen, menuItems2, g);
		}

	}

}
