package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class MainCanvas extends Canvas 
implements Runnable, CommandListener, ColorPalettes{
	public MMSViaSMSMidlet midlet = null;
	private boolean menuOpen = false;
	public MessageStore store = null;
	public int screenState = 2;
	public int blinkTick = 1;
	public String[] menuItems = {"Write New",
			"Inbox", "Drafts", "Sent Messages", "Saved Messages",
	"Buddy List"};
	public Image[] menuIcons = null;
	public boolean hasUnread = false;
	public Image headerIcon = null;
	private Image barImage = null;
	private Image backgroundImage2 = null;
	public String address;
	public byte[] content;
	public Image upArrow = null;
	public Image downArrow = null;
	private Image backgroundImage4 = null;
	public int currentIndex = 0;
	private static int DEFAULT_SCROLL = 30;
	private int blinkCounter = DEFAULT_SCROLL;
	private Image headerImage = null;
	private Image bannerImage = null;
	public String[] menuItems2;
	public int pageLimit = 5;
	
	public int actionIndex = 0;
	public int itemTotal = 0;
	public int frameStartX;
    public int frameStartY;
    public Image cursorImage = null;
	public static int[] buddyIds = null;

	public static String[] buddyNames = null, buddyNumbers = null;
	private String[] editBuddyFields = null;
	private int buddyIndex = 0, pendingState = 0, focusIndex = 0;
	public int maxRetries = 5;
	private boolean buddyImageLoaded = false;
	private Image headerBg = null;
	private boolean dialogOpen;
	
	private Form buddyForm = null;
	private TextField nameField = null, bodyField = null;
	private Command okCommand = null, backCommand = null;
	public int editBuddyId = 0;
	private int composeReturnState = 8;

	/* <-- Send form --> */
	private Form mainForm = null;
	private Command selectCommand, addToListCommand, addFromBuddiesCommand,
	deleteCommand, backSendCommand, forwardCommand,
	helpCommand;
	private TextField numberField = null;
	private ChoiceGroup optionGroup = null;
	private Form optionsForm = null;
	private Command addStoredCommand, backStoredCommand;
	private ChoiceGroup settingsGroup = null;
	private Vector pendingItems = new Vector();
	private boolean busy2 = false;
	public int listReturnState = 2;
	private Image exitImage = null;
	private int nextMode = 2, defaultMode = 2;
	private int cursorBlink = 0;
	private int deleteId = -2;
	private int capsWidth = 12, capsHeight = 18, charWidth = 9,
	labelOffset = 14;
	
	private void drawSoftMenu(boolean opened, String[] menuItems,
            Graphics g) {

        if (!opened) {
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                            Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            drawText(menuItems[0], 2, getHeight() - 21,
                    false, g);
            drawText(menuItems[1],
                    getWidth() - (menuItems[1].length() * 10),
                    getHeight() - 21, false, g);

            return;
        }
        itemTotal = menuItems.length;

		// Each row needs 22 pixels, and the cap of 110 fits five rows, the same as pageLimit.
		int maxHeight = 110, height = itemTotal * 22;

		if (height > maxHeight) {
			height = maxHeight;
		}

		// The popup sits just above the 20-pixel soft-key bar, with a 1-pixel gap and a 2-pixel
		// margin.
		frameStartY = getHeight() - 20 - 1 - height - 2;
		frameStartX = 25;
		int width = getWidth() - 15;

		g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_BOLD, Font.SIZE_MEDIUM));

		//draw container rectangle

		g.setColor(255, 120, 0);
		g.fillRect(frameStartX - 10, frameStartY, width, height + 4);
		int fromCol[] = {251, 248, 195};
		int toCol[] = {250, 119, 2};

		Utils.fillGradient(g, fromCol, toCol,frameStartX - 10 + 2,
				       frameStartY + 2,width - 2,height,true);

		g.setColor(0, 0, 0);
		int menuBase = frameStartY + 4;

		// draw cursor
		if (actionIndex < pageLimit) {
			int currentItem = 0;
			for (; currentItem < pageLimit; currentItem++) {

				if (actionIndex == currentItem) { // Cursor position
					g.drawImage(cursorImage, frameStartX - 10 + 4,
					menuBase, Graphics.LEFT | Graphics.TOP);
				}
				// If the menu has fewer than pageLimit items, the index runs past the end. The
				// catch skips those rows, so a two-item menu draws two rows.
				try{
					drawText(menuItems[currentItem], frameStartX,
					menuBase, true, g);

					menuBase += 20; //Next Y position
				}
				catch(Exception e){
				}
			}
		} else {
			// Once the cursor is past the first page, the window ends at actionIndex and the
			// cursor stays on the bottom row. With actionIndex 6 and pageLimit 5, rows show items
			// 2 to 6.
			int max = pageLimit - 1, j = 0;
			for (; j < pageLimit; j++) {
				try{
					if (j == pageLimit - 1) { // Cursor position
						g.drawImage(cursorImage, frameStartX - 10 + 4,
									menuBase, Graphics.LEFT | Graphics.TOP);
					}
					// max counts down from pageLimit - 1 to 0, so the index rises by one each row.
					drawText(menuItems[actionIndex - max--],
									  frameStartX, menuBase, true, g);
					menuBase += 20; //Next Y position

				}catch(Exception e){
				}
			}
		}

		// Navigation Arrows
		g.setColor(0, 0, 0);
		// Arrows show only when the items do not fit on one page. The first page gets only a down
		// arrow. Later pages get an up arrow, plus a down arrow unless the last item is selected.
		if (itemTotal > pageLimit) {
			if(actionIndex<pageLimit){
			// Down Arrow
				g.fillTriangle(getWidth() - 16 - 5, getHeight() - 28 - 5,
	                            getWidth() - 16, getHeight() - 28,
	                            getWidth() - 16 + 5, getHeight() - 28 - 5);
			}else{
			// Up Arrow
			g.fillTriangle(getWidth() - 16 - 6,
                            getHeight() - 55 + 6,
                            getWidth() - 16,
                            getHeight() - 55,
                            getWidth() - 16 + 6,
                            getHeight() - 55 + 6);

			// Down Arrow
			if (actionIndex < itemTotal - 1){
				g.fillTriangle(getWidth() - 16 - 5, getHeight() - 28 - 5,
	                            getWidth() - 16, getHeight() - 28,
	                            getWidth() - 16 + 5, getHeight() - 28 - 5);
				}
			}
		}
		g.setColor(0, 0, 0);
		drawText("Select", 2, getHeight() - 21, false, g);
		drawText("Cancel", getWidth() - 60, getHeight() - 21, false, g);
	}


	/**
	 * Selection wraps from the last item to the first.
	 */
	private void nextItem() {
		actionIndex++;
		if (actionIndex > itemTotal - 1) {
			actionIndex = 0;
		}
	}

	/**
	 * Selection wraps from the first item to the last.
	 */
	private void prevItem() {
		actionIndex--;
		if (actionIndex < 0) {
			actionIndex = itemTotal - 1;
		}
	}

	/**
	 * This puts the buddy list window back at the top, with five rows showing.
	 */
	private void resetScroll2() {
		pendingState = 0;
		focusIndex = 0;
		maxRetries = 5;
	}

	private void loadPointerImage() {
		store.loadFriends();
		try{
			headerBg = Image.createImage("/images/messagepointer.png");
		}catch(IOException e ){
		e.printStackTrace();
		}
		// The flag is set even when the image fails to load, so drawBuddies does not reload the
		// friends and the image on every paint.
		buddyImageLoaded = true;
	}

	private void releasePointerImage() {
		// Clearing the flag makes the next drawBuddies reload the buddies and the pointer image.
		buddyImageLoaded = false;
		System.gc();
	}

	//Redraw Buddy List Page
	private void drawBuddies(Graphics g) {
		if(!buddyImageLoaded){
			loadPointerImage();
		}
		
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                         Font.SIZE_MEDIUM));
		
		g.drawImage(headerIcon, 45,1,
		Graphics.LEFT | Graphics.TOP);

		drawText("Buddies",
		 		 45+headerIcon.getWidth()+5, 1, false, g);

		if (buddyNames != null && buddyNames.length > 0) {
			drawBuddyList(buddyNames, buddyNumbers, 5,
						30, pendingState, buddyIndex, maxRetries, 20, g);
		} else {
			g.setColor(0, 0, 0);
			drawText("Empty Buddy List", (getWidth()/2)-
					   ("Empty Buddy List".length() * 8)/2,
					   getHeight()/2,false ,g);
		}

		if(!menuOpen){
			menuItems2 = null;
			menuItems2 = new String[2];
			menuItems2[0] = "Options";
			menuItems2[1] = "Back";
			drawSoftMenu(menuOpen,menuItems2 , g);
		}else{
			menuItems2 = null;
			menuItems2 = new String[5];
			menuItems2[0] = "Add Buddy";
			menuItems2[1] = "Remove Buddy";
			menuItems2[2] = "Edit Buddy";
			menuItems2[3] = "Remove All";
			menuItems2[4] = "Exit";
			drawSoftMenu(menuOpen,menuItems2 , g);
		}
	}

	private void drawBuddyList(String[] buddies, String[] numbers, int startX,
			int startY, int startIndex, int selectedIndex, int maxVisible,
			int lineHeight, Graphics g) {
		
		int i = 0, totalBuddies = buddies.length;


		// When all buddies fit on screen, the list is always drawn from the top, whatever the
		// scroll offset is.
		if (totalBuddies <= maxVisible) {
			startIndex = 0;
		}

		// focusIndex is the last index on screen, clamped to the list end. With startIndex 2,
		// maxVisible 5 and 6 buddies, it is 5.
		focusIndex = (startIndex + maxVisible - 1) < totalBuddies ? startIndex
				+ maxVisible - 1 : totalBuddies - 1;

		i = startIndex;
		int k = 0;

		while (k < maxVisible && i <= focusIndex) {
			if (i == selectedIndex) {
				g.drawImage(headerBg, startX - 3,
                    startY-3, Graphics.LEFT | Graphics.TOP);
			}

			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                                 Font.SIZE_MEDIUM));
			// Text longer than 15 characters is cut to 14, while exactly 15 is kept whole.
			drawText(buddies[i].substring(
					0,
					buddies[i].length() > 15 ? 14
							: buddies[i].length()), startX, startY, false, g);

			// Each buddy takes two lines. With lineHeight 20, that is 25 pixels to the number and
			// 30 more to the next name, so 55 pixels per buddy.
			startY += lineHeight + 5;
			drawText(numbers[i].substring(
					0,
					numbers[i].length() > 15 ? 14
							: numbers[i].length()), startX, startY, false, g);
			
			i++;
			k++;
			startY += lineHeight + 10;
		}

		if (startIndex > 0) { 
			// The up arrow ends at the centre and the down arrow starts there, so both can show
			// side by side.
			g.drawImage(upArrow, getWidth() / 2, getHeight(), 
					Graphics.RIGHT | Graphics.BOTTOM);
		}
		
		if (focusIndex < totalBuddies - 1) {
			g.drawImage(downArrow, (getWidth() / 2) , getHeight(),
					Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	private void handleMenuKey2(int keyCode) {
        if(!menuOpen){
		switch (keyCode) {
			case -7:
			case 7:
				releasePointerImage();
				resetVisibleRows();
				loadMenuImages();
				screenState = 2;
				return;

			case -6:
			case 6:
				resetPage();
				menuOpen = true;
				return;

			case -2:
			case 2:
				if (buddyNames != null && buddyIndex < buddyNames.length - 1) {
					buddyIndex++;
					// Moving past the last visible row scrolls the window down by one.
					if (buddyIndex > focusIndex) {
						pendingState++;
					}
				}
				break;

			case -1:
			case 1:
				if (buddyIndex > 0) {
					buddyIndex--;
					// Moving above the first visible row scrolls the window up by one.
					if (buddyIndex < pendingState) {
						pendingState = pendingState < 0 ? 0 : pendingState - 1;
						return;
					}
				}
				break;
			}
			return;
        }
             switch (keyCode) {
				 case -7:
				 case 7:
					menuOpen = false;
					actionIndex = 0;
					return;

				 case -6:
				 case -5:
				 case 5:
				 case 6:
					menuOpen = false;
					switch (actionIndex) {
							case 0:
								releasePointerImage();
								dialogOpen = false;
								showBuddyForm();
								break;
	
							case 1:
								// Remove, Edit and Remove All do nothing when there are no
								// buddies. Edit reads buddyIds at buddyIndex, so this also keeps
								// that index in range.
								if (buddyIds == null || buddyIds.length < 1) {
									return;
								}
            					// 300 and 400 are passed through to showConfirmDialog, with the
            					// current screen as both return states.
            					showConfirmDialog("Message",
							                               "Do u really want to delete your buddy?",
							                               null, 300, screenState,
							                               screenState);
								break;
	
							case 2:
								if (buddyIds == null || buddyIds.length < 1) {
									return;
								}
								releasePointerImage();
								editBuddyId = buddyIds[buddyIndex];
								editBuddyFields = new String[2];
								editBuddyFields[0] = buddyNames[buddyIndex];
								editBuddyFields[1] = buddyNumbers[buddyIndex];
								// dialogOpen true means the form edits the buddy at editBuddyId,
								// with a Save command. False means it adds a new buddy.
								dialogOpen = true;
								showBuddyForm();
								break;
	
							case 3:
								if (buddyIds == null || buddyIds.length < 1) {
									return;
								}
								showConfirmDialog("Message",
                               "Do u really want to delete all buddies?",
                               null, 400, screenState, screenState);
								break;
	
							case 4:
								// The buddy screen is remembered so that "No" on the exit dialog
								// returns to it.
								listReturnState = screenState;
								screenState = 60;
								break;
							}
							return;

				 case -2:
				 case 2:
                    nextItem();
                    return;

				 case -1:
				 case 1:
                    prevItem();
                    return;
				}
	}

	/**
	 * Returns array of buddy names given array of unnamed phone numbers
	 */
	private String[] resolveBuddyNames(String[] unNamedNumbers) {
		int j = 0, addressCount = 0, friendsCount = 0;
		String[] namedNumbers = new String[unNamedNumbers.length];
		store.loadFriends();
		
		if (buddyNumbers == null || buddyNumbers.length < 1) {
			return unNamedNumbers;
		}
		
		addressCount = unNamedNumbers.length;
		friendsCount = buddyNumbers.length;

		for (int i = 0; i < addressCount; i++) {
			// Empty entries skip matching because every string starts with "", so an empty number
			// would otherwise match the first buddy.
			if (unNamedNumbers[i].length() > 0) {
				for (j = 0; j < friendsCount; j++) {
					// A match is a prefix or suffix either way round, so "+4412345" matches a
					// stored "12345" and "12345" matches a stored "+4412345". The first buddy that
					// matches wins.
					if (((unNamedNumbers[i].startsWith(buddyNumbers[j]) ||
					      unNamedNumbers[i].endsWith(buddyNumbers[j])) ||
					      buddyNumbers[j].startsWith(unNamedNumbers[i])) ||
					      buddyNumbers[j].endsWith(unNamedNumbers[i])){
						namedNumbers[i] = buddyNames[j];
						break;
					}
				}
				// The loop only runs to the end with no break when no buddy matched, so the number
				// is kept as it is.
				if (j == friendsCount) {
					namedNumbers[i] = unNamedNumbers[i];
				}
			} else {
				namedNumbers[i] = unNamedNumbers[i];
			}
		}
		// The static buddy caches are cleared after every call, so any later use has to call
		// store.loadFriends again.
		buddyNames = null;
		buddyNumbers = null;
		return namedNumbers;
	}


	/**
	 * Reads buddies from store and returns corresponding name for phone number
	 */
	private String resolveBuddyName(String unNamedNumber) {
		
		// The store is reloaded only when the names are not cached. A match returns with the
		// caches still filled, while a miss clears them.
		if(buddyNames==null){
			store.loadFriends();
		}
		if (buddyNumbers == null || buddyNumbers.length < 1) {
			return unNamedNumber;
		}
		
		for (int i = 0; i < buddyNumbers.length; i++) {
			if ((unNamedNumber.startsWith(buddyNumbers[i]) ||
			     unNamedNumber.endsWith(buddyNumbers[i])   ||
			     buddyNumbers[i].startsWith(unNamedNumber) ||
	             buddyNumbers[i].endsWith(unNamedNumber))){
				return buddyNames[i];
			}
		}
		buddyNames = null;
		buddyNumbers = null;
		return unNamedNumber;
	}

	private void clearBuddyForm()
	{
		buddyForm = null;
		nameField = null;
		bodyField = null;
		okCommand = null;
		backCommand = null;
		editBuddyFields = null;
		System.gc();
	}
	
	private void showBuddyForm() {
		try{
			
		buddyForm = new Form("My Buddies");
		nameField = new TextField("Name", "", 30,
				 TextField.ANY);
		bodyField = new TextField("Number", "",
				                           44, TextField.PHONENUMBER);

		// The fields are filled only from a two-entry array holding the name and then the number.
		// Otherwise they start empty.
		if (editBuddyFields != null && editBuddyFields.length == 2) {
			nameField.setString(editBuddyFields[0]);
			bodyField.setString(editBuddyFields[1]);
		}

		buddyForm.append(nameField);
		buddyForm.append(bodyField);

		if (dialogOpen) {
			buddyForm.addCommand(okCommand = new Command("Save",
					Command.OK, 1));

		} else {
			buddyForm.addCommand(okCommand = new Command("Add Buddy",
			Command.OK, 1));
		}

		buddyForm.addCommand(backCommand = new Command("Back",
						Command.BACK, 0));

		buddyForm.setCommandListener(new CommandListener() {
			public final void commandAction(Command arg0, Displayable arg1) {
				if (arg0 == getSendCommand(MainCanvas.this)) {
					String name = getNumberField(MainCanvas.this).
											getString().trim();
					String number = getBodyField(MainCanvas.this).
											getString().trim();

					// An empty name or number leaves the form open and saves nothing.
					if(name.equals("")){
						return;
					}
					
					if(number.equals("")){
						return;
					}
					// isDialogOpen decides whether editBuddyId is updated or a new buddy is added.
					if (store.saveFriend(name, number,
							isDialogOpen(MainCanvas.this),
							editBuddyId)) {

						sendMessage("INFO",
							"Buddy's data saved successfully");
					} else {
						sendMessage("INFO",
							"Could not save buddy's data.");
					}
					resetSelection(MainCanvas.this);
				} else if(arg0 == getBackCommand(MainCanvas.this)) {
		           resetSelection(MainCanvas.this);
		           triggerReset(MainCanvas.this);
	               triggerSync(MainCanvas.this);
		           screenState = 50;
              	   showDisplay(MainCanvas.this);
                }

			}
		});
		midlet.showDisplayable(buddyForm);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void showSendForm() {
		try{
			// pendingItems is cleared here because a new ChoiceGroup starts empty, which keeps
			// both lists the same length.
			pendingItems.removeAllElements();
			mainForm = new Form("Send Message");
			mainForm.append(numberField = new TextField( "Phone number", "", 30,
				                           TextField.PHONENUMBER));
	        if(address!=null){
          	     numberField.setString(""+address);
	        }
			
			mainForm.append(optionGroup = new ChoiceGroup("Phone Numbers List",
					ChoiceGroup.EXCLUSIVE));
	
			mainForm.addCommand(selectCommand = new Command("Send",
					Command.OK, 1));
	
			mainForm.addCommand(addToListCommand = new Command("Add to List", Command.OK, 0));
	
			mainForm.addCommand(addFromBuddiesCommand = new Command(
			"Add From My Buddies", Command.OK, 0));
	
			mainForm.addCommand(deleteCommand = new Command("Remove From list",
					Command.OK, 0));
	
			mainForm.addCommand(backSendCommand = new Command("Back", Command.BACK, 0));
			mainForm.addCommand(forwardCommand = new Command("Send to All Buddies",
							Command.BACK, 0));
			mainForm.addCommand(helpCommand = new Command("Help", Command.BACK, 0));
			mainForm.setCommandListener(this);
			midlet.showDisplayable(mainForm);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private final void clearSendForm() {
		mainForm = null;
		addFromBuddiesCommand = null;
		addToListCommand = null;
		selectCommand = null;
		deleteCommand = null;
		backSendCommand = null;
		numberField = null;
		optionGroup = null;
		optionsForm = null;
		backStoredCommand = null;
		addStoredCommand = null;
		settingsGroup = null;
	}

	public final void commandAction(Command arg0, Displayable arg1) {
		if (arg0 == addToListCommand) {
			String number = "";
			if ((number = numberField.getString().trim()) == null
							|| number.equals("")) {

			} else {
				// optionGroup and pendingItems are kept in step, so index i in the on-screen list
				// is always index i in pendingItems. The delete branch relies on this.
				optionGroup.append(numberField.getString(),null);
				pendingItems.addElement(numberField.getString());
			}
			numberField.setString("");
			return;
		} else if (arg0 == deleteCommand) {
			int selected = optionGroup.getSelectedIndex();
			if (selected < 0) {
				return;
			}
			optionGroup.delete(selected);
			pendingItems.removeElementAt(selected);
			return;
		} else if (arg0 == addFromBuddiesCommand) {
			optionsForm = null;
			try {
				store.loadFriends();
				if (buddyNumbers == null || buddyNumbers.length < 1) {
					return;
				}

				optionsForm = new Form("Stored Number");
				settingsGroup = new ChoiceGroup("Phone Number",
								ChoiceGroup.MULTIPLE, buddyNames, null);
				optionsForm.append(settingsGroup);
				optionsForm.addCommand(addStoredCommand = new Command(
						"Add", Command.OK, 1));

				optionsForm.addCommand(backStoredCommand = new Command(
						"Back", Command.BACK, 0));
				optionsForm.setCommandListener(this);
				midlet.showDisplayable(optionsForm);
				return;

			} catch (Exception e) {
				sendMessage("error","Could not complete requested operation.");
			}
			return;

		} else if (arg0 == addStoredCommand) {
			boolean[] flags = null;
			int noOfFriends = 0;
			noOfFriends = settingsGroup.size();
			flags = new boolean[noOfFriends];

			settingsGroup.getSelectedFlags(flags);

			// flags follows buddyNames order, since settingsGroup was built from buddyNames. The
			// group shows the name, but pendingItems gets the number at the same index in
			// buddyNumbers.
			for (int i = 0; i < noOfFriends; i++) {
				if (flags[i]) {
					optionGroup.append(settingsGroup.getString(i),
								null);
					pendingItems.addElement(buddyNumbers[i]);
				} else {
					continue;
				}
			}

			flags = null;
			midlet.showDisplayable(mainForm);

		} else if (arg0 == backStoredCommand) {
			midlet.showDisplayable(mainForm);

		} else if (arg0 == selectCommand) {
			String[] destinationNumbers = null;
			String num = "";
			// When the list has entries, the typed phone number is ignored and only the list is
			// sent to.
			if (pendingItems.size() > 0) {
				destinationNumbers = new String[pendingItems.size()];
				int items = pendingItems.size();
				for (int i = 0; i < items; i++) {
					destinationNumbers[i] = (String) (pendingItems.elementAt(i));
					store.saveMessage(destinationNumbers[i],
                         new Date(), content, "HANDY_SENT_MESSAGES");
				}
			} else {
				if ((num = numberField.getString().trim()) == null || num.equals("")) {
					destinationNumbers = null;
				} else {
					destinationNumbers = new String[1];
					destinationNumbers[0] = num;
					store.saveMessage(destinationNumbers[0],
                         new Date(), MessageCodec.encode(content, false),
                         "HANDY_SENT_MESSAGES");
				}
			}

			if (destinationNumbers != null) {
				midlet.messageListener.send(MessageCodec.encode(content,
                         false), destinationNumbers, this);
				// clearSendForm drops every form reference, so this form cannot be shown again
				// until showSendForm builds a new one.
				busy2 = true;
				clearSendForm();
				address = null;
				screenState = composeReturnState;
				midlet.showDisplayable(this);
			}

		} else if (arg0 == forwardCommand) {
            store.loadFriends();
            if(buddyNumbers==null || buddyNumbers.length<1){
                sendMessage("Info","No Buddies in the buddy list");
                return;
            }
            
			for (int i = 0; i < buddyNumbers.length; i++) {
				store.saveMessage(buddyNumbers[i],
                new Date(), MessageCodec.encode(content, false),
                "HANDY_SENT_MESSAGES");
			}
			midlet.messageListener.send(MessageCodec.encode(content,
					false), buddyNumbers, this);
			busy2 = true;
			clearSendForm();
			screenState = composeReturnState;
			address = null;
			midlet.showDisplayable(this);
            
           } else if (arg0 == backSendCommand) {
			clearSendForm();
			screenState = composeReturnState;
			midlet.showDisplayable(this);

		} else if (arg0 == helpCommand) {
			screenState = 29;
			resetScroll();
			loadSendResources();
			midlet.showDisplayable(this);
		}
	}

	private void drawExitConfirm(Graphics g) {
		// This paints the screen underneath first by switching screenState to listReturnState and
		// calling paint, then puts it back to 60. listReturnState must never be 60, or paint would
		// come straight back here without end.
		screenState = listReturnState;
		paint(g);
		
		// This must be restored before the overlay is drawn, so the next repaint shows this dialog
		// again and not the screen underneath.
		screenState = 60;
		// The image is tiled every 8 pixels across the whole canvas, over the screen painted
		// above, before the dialog box is drawn on top.
		for (int i = 0; i < getWidth(); i = i + 8) {
			for (int j = 0; j < getHeight(); j = j + 8) {
				g.drawImage(exitImage, i, j, Graphics.LEFT | Graphics.TOP);
			}
		}

		g.setColor(255, 120, 0);
		g.fillRect(3, (getHeight() / 2) - 10 - 2,
							 getWidth() - 10 + 4, 64);
		int fromCol[] = {251, 248, 195};
		int toCol[] = {250, 119, 2};

		Utils.fillGradient(g, fromCol, toCol,5, (getHeight() / 2) - 10,
				getWidth() - 10, 60, true);

		g.setColor(0, 0, 0);
		drawText("Are you sure you", 10, getHeight() / 2, true, g);

		drawText("want to exit?", 10, getHeight() / 2 + 17, true, g);

		g.setColor(255, 120, 0);
		g.fillRect(0, getHeight() - 27, getWidth(), 27);

		Utils.fillGradient(g, fromCol, toCol, 2,getHeight() - 25,
				getWidth() - 6, 22, false);

		g.setColor(0, 0, 0);
		drawText("Yes", 4, getHeight() - 20, true, g);

		drawText("No", getWidth() - 20, getHeight() - 20, true, g);
	}

	private void handleExitKey(int keyCode) {
		switch (keyCode) {
			case -7:
			case 7:
				// Cancelling returns to the screen saved in listReturnState.
				screenState = listReturnState;
				return;

			case -6:
			case -5:
			case 5:
			case 6:
				// The refresh thread is stopped before the midlet exits.
				stopRefreshThread();
				midlet.exitApp();
				return;
		}
	}
}
