package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas implements Runnable,
		CommandListener, ColorPalettes {

	public MMSViaSMSMidlet midlet = null;
	private boolean menuOpen = false;// 菜单是否已经打开
	private Thread thread = null;
	public MessageStore store = null;
	public int screenState = 2;

	private int pageIndex = 0;
	private int listLimit = 6;

	public Image[] menuIcons = null;
	private boolean dirty = false;

	public Image headerIcon = null; // header icon

	private Image pointerImage = null; // pointer image

	public int scrollTop = 0; // first element for display
	public int lastMenuIndex = 0;

	private int inboxScroll = 0; // selection in the message list

	// first and last visible rows of the message list
	private int colorHeld = 0;
	private int backfillHeld = 0;
	public String[] addresses; // recipients
	public String[] dates;
	public Object[] bodies;
	public int[] ids; // message index in database
	public boolean[] readFlags;

	private String[] labels = null;

	private boolean animating = false;

	// folder state the message view returns to
	private int cellColumns = 8;

	public String address, dateText;
	public byte[] content;

	private boolean bufferReady = false;

	// full screen view of the message
	private boolean optionsShown = false;

	private int categoryIndex = 0;

	private int cellRows = 8;

	private boolean categoryImagesLoaded = false;

	private String[] categoryNames;
	public Image upArrow = null;
	public Image downArrow = null;

	private Image backgroundImage4 = null;
	private Image cursorImageB = null;
	// state the category list returns to
	private int cursorMode = 2;

	public int currentIndex = 0;

	private boolean composeReady = false;

	// compose scene image buffer
	private Image templateImage = null;
	public int templateCount = 0;
	public String templatePrefix = null;
	public int animOffset = 0;
	private int editMode = 0;
	private Image bubbleImage1 = null;
	private Image arrowImage3 = null;
	private Image arrowRot270 = null;
	private Image arrowRot90 = null;
	public byte backFillIndex = 0;
	private byte backFillScroll = 0;
	public byte colorBandStart = 8;

	private int previousState = 20;
	private Image pendingImage = null;

	// 用于制作绚丽下移的玩意
	private Image[] objectFrames = new Image[8];

	// particle system data
	public MessageCodec categoryPanel;
	public int[] columnY;
	public int[] columnOffsets;
	public boolean[] particleDirection;
	private boolean layoutReady = false;
	public int colorTop, colorBottom, backColor;

	private Image headerImage = null;
	private Image bannerImage = null;
	public String[] menuItems2;
	public int actionIndex = 0;

	private int buddyIndex = 0;
	private int focusIndex = 0;

	// remember state of caller
	private int composeReturnState = 8;
	public int listReturnState = 2;
	public int emptyId = -200;
	private int deleteId = -2;

	private void handleSavedKey(int k) {
		if (!menuOpen) {
			switch (k) {
			case -7:
			case 7:
				closeSaved();
				resetVisibleRows();
				loadMenuImages();
				screenState = 2;
				return;
			case -6:
			case 6:
				resetPage();
				menuOpen = true;
				return;
			case -5:
			case 5:
				if (addresses != null && addresses.length > 0) {
					address = addresses[inboxScroll];
					dateText = dates[inboxScroll];
					content = (byte[]) bodies[inboxScroll];

					// The message must be loaded into categoryPanel before getContent is read back
					// and stored under the same id. The row data is copied out before closeSaved.
					loadMessage(content, labels[inboxScroll], dateText);
					// update saved messages
					store.updateMessage(address, Utils.parseDate(dateText),
							categoryPanel.getContent(), readFlags[inboxScroll],
							"HANDY_SAVED_MEESAGES", ids[inboxScroll]);

					closeSaved();
					setBufferReady();
					cellColumns = 6;
					screenState = 7;
				}
				break;
			case -2:
			case 2:
				if (inboxScroll < addresses.length - 1) {
					inboxScroll++;
					// When the selection passes the last visible row, the first visible row moves
					// down by one.
					if (inboxScroll > backfillHeld) {
						colorHeld++;
						return;
					}
				}
				break;
			case -1:
			case 1:
				if (inboxScroll > 0) {
					inboxScroll--;
					if (inboxScroll < colorHeld) {
						// inboxScroll is at least 0 here, so colorHeld is at least 1 and the
						// decrement never goes below 0.
						colorHeld = (colorHeld < 0) ? 0 : colorHeld - 1;
						return;
					}
				}
				break;
			default:
				break;
			}
			return;
		}
		switch (k) {
		case -7:
		case 7:
			menuOpen = false;
			actionIndex = 0; // first menu item
			return;
		case -6:
		case -5:
		case 5:
		case 6:
			menuOpen = false;
			// readFlags picks between two menus. When it is true there is no Reply item, so
			// delete, delete all and help sit one index lower than in the other menu. The indices
			// must match the order of the menu shown for that row.
			if (readFlags[inboxScroll]) {
				switch (actionIndex) {
				case 0:
					if (addresses != null && addresses.length > 0) {
						address = addresses[inboxScroll];
						dateText = dates[inboxScroll];
						content = (byte[]) bodies[inboxScroll];

						loadMessage(content, labels[inboxScroll], dateText);
						// update saved messages
						store.updateMessage(address, Utils.parseDate(dateText),
								categoryPanel.getContent(),
								readFlags[inboxScroll], "HANDY_SAVED_MEESAGES",
								ids[inboxScroll]);
						closeSaved();
						setBufferReady();
						cellColumns = 6;
						screenState = 7;
						return;
					}
					break;
				case 1:
					// forward
					if (addresses != null && addresses.length > 0) {
						// Forward and the next action differ only in null versus empty address and
						// date.
						address = null;
						dateText = null;
						content = (byte[]) bodies[inboxScroll];
						// previousState records this list so the compose screen can come back to
						// it.
						previousState = screenState;
						closeSaved();
						applyPendingState();
						screenState = 8;
						return;
					}
					break;
				case 2:
					if (addresses != null && addresses.length > 0) {
						address = "";
						dateText = "";
						content = (byte[]) bodies[inboxScroll];
						previousState = screenState;
						closeSaved();
						applyPendingState();
						screenState = 8;
						return;
					}
					break;
				case 3: // delete
					if (ids != null && ids.length > 0) {
						deleteId = ids[inboxScroll];
						// deleteId must be set before confirming. Code 100 deletes that one
						// message and 200 deletes all, and both return to the current screen.
						showConfirmDialog("Message",
								"Are u sure. Delete message?",
								"HANDY_SAVED_MEESAGES", 100, screenState,
								screenState);
						return;
					}
					break;
				case 4: // delete all
					if (ids != null && ids.length > 0) {
						showConfirmDialog("Message",
								"Are u sure. Delete All messages?",
								"HANDY_SAVED_MEESAGES", 200, screenState,
								screenState);
						return;
					}
					break;
				case 5: // help
					listReturnState = screenState;
					screenState = 60;
					break;
				default:
					break;
				}
				return;
			}
			switch (actionIndex) {
			case 0:
				if (addresses != null && addresses.length > 0) {
					address = addresses[inboxScroll];
					dateText = dates[inboxScroll];
					content = (byte[]) bodies[inboxScroll];

					loadMessage(content, labels[inboxScroll], dateText);
					// update saved messages
					store.updateMessage(address, Utils.parseDate(dateText),
							categoryPanel.getContent(), readFlags[inboxScroll],
							"HANDY_SAVED_MEESAGES", ids[inboxScroll]);
					closeSaved();
					setBufferReady();
					cellColumns = 6;
					screenState = 7;
					return;
				}
				break;
			case 1:
				// forward
				if (addresses != null && addresses.length > 0) {
					address = null;
					dateText = null;
					content = (byte[]) bodies[inboxScroll];
					previousState = screenState;
					closeSaved();
					applyPendingState();
					screenState = 8;
					return;
				}
				break;
			case 2:
				if (addresses != null && addresses.length > 0) {
					address = "";
					dateText = "";
					content = (byte[]) bodies[inboxScroll];
					previousState = screenState;
					closeSaved();
					applyPendingState();
					screenState = 8;
					return;
				}
				break;
			case 3: // reply
				if (addresses != null && addresses.length > 0) {
					address = addresses[inboxScroll];
					dateText = "";
					content = null;
					closeSaved();
					buildCategoryNames();
					loadCategoryImages();
					// cursorMode remembers this list; Back on the category screen returns there
					// when no message panel exists.
					cursorMode = screenState;
					screenState = 30;
					return;
				}
				break;
			case 4: // delete
				if (ids != null && ids.length > 0) {
					deleteId = ids[inboxScroll];
					showConfirmDialog("Message",
							"Are u sure. Delete message?",
							"HANDY_SAVED_MEESAGES", 100, screenState,
							screenState);
					return;
				}
				break;
			case 5: // delete all
				if (ids != null && ids.length > 0) {
					showConfirmDialog("Message",
							"Are u sure. Delete All messages?",
							"HANDY_SAVED_MEESAGES", 200, screenState,
							screenState);
					return;
				}
				break;
			case 6: // help
				listReturnState = screenState;
				screenState = 60;
				break;
			default:
				break;
			}
			break;
		case -2:
		case 2:
			nextItem();
			return;
		case -1:
		case 1:
			prevItem();
			return;
		default:
			break;
		}
	}

	private void setBufferReady() {
		bufferReady = true;
	}

	private void releaseBuffer() {
		bufferReady = false;
		// The collection request frees image memory before the next screen loads its own.
		System.gc();
	}

	// 編輯畫面
	private void paintEditor(Graphics g) {
		if (!bufferReady)
			setBufferReady();
		if (!layoutReady)
			initLayout();
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		byte currentGroup = categoryPanel.attributes[1];
		byte colorIndex = categoryPanel.attributes[2];

		// 判斷顏色
		if (colorIndex < colorBandStart) {
			colorTop = ColorPalettes.primaryPalette[currentGroup][colorIndex];
			colorBottom = ColorPalettes.secondaryPalette[currentGroup][colorIndex];
			backColor = ColorPalettes.highlightPalette[currentGroup][colorIndex];
		} else {
			colorTop = ColorPalettes.primaryPalette[64][colorIndex
					- colorBandStart];
			colorBottom = ColorPalettes.secondaryPalette[64][colorIndex
					- colorBandStart];
			backColor = ColorPalettes.highlightPalette[64][colorIndex
					- colorBandStart];
		}

		g.setColor(backColor); // back color
		g.fillRect(0, 0, getWidth(), getHeight());

		// The layout code is parsed from the template table: 1 top, 2 bottom, 4 left, 8 right. Any
		// other number draws only the background, and a non-numeric entry throws
		// NumberFormatException.
		switch (Integer.parseInt(categoryTable[categoryIndex][2][currentIndex])) {
		case 1: // top
			// color band
			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, getWidth(),
					50, true);
			g.drawImage(templateImage, getWidth() / 2, 0, Graphics.TOP
					| Graphics.HCENTER);
			paintParticles(g);

			// For the top layout the text starts 2 pixels below the 50 pixel band, leaving 5
			// pixels on the left and 15 on the right. On 176x208 that gives a 156x151 text area.
			int textWidth = getWidth() - 5 - 15;
			int textHeight = getHeight() - 57;
			categoryPanel.draw(g, 5, 50 + 2, textWidth, textHeight,
					false, !optionsShown);

			// draw arrows as needed
			if (categoryPanel.contentHeight > categoryPanel.scrollPosition
					+ categoryPanel.viewHeight) {
				g.drawImage(downArrow, 5 + textWidth / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.topOffset < 0) {
				g.drawImage(upArrow, 5 + textWidth / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			break;
		case 2: // bottom
			// color band
			Utils.fillGradientRgb(g, colorTop, colorBottom, 0,
					getHeight() - 50, getWidth(), 50, true);
			g.drawImage(templateImage, getWidth() / 2, getHeight(),
					Graphics.BOTTOM | Graphics.HCENTER);
			paintParticles(g);

			int textWidth2 = getWidth() - 5 - 15;
			int textHeight2 = getHeight() - 50 - 5;
			categoryPanel.draw(g, 5, 5, textWidth2, textHeight2,
					false, !optionsShown);

			// draw arrows as needed
			if (categoryPanel.contentHeight > categoryPanel.scrollPosition
					+ categoryPanel.viewHeight) {
				g.drawImage(downArrow, getWidth() - 2, getHeight()
						- 50 - 2, Graphics.BOTTOM | Graphics.RIGHT);
			}
			if (categoryPanel.topOffset < 0) {
				// In the bottom layout the arrows stack vertically, and the up arrow is raised by
				// the down arrow's height plus a 2 pixel gap.
				g.drawImage(upArrow, getWidth() - 2, getHeight() - 50
						- 4 - downArrow.getHeight(), Graphics.BOTTOM
						| Graphics.RIGHT);
			}
			break;
		case 4: // left
			// color band
			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, 40,
					getHeight(), true);
			g.drawImage(templateImage, 0, getHeight() / 2, Graphics.LEFT
					| Graphics.VCENTER);
			paintParticles(g);

			int textWidth3 = getWidth() - 45 - 17;
			int textHeight3 = getHeight() - 5 - 10;
			categoryPanel.draw(g, 45, 5, textWidth3, textHeight3,
					false, !optionsShown);

			// draw arrows as needed
			if (categoryPanel.contentHeight > categoryPanel.scrollPosition
					+ categoryPanel.viewHeight) {
				g.drawImage(downArrow, 45 + textWidth3 / 2,
						getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.topOffset < 0) {
				g.drawImage(upArrow, 45 + textWidth3 / 2, getHeight()
						- 2, Graphics.LEFT | Graphics.BOTTOM);
			}
			break;
		case 8: // right
			// color band
			Utils.fillGradientRgb(g, colorTop, colorBottom,
					getWidth() - 40, 0, 40, getHeight(), true);
			g.drawImage(templateImage, getWidth(), getHeight() / 2,
					Graphics.RIGHT | Graphics.VCENTER);
			paintParticles(g);

			int textWidth4 = getWidth() - 17 - 45;
			int textHeight4 = getHeight() - 5 - 10;
			categoryPanel.draw(g, 5, 5, textWidth4, textHeight4,
					false, !optionsShown);

			// draw arrows as needed
			if (categoryPanel.contentHeight > categoryPanel.scrollPosition
					+ categoryPanel.viewHeight) {
				g.drawImage(downArrow, 5 + textWidth4 / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (categoryPanel.topOffset < 0) {
				g.drawImage(upArrow, 5 + textWidth4 / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			break;
		default:
			break;
		}

		controlPlayer(categoryPanel.attributes[4], 1);

		if (!menuOpen) {
			// draw command indicators
			if (!optionsShown) {
				// Soft menu labels are rebuilt every paint. Their order defines the actionIndex
				// values handled in handleEditKey.
				menuItems2 = new String[] { "Options", "Back" };
				drawSoftMenu(menuOpen, menuItems2, g);
			}
		} else {
			menuItems2 = null;
			if (cellColumns == 8) {
				menuItems2 = new String[] { "Full Screen", "Send Message",
						"Save", "Back" };
				drawSoftMenu(menuOpen, menuItems2, g);
			} else {
				menuItems2 = new String[] { "Full Screen", "Send Message",
						"Edit", "Delete", "Call", "Back" };
				drawSoftMenu(menuOpen, menuItems2, g);
			}
		}
	}

	private void handleEditKey(int k) {
		// While in full screen, any key except up and down leaves full screen and is consumed. Up
		// and down still scroll.
		if (optionsShown
				&& k != -2 && k != 2 && k != -1 && k != 1) {
			optionsShown = false;
			return;
		}
		if (!menuOpen) {
			switch (k) {
			case -7:
			case 7:
				releaseBuffer();
				// cellColumns holds the folder state the message view returns to. Opening from the
				// saved list sets it to 6.
				screenState = cellColumns;
				return;
			case -6:
			case 6:
				resetPage();
				menuOpen = true;
				return;
			case -2:
			case 2:
				categoryPanel.scroll(true);
				break;
			case -1:
			case 1:
				categoryPanel.scroll(false);
				return;
			default:
				break;
			}
			return;
		}
		switch (k) {
		case -7:
		case 7:
			menuOpen = false;
			actionIndex = 0; // first menu item
			return;
		case -6:
		case -5:
		case 5:
		case 6:
			menuOpen = false;
			// cellColumns 8 means a freshly composed message, whose menu has Save. Folder messages
			// get Edit, Delete and Call instead, matching the menus built in paintEditor.
			if (cellColumns == 8) {
				// draft menu
				switch (actionIndex) {
				case 0: // full screen
					optionsShown = true;
					return;
				case 1: // send
					controlPlayer(0, 0);
					content = categoryPanel.getContent();
					composeReturnState = screenState;
					screenState = 40;
					return;
				case 2: { // save
					String folderName = "HANDY_SAVED_MEESAGES";

					if (cellColumns == 8) {
						folderName = "HANDY_DRAFTS";
					}

					content = MessageCodec.encode(categoryPanel.getContent(),
							false);

					// An empty address is stored as "", and a missing date becomes the current
					// time, so the saved record always has a date.
					if (address == null || address.equals("")) {
						address = "";
					}

					if (dateText == null || dateText.equals("")) {
						dateText = Utils.formatDate(new Date());
					}

					if (store.saveMessage(address, Utils.parseDate(dateText), content, folderName)) {
						sendMessage("Info",
								"Message saved in saved messages");
						releaseResources();
						resetVisibleRows();
						loadMenuImages();
						screenState = 2;
						return;
					}
					sendMessage("Info", "Could not save message");
					return;
				}
				case 3: // back
					screenState = 8;
					break;

				default:
					break;
				}
				return;
			}
			switch (actionIndex) {
			case 0: // full screen
				optionsShown = true;
				return;
			case 1: // send
				// Sending from folders 3 to 6 clears the recipient so it is entered afresh.
				if (cellColumns == 3 || cellColumns == 4
						|| cellColumns == 5 || cellColumns == 6) {
					address = null;
				}
				content = categoryPanel.getContent();
				composeReturnState = screenState;
				screenState = 40;
				return;
			case 2: // edit
				releaseBuffer();
				previousState = screenState;
				content = categoryPanel.getContent();
				applyPendingState();
				screenState = 8;
				return;
			case 3: // delete
				// State 2 has no row id, so the delete uses emptyId against the inbox store.
				if (cellColumns == 2) {
					deleteId = emptyId;
					showConfirmDialog("Message",
							"Are u sure. Delete message?",
							folderName(3), 100, cellColumns, screenState);
					return;
				}
				if (ids != null && ids.length > 0) {
					deleteId = ids[inboxScroll];
					showConfirmDialog("Message",
							"Are u sure. Delete message?",
							folderName(cellColumns), 100, cellColumns,
							screenState);
					return;
				}
				break;
			case 4: // call
				try {
					((MIDlet) midlet)
							.platformRequest("tel:" + address);
					return;
				} catch (Exception e) {
					sendMessage("message", "" + e);
					return;
				}
			case 5: // back
				screenState = cellColumns;
				break;
			default:
				break;
			}
			break;
		case -2:
		case 2:
			nextItem();
			return;
		case -1:
		case 1:
			prevItem();
			return;
		default:
			break;
		}
	}

	private void paintParticles(Graphics g) {
		for (int i = 0; i < columnY.length; i++) {
			columnY[i]++;

			// Each column falls one pixel per paint and wraps to the top once past the screen
			// height plus 4 per column index, so the columns wrap at different times. On a 208
			// pixel screen, column 3 wraps after 220.
			if (columnY[i] > getHeight() + 4 * i)
				columnY[i] = 0;
			columnOffsets[i] = columnOffsets[i]
					+ ((particleDirection[i]) ? 1 : -1);

			// swing back once the offset leaves the range -10..10
			particleDirection[i] = (columnOffsets[i] > 10 && particleDirection[i]) ? false
					: particleDirection[i];
			particleDirection[i] = (columnOffsets[i] < -10 && !particleDirection[i]) ? true
					: particleDirection[i];
		}
		for (int i = 0; i < columnY.length; i++) {
			int value = columnY[i];
			// The frame index comes from attributes[3] and must be 0..7 because objectFrames holds
			// 8 images. Columns are spaced a sixth of the width apart, e.g. 40 pixels on a 240
			// wide screen, plus their swing offset.
			g.drawImage(objectFrames[categoryPanel.attributes[3]],
					i * (getWidth() / 6) + columnOffsets[i], value, 0);
		}
	}

	// record store name of a message folder
	private static String folderName(int id) {
		String folder = "";
		switch (id) {
		case 3:
			folder = "HANDY_INBOX";
			break;
		case 4:
			folder = "HANDY_DRAFTS";
			break;
		case 5:
			folder = "HANDY_SENT_MESSAGES";
			break;
		case 6:
			folder = "HANDY_SAVED_MEESAGES";
			break;
		default:
			break;
		}
		return folder;
	}

	// 選择模板
	private void buildCategoryNames() {
		categoryNames = new String[categoryTable.length];
		cellRows = 8; // number of visible categories

		for (int i = 0, j = categoryTable.length; i < j; i++) {
			categoryNames[i] = categoryTable[i][0][0];
		}
	}

	private void loadCategoryImages() {
		try {
			// Old icons are dropped before reallocating so they can be collected.
			for (int i = 0; menuIcons != null && i < menuIcons.length; i++) {
				menuIcons[i] = null;
			}

			menuIcons = new Image[categoryTable.length];
			for (int i = 0; i < categoryTable.length; i++) {
				menuIcons[i] = Image.createImage("/images/cate" + i + ".png");
			}

			pointerImage = Image.createImage("/images/pointer.png");
		} catch (IOException ex) {
		}

		// The flag is set even when an image failed to load, so painting does not retry on every
		// frame.
		categoryImagesLoaded = true;
	}

	private void releaseCategoryImages() {
		menuIcons = null;
		pointerImage = null;

		categoryImagesLoaded = false;
		System.gc();
	}

	private void paintCategories(Graphics g) {
		if (!categoryImagesLoaded)
			loadCategoryImages();
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.drawImage(headerIcon, 30, 1, Graphics.TOP | Graphics.LEFT);
		drawText("Categories", headerIcon.getWidth() + 35, 1, false, g);

		drawMenuList(categoryNames, menuIcons, 10, 35, scrollTop, categoryIndex,
				cellRows, 35, g);

		if (scrollTop > 0) {
			g.drawImage(upArrow, getWidth() / 2, getHeight(),
					Graphics.RIGHT | Graphics.BOTTOM);
		}

		// The down arrow shows while categories remain below the eight visible rows.
		if (scrollTop + cellRows < categoryNames.length) {
			g.drawImage(downArrow, getWidth() / 2, getHeight(),
					Graphics.LEFT | Graphics.BOTTOM);
		}

		// draw command indicators
		menuItems2 = new String[2];
		menuItems2[0] = "Select";

		// "Cancel" appears when a message panel already exists, that is when coming from compose.
		if (categoryPanel == null)
			menuItems2[1] = "Back";
		else
			menuItems2[1] = "Cancel";
		drawSoftMenu(false, menuItems2, g);
	}

	private void handleCategoryKey(int k) {
		switch (k) {
		case -7:
		case 7:
			// With a message panel present, Cancel goes back to compose as if coming from state
			// 30; otherwise it returns to the caller.
			if (categoryPanel != null) {
				previousState = 30;
				applyPendingState();
				screenState = 8;
				return;
			}
			screenState = cursorMode;
			return;
		case -6:
		case -5:
		case 5:
		case 6:
			releaseCategoryImages();
			resetTemplateState();
			loadTemplate();
			screenState = 20;
			break;
		case -2:
		case 2:
			categoryIndex++;
			// The selection stops at the last category, and the window scrolls once it passes
			// lastMenuIndex.
			if (categoryIndex == categoryTable.length) {
				categoryIndex = categoryIndex - 1;
				return;
			}

			if (categoryIndex > lastMenuIndex) {
				scrollTop = scrollTop + 1;
				return;
			}
			break;

		case -1:
		case 1:
			categoryIndex--;
			if (categoryIndex < 0) {
				categoryIndex = 0;
				return;
			}

			if (categoryIndex < scrollTop) {
				scrollTop = (scrollTop < 0) ? 0 : scrollTop - 1;
				return;
			}
			break;
		default:
			break;
		}
	}

	private void resetTemplateState() {
		animOffset = 0;
		currentIndex = 0;

		templateCount = 0;
	}

	// categoryTable[category][0][0] is the category name,
	// categoryTable[category][1][0] the template count
	private void loadTemplate() {
		try {
			backFillIndex = 0;
			backFillScroll = 0;
			// The category name must have at least two characters: its first two, lowercased, name
			// the template files, e.g. "Love" gives "/images/templates/lo0.png".
			templateCount = Integer.parseInt(categoryTable[categoryIndex][1][0]);
			templatePrefix = (categoryTable[categoryIndex][0][0]).substring(0,
					2).toLowerCase();
			animOffset = 0;
			templateImage = Image
					.createImage("/images/templates/" + templatePrefix + "0"
							+ ".png");
			editMode = computeTemplateId();

			arrowImage3 = Image.createImage("/images/arrow.png");
			// Transform values are Sprite constants: 2 mirrors, 7 mirrors then rotates 90 degrees,
			// 4 mirrors then rotates 270 degrees.
			bubbleImage1 = Image.createImage(arrowImage3, 0, 0, arrowImage3
					.getWidth(), arrowImage3.getHeight(), 2);
			arrowRot270 = Image.createImage(arrowImage3, 0, 0, arrowImage3
					.getWidth(), arrowImage3.getHeight(), 7);
			arrowRot90 = Image.createImage(arrowImage3, 0, 0, arrowImage3
					.getWidth(), arrowImage3.getHeight(), 4);

			backgroundImage4 = Image.createImage("/images/sback.png");
			cursorImageB = Image.createImage("/images/tick.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		composeReady = true;
	}

	private void releaseTemplate() {
		templateImage = null;
		composeReady = false;
		System.gc();
	}
}
