package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;
import java.util.Random;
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
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * Screens are picked by screenState: 2 main menu, 3 inbox, 4 drafts, 5 sent, 6 saved, 7 editor, 30
 * categories, 50 buddies, 60 exit confirm, 200 the second main menu. Key handlers change
 * screenState and paint draws whatever it names.
 */
public final class MainCanvas extends Canvas implements Runnable,
		CommandListener, ColorPalettes
{

	public com.quarelin.MMSViaSMSMidlet midlet=null;
	private boolean menuOpen=false;
	private Thread thread=null;
	public MessageStore store=null;

	public int screenState = 2;
	public int blinkTick = 1;

	private Image backgroundImage=null;
	private Image arrowImage2=null;

	private int pageIndex = 0;
	private int listLimit = 6;
	public String menuItems[] =
	{ "Write New", "Inbox","Drafts","Sent Messages","Saved Messages" ,"Buddy List"};
	public Image menuIcons[] = null;

	public boolean hasUnread = false;

	private int menuScroll = 0;
	private Image pointerImage = null;

	public int lastMenuIndex = 0;

	public String[] addresses;
	public String[] dates;
	public Object[] bodies;
	public int[] ids;

	public boolean[] readFlags;

	private Image barImage=null;
	private boolean draftsLoaded = false;
	private boolean sentLoaded = false;
	private boolean savedLoaded = false;
	private Image backgroundImage3;
	
	private Image bannerImage2;

	private int cellColumns = 8;
	public String address;
	public String dateText;
	public byte[] payloadBytes;

	private boolean optionsShown = false;
	private boolean previewShown = false;

	private int categoryIndex = 0;
	private int cellRows = 8;

	/**
	 * Each row holds {name}, {count}, {values}, and the count always equals the number of values:
	 * "Love" says 8 and lists 8, "Family" says 5 and lists 5. Keep them equal when editing a row.
	 */
	private String categoryTable[][][] = {
			{ { "Love" }, { "8" }, { "4", "2", "2", "2", "4", "1", "4", "4" } },
			{ { "Friendship" }, { "9" }, { "1", "2", "1", "4", "1", "2", "8", "2", "4" } },
			{ { "Wishes" }, { "9" }, { "1", "8", "1", "8", "1", "1", "2", "2", "2" } },
			{ { "Greetings" }, { "8" }, { "2", "4", "1", "2", "2", "2", "2", "2" } },
			{ { "Emotional" }, { "9" }, { "8", "2", "2", "1", "2", "4", "2", "1", "2" } },
			{ { "Family" }, { "5" }, { "2", "2", "1", "4", "2" } },
			{ { "Daily Action" }, { "8" }, { "2", "1", "2", "2", "2", "8", "4", "2" } },
			{ { "Mixed Bag" }, { "8" }, { "2", "8", "1", "2", "8", "2", "2", "4" } } };

	private boolean categoryLoaded = false;
	private String categoryNames[];

	public Image upArrow = null;
	public Image downArrow = null;
	private Image categoryImage = null;
	private Image categorySelectedImage = null;
	private int cursorMode = 2;

	public int currentIndex = 0;
	private boolean templateLoaded = false;
	
	private Image templateImage = null;
	public int templateCount = 0;
	public String templatePrefix = null;

	public int animOffset = 0;
	private int editMode = 0;

	private Image arrowRot270=null;
	private Image arrowRot90=null;
	
	private Image arrowImage3=null;
	private Image bannerImage=null;

	public Random random;

	public byte fontStyle = 0;
	public byte textColor = 0;

	public byte blinkingOn = 0;
	public byte backFillIndex = 0;
	
	public byte defaultTextColor = 0;
	public byte defaultTextStyle = 0;
	public byte defaultBlinking = 0;

	private byte maxColumns = 16;
	private byte columnIndex = 0;
	public byte maxRows = 8;
	public byte rowIndex = 0;
	public byte selectedColumn = 0;
	public byte selectedRow = 0;

	private Player introPlayer;
	private Player clickPlayer;
	private Player musicPlayer;

	private int previousState = 20;

	public Image previewImage;
	public Image[] smileyImages = new Image[51];
	private Image[] objectImages = new Image[4];
	private Image editorImage = null;
	private Image[][] animationFrames = null;
	
	private String settingsLabels[] = { "  Hide", "Back Fill", "Text Color",
			"Text Style", "  Smiley", " Blinking", " Template", " Object",
			"  Music", " Preview", };

	private static int defaultBlinkCounter = 30;

	private int blinkCounter = MainCanvas.defaultBlinkCounter;
	private int pageOffset = 0;
	private Image[] toolIcons = new Image[8];

	public MessageCodec categoryPanel;

	public int[] columnY;
	public int[] columnOffsets;

	public boolean[] particleDirection;

	private boolean dialogOpen = false;

	private int fadeOffset = 0;
	public int animPhase = 0;
	private boolean needsRefresh = false;

	public boolean busy = false;
	private boolean layoutReady = false;

	public int colorTop;
	public int colorBottom;
	public int colorStep;

	
	private boolean helpLoaded = false;

	public int scrollY = 25;
	
	public int contentEndY = 0;
	public int contentHeight = 0;

	public Image arrowImage = null;

	
	public String[] inputHints = null;
	public String[] helpLines = null;

	

	public Image bulletImage;
	public Image listPointer;
	public Image selectionImage;
	public int selectedItem = 0;

	private boolean buddiesLoaded = false;
	private boolean helpShown = false;
	private boolean aboutLoaded = false;
	private Image buddyIcon = null;
	private Image buddySelectedIcon = null;

	public int buddyVisibleRows = 5;
	public int actionIndex = 0;
	public int buddyScroll = 0;
	public int buddyLastIndex;
	public int buddyIndex;
	public Image buddyPointer = null;
	/**
	 * Buddy arrays are static, so every MainCanvas instance shares one buddy list.
	 */
	public static int[] buddyIds = null;
	public static String[] buddyNames = null;
	public static String[] buddyNumbers = null;
	private String[] aboutLines = null;
	private int helpScroll = 0;
	private int helpIndex = 0;
	private int helpLastIndex = 0;
	public int helpVisibleRows = 5;
	private boolean formShown = false;
	
	private Image headerBg = null;
	private boolean buddyEditing;
	
	private Form buddyForm = null;
	private TextField nameField = null;
	private TextField numberField = null;
	private Command okCommand = null;
	private Command backCommand = null;
	
	public int editIndex = 0;
	private int fieldLimit = 8;
	private Form mainForm = null;
	private Command selectCommand;
	
	private Command deleteCommand;
	private Command backSendCommand;
	private Command forwardCommand;
	private Command helpCommand ;
	private Command saveCommand;
	private Command exitCommand;
	private TextField recipientField = null;
	private ChoiceGroup recipientChoice = null;
	
	private Form optionsForm = null;
	private Command addStoredCommand;
	private Command backStoredCommand;
	private ChoiceGroup storedChoice = null;
	private Vector recipients = new Vector();
	private boolean recipientsLoaded = false;
	public int listReturnState = 2;
	
	private Image exitImage = null;
	public Image timestampBg = null;
	public boolean aboutShown = false;
	public String[] mainMenu = { "Send SMS", "GPRS", "Customer Care" };
	public int selectedItem2 = 0;
	private int nextMode = 2;
	private int defaultMode = 2;
	public byte[] attachmentBytes;
	private String lastNumber = null;
	private String lastText = null;
	private String lastTitle = null;
	public int marqueeX = -200;
	private static String statusText = "";
	
	private int cursorBlink = 0;
	private String inputText;
	private int deleteId = -2;

	private Image frameTopLeft = null;
	private Image frameTopRight = null;
	private Image frameBottomLeft = null;
	private Image frameBottomRight = null;

	private int cellWidth = 12;
	private int cellHeight = 18;
	private int charWidth = 9;
	private int rowHeight = 21;
	private int paddingSmall = 10;
	private int paddingMedium = 14;
	private int paddingTiny = 8;
	private int labelOffset = 14;

	private Vector messageQueue = new Vector();

	

	public boolean queueNotEmpty = false;

	public boolean showStatus = false;

	public int frameStartTime = 0;
	public int frameEndTime = 0;
	public int frameDelay = 0;

	public MainCanvas(com.quarelin.MMSViaSMSMidlet midlet)
	{
		setFullScreenMode(true);
		store=new MessageStore(this);
		this.midlet=midlet;;
		random = new Random();
		columnY = new int[6];
		columnOffsets = new int[6];
		particleDirection = new boolean[6];
		// Java's % keeps the sign of the dividend, so columnY falls strictly between -getHeight()
		// and getHeight(), and columnOffsets between -14 and 14. A row can therefore start above
		// the top edge.
		for (int i = 0; i < columnY.length; i++)
		{
			this.columnY[i] = random.nextInt() % getHeight();
			this.columnOffsets[i] = random.nextInt() % 15;

			// About half the entries start true, since nextInt() is non-negative half the time.
			this.particleDirection[i] = random.nextInt() >= 0;
		}
		try
		{
			barImage = Image.createImage("/images/readmsg.png");
			backgroundImage2 = Image.createImage("/images/unreadmsg.png");
		}
		catch (IOException ex)
		{

		}
		loadGlyphImages();
		loadStaticImages();
		loadResources();

		
		resetVisibleRows();
		loadMenuImages();
		resetPage();
		loadMenuPointer();
		// The refresh thread starts last, after every image and list field above has been set up.
		startRefreshThread();

	}

	public final void paint(Graphics g)
	{
		// Exceptions from any screen are caught here, so the queue indicator and sending notice
		// below are still drawn over a screen that failed.
		try
		{
			drawBackground(g);
			switch (screenState)
			{

			default:
				break;
			case 2:
				drawMainMenu2(g);
				break;
			case 3:
				drawInbox(g);
				break;
			case 4:
				paintDrafts(g);
				break;
			case 5:
				paintSent(g);
				break;
			case 6:
				paintSaved(g);
				break;
			case 7:
				paintEditor(g);
				break;
			case 8:
				paintMenuScreen(g);
				break;

			case 9:
				paintHelp(g);
				break;
			case 10:
				paintAbout(g);
				break;

			case 19:
				paintHelp2(g);
				break;
			case 20:
				paintTemplate(g);
				break;
			case 29:
				paintSendHelp(g);
				break;
			case 30:
				paintCategories(g);
				break;
			case 40:
				// This state builds a form instead of drawing on g.
				showSendForm();
				break;
			case 50:
				drawBuddies(g);
				break;
			case 60:
				drawExitConfirm(g);
				break;
			case 80:
				drawConfirmDialog(g);
				break;
			case 200:
				drawMainMenu(g);
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}
		// Both overlays are drawn after the screen so they appear on top of it.
		if (this.queueNotEmpty)
		{
			drawBlink(g);
		}
		if (busy)
		{
			drawSendingNotice(g);
		}
	}

	private void drawSendingNotice(Graphics g)
	{
		g.setColor(255, 120, 0);
		// The gradient is inset inside the orange rectangle, leaving a 2 px border at top, left
		// and bottom and 3 px at the right (13+180=193 against 15+175=190).
		g.fillRect(13, 13, 180, 64);
		GradientPainter.drawGradient(g, new int[]
		{ 251, 248, 195 }, new int[]
		{ 250, 119, 2 }, 15, 15, 175, 60, true);

		g.drawImage(backgroundImage2, 21, 22, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);

		drawText("Sending message . .", 18, 35, false, g);
	}

	private void drawBlink(Graphics g)
	{
		// The pending image shows on three paints out of four. Ticks 1, 2 and 3 draw it and
		// advance; tick 4 skips drawing and restarts at 1. The count only moves on paints made
		// while the queue is not empty.
		if (blinkTick % 4 != 0)
		{
			g.drawImage(arrowImage2, 10, 1, Graphics.TOP | Graphics.RIGHT);
			blinkTick++;
		}
		else
		{
			blinkTick = 1;
		}
	}

	public final void showDisplay(Displayable d)
	{
		midlet.showDisplayable(d);
	}

	private void loadStaticImages()
	{
		try
		{
			backgroundImage = Image.createImage("/images/bg.png");
			arrowImage2 = Image.createImage("/images/pending_msg.png");
			backgroundImage2 = Image.createImage("/images/unreadmsg.png");
			upArrow = Image.createImage("/images/udarrow.png");
			// downArrow is upArrow turned 180 degrees, so it must come after upArrow loads. If any
			// load here fails, the rest of the block is skipped and those images stay null.
			downArrow=Image.createImage(upArrow,0,0,upArrow.getWidth(),upArrow.getHeight(),Sprite.TRANS_ROT180);
			
			exitImage = Image.createImage("/images/exit_scrn.png");
			timestampBg = Image.createImage("/images/timestampBG.png");
		}
		catch (Exception ex)
		{

		}
	}

	private void drawBackground(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void resetVisibleRows()
	{
		listLimit = 6;
	}

	/**
	 * dirty means the main menu images are loaded. releaseImages2 clears it, so the next main menu
	 * paint reloads them.
	 */
	private boolean dirty = false;

	private void loadMenuImages()
	{
		categoryPanel = null;
		menuIcons = new Image[menuItems.length];
		try
		{
			pointerImage = Image.createImage("/images/pointer.png");
			iconImage = Image.createImage("/images/icon.png");
			headerIcon = Image.createImage("/images/3sms.png");
			backgroundImage2 = Image.createImage("/images/unreadmsg.png");
			for (int i = 0; i < menuIcons.length; i++)
			{
				// Icons come from /images/main0.png onward, one for each menuItems entry, matched
				// by index.
				menuIcons[i] = Image.createImage("/images/main" + (i) + ".png");
			}
		}
		catch (IOException ex)
		{
		}

		dirty = true;
	}

	public Image iconImage = null;
	public Image headerIcon = null;

	private void releaseImages2()
	{

		
		iconImage = null;
		pointerImage = null;
		
		payloadBytes = null;
		address = null;
		dateText = null;
		System.gc();
		dirty = false;

	}

	private void drawMainMenu2(Graphics g)
	{
		if (!dirty)
			loadMenuImages();
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.drawImage(iconImage, getWidth() / 2 + 20, 18,
				Graphics.HCENTER | Graphics.TOP);
		g.drawImage(headerIcon, getWidth() / 2, 3, Graphics.HCENTER
				| Graphics.TOP);
		drawMenuList(menuItems, menuIcons, 20, 60, menuScroll, pageIndex,
				listLimit, 40, g);
		
		// The up arrow is anchored to the right of the centre line and the down arrow to its left,
		// so both can show at once.
		if(menuScroll>0)
			g.drawImage(upArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
		if(menuScroll+listLimit< menuItems.length)
			g.drawImage(downArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.LEFT);
		
		// Soft menu labels are rebuilt on every paint from menuOpen.
		menuItems2 = null;
		if (!menuOpen)
		{
			menuItems2 = new String[2];
			menuItems2[0] = "Options";
			menuItems2[1] = "Exit";
		}
		else
		{
			menuItems2 = new String[4];
			menuItems2[0] = "Open";
			menuItems2[1] = "Subscribe";
			menuItems2[2] = "Help";
			menuItems2[3] = "About";
		}
		drawSoftMenu(menuOpen, menuItems2, g);
	}

	private void drawMenuList(String[] menuItems, Image[] images, int x, int y,
			int startIndex, int currentIndex, int limit, int dY, Graphics g)
	{
		int numItems = menuItems.length;
		if (numItems <= limit)
		{
			startIndex = 0;
		}
		// lastMenuIndex = min(startIndex+limit-1, numItems-1). With 6 items, limit 6 and start 0
		// it is 5. The key handler reads it to decide when to scroll.
		lastMenuIndex = (startIndex + limit - 1) < numItems ? startIndex
				+ limit - 1 : numItems - 1;
		
		for (int i = 0, k = startIndex; i < limit && k <= lastMenuIndex; k++, i++)
		{
			if (k == currentIndex)
			{
				g.drawImage(pointerImage,x-10,y-1, Graphics.LEFT | Graphics.TOP);
			}
			if (images[k] != null)
			{
				g.drawImage(images[k], x - 4, y, Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0,0,0);
			drawText(menuItems[k], x + 25, y, false, g);
			// The unread mark is placed at about 12 px per character after the label. For "Inbox"
			// with x=20 that is 25+20+60+5 = 110.
			if (k == 1 && hasUnread && screenState == 2)// draw unread indicator for inbox
			{
				g.drawImage(backgroundImage2, 25 + x
						+ (menuItems[k].length() * 12) + 5, y + 5, Graphics.LEFT | Graphics.TOP);
			}
			y += dY;
		}
	}

	private void handleMenuKey(int keyCode)
	{
		if (!menuOpen)
		{
			int direction = 0;
			// Each key is accepted under both its negative and positive code.
			switch (keyCode)
			{
			case -2:
			case 2:
				direction = 2;
				break;
			case -1:
			case 1:
				direction = 1;
				break;
			case -7:
			case 7:
				// The current screen is saved so the exit confirmation can return to it.
				listReturnState = screenState;
				screenState = 60;
				return;
			case -6:
			case 6:
				resetPage();
				menuOpen = !menuOpen;
				return;
			case -5:
			case 5:
				openMenuItem(pageIndex);
				return;
			}
			switch (direction)
			{
			case 2:
				if (pageIndex < menuItems.length - 1)
				{
					pageIndex++;
					// Moving below the last visible row scrolls the list down by one.
					if (pageIndex > lastMenuIndex)
						menuScroll++;
				}
				break;
			case 1:
				if (pageIndex > 0)
				{
					pageIndex--;
					if (pageIndex < menuScroll)
						menuScroll = (menuScroll < 0) ? 0 : menuScroll - 1;
				}
				break;
			}
		}
		else
		{
			switch (keyCode)
			{
			case -7:
			case 7:
				menuOpen = !menuOpen;
				actionIndex = 0;
				return;
			case -6:
			case -5:
			case 5:
			case 6:
				// The soft menu is closed before the chosen action runs, so any screen it opens
				// starts with menuOpen false.
				menuOpen = !menuOpen;
				switch (actionIndex)
				{
				case 0:
					openMenuItem(pageIndex);
					break;
				case 1:
					releaseImages2();
					loadImages();
					screenState = 200;
					return;
				case 2:
					releaseImages2();
					resetScrollState();
					loadHelpResources();
					screenState = 9;
					return;
				case 3:
					releaseImages2();

					screenState = 10;
				}
				return;
			case -2:
			case 2:
				nextItem();
				break;
			case -1:
			case 1:
				prevItem();
			}
		}
	}

	private void openMenuItem(int itemIndex)
	{
		
		// The chosen item's icon becomes the header for the next screen. It is taken before
		// releaseImages2, and headerIcon itself is not cleared there. Returning to the main menu
		// reloads the normal header.
		headerIcon = menuIcons[itemIndex];
		releaseImages2();
		switch (itemIndex)
		{

		case 0:
			buildCategoryNames();
			loadCategoryImages();
			categoryIndex = 0;
			cursorMode = 2;
			screenState = 30;
			break;
		case 1:
			resetInboxState();
			loadInbox();
			screenState = 3;
			break;

		case 2:
			resetInboxSelection();
			openDrafts();
			screenState = 4;
			break;
		case 3:
			resetDraftsSelection();
			openSent();
			screenState = 5;
			break;
		case 4:
			resetSentSelection();
			openSaved();
			screenState = 6;
			break;
		case 5:
			resetScroll2();
			loadPointerImage();
			screenState = 50;

			break;
		}
	}

	private Image backgroundImage2 = null;
	private int selectedMessage = 0;
	private int visibleRows = 5;
	private int inboxScroll = 0;
	private int inboxLastIndex = 0;
	public int itemTotal = 0;
	public String[] menuItems2;
	private boolean inboxLoaded = false;

	private void resetInboxState()
	{
		selectedMessage = 0;
		visibleRows = 5;
		inboxScroll = 0;
		inboxLastIndex = 0;
		// Opening the inbox clears the unread mark on the main menu.
		hasUnread = false;
	}

	private String[] labels = null;

	private void loadInbox()
	{
		store.loadMessages("HANDY_INBOX");
		try
		{
			barImage = Image.createImage("/images/readmsg.png");
			pointerImage = Image.createImage("/images/messagepointer.png");
		}
		catch (IOException ex)
		{

		}
		// Labels are rebuilt only for a non-empty address list; otherwise the previous labels
		// stay.
		if (addresses != null && addresses.length > 0)
		{
			labels = resolveBuddyNames(addresses);
		}
		inboxLoaded = true;

	}

	public final void rebuildInboxLabels()
	{
		labels = resolveBuddyNames(addresses);
	}
	
	private void unloadInbox()
	{
		
		pointerImage = null;
		// Clearing inboxLoaded makes the next inbox paint load everything again.
		inboxLoaded = false;
		dates = null;
		addresses = null;
		bodies = null;
		System.gc();
	}

	private void drawInbox(Graphics g)
	{
		if (!inboxLoaded)
			loadInbox();

		if (addresses != null && addresses.length > 0)
		{

			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));

			g.drawImage(headerIcon, 45, 1, Graphics.TOP | Graphics.LEFT);
			drawText("Inbox", headerIcon.getWidth() + 50, 1, false, g);
			drawInboxList(labels, bodies, 10, 30, inboxScroll, selectedMessage,
					visibleRows, 20, g);
		}
		else
		{

			sendMessage("Info", "No Messages");
			screenState = 2;
		}

		menuItems2 = null;
		if (!menuOpen)
		{
			menuItems2 = new String[2];
			menuItems2[0] = "Options";
			menuItems2[1] = "Back";
		}
		else
		{
			menuItems2 = new String[8];
			menuItems2[0] = "View";
			menuItems2[1] = "Reply";
			menuItems2[2] = "Call";
			menuItems2[3] = "Forward";
			menuItems2[4] = "Save";
			menuItems2[5] = "Delete";
			menuItems2[6] = "Delete All";
			menuItems2[7] = "Exit";
		}
		drawSoftMenu(menuOpen, menuItems2, g);
	}

	private void drawInboxList(String[] addresses, Object[] dates, int x, int y,
			int startIndex, int currentIndex, int limit, int dY, Graphics g)
	{
		// The row count comes from the second array, which drawInbox fills with bodies, not dates.
		// The labels array must be at least as long.
		int numItems = dates.length;

		try
		{
			if (numItems <= limit)
			{
				startIndex = 0;
			}
			inboxLastIndex = (startIndex + limit - 1) < numItems ? startIndex
					+ limit - 1 : numItems - 1;
			for (int i = 0, k = startIndex; i < limit && k <= inboxLastIndex; k++, i++)
			{
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				if (k == currentIndex)
				{
					g.drawImage(pointerImage, x - 5,y,Graphics.LEFT|Graphics.TOP);
				}
				int xStart = x;
				
				System.out.println("record id : " + ids[k]);
				g.setColor(255, 0, 0);
				// read and unread messages get different icons
				if (MessageCodec.isRead((byte[]) bodies[k]))
					g.drawImage(barImage,x,y+3,Graphics.LEFT|Graphics.TOP);
					else
					g.drawImage(backgroundImage2,x,y+3,Graphics.LEFT|Graphics.TOP);	
				
				xStart+=barImage.getWidth()+4;
				// The read-flag column and its width step are drawn only when readFlags exists.
				// Otherwise the name starts right after the first icon.
				if(readFlags!=null)
				{
				if (readFlags[k])
				 {
				 g.drawImage(backgroundImage3, xStart, y+3,
				 Graphics.LEFT | Graphics.TOP); 
				 }
				else
				g.drawImage(bannerImage2,xStart, y+3, Graphics.LEFT | Graphics.TOP);

				xStart+=backgroundImage3.getWidth()+4;
				}
				g.setColor(0, 0, 0);
				// Names longer than 15 characters are cut to 14. A 20-character name shows 14
				// characters, while a 15-character one shows in full.
				drawText(addresses[k].substring(0,addresses[k].length()>15?14:addresses[k].length()),xStart, y, false, g);
				// Each entry uses two lines, dY+5 and then dY+10, so with dY=20 one entry is 55 px
				// tall.
				y+= dY+5;
				String tmp;
				drawText((tmp=MessageCodec.previewText((byte[])bodies[k],15)).substring(0,tmp.length()>15?14:tmp.length()), x, y, false,
				 g);

				y += (dY + 10);

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// The scroll arrows sit outside the try, so they still show after a row fails to draw.
		if(startIndex>0)
			g.drawImage(upArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
		
		if(inboxLastIndex<numItems-1)
			g.drawImage(downArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.LEFT);
		
	}

}
