/*
 * Draws a multi-screen messaging application on one full-screen canvas. screenState selects both
 * the painter in paint and the handler in keyPressed, and key handlers move between screens by
 * changing it. Folder screens call store.loadMessages and then read the shared row arrays
 * addresses, dates, bodies and ids, clearing them on exit; a chosen row is decoded into
 * messagePanel for viewing, editing or sending. The editor combines a category and template
 * picker, ColorPalettes rows and a toolbar whose pickers write into messagePanel.settings and its
 * per-segment arrays. Sending runs through LCDUI forms handled by commandAction, most yes/no
 * questions share one dialog state that runs a coded action on Yes, and a background thread ticks
 * about every 150 ms to toggle the panel's blink state, age tooltips and repaint.
 */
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
import java.util.Date;
import javax.microedition.media.Manager;

/**
 * Screens are picked by screenState: 2 main menu, 3 inbox, 4 drafts, 5 sent, 6 saved, 7 message
 * view, 8 editor, 20 template picker, 30 categories, 50 buddies, 60 exit confirm, 200 the Subscribe
 * menu. Key handlers change screenState and paint draws whatever it names.
 */
public final class MainCanvas extends Canvas implements Runnable,
		CommandListener, ColorPalettes
{

	/**
	 * The owning midlet. It switches displayables, makes platform requests, reaches its message
	 * listener and settings such as the short code, and exits the application.
	 */
	public MMSViaSMSMidlet midlet=null;
	/**
	 * True while the pop-up options list is open. The folder, viewer, editor, main menu and buddy
	 * handlers check it. When it is set, up and down move actionIndex, and the soft keys run or
	 * close the highlighted entry instead of acting on the screen.
	 */
	private boolean menuOpen=false;
	/**
	 * Refresh thread, or null while stopped; startRefreshThread only creates a new one when this
	 * is null.
	 */
	private Thread thread=null;
	/**
	 * Persistence for folders, buddies and the pending queue; it is given this canvas when the
	 * constructor builds it.
	 */
	public MessageStore store=null;

	public int screenState = 2;
	/**
	 * Phase counter for drawBlink. Starting at 1, the indicator is drawn on counts 1, 2 and 3 and
	 * skipped when the count reaches 4, which resets it to 1, so the pending indicator is off for
	 * one paint in four.
	 */
	public int blinkTick = 1;

	private Image backgroundImage=null;
	/**
	 * Indicator drawn by drawBlink while queueNotEmpty is set, that is, while messageQueue holds
	 * items.
	 */
	private Image pendingImage=null;

	/**
	 * Selected main-menu row, kept between 0 and menuItems.length - 1 by handleMenuKey.
	 */
	private int menuIndex = 0;
	/**
	 * Number of main-menu rows drawn at once; resetVisibleRows restores it to 6 each time a screen
	 * returns to the main menu.
	 */
	private int listLimit = 6;
	/**
	 * Entry order is the itemIndex order that openMenuItem switches on and the number in each icon
	 * file name main<i>.png. Entry 1 is the only row that can get the unread marker in
	 * drawMenuList.
	 */
	public String menuItems[] =
	{ "Write New", "Inbox","Drafts","Sent Messages","Saved Messages" ,"Buddy List"};
	/**
	 * Icons for whichever list drawMenuList is drawing. The main menu and the category screen
	 * share this array: loadCategoryImages replaces the menu icons with category icons and clears
	 * menuImagesLoaded, so the main menu reloads its own set.
	 */
	public Image menuIcons[] = null;

	/**
	 * Set when unread inbox mail should be flagged on the main menu; entering the inbox or reading
	 * a prompted message clears it.
	 */
	public boolean hasUnread = false;

	/**
	 * First main-menu row drawn; it moves by one when the selection leaves the visible window.
	 */
	private int menuScroll = 0;
	private Image pointerImage = null;

	/**
	 * Index of the last row drawn by the latest drawMenuList call. handleMenuKey and
	 * handleCategoryKey both compare against it, so it reflects the previous paint, not the key
	 * just pressed.
	 */
	public int lastMenuIndex = 0;

	/**
	 * Rows of the folder currently loaded. addresses, dates, bodies and ids are parallel arrays
	 * indexed by the same row number; they are read after store.loadMessages, and each folder's
	 * close method sets all but ids to null.
	 */
	public String[] addresses;
	public String[] dates;
	public Object[] bodies;
	public int[] ids;

	/**
	 * Per-row flag used in two places: drawInboxList draws sentMarkImage for true and
	 * receivedMarkImage for false, and the saved-messages options list drops Reply for rows that
	 * are true.
	 */
	public boolean[] readFlags;

	private Image readImage=null;
	/**
	 * Loaded flag for drafts; paintDrafts reloads the folder whenever it is false.
	 */
	private boolean draftsLoaded = false;
	private Image backgroundImage3;
	
	private Image bannerImage2;

	/**
	 * Screen state the message viewer returns to: 3 to 6 for the folder it was opened from, 8 for
	 * an editor preview, or the screen that a received-message prompt interrupted. It also decides
	 * which options list paintView builds.
	 */
	private int viewReturnState = 8;
	/**
	 * Address, date text and raw body of the message in progress; releaseMenuImages clears all
	 * three.
	 */
	public String address;
	public String dateText;
	public byte[] payloadBytes;

	/**
	 * Set by the viewer's Full Screen option. While it is set, paintView omits the soft keys, and
	 * any key other than up or down only clears it.
	 */
	private boolean fullScreen = false;
	private boolean previewShown = false;

	/**
	 * Category row in categoryTable currently chosen. Together with currentIndex it selects the
	 * template's layout code for the painters.
	 */
	private int categoryIndex = 0;
	/**
	 * Category rows shown at once, reset to 8 by buildCategoryNames. All eight categories fit, so
	 * with this table the category list never scrolls.
	 */
	private int categoryRows = 8;

	/**
	 * For each category, [0][0] is the name, [1][0] the number of templates and [2][t] the layout
	 * code of template t. Codes 1, 2, 4 and 8 choose where the colour band and picture go in
	 * paintView, paintTemplate and paintEditor. The counts add up to 64, so global template ids
	 * run 0 to 63. The first two letters of each name, lower-cased, prefix the template file
	 * names.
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
	/**
	 * Names copied out of categoryTable by buildCategoryNames for drawMenuList.
	 */
	private String categoryNames[];

	/**
	 * Scroll arrows; loadStaticImages makes downArrow by rotating upArrow 180 degrees.
	 */
	public Image upArrow = null;
	public Image downArrow = null;
	private Image categoryImage = null;
	private Image categorySelectedImage = null;
	/**
	 * Screen the category screen's right soft key returns to when no message is in progress: 2
	 * from Write New, or the folder a Reply started from.
	 */
	private int categoryReturnState = 2;

	/**
	 * Template number inside the current category, from 0 to templateCount - 1.
	 */
	public int currentIndex = 0;
	
	/**
	 * Picture of the current template, reloaded whenever the category or index changes.
	 */
	private Image templateImage = null;
	/**
	 * Number of templates in the current category, read from categoryTable[categoryIndex][1][0].
	 */
	public int templateCount = 0;
	/**
	 * Two-letter lower-case file prefix of the current category, for example "lo" for Love, so
	 * template 3 of Love is /images/templates/lo3.png.
	 */
	public String templatePrefix = null;

	/**
	 * Index of the picture now held in templateImage; paintTemplate reloads the picture only when
	 * this differs from currentIndex.
	 */
	public int loadedTemplateIndex = 0;
	/**
	 * Global template id across all categories, from computeTemplateId. applyPendingState stores
	 * it in messagePanel.settings[1], and paintTemplate uses it as the palette row.
	 */
	private int selectedTemplateId = 0;

	private Image markUp=null;
	private Image markDown=null;
	
	private Image markRight=null;
	private Image bannerImage=null;

	/**
	 * Source of the random start positions of the six drifting objects.
	 */
	public Random random;

	/**
	 * Picker values for text colour and style, each 0 to 3. They are written into the current
	 * segment, or into the defaults, when a picker is confirmed.
	 */
	public byte textColor = 0;
	public byte textStyle = 0;

	/**
	 * Blinking choice, 0 for off and 1 for on, matching the OFF and ON buttons of drawOnOff.
	 */
	public byte blinkingOn = 0;
	/**
	 * Colour column chosen in the template picker or back-fill list, from 0 to backFillCount - 1.
	 */
	public byte backFillIndex = 0;
	
	/**
	 * Text colour, style and blinking used when no segment is selected (segmentIndex -1); the
	 * first smiley inserted copies them.
	 */
	public byte defaultTextColor = 0;
	public byte defaultTextStyle = 0;
	public byte defaultBlinking = 0;

	private byte maxColumns = 16;
	private byte columnIndex = 0;
	public byte maxRows = 8;
	public byte rowIndex = 0;
	public byte selectedColumn = 0;
	public byte selectedRow = 0;

	/**
	 * MIDI players for tones 1 to 3, prepared once in loadResources; controlPlayer plays one of
	 * them and stops the others.
	 */
	private Player tone1Player;
	private Player tone2Player;
	private Player musicPlayer;

	/**
	 * Screen the editor is being entered from. applyPendingState switches on it: 20 writes the
	 * picked template into messagePanel, 30 restores the picker from messagePanel, and any other
	 * value rebuilds messagePanel from content.
	 */
	private int previousState = 20;

	public Image previewImage;
	/**
	 * Fifty-one smiley cells cut from one sheet in loadResources; paintSmileyGrid shows them nine
	 * to a row.
	 */
	public Image[] smileyImages = new Image[51];
	private Image[] objectImages = new Image[4];
	private Image editorImage = null;
	private Image[][] animationFrames = null;
	
	/**
	 * Tooltip labels in toolbar order. toolIndex indexes both this array and toolbarIcons, and the
	 * select handler in handleEditorKey uses the same order, from 0 for Hide to 9 for Preview.
	 */
	private String toolbarLabels[] = { "  Hide", "Back Fill", "Text Color",
			"Text Style", "  Smiley", " Blinking", " Template", " Object",
			"  Music", " Preview", };

	/**
	 * Tooltip lifetime in animation ticks. tickAnimation counts tooltipTicks down by one per tick,
	 * so with 150 ms frames the tooltip stays for about 4.5 seconds.
	 */
	private static int defaultTooltipTicks = 30;

	/**
	 * Remaining tooltip ticks; reset to the default whenever the toolbar opens or its selection
	 * moves.
	 */
	private int tooltipTicks = MainCanvas.defaultTooltipTicks;
	private int pageOffset = 0;
	private Image[] toolIcons = new Image[8];

	/**
	 * Decoded message being viewed or edited. Null means no message is in progress: the category
	 * screen then shows Back instead of Cancel, and loadMenuImages sets it back to null on return
	 * to the main menu.
	 */
	public MessageCodec messagePanel;

	/**
	 * Vertical position and sideways offset of the six objects drawn over templates, one per sixth
	 * of the screen width.
	 */
	public int[] columnY;
	public int[] columnOffsets;

	/**
	 * Swing direction of each object: true adds 1 to its offset per step and false subtracts 1.
	 */
	public boolean[] particleDirection;

	/**
	 * True while the editor's toolbar is shown; keys then go to the toolbar and its pickers
	 * instead of to the message text.
	 */
	private boolean toolbarOpen = false;

	/**
	 * Toolbar entry under the selection, from 0 to toolbarLabels.length - 1, wrapping at both
	 * ends.
	 */
	private int toolIndex = 0;
	/**
	 * 0 while the toolbar row has focus; otherwise the open picker: 11 object, 12 back fill, 13
	 * blinking, 14 smiley, 15 text colour, 16 text style, 17 tone. paintEditor and handleEditorKey
	 * both switch on these codes.
	 */
	public int toolbarPicker = 0;
	/**
	 * Whether applyPendingState has run for the current visit to the editor. paintEditor tests it
	 * and releaseResources clears it.
	 */
	private boolean editorLoaded = false;

	/**
	 * While true, paint overlays the sending notice and keyPressed ignores every key.
	 */
	public boolean busy = false;
	/**
	 * Set by loadResources; paintView calls loadResources itself when this is still false.
	 */
	private boolean layoutReady = false;

	/**
	 * Gradient ends most recently chosen from the palettes. Each painter sets them before drawing
	 * its band.
	 */
	public int colorTop;
	public int colorBottom;
	public int colorStep;

	
	private boolean helpLoaded = false;

	/**
	 * Top y of the help body. It starts at 25, just below the title, and each scroll-down step
	 * subtracts 10, so any value under 25 means the text is scrolled and the up arrow shows.
	 */
	public int scrollY = 25;
	
	/**
	 * Bottom y of the help text from the latest paint; scrolling down is allowed only while it
	 * exceeds getHeight() - 20.
	 */
	public int contentEndY = 0;
	public int contentHeight = 0;

	public Image arrowImage = null;

	
	/**
	 * Titles of the help set currently loaded. The main help, editor help and send help each
	 * replace it with their own list, indexed by currentPage.
	 */
	public String[] pageTitles = null;
	public String[] helpLines = null;

	

	/**
	 * Images shared by the three help screens: the bullet for body lines and listPointer for index
	 * pages.
	 */
	public Image bulletImage;
	public Image listPointer;
	public Image selectionImage;
	/**
	 * Highlighted entry on a help index page: 0 to 5 in the main help, 0 to 2 in editor help and 0
	 * to 3 in send help.
	 */
	public int selectedItem = 0;

	private boolean helpShown = false;
	private boolean aboutLoaded = false;
	private Image buddyIcon = null;
	private Image buddySelectedIcon = null;

	/**
	 * Highlighted entry of the open options list. nextItem and prevItem wrap it over itemTotal,
	 * and each handler switches on it in the order its painter filled softMenuItems.
	 */
	public int actionIndex = 0;
	/**
	 * Selected buddy row, used by the edit and delete actions.
	 */
	public int buddyIndex;
	/**
	 * Buddy data refreshed by store.loadFriends, as parallel arrays by buddy. resolveBuddyNames
	 * sets the names and numbers to null when it finishes, so readers reload them first or check
	 * for null.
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
	
	/**
	 * Selection pointer for the buddy list.
	 */
	private Image buddyPointer = null;
	
	/**
	 * Add/edit buddy form and its parts, built by showBuddyForm and dropped by clearBuddyForm.
	 */
	private Form buddyForm = null;
	private TextField nameField = null;
	private TextField recipientField = null;
	private Command okCommand = null;
	private Command backCommand = null;
	
	public int editIndex = 0;
	private int fieldLimit = 8;
	/**
	 * Send form, built on the first paint in state 40. clearSendForm sets it to null so the next
	 * visit builds a fresh one.
	 */
	private Form sendForm = null;
	private Command sendCommand;
	
	private Command removeCommand;
	private Command backSendCommand;
	private Command sendAllCommand;
	private Command helpCommand ;
	private Command saveCommand;
	private Command exitCommand;
	
	/**
	 * Multiple-choice form for picking buddies into the recipient list, with its two commands.
	 */
	private Form storedForm = null;
	private Command addStoredCommand;
	private Command backStoredCommand;
	private boolean recipientsLoaded = false;
	/**
	 * Screen drawn behind the exit question and restored when the answer is No.
	 */
	public int listReturnState = 2;
	
	/**
	 * 8 px tile repeated over the whole screen behind the exit question.
	 */
	private Image exitImage = null;
	public Image timestampBg = null;
	/**
	 * Whether the Subscribe screen images are loaded.
	 */
	public boolean subscribeLoaded = false;
	/**
	 * Subscribe entries. Their order is the subscribeIndex order that handleSubscribeKey switches
	 * on.
	 */
	public String[] subscribeMenu = { "Send SMS", "GPRS", "Customer Care" };
	public int subscribeIndex = 0;
	/**
	 * Screen state set when the dialog is answered Yes, before the action runs.
	 */
	private int confirmState = 2;
	/**
	 * Screen painted under the dialog and restored on No.
	 */
	private int cancelState = 2;
	public byte[] attachmentBytes;
	private String lastNumber = null;
	private String lastText = null;
	private String lastTitle = null;
	public int marqueeX = -200;
	private static String statusText = "";
	
	/**
	 * Code of the action runPendingAction runs on Yes: 100 delete one message, 200 delete a whole
	 * folder, 300 delete a buddy, 400 delete all buddies, 500 save a draft, 600 read a received
	 * message.
	 */
	private int confirmType = 0;
	private String inputText;
	/**
	 * Row id picked for deletion; action 100 deletes it and then sets it to -10.
	 */
	private int deleteId = -2;

	private Image frameTopLeft = null;
	private Image frameTopRight = null;
	private Image frameBottomLeft = null;
	private Image frameBottomRight = null;

	private int cellWidth = 12;
	private int cellHeight = 18;
	private int lowerWidth = 9;
	private int lowerHeight = 21;
	private int smallCapsWidth = 10;
	private int smallCapsHeight = 14;
	private int smallLowerWidth = 8;
	private int smallLowerHeight = 14;

	/**
	 * Queue of pending items. enqueue adds only while it holds 64 or fewer, so enqueue alone grows
	 * it to at most 65; loadQueue replaces it with the stored copy.
	 */
	private Vector messageQueue = new Vector();

	

	/**
	 * Tracks whether messageQueue has items; paint draws the pending indicator while it is true.
	 */
	public boolean queueNotEmpty = false;

	/**
	 * Stop request for the refresh loop, cleared each time a new thread starts.
	 */
	public boolean stopRefresh = false;

	/**
	 * Millisecond stamps of the last frame and the sleep computed from them, truncated to int.
	 */
	public int frameStartTime = 0;
	public int frameEndTime = 0;
	public int frameDelay = 0;

	/**
	 * Builds the canvas in full-screen mode, seeds the six drifting objects, loads glyphs, images,
	 * resources and menu icons, and starts the refresh thread last. Loading comes first because
	 * the thread's first tick repaints, and paint needs the glyph strips and background.
	 */
	public MainCanvas(MMSViaSMSMidlet midlet)
	{
		setFullScreenMode(true);
		store=new MessageStore(this);
		this.midlet=midlet;
		random = new Random();
		columnY = new int[6];
		columnOffsets = new int[6];
		particleDirection = new boolean[6];
		for (int i = 0; i < columnY.length; i++)
		{
			// nextInt can be negative, so starting heights range from -(height - 1) to height - 1;
			// objects that start negative begin above the top and drift into view.
			this.columnY[i] = random.nextInt() % getHeight();
			// Offsets start between -14 and 14. paintParticles turns them back once they pass 10
			// either way, so an offset outside that range first swings back toward it.
			this.columnOffsets[i] = random.nextInt() % 15;

			// Starting direction: right when nextInt is non-negative, about half the time.
			this.particleDirection[i] = random.nextInt() >= 0;
		}
		// A failed load here is ignored and leaves the field null.
		try
		{
			readImage = Image.createImage("/images/readmsg.png");
			unreadImage = Image.createImage("/images/unreadmsg.png");
		}
		catch (IOException ex)
		{

		}
		// Glyph strips come first, since every drawText call slices them.
		loadGlyphImages();
		loadStaticImages();
		// Loads the smileys, object frames, toolbar icons and tone players, and sets layoutReady.
		loadResources();

		
		// The main menu is then prepared: six visible rows, its icons, the options list at entry 0
		// and the options cursor.
		resetVisibleRows();
		loadMenuImages();
		resetPage();
		loadMenuPointer();
		// Started last, once everything paint needs is loaded.
		startRefreshThread();

	}

	/**
	 * Clears to the background, draws the screen named by screenState, then overlays the pending
	 * indicator and the sending notice. A painter that throws is only printed, and the overlays
	 * still draw because they come after the catch. drawExitConfirm and drawConfirmDialog call
	 * paint again with screenState swapped, to draw the screen beneath them.
	 */
	public final void paint(Graphics g)
	{
		try
		{
			drawBackground(g);
			switch (screenState)
			{

			default:
				break;
			case 2:
				drawMainMenu(g);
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
				paintView(g);
				break;
			case 8:
				paintEditor(g);
				break;

			case 9:
				paintHelp(g);
				break;
			case 10:
				paintAbout(g);
				break;

			case 19:
				paintEditorHelp(g);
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
				// This state builds a form instead of drawing on g, once, and shows it again when the
				// canvas comes back over it.
				if (sendForm == null)
					showSendForm();
				else if (isShown())
					showDisplay(sendForm);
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
				drawSubscribeMenu(g);
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}
		if (this.queueNotEmpty)
		{
			drawBlink(g);
		}
		if (busy)
		{
			drawSendingNotice(g);
		}
	}

	/**
	 * Draws an orange box with a gradient at a fixed spot near the top left, with the unread icon
	 * and the sending text. paint draws it last, so it covers the screen while busy is set.
	 */
	private void drawSendingNotice(Graphics g)
	{
		g.setColor(255, 120, 0);
		g.fillRect(13, 13, 180, 64);
		Utils.fillGradient(g, new int[]
		{ 251, 248, 195 }, new int[]
		{ 250, 119, 2 }, 15, 15, 175, 60, true);

		g.drawImage(unreadImage, 21, 22, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);

		drawText("Sending message . .", 18, 35, false, g);
	}

	private void drawBlink(Graphics g)
	{
		// Draws pendingImage with its right edge at x 10 and advances the phase; at a multiple of
		// 4 it skips drawing and restarts at 1.
		if (blinkTick % 4 != 0)
		{
			g.drawImage(pendingImage, 10, 1, Graphics.TOP | Graphics.RIGHT);
			blinkTick++;
		}
		else
		{
			blinkTick = 1;
		}
	}

	/**
	 * Hands any displayable to the midlet, for example the send form when state 40 repaints.
	 */
	public final void showDisplay(Displayable d)
	{
		midlet.showDisplayable(d);
	}

	/**
	 * Loads the background, pending and unread icons, the arrows, the exit tile and the timestamp
	 * background. One try covers all of them, so a failure leaves that image and every later one
	 * in the list null.
	 */
	private void loadStaticImages()
	{
		try
		{
			backgroundImage = Image.createImage("/images/bg.png");
			pendingImage = Image.createImage("/images/pending_msg.png");
			unreadImage = Image.createImage("/images/unreadmsg.png");
			upArrow = Image.createImage("/images/udarrow.png");
			// The down arrow is the up arrow rotated 180 degrees, so only one arrow file is
			// needed.
			downArrow=Image.createImage(upArrow,0,0,upArrow.getWidth(),upArrow.getHeight(),Sprite.TRANS_ROT180);
			
			exitImage = Image.createImage("/images/exit_scrn.png");
			timestampBg = Image.createImage("/images/timestampBG.png");
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * The white fill comes first so areas the background image does not cover are cleared as well.
	 */
	private void drawBackground(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Only listLimit is reset here; folder lists use visibleRows, which their own reset methods
	 * set.
	 */
	private void resetVisibleRows()
	{
		listLimit = 6;
	}

	/**
	 * menuImagesLoaded means the main menu images are loaded. releaseMenuImages clears it, so the next main menu
	 * paint reloads them.
	 */
	private boolean menuImagesLoaded = false;

	/**
	 * Loads the pointer, icon, header and per-item icons, sets messagePanel to null and marks the
	 * menu as loaded, so reaching the main menu discards any message in progress. drawMainMenu
	 * calls it whenever menuImagesLoaded is false, and exits from other screens call it directly.
	 */
	private void loadMenuImages()
	{
		messagePanel = null;
		menuIcons = new Image[menuItems.length];
		try
		{
			pointerImage = Image.createImage("/images/pointer.png");
			iconImage = Image.createImage("/images/icon.png");
			headerIcon = Image.createImage("/images/3sms.png");
			unreadImage = Image.createImage("/images/unreadmsg.png");
			for (int i = 0; i < menuIcons.length; i++)
			{
				// File numbers follow menuItems order, from main0.png for Write New to main5.png
				// for Buddy List.
				menuIcons[i] = Image.createImage("/images/main" + (i) + ".png");
			}
		}
		catch (IOException ex)
		{
		}

		// Set even when a load failed, so a missing image is not retried on every paint.
		menuImagesLoaded = true;
	}

	public Image iconImage = null;
	public Image headerIcon = null;

	/**
	 * Drops the menu pointer and icon and the cached address, date text and payload, then clears
	 * menuImagesLoaded so the next main-menu paint reloads everything.
	 */
	private void releaseMenuImages()
	{

		
		iconImage = null;
		pointerImage = null;
		
		payloadBytes = null;
		address = null;
		dateText = null;
		System.gc();
		menuImagesLoaded = false;

	}

	/**
	 * Reloads the menu images when needed, then draws the header images, the item list, the scroll
	 * arrows and either the soft keys or the open options list.
	 */
	private void drawMainMenu(Graphics g)
	{
		if (!menuImagesLoaded)
			loadMenuImages();
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		// The icon sits 20 px right of centre at y 18, over the centred header image drawn at y 3.
		g.drawImage(iconImage, getWidth() / 2 + 20, 18,
				Graphics.HCENTER | Graphics.TOP);
		g.drawImage(headerIcon, getWidth() / 2, 3, Graphics.HCENTER
				| Graphics.TOP);
		// Items start at x 20, y 60 and are 40 px apart, with at most listLimit of them drawn from
		// menuScroll on.
		drawMenuList(menuItems, menuIcons, 20, 60, menuScroll, menuIndex,
				listLimit, 40, g);
		
		// Both scroll arrows sit at the bottom centre, up to the left of the centre line and down
		// to the right, so both can show at once.
		if(menuScroll>0)
			g.drawImage(upArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
		if(menuScroll+listLimit< menuItems.length)
			g.drawImage(downArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.LEFT);
		
		// Closed, only the two soft-key labels are drawn; open, the list Open, Subscribe, Help,
		// About is drawn in the order handleMenuKey's actionIndex switch expects.
		softMenuItems = null;
		if (!menuOpen)
		{
			softMenuItems = new String[2];
			softMenuItems[0] = "Options";
			softMenuItems[1] = "Exit";
		}
		else
		{
			softMenuItems = new String[4];
			softMenuItems[0] = "Open";
			softMenuItems[1] = "Subscribe";
			softMenuItems[2] = "Help";
			softMenuItems[3] = "About";
		}
		drawSoftMenu(menuOpen, softMenuItems, g);
	}

	/**
	 * Draws rows from startIndex to lastMenuIndex, dY apart, each with its icon 4 px left of x and
	 * its label 25 px right of x, plus the pointer beside currentIndex. When every item fits,
	 * drawing starts at 0 regardless of startIndex; the caller's scroll field is left unchanged.
	 */
	private void drawMenuList(String[] menuItems, Image[] images, int x, int y,
			int startIndex, int currentIndex, int limit, int dY, Graphics g)
	{
		int numItems = menuItems.length;
		if (numItems <= limit)
		{
			startIndex = 0;
		}
		// Last drawn index, clamped to the list end. For example, startIndex 1, limit 6 and 6
		// items give 1 + 5 = 6, which is not below 6, so lastMenuIndex is 5.
		lastMenuIndex = (startIndex + limit - 1) < numItems ? startIndex
				+ limit - 1 : numItems - 1;
		
		// Stops after limit rows or at lastMenuIndex, whichever comes first.
		for (int i = 0, k = startIndex; i < limit && k <= lastMenuIndex; k++, i++)
		{
			if (k == currentIndex)
			{
				g.drawImage(pointerImage,x-10,y-1, Graphics.LEFT | Graphics.TOP);
			}
			// Null icons, such as after a failed load, are skipped rather than drawn.
			if (images[k] != null)
			{
				g.drawImage(images[k], x - 4, y, Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0,0,0);
			drawText(menuItems[k], x + 25, y, false, g);
			if (k == 1 && hasUnread && screenState == 2)// draw unread indicator for inbox
			{
				// The marker's x estimates the end of the label at 12 px per character plus a 5 px
				// gap; for "Inbox" that is x + 25 + 60 + 5.
				g.drawImage(unreadImage, 25 + x
						+ (menuItems[k].length() * 12) + 5, y + 5, Graphics.LEFT | Graphics.TOP);
			}
			y += dY;
		}
	}

	/**
	 * With the options list closed, up and down move menuIndex, the left soft key opens the list,
	 * the right soft key asks to exit and fire opens the item. With it open, up and down move
	 * actionIndex, the right soft key closes it, and the left soft key or fire runs the
	 * highlighted option. Positive and negative key codes are handled alike.
	 */
	private void handleMenuKey(int keyCode)
	{
		if (!menuOpen)
		{
			// Folds the key into 1 for up or 2 for down, so the second switch handles both codes
			// in one place.
			int direction = 0;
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
				// Remembers the menu so the exit question can draw it underneath and return to it.
				listReturnState = screenState;
				screenState = 60;
				return;
			case -6:
			case 6:
				// Resets actionIndex so the list opens on its first entry.
				resetPage();
				menuOpen = !menuOpen;
				return;
			case -5:
			case 5:
				openMenuItem(menuIndex);
				return;
			}
			switch (direction)
			{
			case 2:
				if (menuIndex < menuItems.length - 1)
				{
					menuIndex++;
					// lastMenuIndex comes from the last paint, so moving past it scrolls the
					// window by one row.
					if (menuIndex > lastMenuIndex)
						menuScroll++;
				}
				break;
			case 1:
				if (menuIndex > 0)
				{
					menuIndex--;
					// Moving above the first drawn row scrolls back one; menuScroll is at least 1
					// here, since menuIndex is at least 0 and below it.
					if (menuIndex < menuScroll)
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
				// Closing the list also resets actionIndex for the next time it opens.
				menuOpen = !menuOpen;
				actionIndex = 0;
				return;
			case -6:
			case -5:
			case 5:
			case 6:
				// The list is closed before the action, so the next screen paints without it.
				menuOpen = !menuOpen;
				switch (actionIndex)
				{
				// Entry 0, Open, does the same as fire on the closed list.
				case 0:
					openMenuItem(menuIndex);
					break;
				case 1:
					releaseMenuImages();
					loadSubscribeImages();
					screenState = 200;
					return;
				case 2:
					releaseMenuImages();
					resetScrollState();
					loadHelpResources();
					screenState = 9;
					return;
				// About needs no loader here; paintAbout loads its images on its first paint.
				case 3:
					releaseMenuImages();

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
		// releaseMenuImages, and headerIcon itself is not cleared there. Returning to the main menu
		// reloads the normal header.
		headerIcon = menuIcons[itemIndex];
		releaseMenuImages();
		switch (itemIndex)
		{

		// Write New starts with no message, so the category screen offers Back, which returns to
		// the main menu through categoryReturnState 2.
		case 0:
			messagePanel = null;
			buildCategoryNames();
			loadCategoryImages();
			categoryIndex = 0;
			categoryReturnState = 2;
			screenState = 30;
			break;
		// Each folder resets its selection and scroll, loads its rows and pointer, then switches
		// state.
		case 1:
			resetInboxState();
			loadInbox();
			screenState = 3;
			break;

		case 2:
			resetDraftsSelection();
			openDrafts();
			screenState = 4;
			break;
		case 3:
			resetSentSelection();
			openSent();
			screenState = 5;
			break;
		case 4:
			resetSavedSelection();
			openSaved();
			screenState = 6;
			break;
		// The buddy list starts at the top.
		case 5:
			resetBuddyScroll();
			loadBuddies();
			screenState = 50;

			break;
		}
	}

	private Image unreadImage = null;
	/**
	 * Folder rows shown at once; each folder's reset method sets it to 5.
	 */
	private int visibleRows = 5;
	/**
	 * Selected row in the current folder. It also picks the label that applyPendingState's default
	 * branch passes to loadMessage.
	 */
	private int selectedMessage = 0;
	/**
	 * Last row drawn by drawInboxList. All four folders use it to decide when moving down scrolls.
	 */
	private int inboxLastIndex = 0;
	/**
	 * Entry count of the open options list, set by drawSoftMenu; nextItem and prevItem wrap within
	 * it.
	 */
	public int itemTotal = 0;
	/**
	 * Soft-key labels or options entries, rebuilt on each paint by the current screen.
	 */
	public String[] softMenuItems;
	private boolean inboxLoaded = false;

	/**
	 * Opening the inbox also clears hasUnread, which removes the marker from the main menu.
	 */
	private void resetInboxState()
	{
		inboxScroll = 0;
		visibleRows = 5;
		selectedMessage = 0;
		inboxLastIndex = 0;
		hasUnread = false;
	}

	/**
	 * Display names for the current folder's rows: the matching buddy name, or the address itself
	 * when no buddy matches.
	 */
	private String[] labels = null;

	/**
	 * Loads the inbox rows, then the read icon and the row pointer, and resolves the row names.
	 * inboxLoaded stops drawInbox from loading again on the next paint.
	 */
	private void loadInbox()
	{
		store.loadMessages("HANDY_INBOX");
		try
		{
			readImage = Image.createImage("/images/readmsg.png");
			pointerImage = Image.createImage("/images/messagepointer.png");
		}
		catch (IOException ex)
		{

		}
		if (addresses != null && addresses.length > 0)
		{
			// Names are resolved only when there are rows; with none, labels keeps its previous
			// array.
			labels = resolveBuddyNames(addresses);
		}
		inboxLoaded = true;

	}

	/**
	 * Rebuilds the row names from addresses, for callers that change the row arrays while the
	 * inbox is showing.
	 */
	public final void rebuildInboxLabels()
	{
		labels = resolveBuddyNames(addresses);
	}
	
	/**
	 * Drops the row arrays and the pointer so the next inbox paint reloads them. labels and ids
	 * are kept, which lets applyPendingState read labels after a row's data has been copied out.
	 */
	private void unloadInbox()
	{
		
		pointerImage = null;
		inboxLoaded = false;
		dates = null;
		addresses = null;
		bodies = null;
		System.gc();
	}

	/**
	 * An empty inbox shows an alert and returns to the main menu during this paint; otherwise the
	 * header, the rows and the soft keys are drawn.
	 */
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
			// The title starts 5 px to the right of the header icon at x 45.
			drawText("Inbox", headerIcon.getWidth() + 50, 1, false, g);
			drawInboxList(labels, bodies, 10, 30, inboxScroll, selectedMessage,
					visibleRows, 20, g);
		}
		else
		{

			// showAlert puts its AlertScreen on the display, and screenState moves to 2, so the
			// canvas shows the main menu the next time it paints.
			showAlert("Info", "No Messages");
			screenState = 2;
		}

		softMenuItems = null;
		if (!menuOpen)
		{
			softMenuItems = new String[2];
			softMenuItems[0] = "Options";
			softMenuItems[1] = "Back";
		}
		else
		{
			// Entry order here is the actionIndex order in handleInboxKey.
			softMenuItems = new String[8];
			softMenuItems[0] = "View";
			softMenuItems[1] = "Reply";
			softMenuItems[2] = "Call";
			softMenuItems[3] = "Forward";
			softMenuItems[4] = "Save";
			softMenuItems[5] = "Delete";
			softMenuItems[6] = "Delete All";
			softMenuItems[7] = "Exit";
		}
		drawSoftMenu(menuOpen, softMenuItems, g);
	}

	/**
	 * Draws two text lines per row: first the label, after a read or unread icon and, when
	 * readFlags exists, a sent or received mark; then a preview of the body. The first array holds
	 * the labels and the second the bodies. Each row takes 2 * dY + 15 px, which is 55 px for dY
	 * 20; any exception stops the rows, but the arrows are still drawn.
	 */
	private void drawInboxList(String[] addresses, Object[] dates, int x, int y,
			int startIndex, int currentIndex, int limit, int dY, Graphics g)
	{
		int numItems = dates.length;

		try
		{
			// When every row fits, drawing starts at 0 whatever the scroll.
			if (numItems <= limit)
			{
				startIndex = 0;
			}
			// Clamped the same way as drawMenuList's last index, and stored so the key handlers
			// know when the selection leaves the window.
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
					g.drawImage(readImage,x,y+3,Graphics.LEFT|Graphics.TOP);
					else
					g.drawImage(unreadImage,x,y+3,Graphics.LEFT|Graphics.TOP);	
				
				// The text starts after the read icon plus a 4 px gap.
				xStart+=readImage.getWidth()+4;
				if(readFlags!=null)
				{
				if (readFlags[k])
				 {
				 g.drawImage(sentMarkImage, xStart, y+3,
				 Graphics.LEFT | Graphics.TOP); 
				 }
				else
				g.drawImage(receivedMarkImage,xStart, y+3, Graphics.LEFT | Graphics.TOP);

				// The mark's width and 4 px more are added only when readFlags exists.
				xStart+=sentMarkImage.getWidth()+4;
				}
				g.setColor(0, 0, 0);
				// A label over 15 characters is cut to its first 14; a label of exactly 15 prints
				// whole.
				drawText(addresses[k].substring(0,addresses[k].length()>15?14:addresses[k].length()),xStart, y, false, g);
				y+= dY+5;
				String tmp;
				// The preview asks previewText for 15 characters, then applies the same cut.
				drawText((tmp=MessageCodec.previewText((byte[])bodies[k],15)).substring(0,tmp.length()>15?14:tmp.length()), x, y, false,
				 g);

				y += (dY + 10);

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Arrows use the bottom centre, as on the main menu: up while rows are scrolled off the
		// top and down while rows remain below.
		if(startIndex>0)
			g.drawImage(upArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
		
		if(inboxLastIndex<numItems-1)
			g.drawImage(downArrow, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.LEFT);
		
	}


    private Image bi1 = null;
    private Image bi2 = null;
    private boolean animationStarted = false;
    /**
     * First drawn row of the folder on screen; the four folders share it and each reset method
     * sets it to zero.
     */
    private int inboxScroll = 0;
    private int colorHeld = 0;
    /**
     * Loaded flags for the sent and saved folders.
     */
    private boolean sentLoaded = false;
    private boolean savedLoaded = false;
    /**
     * Marks drawn for readFlags values true and false, loaded by openSaved.
     */
    private Image sentMarkImage;
    private Image receivedMarkImage;
    /**
     * Body bytes carried between screens: the message to edit, forward, send or save.
     */
    public byte[] content;
    private Image cursorImageA = null;
    private Image tickImage = null;
    private int replyReturnState = 2;
    public int curTemplIdx = 0;
    private Image frameImage = null;
    private Image overlayImage = null;
    private Image footerImage = null;
    private int buddyLastIndex = 0;
    /**
     * Screen restored after the send form is sent or backed out of.
     */
    private int composeReturnState = 8;

    /**
     * Closed-list keys: the right soft key returns to the main menu, the left soft key opens
     * options, fire views the selected row, and up and down move the selection and scroll.
     * Open-list keys run the entry at actionIndex: View, Reply, Call, Forward, Save, Delete,
     * Delete All, Exit.
     */
    private void handleInboxKey(int keyCode) {
        if (!menuOpen) {
            switch (keyCode) {
                case -7:
                case 7:
                	// The rows are freed and the menu reloaded before the state switch, so the
                	// next paint finds the main menu ready.
                	unloadInbox();
                    resetVisibleRows();
                	this.loadMenuImages();
                	screenState = 2;
                    return;
                case -6:
                case 6:
                    resetPage();
                    menuOpen = true;
                    return;
                case -5: // open the selected message
                case 5:
                    if (addresses != null && addresses.length > 0) {
                        address = addresses[selectedMessage];
                        dateText = dates[selectedMessage];
                        // The row is copied into address, dateText and content so that it survives
                        // unloadInbox.
                        content = (byte[]) bodies[selectedMessage];
                        loadMessage(content,labels[selectedMessage],dateText);
                        // Everything needed from the selected row is copied out before
                        // unloadInbox, because the row arrays are cleared there. This writes the
                        // message back with the encoding produced by loadMessage, which includes
                        // settings[5] set to 1.
                        store.updateMessage(address, Utils.parseDate(dateText), messagePanel.getContent(), "HANDY_INBOX", ids[selectedMessage]);
                        unloadInbox();// if we load new message free up space occopied by inbox messages 
                        // Marks the viewer's buffer ready before switching to state 7.
                        // viewReturnState 3 sends Back to the inbox, which reloads, because
                        // unloadInbox cleared inboxLoaded.
                        setBufferReady();
                        viewReturnState = 3;
                        screenState = 7;
                    }
                    break;
                case -1:
                case 1:
                    if (selectedMessage > 0) {
                        selectedMessage--;
                        // inboxScroll is the first row drawn, so moving the selection above it
                        // scrolls the window up by one row.
                        if (selectedMessage < inboxScroll) {
                            inboxScroll = inboxScroll < 0 ? 0 : inboxScroll - 1;
                            return;
                        }
                    }
                    break;
                case -2:
                case 2:
                    // Down stops at the last row, so selectedMessage stays a valid index into the row
                    // arrays.
                    if (selectedMessage < addresses.length - 1) {
                        selectedMessage++;
                        // As in drawMenuList, inboxLastIndex comes from the previous paint.
                        if (selectedMessage > inboxLastIndex) {
                            inboxScroll++;
                            return;
                        }
                    }
                    break;
                default:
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
                    case 0: // View
                        if (addresses != null && addresses.length > 0) {
                            address = addresses[selectedMessage];
                            dateText = dates[selectedMessage];
                            content = (byte[]) bodies[selectedMessage];
                            loadMessage(content,labels[selectedMessage],dateText);
                            // Same sequence as fire on the closed list.
                            store.updateMessage(address, Utils.parseDate(dateText), messagePanel.getContent(), "HANDY_INBOX", ids[selectedMessage]);
                            unloadInbox();// if we load new message free up space occopied by inbox messages
                            setBufferReady();
                            viewReturnState = 3;
                            screenState = 7;
                            return;
                        }
                        break;
                    case 1: // Reply - compose a new message addressed to the sender
                        if (addresses != null && addresses.length > 0) {
                            address = addresses[selectedMessage];
                            // Reply keeps only the sender's address. categoryReturnState records the
                            // list so the reply screen can come back to it.
                            dateText = "";
                            content = null;
                            messagePanel = null;
                            unloadInbox();
                            buildCategoryNames();
                            loadCategoryImages();
                            categoryReturnState = screenState;
                            screenState = 30;
                            return;
                        }
                        break;
                    case 2: // Call the sender
                        try {
                            // The sender's address is passed to the platform as a tel: URL;
                            // exceptions are printed and the screen stays as it is.
                            midlet.platformRequest("tel:"+addresses[selectedMessage]);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case 3: // Forward - compose with the message body
                        if (addresses != null && addresses.length > 0) {
                            address = "";
                            dateText = "";
                            content = (byte[]) bodies[selectedMessage];
                            // previousState is the inbox state, so applyPendingState takes its
                            // default branch and builds messagePanel from content. labels survives
                            // unloadInbox, so labels[selectedMessage] is still valid there.
                            previousState = screenState;
                            unloadInbox();
                            applyPendingState();
                            // address and dateText are empty, so Save in the editor stores the
                            // forwarded message with no address and the current date.
                            screenState = 8;
                            return;
                        }
                        break;
                    case 4: // Save
		                	if (addresses != null && addresses.length > 0) {
		                		// Stores the body, re-encoded with encode(.., false), in the saved
		                		// folder, passing false where the sent folder's Save passes true.
		                		// The inbox row is deleted only if that save succeeded, so a
		                		// failure leaves the message in the inbox.
		                		if (this.store.saveMessage(addresses[selectedMessage],
		                				Utils.parseDate((dates[selectedMessage])),
		                				MessageCodec.encode((byte[])bodies[selectedMessage], false), 
		                						false, "HANDY_SAVED_MEESAGES")) {
		                			this.store.deleteMessage(ids[selectedMessage],"HANDY_INBOX");
		                			// Moves the selection up one row so it stays inside the
		                			// shortened list; row 0 stays 0.
		                			selectedMessage = (((selectedMessage-1)<0) ? 0:(selectedMessage-1));
		                			showAlert("Info", "Message saved in Saved Messages|");
		                			return;
	                            }
	                            showAlert("Info", "Could not save message");
	                            return;
                    	}
                    	break;
                    case 5: // Delete
                        if (ids != null && ids.length > 0) {
                        	// The id is kept in deleteId for action 100, which runs if the dialog
                        	// is answered Yes; both answers come back to the inbox.
                        	this.deleteId = ids[selectedMessage];
                        	showConfirmDialog("Message", "Are u sure. Delete message?",
            						"HANDY_INBOX",100, screenState, screenState);
                        	return;
                        }
                        break;
                    case 6: // Delete All
                    	if (ids != null && ids.length > 0) {
                    		// Action 200 deletes the whole inbox store and then goes to the main
                    		// menu.
                    		showConfirmDialog("Message", "Are u sure. Delete All messages?",
            						"HANDY_INBOX",200,screenState, screenState);
                    		return;
                    	}
                    	break;
                    case 7: // Exit
                        // Exit asks first; No returns to this list.
                        listReturnState=screenState;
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

    /**
     * Builds messagePanel from a stored body and loads the matching template picture. A failure to
     * find the picture is printed and the method returns normally, with messagePanel loaded and
     * templateImage keeping its previous picture.
     */
    private void loadMessage(byte[] body,String label,String dateText){
    	 try {   
	    	 messagePanel = null;
		     messagePanel =	new MessageCodec(250, this);
		     messagePanel.load(body, label, Utils.formatDateText(dateText));
		     System.out.println("gradiant ID:"+messagePanel.settings[2]);
		     messagePanel.settings[5] =  1;
   			 // settings[1] is the global template id; locateTemplate splits it into category and
   			 // index so the matching picture can be loaded. For example, id 20 gives Wishes,
   			 // template 3.
   			 int[] cat_pair = locateTemplate(messagePanel.settings[1]);
		     categoryIndex = cat_pair[0];
			 this.currentIndex = cat_pair[1];
			 // The prefix must match the one the picker used, for example "wi" for Wishes, which
			 // makes the file /images/templates/wi3.png.
			 templatePrefix = categoryTable[categoryIndex][0][0].substring(0, 2).toLowerCase();
			 templateImage = Image.createImage("/images/templates/"+templatePrefix+this.currentIndex+".png");
			 return;
    	 }catch (Exception e) {
    		 e.printStackTrace();
    		 return;
    	 }
    }

    /**
     * Same reset as the other folders: first row selected, five rows visible, no scroll.
     */
    private void resetDraftsSelection() {
        selectedMessage = 0;
        visibleRows = 5;
        inboxScroll = 0;
        colorHeld = 0;
    }

    /**
     * Loads the draft rows, the row pointer and the display names.
     */
    private void openDrafts() {
        store.loadMessages("HANDY_DRAFTS");
        try {
            pointerImage = Image.createImage("/images/messagepointer.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.length > 0) {
            labels = resolveBuddyNames(addresses);
        }
        draftsLoaded = true;
    }

    /**
     * Drops the rows and clears draftsLoaded so the next drafts paint reloads them.
     */
    private void closeDrafts() {
 		draftsLoaded = false;
        dates = null;
        addresses = null;
        bodies = null;
        System.gc();
    }

    /**
     * Same layout as the inbox with the title "Drafts"; an empty folder shows an alert and returns
     * to the main menu.
     */
    private void paintDrafts(Graphics g) {
        if (!draftsLoaded) openDrafts();
        if (addresses != null && addresses.length > 0) {
        	g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.drawImage(headerIcon, 45, 1, Graphics.TOP|Graphics.LEFT);
			drawText("Drafts", headerIcon.getWidth() + 50, 1, false, g);
            drawInboxList(labels, bodies, 10, 30, inboxScroll,selectedMessage,visibleRows,20,g);
        } else {
            showAlert("Info", "No Messages");
            screenState = 2;
        }
		softMenuItems = null;
		if (!menuOpen) {
			softMenuItems = new String[2];
			softMenuItems[0] = "Options";
			softMenuItems[1] = "Back";
		} else {
			// Entry order here is the actionIndex order in handleDraftsKey.
			softMenuItems = new String[6];
			softMenuItems[0] = "View";
			softMenuItems[1] = "Edit";
			softMenuItems[2] = "Send Message";
			softMenuItems[3] = "Delete";
			softMenuItems[4] = "Delete All";
			softMenuItems[5] = "Exit";
		}
		drawSoftMenu(menuOpen, softMenuItems, g);
	}

	/**
	 * Same key layout as the inbox, with View, Edit, Send Message, Delete, Delete All and Exit in
	 * the options list.
	 */
	private void handleDraftsKey(int keyCode) {
		if (!menuOpen) {
			switch (keyCode) {
			case -7:
			case 7:
				closeDrafts();
				resetVisibleRows();
				this.loadMenuImages();
				screenState = 2;
				return;
			case -6:
			case 6:
				resetPage();
				menuOpen = true;
				return;
			case -5: // open the selected message
			case 5:
                if (addresses != null && addresses.length > 0) {
                    address = addresses[selectedMessage];
                    dateText = dates[selectedMessage];
                    content = (byte[]) bodies[selectedMessage];
                    loadMessage(content,labels[selectedMessage],dateText);
                    // Writes the viewer's re-encoded content back under the same draft id before
                    // the folder closes.
                    store.updateMessage(address, Utils.parseDate(dateText), messagePanel.getContent(), "HANDY_DRAFTS", ids[selectedMessage]);
                    closeDrafts();
                    setBufferReady();
                    viewReturnState = 4;
                    screenState = 7;
                }
                break;
			case -1:
			case 1:
				if (selectedMessage > 0) {
					selectedMessage--;
					if (selectedMessage < inboxScroll) {
						inboxScroll = inboxScroll < 0 ? 0 : inboxScroll - 1;
						return;
					}
				}
				break;
			case -2:
			case 2:
				if (selectedMessage < addresses.length - 1) {
					selectedMessage++;
					if (selectedMessage > inboxLastIndex) {
						inboxScroll++;
						return;
					}
				}
				break;
			default:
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
			    case 0: // View
			    	if (addresses != null && addresses.length > 0) {
                        address = addresses[selectedMessage];
                        dateText = dates[selectedMessage];
                        content = (byte[]) bodies[selectedMessage];
                        loadMessage(content,labels[selectedMessage],dateText);
                        store.updateMessage(address, Utils.parseDate(dateText), messagePanel.getContent(), "HANDY_DRAFTS", ids[selectedMessage]);
                        closeDrafts();
                        setBufferReady();
                        viewReturnState = 4;
                        screenState = 7;
                        return;
                    }
					break;
				case 1: // Edit
					if (addresses != null
							&& addresses.length > 0) {
						// With address and dateText null, the editor's Save fills in an empty
						// address and the current date.
						address = null;
						dateText = null;
						content = (byte[]) bodies[selectedMessage];
						previousState = screenState;
						closeDrafts();
						applyPendingState();
						screenState = 8;
						return;
					}
					break;
				case 2: // Send Message
					// composeReturnState is the drafts state, so the send form returns here.
					// closeDrafts clears draftsLoaded, so the folder reloads at that point.
					composeReturnState = screenState;
					content = (byte[]) bodies[selectedMessage];
					screenState = 40;
					closeDrafts();
					return;
				case 3: // Delete
					if (ids != null && ids.length > 0) {
						deleteId = ids[selectedMessage];
                    	showConfirmDialog("Message", "Are u sure. Delete message?",
        						"HANDY_DRAFTS",100, screenState, screenState);
                    	return;
					}
					break;
				case 4: // Delete All
					if (ids != null && ids.length > 0) {
                    	showConfirmDialog("Message", "Are u sure. Delete All messages?",
        						"HANDY_DRAFTS",200,screenState, screenState);
                    	return;
					}
					break;
				case 5: // Exit
					listReturnState=screenState;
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

	/**
	 * Same reset as the other folders.
	 */
	private void resetSentSelection() {
		selectedMessage = 0;
		visibleRows = 5;
		inboxScroll = 0;
		colorHeld = 0;
	}

	/**
	 * Loads the sent rows, the row pointer and the display names.
	 */
	private void openSent() {
		store.loadMessages("HANDY_SENT_MESSAGES");
        try {
     		pointerImage = Image.createImage("/images/messagepointer.png");
		} catch (IOException e) {
		}
        if(addresses != null && addresses.length > 0){
        	labels = resolveBuddyNames(addresses);
        }
		// sentLoaded serves as the loaded flag for the sent list, in the same way draftsLoaded does
		// for drafts.
		sentLoaded = true;
	}

	/**
	 * Drops the rows and clears sentLoaded so the next sent paint reloads them.
	 */
	private void closeSent() {
		sentLoaded = false;
        dates = null;
        addresses = null;
        bodies = null;
        System.gc();
	}

	/**
	 * The header and title sit further left than in the inbox, to fit "Sent Messages".
	 */
	private void paintSent(Graphics g) {
		if(!sentLoaded) openSent();
        if(addresses != null && addresses.length > 0){
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.drawImage(headerIcon, 20, 1, Graphics.TOP|Graphics.LEFT);
			drawText("Sent Messages", headerIcon.getWidth() + 25, 1, false, g);
			drawInboxList(labels, bodies, 10, 30, inboxScroll,selectedMessage,visibleRows,20,g);
        } else {
            showAlert("Info", "No Messages");
            screenState = 2;
        }
		// The closed-list soft keys are drawn and the method returns early; otherwise the open
		// list follows.
		if (!menuOpen) {
			softMenuItems=null;
			 softMenuItems =  new String[2];
			 softMenuItems[0] = "Options";
			 softMenuItems[1] = "Back";
			drawSoftMenu(menuOpen, softMenuItems, g);
			return;
		}
		softMenuItems=null;
		// Entry order is the actionIndex order in handleSentKey.
		softMenuItems =  new String[6];
		softMenuItems[0] = "View";
		softMenuItems[1] = "Forward";
		softMenuItems[2] = "Save";
		softMenuItems[3] = "Delete";
		softMenuItems[4] = "Delete All";
		softMenuItems[5] = "Exit";
		drawSoftMenu(menuOpen, softMenuItems, g);
	}

	/**
	 * Same layout as the inbox, with View, Forward, Save, Delete, Delete All and Exit in the
	 * options list.
	 */
	private void handleSentKey(int keyCode) {
        if (!menuOpen) {
            switch (keyCode) {
            case -7:
            case 7:
                // back to the main menu
            	closeSent();
                resetVisibleRows();
                this.loadMenuImages();
                screenState = 2;
                return;
            case -6:
            case 6:
                resetPage();
                menuOpen = true;
                return;
            case -5: // open the selected message
            case 5:
                if (addresses != null && addresses.length > 0) {
                    address = addresses[selectedMessage];
                    dateText = dates[selectedMessage];
                    content = (byte[]) bodies[selectedMessage];
                    loadMessage(content,labels[selectedMessage],dateText);
                    // Writes the viewer's re-encoded content back under the same sent id before
                    // the folder closes.
                    store.updateMessage(address, Utils.parseDate(dateText), messagePanel.getContent(), "HANDY_SENT_MESSAGES", ids[selectedMessage]);
                    closeSent();
                    setBufferReady();
                    viewReturnState = 5;
                    screenState = 7;
                }
                break;
            case -1:
            case 1:
                if (selectedMessage > 0) {
                    selectedMessage--;
                    if (selectedMessage < inboxScroll) {
                        inboxScroll = inboxScroll < 0 ? 0 : inboxScroll - 1;
                        return;
                    }
                }
                break;
            case -2:
            case 2:
                if (selectedMessage < addresses.length - 1) {
                    selectedMessage++;
                    if (selectedMessage > inboxLastIndex) {
                        inboxScroll++;
                        return;
                    }
                }
                break;
            default:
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
                case 0: // View
                	if (addresses != null && addresses.length > 0) {
                        address = addresses[selectedMessage];
                        dateText = dates[selectedMessage];
                        content = (byte[]) bodies[selectedMessage];
                        loadMessage(content,labels[selectedMessage],dateText);
                        store.updateMessage(address, Utils.parseDate(dateText), messagePanel.getContent(), "HANDY_SENT_MESSAGES", ids[selectedMessage]);
                        closeSent();
                        setBufferReady();
                        viewReturnState = 5;
                        screenState = 7;
                        return;
                    }
                    break;
                case 1: // Forward
                    if(addresses != null && addresses.length > 0){
            			// Empty address and date: the send form starts blank and a save uses the
            			// current date.
            			this.address = "";
            			this.dateText = "";
                        content = (byte[])bodies[selectedMessage];
                        previousState = screenState;
                        closeSent();
    					applyPendingState();
                        screenState = 8;
                        return;
                    }
                    break;
                case 2: // Save
                	if (addresses != null && addresses.length > 0) {
                		// Passes true as the flag argument, where the inbox Save passes false;
                		// otherwise this is the same move into saved messages.
                		if (this.store.saveMessage(addresses[selectedMessage],
                				Utils.parseDate((dates[selectedMessage])),
                				MessageCodec.encode((byte[])bodies[selectedMessage], false), 
		                						true, "HANDY_SAVED_MEESAGES")) {
		                			this.store.deleteMessage(ids[selectedMessage],"HANDY_SENT_MESSAGES");
		                			// Row 0 stays 0; otherwise the selection moves up one row.
		                			selectedMessage = (((selectedMessage-1)<0) ? 0:(selectedMessage-1));
		                			showAlert("Info", "Message saved in Saved Messages|");
		                			return;
	                            }
	                            showAlert("Info", "Could not save message");
	                            return;
                    	}
                    	break;
		        case 3: // Delete
                    if (ids != null && ids.length > 0) {
                    	deleteId = ids[selectedMessage];
                    	showConfirmDialog("Message", "Are u sure. Delete message?",
        						"HANDY_SENT_MESSAGES",100, screenState, screenState);
                    	return;
                    }
                    break;
                case 4: // Delete All
                	if (ids != null && ids.length > 0) {
                		showConfirmDialog("Message", "Are u sure. Delete All messages?",
        						"HANDY_SENT_MESSAGES",200,screenState, screenState);
                		return;
                	}
                	break;
                case 5: // Exit
                	listReturnState=screenState;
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

	private void resetSavedSelection() {
		selectedMessage = 0;
		visibleRows = 5;
		inboxScroll = 0;
		colorHeld = 0;
	}

	/**
	 * Besides the rows, loads the received and sent marks that drawInboxList draws when readFlags
	 * is present.
	 */
	private void openSaved() {
		store.loadMessages("HANDY_SAVED_MEESAGES");
        try {
     		pointerImage = Image.createImage("/images/messagepointer.png");
     		receivedMarkImage = Image.createImage("/images/rm.png");
     		sentMarkImage = Image.createImage("/images/sm.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(addresses != null && addresses.length > 0){
        	labels = resolveBuddyNames(addresses);
        }
		// savedLoaded serves as the loaded flag for the saved list.
		savedLoaded = true;
	}

	/**
	 * Drops the rows and clears savedLoaded.
	 */
	private void closeSaved() {
		savedLoaded = false;
        dates = null;
        addresses = null;
        bodies = null;
        System.gc();
	}

	/**
	 * Same layout as the other folders, with the title "Saved Messages".
	 */
	private void paintSaved(Graphics g) {
		if(!savedLoaded) openSaved();
        if(addresses != null && addresses.length > 0){
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.drawImage(headerIcon, 20, 1, Graphics.TOP|Graphics.LEFT);
			drawText("Saved Messages", headerIcon.getWidth() + 25, 1, false, g);
			drawInboxList(labels, bodies, 10, 30, inboxScroll,selectedMessage,visibleRows,20,g);
        } else {
            showAlert("Info", "No Messages");
            screenState = 2;
        }
		// Items flagged in readFlags get no "Reply" entry.
		softMenuItems=null;
		if (!menuOpen) {
			 softMenuItems =  new String[2];
			 softMenuItems[0] = "Options";
			 softMenuItems[1] = "Back";
		} else if (readFlags[selectedMessage]) {
			softMenuItems =  new String[6];
			softMenuItems[0] = "View";
			softMenuItems[1] = "Edit";
			softMenuItems[2] = "Forward";
			softMenuItems[3] = "Delete";
			softMenuItems[4] = "Delete All";
			softMenuItems[5] = "Exit";
		} else {
			softMenuItems =  new String[7];
			softMenuItems[0] = "View";
			softMenuItems[1] = "Edit";
			softMenuItems[2] = "Forward";
			softMenuItems[3] = "Reply";
			softMenuItems[4] = "Delete";
			softMenuItems[5] = "Delete All";
			softMenuItems[6] = "Exit";
		}
		drawSoftMenu(menuOpen, softMenuItems, g);
	}
 // pointer image

	public int categoryScroll = 0;

	/**
	 * Set when the viewer is entered; releaseBuffer clears it when leaving.
	 */
	private boolean bufferReady = false;

	/**
	 * Whether the category icons are loaded; paintCategories loads them when this is false.
	 */
	private boolean categoryImagesLoaded = false;

	/**
	 * Back-key image drawn at the bottom right of the template picker.
	 */
	private Image backKeyImage = null;

	/**
	 * Whether the template picker's images are loaded.
	 */
	private boolean templateLoaded = false;
	private Image markLeft = null;
	/**
	 * First back-fill row drawn by drawBackFillList.
	 */
	private byte backFillScroll = 0;
	/**
	 * Colour columns below this value come from the template's own palette row. Columns from this
	 * value up come from the shared row 64, shifted down by this amount.
	 */
	public byte colorBandStart = 8;
	/**
	 * Background image of the toolbar tooltip.
	 */
	private Image tooltipImage = null;

	// 用于制作绚丽下移的玩意
	private Image[] objectFrames = new Image[8];
	/**
	 * Fill colour taken from highlightPalette by the last painter.
	 */
	public int backColor;

	/**
	 * Logo for the About screen.
	 */
	private Image headerImage = null;
	/**
	 * Id used to update or delete a message opened from the read prompt; it starts at -200.
	 */
	public int lastInboxId = -200;

	/**
	 * Same layout as the other folders. The options list depends on readFlags for the selected row
	 * (see paintSaved), and both versions of the list are handled below.
	 */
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
					address = addresses[selectedMessage];
					dateText = dates[selectedMessage];
					content = (byte[]) bodies[selectedMessage];

					// The message must be loaded into messagePanel before getContent is read back
					// and stored under the same id. The row data is copied out before closeSaved.
					loadMessage(content, labels[selectedMessage], dateText);
					// update saved messages
					store.updateMessage(address, Utils.parseDate(dateText),
							messagePanel.getContent(), readFlags[selectedMessage],
							"HANDY_SAVED_MEESAGES", ids[selectedMessage]);

					closeSaved();
					setBufferReady();
					// viewReturnState 6 sends Back to the saved list, which reloads because
					// closeSaved cleared savedLoaded.
					viewReturnState = 6;
					screenState = 7;
				}
				break;
			case -2:
			case 2:
				if (selectedMessage < addresses.length - 1) {
					selectedMessage++;
					if (selectedMessage > inboxLastIndex) {
						inboxScroll++;
						return;
					}
				}
				break;
			case -1:
			case 1:
				if (selectedMessage > 0) {
					selectedMessage--;
					if (selectedMessage < inboxScroll) {
						// selectedMessage is at least 0 here, so inboxScroll is at least 1 and the
						// decrement never goes below 0.
						inboxScroll = (inboxScroll < 0) ? 0 : inboxScroll - 1;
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
			// Flagged rows use the six-entry list View, Edit, Forward, Delete, Delete All, Exit;
			// unflagged rows use seven entries, with Reply fourth.
			if (readFlags[selectedMessage]) {
				switch (actionIndex) {
				case 0:
					if (addresses != null && addresses.length > 0) {
						address = addresses[selectedMessage];
						dateText = dates[selectedMessage];
						content = (byte[]) bodies[selectedMessage];

						loadMessage(content, labels[selectedMessage], dateText);
						// update saved messages
						store.updateMessage(address, Utils.parseDate(dateText),
								messagePanel.getContent(),
								readFlags[selectedMessage], "HANDY_SAVED_MEESAGES",
								ids[selectedMessage]);
						closeSaved();
						setBufferReady();
						viewReturnState = 6;
						screenState = 7;
						return;
					}
					break;
				case 1:
					// forward
					if (addresses != null && addresses.length > 0) {
						// This entry, labelled Edit in paintSaved, sets address and dateText to
						// null; the next entry, Forward, sets them to empty strings. Both then
						// open the editor on the stored body.
						address = null;
						dateText = null;
						content = (byte[]) bodies[selectedMessage];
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
						content = (byte[]) bodies[selectedMessage];
						previousState = screenState;
						closeSaved();
						applyPendingState();
						screenState = 8;
						return;
					}
					break;
				case 3: // delete
					if (ids != null && ids.length > 0) {
						deleteId = ids[selectedMessage];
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
			// Unflagged rows: same as above, but Reply sits at index 3, which moves Delete, Delete
			// All and Exit down by one.
			switch (actionIndex) {
			case 0:
				if (addresses != null && addresses.length > 0) {
					address = addresses[selectedMessage];
					dateText = dates[selectedMessage];
					content = (byte[]) bodies[selectedMessage];

					loadMessage(content, labels[selectedMessage], dateText);
					// update saved messages
					store.updateMessage(address, Utils.parseDate(dateText),
							messagePanel.getContent(), readFlags[selectedMessage],
							"HANDY_SAVED_MEESAGES", ids[selectedMessage]);
					closeSaved();
					setBufferReady();
					viewReturnState = 6;
					screenState = 7;
					return;
				}
				break;
			case 1:
				// forward
				if (addresses != null && addresses.length > 0) {
					address = null;
					dateText = null;
					content = (byte[]) bodies[selectedMessage];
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
					content = (byte[]) bodies[selectedMessage];
					previousState = screenState;
					closeSaved();
					applyPendingState();
					screenState = 8;
					return;
				}
				break;
			case 3: // reply
				if (addresses != null && addresses.length > 0) {
					address = addresses[selectedMessage];
					dateText = "";
					content = null;
					messagePanel = null;
					closeSaved();
					buildCategoryNames();
					loadCategoryImages();
					// categoryReturnState remembers this list; Back on the category screen returns there
					// when no message panel exists.
					categoryReturnState = screenState;
					screenState = 30;
					return;
				}
				break;
			case 4: // delete
				if (ids != null && ids.length > 0) {
					deleteId = ids[selectedMessage];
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

	/**
	 * Clears bufferReady when leaving the viewer and requests garbage collection.
	 */
	private void releaseBuffer() {
		bufferReady = false;
		System.gc();
	}

	// 編輯畫面
	private void paintView(Graphics g) {
		// Draws the message the way the recipient sees it: the template's back colour, gradient
		// band and picture placed by layout code, the drifting objects, the message text and
		// scroll arrows. It then keeps the message's tone playing and draws the soft keys or
		// options list.
		if (!bufferReady)
			setBufferReady();
		// Resources may not be loaded yet the first time the viewer opens, so they are loaded
		// here.
		if (!layoutReady)
			loadResources();
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// settings[1] is the global template id and picks the palette row; settings[2] picks the
		// colour column.
		byte currentGroup = messagePanel.settings[1];
		byte colorIndex = messagePanel.settings[2];

		// 判斷顏色
		if (colorIndex < colorBandStart) {
			colorTop = ColorPalettes.primaryPalette[currentGroup][colorIndex];
			colorBottom = ColorPalettes.secondaryPalette[currentGroup][colorIndex];
			backColor = ColorPalettes.highlightPalette[currentGroup][colorIndex];
		} else {
			// Columns from colorBandStart on read the shared row 64: column 10, with
			// colorBandStart 8, reads that row's column 2.
			colorTop = ColorPalettes.primaryPalette[64][colorIndex
					- colorBandStart];
			colorBottom = ColorPalettes.secondaryPalette[64][colorIndex
					- colorBandStart];
			backColor = ColorPalettes.highlightPalette[64][colorIndex
					- colorBandStart];
		}

		g.setColor(backColor); // back color
		g.fillRect(0, 0, getWidth(), getHeight());

		// Layout code of the current template, using the categoryIndex and currentIndex that
		// loadMessage or the picker set.
		switch (Integer.parseInt(categoryTable[categoryIndex][2][currentIndex])) {
		case 1: // top
			// color band
			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, getWidth(),
					50, true);
			g.drawImage(templateImage, getWidth() / 2, 0, Graphics.TOP
					| Graphics.HCENTER);
			paintParticles(g);

			// The text runs from x 5 to 15 px short of the right edge, and from just under the 50
			// px band to 5 px above the bottom.
			int textWidth = getWidth() - 5 - 15;
			int textHeight = getHeight() - 57;
			messagePanel.draw(g, 5, 50 + 2, textWidth, textHeight,
					false, !fullScreen);

			// draw arrows as needed
			if (messagePanel.contentHeight > messagePanel.scrollPosition
					+ messagePanel.viewHeight) {
				g.drawImage(downArrow, 5 + textWidth / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			// Both arrows share the centre of the text area, down anchored by its right edge and
			// up by its left. The up arrow shows while topOffset is negative.
			if (messagePanel.topOffset < 0) {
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

			// Bottom layout: the text fills from y 5 down to 5 px above the 50 px band.
			int textWidth2 = getWidth() - 5 - 15;
			int textHeight2 = getHeight() - 50 - 5;
			messagePanel.draw(g, 5, 5, textWidth2, textHeight2,
					false, !fullScreen);

			// draw arrows as needed
			if (messagePanel.contentHeight > messagePanel.scrollPosition
					+ messagePanel.viewHeight) {
				// Here the arrows stack at the right edge just above the band, up above down,
				// instead of sharing the bottom centre.
				g.drawImage(downArrow, getWidth() - 2, getHeight()
						- 50 - 2, Graphics.BOTTOM | Graphics.RIGHT);
			}
			if (messagePanel.topOffset < 0) {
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

			// Left layout: the text starts at x 45, right of the 40 px band, and stops 17 px short
			// of the right edge.
			int textWidth3 = getWidth() - 45 - 17;
			int textHeight3 = getHeight() - 5 - 10;
			messagePanel.draw(g, 45, 5, textWidth3, textHeight3,
					false, !fullScreen);

			// draw arrows as needed
			if (messagePanel.contentHeight > messagePanel.scrollPosition
					+ messagePanel.viewHeight) {
				g.drawImage(downArrow, 45 + textWidth3 / 2,
						getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (messagePanel.topOffset < 0) {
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

			// Right layout: the text starts at x 5 and ends 17 px before the 40 px band.
			int textWidth4 = getWidth() - 17 - 45;
			int textHeight4 = getHeight() - 5 - 10;
			messagePanel.draw(g, 5, 5, textWidth4, textHeight4,
					false, !fullScreen);

			// draw arrows as needed
			if (messagePanel.contentHeight > messagePanel.scrollPosition
					+ messagePanel.viewHeight) {
				g.drawImage(downArrow, 5 + textWidth4 / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (messagePanel.topOffset < 0) {
				g.drawImage(upArrow, 5 + textWidth4 / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			break;
		default:
			break;
		}

		// settings[4] is the message's tone: 0 stops all players and 1 to 3 play one. A playing
		// tone is left alone, and a finished one is started again on the next paint, so the tone
		// keeps repeating while the viewer is shown.
		controlPlayer(messagePanel.settings[4], 1);

		if (!menuOpen) {
			// draw command indicators
			if (!fullScreen) {
				// Soft menu labels are rebuilt every paint. Their order defines the actionIndex
				// values handled in handleViewKey.
				softMenuItems = new String[] { "Options", "Back" };
				drawSoftMenu(menuOpen, softMenuItems, g);
			}
		} else {
			softMenuItems = null;
			// Entry order in both lists is the actionIndex order of handleViewKey's matching
			// switch.
			if (viewReturnState == 8) {
				softMenuItems = new String[] { "Full Screen", "Send Message",
						"Save", "Back" };
				drawSoftMenu(menuOpen, softMenuItems, g);
			} else {
				softMenuItems = new String[] { "Full Screen", "Send Message",
						"Edit", "Delete", "Call", "Back" };
				drawSoftMenu(menuOpen, softMenuItems, g);
			}
		}
	}

	/**
	 * Routes the viewer's keys: full-screen mode first, then the closed options list (right soft
	 * key goes back, left soft key opens the list, up and down scroll the text), then the open
	 * list.
	 */
	private void handleViewKey(int k) {
		// While in full-screen mode, up and down still scroll; any other key only leaves
		// full-screen mode.
		if (fullScreen
				&& k != -2 && k != 2 && k != -1 && k != 1) {
			fullScreen = false;
			return;
		}
		if (!menuOpen) {
			switch (k) {
			case -7:
			case 7:
				// Clears bufferReady on leaving.
				releaseBuffer();
				// viewReturnState holds the folder state the message view returns to. Opening from the
				// saved list sets it to 6. A message read from the prompt on the category list or
				// template picker is dropped, so the new message starts empty.
				if (viewReturnState == 20 || viewReturnState == 30)
					messagePanel = null;
				screenState = viewReturnState;
				return;
			case -6:
			case 6:
				resetPage();
				menuOpen = true;
				return;
			case -2:
			case 2:
				// Down scrolls with true and up with false.
				messagePanel.scroll(true);
				break;
			case -1:
			case 1:
				messagePanel.scroll(false);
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
			// viewReturnState 8 means a freshly composed message, whose menu has Save. Folder messages
			// get Edit, Delete and Call instead, matching the menus built in paintView.
			if (viewReturnState == 8) {
				// draft menu
				switch (actionIndex) {
				case 0: // full screen
					fullScreen = true;
					return;
				case 1: // send
					// The preview's tone is stopped before the send form takes over.
					controlPlayer(0, 0);
					content = messagePanel.getContent();
					composeReturnState = screenState;
					screenState = 40;
					return;
				case 2: { // save
					// Within this branch viewReturnState is always 8, so the folder chosen below
					// is always HANDY_DRAFTS.
					String folderName = "HANDY_SAVED_MEESAGES";

					if (viewReturnState == 8) {
						folderName = "HANDY_DRAFTS";
					}

					// Re-encoded with encode(.., false) before saving, as the editor's own Save
					// does.
					content = MessageCodec.encode(messagePanel.getContent(),
							false);

					if (address == null || address.equals("")) {
						address = "";
					}

					if (dateText == null || dateText.equals("")) {
						// A missing date becomes the current time, formatted, and parseDate reads
						// it back for the store.
						dateText = Utils.formatDate(new Date());
					}

					if (store.saveMessage(address, Utils.parseDate(dateText), content, folderName)) {
						showAlert("Info",
								"Message saved in drafts");
						// Clearing editorLoaded and going to the main menu, whose loadMenuImages
						// drops messagePanel, ends editing of this message.
						releaseResources();
						resetVisibleRows();
						loadMenuImages();
						screenState = 2;
						return;
					}
					showAlert("Info", "Could not save message");
					return;
				}
				case 3: // back
					// editorLoaded is still true, so the editor resumes the same messagePanel
					// without rebuilding it.
					screenState = 8;
					break;

				default:
					break;
				}
				return;
			}
			switch (actionIndex) {
			case 0: // full screen
				fullScreen = true;
				return;
			case 1: // send
				// Folder messages are sent with an empty number field: clearing address keeps the
				// send form from being prefilled with the original sender or recipient.
				if (viewReturnState == 3 || viewReturnState == 4
						|| viewReturnState == 5 || viewReturnState == 6) {
					address = null;
				}
				content = messagePanel.getContent();
				composeReturnState = screenState;
				screenState = 40;
				return;
			case 2: // edit
				// previousState 7 sends applyPendingState to its default branch, which rebuilds
				// messagePanel from content with labels[selectedMessage].
				releaseBuffer();
				previousState = screenState;
				content = messagePanel.getContent();
				applyPendingState();
				screenState = 8;
				return;
			case 3: // delete
				// A message opened from the read prompt (screens 2, 20, 30, 50) has no row id, so the
				// delete uses lastInboxId against the inbox store.
				if (viewReturnState == 2 || viewReturnState == 20 || viewReturnState == 30 || viewReturnState == 50) {
					deleteId = lastInboxId;
					showConfirmDialog("Message",
							"Are u sure. Delete message?",
							folderName(3), 100, viewReturnState, screenState);
					return;
				}
				// Otherwise the row id comes from the folder row the viewer was opened from, and
				// folderName maps viewReturnState 3 to 6 onto that folder's store.
				if (ids != null && ids.length > 0) {
					deleteId = ids[selectedMessage];
					showConfirmDialog("Message",
							"Are u sure. Delete message?",
							folderName(viewReturnState), 100, viewReturnState,
							screenState);
					return;
				}
				break;
			case 4: // call
				try {
					// Dials the current address; any error is shown as an alert.
					midlet
							.platformRequest("tel:" + address);
					return;
				} catch (Exception e) {
					showAlert("message", "" + e);
					return;
				}
			case 5: // back
				if (viewReturnState == 20 || viewReturnState == 30)
					messagePanel = null;
				screenState = viewReturnState;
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

	/**
	 * Advances and draws the six drifting objects for the viewer; each paint moves every object
	 * down 1 px and sideways by 1 px. The editor draws them with paintObjectColumns instead, which
	 * does not move them.
	 */
	private void paintParticles(Graphics g) {
		for (int i = 0; i < columnY.length; i++) {
			columnY[i]++;

			// Object i wraps to the top once it passes getHeight() + 4 * i, so higher-numbered
			// objects travel a little further below the edge before restarting.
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
			// settings[3] picks the frame. Object i sits in the i-th sixth of the width plus its
			// offset; on a 240 px screen, object 2 is at x 80 plus its offset.
			g.drawImage(objectFrames[messagePanel.settings[3]],
					i * (getWidth() / 6) + columnOffsets[i], value, 0);
		}
	}

	// record store name of a message folder
	private static String folderName(int id) {
		// Any other id gives an empty name.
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
		// Copies each category name into categoryNames in table order and resets the visible row
		// count.
		categoryNames = new String[categoryTable.length];
		categoryRows = 8; // number of visible categories

		for (int i = 0, j = categoryTable.length; i < j; i++) {
			categoryNames[i] = categoryTable[i][0][0];
		}
	}

	/**
	 * Replaces menuIcons with the category icons cate0.png to cate7.png and reloads the pointer.
	 * This discards the main menu's icons, so menuImagesLoaded is cleared and the main menu
	 * reloads its own on its next paint.
	 */
	private void loadCategoryImages() {
		try {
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
		menuImagesLoaded = false;

		categoryImagesLoaded = true;
	}

	/**
	 * Drops the category icons and pointer. Both loaded flags go false, so whichever list paints
	 * next reloads its own images.
	 */
	private void releaseCategoryImages() {
		menuIcons = null;
		pointerImage = null;
		menuImagesLoaded = false;

		categoryImagesLoaded = false;
		System.gc();
	}

	/**
	 * Draws the header and title, the category list with arrows, and the two soft keys; this
	 * screen never opens an options list.
	 */
	private void paintCategories(Graphics g) {
		if (!categoryImagesLoaded)
			loadCategoryImages();
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.drawImage(headerIcon, 30, 1, Graphics.TOP | Graphics.LEFT);
		drawText("Categories", headerIcon.getWidth() + 35, 1, false, g);

		// Rows start at x 10, y 35 and are 35 px apart, eight at a time.
		drawMenuList(categoryNames, menuIcons, 10, 35, categoryScroll, categoryIndex,
				categoryRows, 35, g);

		if (categoryScroll > 0) {
			g.drawImage(upArrow, getWidth() / 2, getHeight(),
					Graphics.RIGHT | Graphics.BOTTOM);
		}

		if (categoryScroll + categoryRows < categoryNames.length) {
			g.drawImage(downArrow, getWidth() / 2, getHeight(),
					Graphics.LEFT | Graphics.BOTTOM);
		}

		// draw command indicators
		softMenuItems = new String[2];
		softMenuItems[0] = "Select";

		// Cancel appears when a message is in progress, because the right soft key then goes back
		// to the editor instead of leaving.
		if (messagePanel == null)
			softMenuItems[1] = "Back";
		else
			softMenuItems[1] = "Cancel";
		drawSoftMenu(false, softMenuItems, g);
	}

	/**
	 * The right soft key leaves, or returns to the editor; the left soft key or fire opens the
	 * template picker for the category; up and down move the selection within the table.
	 */
	private void handleCategoryKey(int k) {
		switch (k) {
		case -7:
		case 7:
			// A message in progress goes back to the editor. previousState 30 makes
			// applyPendingState restore the category, template and picture from messagePanel's
			// settings.
			if (messagePanel != null) {
				previousState = 30;
				applyPendingState();
				screenState = 8;
				return;
			}
			screenState = categoryReturnState;
			return;
		case -6:
		case -5:
		case 5:
		case 6:
			// The category icons are freed, then the picker starts at template 0 of the selected
			// category.
			releaseCategoryImages();
			resetTemplateState();
			loadTemplate();
			screenState = 20;
			break;
		case -2:
		case 2:
			categoryIndex++;
			// Down stops at the last category: categoryIndex is put back when it runs past the
			// end.
			if (categoryIndex == categoryTable.length) {
				categoryIndex = categoryIndex - 1;
				return;
			}

			// Scrolls when the selection passes the last row drawn on the previous paint.
			if (categoryIndex > lastMenuIndex) {
				categoryScroll = categoryScroll + 1;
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

			if (categoryIndex < categoryScroll) {
				categoryScroll = (categoryScroll < 0) ? 0 : categoryScroll - 1;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the picker back on template 0 and resets the loaded-picture index.
	 */
	private void resetTemplateState() {
		loadedTemplateIndex = 0;
		currentIndex = 0;

		templateCount = 0;
	}

	// categoryTable[category][0][0] is the category name,
	// categoryTable[category][1][0] the template count
	private void loadTemplate() {
		try {
			// Back fill starts at column 0 for each newly loaded category.
			backFillIndex = 0;
			backFillScroll = 0;
			// The template count and file prefix come from the selected category row.
			templateCount = Integer.parseInt(categoryTable[categoryIndex][1][0]);
			templatePrefix = (categoryTable[categoryIndex][0][0]).substring(0,
					2).toLowerCase();
			loadedTemplateIndex = 0;
			// Template 0 is loaded and recorded as loaded. If currentIndex is not 0, as when the
			// editor's toolbar reopens the picker, paintTemplate loads the right picture on its
			// first paint.
			templateImage = Image
					.createImage("/images/templates/" + templatePrefix + "0"
							+ ".png");
			// Computed after templatePrefix is set, because computeTemplateId finds the category
			// by that prefix.
			selectedTemplateId = computeTemplateId();

			// The four direction marks are the one arrow file mirrored and rotated; the picker
			// draws them as a cross.
			markRight = Image.createImage("/images/arrow.png");
			markLeft = Image.createImage(markRight, 0, 0, markRight
					.getWidth(), markRight.getHeight(), Sprite.TRANS_MIRROR);
			markUp = Image.createImage(markRight, 0, 0, markRight
					.getWidth(), markRight.getHeight(), Sprite.TRANS_MIRROR_ROT90);
			markDown = Image.createImage(markRight, 0, 0, markRight
					.getWidth(), markRight.getHeight(), Sprite.TRANS_MIRROR_ROT270);

			// Back and tick icons for the soft-key corners.
			backKeyImage = Image.createImage("/images/sback.png");
			tickImage = Image.createImage("/images/tick.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Set even after a failed load, so the picker does not reload on every paint.
		templateLoaded = true;
	}

	/**
	 * Drops the template picture and clears templateLoaded so the next picker visit reloads it.
	 */
	private void releaseTemplate() {
		templateImage = null;
		templateLoaded = false;
		System.gc();
	}


	// Screen state constants
	public static final int ST_MAIN_MENU = 2;
	public static final int ST_EDITOR = 8;
	public static final int ST_TEMPLATE_PICK = 20;
	public static final int ST_CATEGORIES = 30;

	// Indices into the message panel's settings
	public static final byte TEMPLATE_ID = 1;
	public static final byte PALETTE_INDEX = 2; // selected colour index
	/**
	 * Colour columns offered per template: the 8 template columns below colorBandStart plus 8 from
	 * the shared row.
	 */
	private byte backFillCount = 16;
	private Player tone3Player;
	public Image sheetImage;
	/**
	 * Four images for the tone picker cells, loaded as tone_0.png to tone_3.png.
	 */
	private Image[] toneImages = new Image[4];
	/**
	 * One row per toolbar entry. Rows with more than one image hold animation frames, and
	 * drawToolbar picks one with animFrame modulo the row length.
	 */
	private Image[][] toolbarIcons = null;

	/**
	 * Set after a send and cleared when the editor is entered through applyPendingState. While it
	 * is set, the editor's Back goes straight to the main menu instead of offering to save a
	 * draft.
	 */
	private boolean messageSent = false;

	/**
	 * Draws the template picker: the template's colours and picture in its layout, the direction
	 * marks, placeholder text, and the back and tick icons. Colours use selectedTemplateId as the
	 * palette row and backFillIndex as the column.
	 */
	private void paintTemplate(Graphics g) {

		if (!templateLoaded)
			loadTemplate();

		// reload the template picture only when the selection changed
		try {
			// loadedTemplateIndex holds the index of the loaded template image, so the file is read only
			// when the selection moves. If loading throws, loadedTemplateIndex is left as it was and the
			// load is tried again on the next paint.
			if (loadedTemplateIndex != currentIndex) {
				templateImage = Image
						.createImage("/images/templates/" + templatePrefix
								+ currentIndex + ".png");
				loadedTemplateIndex = currentIndex;
			}
		} catch (Exception e) {
		}

		// indices past the template's own colours come from the shared row 64
		if (backFillIndex < colorBandStart) {
			// selectedTemplateId is recomputed whenever the template changes, so the palette row
			// follows the picture shown.
			colorTop = primaryPalette[selectedTemplateId][backFillIndex];
			colorBottom = secondaryPalette[selectedTemplateId][backFillIndex];
			backColor = highlightPalette[selectedTemplateId][backFillIndex];
		} else {
			colorTop = primaryPalette[64][(backFillIndex - colorBandStart)];
			colorBottom = secondaryPalette[64][(backFillIndex - colorBandStart)];
			backColor = highlightPalette[64][(backFillIndex - colorBandStart)];
		}
		g.setColor(backColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Each layout puts the gradient band and picture on its own side and draws the marks and
		// placeholder text in the space left over.
		switch (Integer
				.parseInt((categoryTable[categoryIndex][2][currentIndex]))) {

		case 8:

			Utils.fillGradientRgb(g, colorTop, colorBottom, getWidth() - 40, 0,
					40, getHeight(), true);

			g.drawImage(templateImage, getWidth(), getHeight() / 2,
					Graphics.RIGHT | Graphics.VCENTER);

			// The four marks form a cross around one point, here 25,25, with each arrow 4 px from
			// it.
			g.drawImage(markUp, 25, 21, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(markLeft, 21, 25, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(markDown, 25, 29, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(markRight, 29, 25, Graphics.LEFT
					| Graphics.VCENTER);

			drawText("your text will", 10, 45, true, g);
			drawText("display here", 10, 70, true, g);

			break;

		case 4:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, 40,
					getHeight(), true);

			g.drawImage(templateImage, 0, getHeight() / 2,
					Graphics.LEFT | Graphics.VCENTER);

			g.drawImage(markUp, 80, 21, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(markLeft, 76, 25, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(markDown, 80, 29, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(markRight, 84, 25, Graphics.LEFT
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

			g.drawImage(markUp, 25, 71, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(markLeft, 21, 75, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(markDown, 25, 79, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(markRight, 29, 75, Graphics.LEFT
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

			g.drawImage(markUp, 25, 90, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawImage(markLeft, 21, 94, Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(markDown, 25, 98, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(markRight, 29, 94, Graphics.LEFT
					| Graphics.VCENTER);
			g.setColor(0, 0, 0);
			drawText("your text will", 5, 125, true, g);
			drawText("display here", 5, 145, true, g);

			break;

		default:
			break;
		}

		// The back icon sits in the bottom-right corner and the tick in the bottom-left, beside
		// the soft keys they label.
		g.drawImage(backKeyImage, getWidth() - 5, getHeight() - 2,
				Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(tickImage, 5, getHeight() - 2, Graphics.LEFT
				| Graphics.BOTTOM);
	}

	/**
	 * Left and right change template and reset the colour to column 0. Up and down cycle the
	 * colour column through all backFillCount columns, wrapping at both ends. The right soft key
	 * returns to the categories, and the left soft key or fire confirms and opens the editor.
	 */
	private void handleTemplateKey(int keyCode) {

		switch (keyCode) {

		case 3:
		case -3: {
			// Stops at template 0; selectedTemplateId is recomputed so the palette row follows the
			// new template.
			if (currentIndex > 0) {
				backFillIndex = 0;

				currentIndex--;

				selectedTemplateId = computeTemplateId();
			}
			break;
		}

		case 4:
		case -4: {
			if (currentIndex < templateCount - 1) {
				backFillIndex = 0;
				currentIndex++;
				selectedTemplateId = computeTemplateId();
			}
			break;
		}

		case 1:
		case -1: {
			if (backFillIndex > 0) {
				backFillIndex--;
			} else {
				// Up from column 0 wraps to the last column, which is 15 with 16 columns.
				backFillIndex = (byte) (backFillCount - 1);
			}

			break;
		}

		case 2:
		case -2: {
			if (backFillIndex < backFillCount - 1) {
				backFillIndex++;
			} else {
				// Down from the last column wraps to 0.
				backFillIndex = 0;
			}
			break;
		}

		case 7:
		case -7: {

			// Frees the picture and rebuilds the category list before returning to it.
			releaseTemplate();
			buildCategoryNames();
			loadCategoryImages();

			screenState = ST_CATEGORIES;
			return;
		}

		case 5:
		case 6:
		case -5:
		case -6: {
			// Recomputed so the id matches the confirmed template; previousState 20 then makes
			// applyPendingState write it and the colour into messagePanel.
			selectedTemplateId = computeTemplateId();
			previousState = screenState;

			// The category icons are dropped as well, so the main menu and the category list each
			// reload theirs later.
			releaseCategoryImages();
			applyPendingState();
			screenState = ST_EDITOR;
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Counts the templates of every category before the one whose lower-cased name starts with
	 * templatePrefix, then adds currentIndex. For example, Wishes (prefix "wi") with template 3
	 * gives 8 + 9 + 3 = 20. The loop stops at the next-to-last row, so the last category gets the
	 * sum of all earlier counts, 56, the same result a match would give.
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
	 * Inverse of computeTemplateId: subtracts category counts until the remainder fits inside one
	 * category, and returns {category, index within it}. For example, 20 minus Love's 8 leaves 12,
	 * minus Friendship's 9 leaves 3, which fits in Wishes and gives {2, 3}. The last category is
	 * never tested, so any id of 56 or more lands there.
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

	/**
	 * Prepares messagePanel before the editor's first paint according to previousState, and resets
	 * messageSent and the back-fill scroll. From the template picker it writes the picked template
	 * and colour; from the category screen it restores the picker from the panel; from any other
	 * screen it rebuilds the panel from content.
	 */
	private void applyPendingState() {

		messageSent = false;

		backFillScroll = 0;

		switch (previousState) {

		case ST_TEMPLATE_PICK: {

			if (messagePanel == null)
				messagePanel = new MessageCodec(250, this);

			// Ids run 0 to 63, so the byte cast keeps the value.
			messagePanel.settings[TEMPLATE_ID] = (byte) selectedTemplateId;
			messagePanel.settings[PALETTE_INDEX] = backFillIndex;
			// Reset so the next category starts at column 0.
			backFillIndex = 0;

			break;
		}

		case ST_CATEGORIES: {

			System.out
					.println("<<<<<<<<<<<<<<<<<<<<<<<back from category screen>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			if (messagePanel != null) {
				// settings[1] gives the category and index back, so the picker, prefix and picture
				// match the message's template.
				int indexes[] = locateTemplate(messagePanel.settings[TEMPLATE_ID]);

				this.categoryIndex = indexes[0];
				this.currentIndex = indexes[1];

				// check scroll bounds
				if (categoryScroll + categoryRows <= categoryIndex) {
					// Moves the list window down when the category sits below it. With categoryScroll
					// 0, categoryRows 8 and category 10, categoryScroll becomes 3.
					categoryScroll += (categoryIndex - (categoryScroll + categoryRows) + 1);
				}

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
			// Rebuilds the panel from content, using the selected folder row's label and dateText.
			// labels survives each folder's close method, so it is still readable here.
			loadMessage(content, labels[selectedMessage], dateText);
			break;
		}
		}

		// Marks the state as applied, so paintEditor does not reapply it on every frame until
		// releaseResources clears the flag.
		editorLoaded = true;
	}

	private void releaseResources() {
		// Clearing the flag makes the next paintEditor apply the pending state again.
		editorLoaded = false;
		System.gc();
	}

	/**
	 * Loads everything the viewer and editor draw beyond the menus: smiley cells, object frames,
	 * tone and toolbar images, the tooltip and the three tone players. A failure stops the rest of
	 * the list, but layoutReady is still set.
	 */
	private void loadResources() {
		try {

			sheetImage = Image.createImage("/images/objects/smilly.png");
			int val[] = { 0, 0, 17, 17 };
			// The smiley sheet is one row of 51 cells, each 17 pixels wide; sheetImage only holds
			// the sheet while it is cut. Cell i starts at x = 17 * i.
			for (int i = 0; i < 51; i++) {
				val[0] = 17 * i;
				smileyImages[i] = Utils.cropImage(sheetImage, val);
			}
			sheetImage = Image
					.createImage("/images/objects/animatedObject.png");
			val[0] = 0;
			val[1] = 0;
			val[2] = 22;
			val[3] = 22;
			// Eight object frames 22 px square, frame i starting at x 22 * i; sheetImage is reused
			// for this second sheet.
			for (int i = 0; i < 8; i++) {
				val[0] = 22 * i;
				objectFrames[i] = Utils.cropImage(sheetImage, val);
			}

			// Tone images are numbered 0 to 3 to match the tone picker's cells.
			for (int i = 0; i < 4; i++) {
				toneImages[i] = Image.createImage("/images/objects/tone_"
						+ i + ".png");
			}

			// IMAGES ================================================
			toolbarIcons = new Image[][] {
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

			tooltipImage = Image.createImage("/images/objects/tooltip.png");

			// Each player is realized and prefetched here so its first start is quick. A player
			// that was never created stays null, which controlPlayer checks before use.
			tone1Player = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/1.mid"), "audio/midi");
			tone1Player.realize();
			tone1Player.prefetch();
			tone1Player.setLoopCount(1);

			tone2Player = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/2.mid"), "audio/midi");

			tone2Player.realize();
			tone2Player.prefetch();
			tone2Player.setLoopCount(1);

			tone3Player = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/3.mid"), "audio/midi");
			tone3Player.realize();
			tone3Player.prefetch();
			tone3Player.setLoopCount(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		layoutReady = true;
	}

	/**
	 * Draws the editor: back colour, template band and picture, the still objects, the editable
	 * text and its arrows, then either the toolbar with any open picker or the soft keys and
	 * options list.
	 */
	private void paintEditor(Graphics g) {
		// The pending state is applied once per entry into this screen, and that also creates
		// messagePanel when coming from the editor.
		if (!editorLoaded) {
			applyPendingState();
		}

		// ---- White background ----
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// indices past the template's own colours come from the shared row 64
		byte type = messagePanel.settings[TEMPLATE_ID];
		byte value = messagePanel.settings[PALETTE_INDEX];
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

			// Unlike paintParticles in the viewer, this draws the objects where they are without
			// moving them, so they stand still while editing.
			paintObjectColumns(g);

			int panelWidth = getWidth() - 17 - 45;
			int panelHeight = getHeight() - 5 - 10;

			// Same text area as the viewer's right layout; only the draw flags differ from
			// paintView's.
			this.messagePanel.draw(g, 5, 5, panelWidth, panelHeight, true, false);

			if (this.messagePanel.contentHeight > this.messagePanel.viewHeight
					+ this.messagePanel.scrollPosition) {
				g.drawImage(downArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (messagePanel.topOffset < 0) {
				g.drawImage(upArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		case 4:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, 0, 40,
					getHeight(), true);

			g.drawImage(templateImage, 0, getHeight() / 2,
					Graphics.LEFT | Graphics.VCENTER);

			paintObjectColumns(g);

			// Same geometry as the viewer's left layout.
			panelWidth = getWidth() - 45 - 17;
			panelHeight = getHeight() - 5 - 10;

			this.messagePanel.draw(g, 45, 5, panelWidth, panelHeight, true, false);

			if (this.messagePanel.contentHeight > this.messagePanel.viewHeight
					+ this.messagePanel.scrollPosition) {
				g.drawImage(downArrow, 45 + panelWidth / 2,
						getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (messagePanel.topOffset < 0) {
				g.drawImage(upArrow, 45 + panelWidth / 2,
						getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		case 2:

			Utils.fillGradientRgb(g, colorTop, colorBottom, 0, getHeight()
					- 50, getWidth(), 50, true);

			g.drawImage(templateImage, getWidth() / 2, getHeight(),
					Graphics.HCENTER | Graphics.BOTTOM);

			paintObjectColumns(g);

			// Same geometry as the viewer's bottom layout.
			panelWidth = getWidth() - 5 - 15;
			panelHeight = getHeight() - 50 - 5;

			this.messagePanel.draw(g, 5, 5, panelWidth, panelHeight, true, false);

			if (this.messagePanel.contentHeight > this.messagePanel.viewHeight
					+ this.messagePanel.scrollPosition) {
				g.drawImage(downArrow, getWidth() - 2, getHeight()
						- 50 - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (messagePanel.topOffset < 0) {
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

			paintObjectColumns(g);

			// Same geometry as the viewer's top layout.
			panelWidth = getWidth() - 5 - 15;
			panelHeight = getHeight() - 57;

			this.messagePanel.draw(g, 5, 52,
					panelWidth, panelHeight, true, false);

			if (this.messagePanel.contentHeight > this.messagePanel.viewHeight
					+ this.messagePanel.scrollPosition) {
				g.drawImage(downArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			if (messagePanel.topOffset < 0) {
				g.drawImage(upArrow, 5 + panelWidth / 2, getHeight() - 2,
						Graphics.LEFT | Graphics.BOTTOM);
			}

			break;

		default:
			break;
		}

		g.setColor(0, 0, 0);

		// While a dialog is open, only the toolbar and the picker for toolbarPicker are drawn; the
		// soft menu is skipped.
		if ((toolbarOpen)) {

			// The toolbar covers the bottom bar. Each picker code draws its picker above it and
			// returns, so no soft keys are drawn while the toolbar is showing.
			drawToolbar(g);

			switch (toolbarPicker) {

			case 11:
				paintObjectPicker(g);
				return;

			case 12:
				drawBackFillList(g);
				return;

			case 13:
				drawOnOff(g);
				return;

			case 14:
				paintSmileyGrid(g);
				return;

			case 15:
				drawColorPalette(g);
				return;

			case 16:
				drawStyleButtons(g);
				return;

			case 17:
				paintTonePicker(g);
				break;

			default:
				break;
			}

			return;
		}

		// Entry order of the options list is the actionIndex order that handleEditorKey switches
		// on.
		if (!menuOpen) {
			softMenuItems = null;
			softMenuItems = new String[2];
			softMenuItems[0] = "Options";
			softMenuItems[1] = "Toolbar";
			drawSoftMenu(menuOpen, softMenuItems, g);
		} else {

			softMenuItems = null;
			softMenuItems = new String[5];
			softMenuItems[0] = "Send Message";
			softMenuItems[1] = "Save";
			softMenuItems[2] = "Back";
			softMenuItems[3] = "Help";
			softMenuItems[4] = "Exit";

			drawSoftMenu(menuOpen, softMenuItems, g);
		}

	}

	public int summaryText =0;
	private int rowOffset =0;
	/**
	 * Current choices in the tone, smiley and object pickers, with ranges 0 to 3, 0 to 50 and 0 to
	 * 7.
	 */
	public byte toneIndex=0;
	public byte smileyIndex =0;
	public byte objectIndex =0;
	private int animFrame =0;
	private int optionIndex=0;
	
//Handles key presses while a message is being edited
private void handleEditorKey(int keyCode) {		
		// With the toolbar showing, left and right move along the toolbar or step a picker by one,
		// and up and down step pickers by a row. The left soft key closes a picker or hides the
		// toolbar, and fire opens the selected tool or stores the picker's value.
		if (toolbarOpen) {
			switch (keyCode) {
			case 4:
			case -4:
				if (toolbarPicker == 0) {
					// Left/right wrap the selection over all toolbarLabels entries; resetting
					// tooltipTicks makes the tooltip show again for the newly selected item.
					toolIndex = (++toolIndex < toolbarLabels.length) ? toolIndex : 0;
					tooltipTicks = defaultTooltipTicks;
				} else {
					switch (toolbarPicker) {
					case 13:
						// Each option cycles in its own range: blinkingOn 0..1, smileyIndex 0..50,
						// textColor, textStyle and toneIndex 0..3, objectIndex 0..7.
						blinkingOn = (blinkingOn < 1) ?  ++blinkingOn : 0;
						break;
					case 14:
						smileyIndex = (smileyIndex < 50) ?  ++smileyIndex : 0;
						break;
					case 15:
						textColor = (textColor < 3) ?  ++textColor : 0;
						break;
					case 16:
						textStyle = (textStyle < 3) ?  ++textStyle : 0;
						break;
					case 17:
						toneIndex = (toneIndex < 3) ?  ++toneIndex : 0;
						// Each tone change plays the tone, so it can be heard before it is chosen.
						controlPlayer(toneIndex, 1);
						break;
					case 11:
						objectIndex =  (objectIndex < 7) ?  ++objectIndex : 0;
						break;
					}
				}
				return;
			case 3:
			case -3:
				if (toolbarPicker == 0) {
					// Left from entry 0 wraps to the last entry.
					toolIndex = (--toolIndex >= 0) ? toolIndex : toolbarLabels.length - 1;
					tooltipTicks = defaultTooltipTicks;
				} else {
					switch (toolbarPicker) {
					case 13:
						// Mirror of the right-key steps, wrapping from 0 to the top of each range.
						blinkingOn = (blinkingOn > 0) ?  --blinkingOn : 1;
						break;
					case 14:
						smileyIndex = (smileyIndex > 0) ?   --smileyIndex : 50;
						break;
					case 15:
						textColor = (textColor > 0) ?   --textColor : 3;
						break;
					case 16:
						textStyle = (textStyle > 0) ?   --textStyle : 3;
						break;
					case 17:
						toneIndex = (toneIndex > 0) ?   --toneIndex : 3;
						controlPlayer(toneIndex, 1);
						break;
					case 11:
						objectIndex =  (objectIndex > 0) ?  --objectIndex : 7;
						break;
					}
				}
				return;
			case 1:
			case -1:
				switch (toolbarPicker) {
				case 12:
					// The back-fill list moves without wrapping; the scroll follows when the
					// selection rises above the first drawn row.
					backFillIndex = (backFillIndex > 0) ? --backFillIndex : backFillIndex;
					backFillScroll = (backFillIndex < backFillScroll) ? --backFillScroll : backFillScroll;
					break;
				case 11:
					// The object picker is 2 rows of 4, so a step of 4 changes row with
					// wraparound: 1 - 4 = -3, and adding 8 gives 5.
					objectIndex = (byte) ((objectIndex - 4) % 8);
					objectIndex = (objectIndex < 0) ? (byte) (objectIndex + 8) : objectIndex;
					break;
				case 14:
					// Smiley rows hold 9, and up moves back a row only from index 9 on.
					smileyIndex = (smileyIndex >= 9) ?  (byte) (smileyIndex-9) : smileyIndex;
					break;
				case 15:
					// textColor indexes a 2x2 grid laid out as row*2+column in drawColorPalette,
					// so a step of 2 changes row; e.g. 1-2 = -1 wraps to 3.
					textColor = (byte) ((textColor - 2) % 4);
					textColor = (textColor < 0) ? (byte) (textColor + 4) : textColor;
					break;
				case 16:
					textStyle = (byte) ((textStyle - 2) % 4);
					textStyle = (textStyle < 0) ? (byte) (textStyle + 4) : textStyle;
					break;
				case 17:
					toneIndex = (byte) ((toneIndex - 2) % 4);
					toneIndex = (toneIndex < 0) ? (byte) (toneIndex + 4) : toneIndex;
					controlPlayer(toneIndex, 1);
					break;
				}
				return;
			case 2:
			case -2:
				switch (toolbarPicker) {
				case 12:
					backFillIndex = (backFillIndex < (byte) (backFillCount - 1)) ? ++backFillIndex : backFillIndex;
					// Down stops at the last column. With 16 rows drawn per page, the scroll moves
					// only once the index reaches backFillScroll + 16, which 16 columns never do.
					backFillScroll = (backFillIndex >= backFillScroll + 16) ? ++backFillScroll : backFillScroll;
					break;
				case 11:
					// For example, 5 + 4 = 9, which wraps to 1 modulo 8.
					objectIndex = (byte) ((objectIndex + 4) % 8);
					break;
				case 14:
					// Down moves forward a row only up to index 41, since 41 + 9 = 50 is the last
					// smiley.
					smileyIndex = (smileyIndex <= 41) ?  (byte) (smileyIndex+9) : smileyIndex;
					break;
				case 15:
					textColor = (byte) ((textColor + 2) % 4);
					break;
				case 16:
					textStyle = (byte) ((textStyle + 2) % 4);
					break;
				case 17:
					toneIndex = (byte) ((toneIndex + 2) % 4);
					controlPlayer(toneIndex, 1);
				}
				return;
			case 6:
			case -6:
				// Both branches return, so this key never falls through into the fire case below.
				if (toolbarPicker != 0) {
					toolbarPicker = 0;
					return;
				} else if (toolbarPicker == 0){
					toolbarOpen = false;
					return;
				}
			// On the toolbar row, the selected tool opens its picker after reading the current
			// values; inside a picker, the value is stored and focus goes back to the toolbar row.
			case 5:
			case -5:
				switch (toolbarPicker) {
				case 0:
					switch (toolIndex) {
					// Hide, Template and Preview leave the toolbar; the other tools open pickers.
					case 0:
						toolbarOpen = false;
						break;
					case 1:
						toolbarPicker = 12;
						break;
					case 2:
						loadTextColor();
						toolbarPicker = 15;
						break;
					case 3:
						loadTextStyle();
						toolbarPicker = 16;
						break;
					case 4:
						toolbarPicker = 14;
						break;
					case 5:
						loadBlinking();
						toolbarPicker = 13;
						break;
					// The picker opens on the current category. Confirming there comes back
					// through applyPendingState with previousState 20, which keeps the same panel.
					case 6:
						toolbarOpen = false;
						menuOpen = false;
						loadTemplate();
						screenState = 20;
						break;
					case 7:
						loadObject();
						toolbarPicker = 11;
						break;
					case 8:
						loadTone();
						toolbarPicker = 17;
						break;
					case 9:
						toolbarOpen = false;
						toolbarPicker = 0;
						// The preview uses viewReturnState 8, so its Back returns here and its
						// options list offers Save.
						viewReturnState = 8;
						screenState = 7;
						break;
					}
					break;
				case 11:
					// Object, back fill and tone apply to the whole message and go into
					// settings[3], [2] and [4].
					messagePanel.settings[3] = objectIndex;
					toolbarPicker = 0;
					break;
				case 12:
					messagePanel.settings[2] = backFillIndex;
					toolbarPicker = 0;
					break;
				case 13:
					// Per-segment values go into the current segment; with no segment
					// (segmentIndex -1) they become the defaults.
					if (messagePanel.segmentIndex > -1) {
						messagePanel.blinkFlags[messagePanel.segmentIndex] = blinkingOn;
					} else {
						defaultBlinking = blinkingOn;
					}
					toolbarPicker = 0;
					break;
				case 14:
					int prevColor = 0, prevStyle = 0, prevBlink = 0;
					// A smiley becomes a new segment after the current one, copying colour, style
					// and blinking from the segment before it, or from the defaults when it is
					// first. Its code is smileyIndex + 77, so smileys use codes 77 to 127.
					messagePanel.segmentIndex++;
					if (messagePanel.segmentIndex > 0) {
						prevColor = messagePanel.textColors[messagePanel.segmentIndex - 1];
						prevStyle = messagePanel.textStyles[messagePanel.segmentIndex - 1];
						prevBlink = messagePanel.blinkFlags[messagePanel.segmentIndex - 1];
					} else {
						prevColor = defaultTextColor;
						prevStyle = defaultTextStyle;
						prevBlink = defaultBlinking;
					}
					messagePanel.insertSegment(messagePanel.segmentIndex, (byte) (smileyIndex + 77),(byte)  prevBlink,(byte)  prevColor,(byte)  prevStyle);
					toolbarPicker = 0;
					break;
				case 15:
					if (messagePanel.segmentIndex > -1) {
						messagePanel.textColors[messagePanel.segmentIndex] = textColor;
					} else {
						defaultTextColor = textColor;
					}
					toolbarPicker = 0;
					break;
				case 16:
					if (messagePanel.segmentIndex > -1) {
						messagePanel.textStyles[messagePanel.segmentIndex] = textStyle;
					} else {
						defaultTextStyle = textStyle;
					}
					toolbarPicker = 0;
					break;
				case 17:
					messagePanel.settings[4] = toneIndex;
					toolbarPicker = 0;
					break;
				}
				return;
			default:
				// Keys with no toolbar meaning only raise a hint while the toolbar row has focus.
				if (toolbarPicker == 0) {
					showAlert("Info", "To edit msg plz hide ToolBar");
				}
				break;
			}
		} else {
			// With the toolbar hidden, one key opens it, another opens the menu, and all other
			// keys go to messagePanel.
			if (!menuOpen) {
				switch (keyCode) {
				case 7:
				case -7:
					toolbarOpen = true;
					tooltipTicks = defaultTooltipTicks;
					return;
				case 6:
				case -6:
					resetPage();
					menuOpen = true;
					return;
				default:
					// Every other key edits the text through messagePanel.
					messagePanel.handleKey(keyCode);
					return;
				}
			} else {
				switch (keyCode) {
				case 7:
				case -7:
					 {
						menuOpen = false;
						actionIndex = 0;
						return;
					}
				case 5:
				case 6:
				case -5:
				case -6:
					menuOpen = false;
					switch (actionIndex) {
					case 0:
						// Send stops the tone and hands the current body to the send form, which
						// returns here afterwards.
						controlPlayer(0, 0);
						content = messagePanel.getContent();
						composeReturnState = screenState;
						screenState = 40;
						break;

					case 1:
						// Save encodes the body, fills in an empty address and a missing date, and
						// stores a draft; success ends editing and returns to the main menu.
						content = MessageCodec.encode(messagePanel.getContent(), false);
						if (address == null || address.equals("")) {
							address = "";
						}
						if (dateText == null || dateText.equals("")) {
							dateText = Utils.formatDate(new Date());
						}					
						if (store.saveMessage(address, Utils.parseDate(dateText), content, "HANDY_DRAFTS")) {
						
							showAlert("Info", "Message saved in drafts ");
							messagePanel = null;
							releaseResources();
							resetVisibleRows();
							loadMenuImages();
							screenState = 2;
						}else
						showAlert("Info", "Could not save message");
						
								
						break;
					case 2:
						// After a send, Back ends editing at once; otherwise it asks whether to
						// keep a draft through action 500, and either answer returns to the main
						// menu.
						if (messageSent)
						{
							releaseResources();
							loadMenuImages();
							screenState = 2;
						}
						else{
						// The body and date are taken before messagePanel is set to null, since
						// it cannot be read after that.
						content = messagePanel.getContent();
						dateText = Utils.formatDate(new Date());
						messagePanel = null;
						showConfirmDialog("Message", "Save message in drafts?", "HANDY_DRAFTS", 500, 2, 2);
						}
												
						break;
					case 3:
						// Editor help is state 19; its exits return to state 8 with editorLoaded
						// still set.
						resetOptionsScroll();
						loadOptionsResources();
						screenState = 19;
						break;
					case 4:
						listReturnState = screenState;
						screenState = 60;
						break;
					}
					break;
				case 1:
				case -1:
					prevItem();
					break;
				case 2:
				case -2:
					nextItem();
					break;
				}
				return;
			}
		}
	}
	
//Draw the main toolbar
private void drawToolbar(Graphics g){	
	// Draws the toolbar strip along the bottom with 2 px between icons, highlighting toolIndex and
	// showing its tooltip while tooltipTicks remain. When a picker is open, a Cancel box covers
	// the left end.
	int x =10;
	int[] rgbA2 ={ 251,248,195};
	int[] rgbA3 ={ 250,119,2};
	g.setColor(255,120,0);
	g.fillRect(0,getHeight()-27,getWidth(),27);
	Utils.fillGradient(g, rgbA2, rgbA3,2 ,getHeight()-25,getWidth()-6,22,false);
	for(int i=0;i<toolbarIcons.length;i++)
	{
		if (toolIndex == i)
		{	
			g.setColor(255,255,255);
			// The highlight box extends 2 px beyond the icon on each side.
			g.fillRect(x-2,getHeight()-23,toolbarIcons[i][0].getWidth()+4,20);
			g.setColor(255,120,0);
			g.drawRect(x-3,getHeight()-24,toolbarIcons[i][0].getWidth()+5,21);
			if (tooltipTicks > 0) {
				// If the tooltip would run past the right edge, a mirrored copy is drawn anchored
				// right/bottom and the label is moved left.
				if (x - 8 + tooltipImage.getWidth() > getWidth()) {
					g.drawImage(Image.createImage(tooltipImage, 0, 0, tooltipImage.getWidth(), tooltipImage.getHeight(), Sprite.TRANS_MIRROR), x - 8 + 22, getHeight()-25, Graphics.BOTTOM | Graphics.RIGHT);
					g.setColor(0,0,0);
					drawText(toolbarLabels[toolIndex], x - 18 - 56, getHeight()-49, true, g);
				}else
				{
				g.drawImage(tooltipImage,x-8,getHeight()-25,Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0,0,0);
				drawText(toolbarLabels[toolIndex],x+8,getHeight()-49,true,g);		
				
			}
			}

			
		}
		g.drawImage(toolbarIcons[i][animFrame % toolbarIcons[i].length],x,getHeight()-22,0);
		// Icons sit 2 px apart, starting at x 10.
		x=x+toolbarIcons[i][0].getWidth()+2;
		
		}

	// The Cancel label marks the left soft key, which closes the picker.
	if (toolbarPicker!=0)
	{
		g.setColor(255,255,255);
		g.fillRect(0,getHeight()-27,62,27);
		g.setColor(255,120,0);
		g.drawRect(0,getHeight()-27,62,27);
		g.drawRect(0,getHeight()-26,61,27);
		g.setColor(0,0,0);
		drawText("Cancel",3,getHeight()-21,false,g);
	}

}


//Draw the scrollable list of back-fill gradients
private void drawBackFillList(Graphics g){
	// Draws 16 colour rows from backFillScroll, 17 px apart, each a gradient clipped to its slot,
	// and frames the selected one. Rows use messagePanel's template row, or the shared row 64 from
	// colorBandStart on.
	byte backIndex = messagePanel.settings[1];
	g.setColor(255,255,255);
	g.fillRect(5,5,getWidth()-11,getHeight()-44);
	for (int i = backFillScroll;i <backFillScroll + 16;i++) {
		if (i<colorBandStart) {
			colorTop = ColorPalettes.primaryPalette[backIndex][i];
			colorBottom = ColorPalettes.secondaryPalette[backIndex][i];
		} else {
			colorTop = ColorPalettes.primaryPalette[64][i - colorBandStart];
			colorBottom = ColorPalettes.secondaryPalette[64][i - colorBandStart];
		}
		// The clip keeps each row's gradient and frame inside its 18 px slot.
		g.setClip(7,7 + (i - backFillScroll)*17,getWidth()-16,18);
		Utils.fillGradientRgb(g, colorTop, colorBottom,10 ,9 + (i - backFillScroll)*17,getWidth()-20 ,10, false);
		if (i == backFillIndex) {
			g.setColor(0,0,0);
			g.drawRect(9,9 + (i - backFillScroll)*17,getWidth()-20 ,11);
			g.drawRect(8,8 + (i - backFillScroll)*17,getWidth()-18 ,13);
		}
	}
	// The clip is reset so later drawing is not limited to the last row.
	g.setClip(0,0,getWidth(),getHeight());
}


//Method For loading text colour
private void loadTextColor() {
	// Reads the current segment's colour when segmentIndex is a valid index, and otherwise starts
	// at 0. loadBlinking and loadTextStyle use the same test, bounded by the length of textColors.
	if (messagePanel.segmentIndex <= messagePanel.textColors.length - 1 && messagePanel.segmentIndex > -1) {
		textColor = messagePanel.textColors[messagePanel.segmentIndex];
	} else {
		textColor = 0;
	}
}

//Draw Colour Palette
private void drawColorPalette(Graphics g){	
	// Draws a 2 by 2 grid of swatches from shadePalette for the message's template, with the
	// chosen swatch larger.
	byte backIndex  = messagePanel.settings[1];         //Master Background Index

	//Start Drawing the Colour Options
	g.setColor(4355573);
	g.fillRect(86,216,68,68);
	for (int i =0;i <2;i++) {
		for (int j =0;j <2;j++) {
			g.setColor(255,255,255);
			g.fillRect(88 + 33*j,218 + 33*(i),30,30);
			g.setColor(0,0,0);
			g.drawRect(88 + 33*j,218 + 33*(i),30,30);
			// The cell index row*2+column matches the ±1 and ±2 steps used while editing
			// textColor.
			int t3 = i * 2 + j;
			g.setColor(ColorPalettes.shadePalette[backIndex][t3]);
			// The selected swatch is 22 px square and the others 16 px.
			if (t3 == textColor) {
				g.fillRect(88 + 33*j+4,218 + 33*(i)+4,22,22);
				g.setColor(200,200,200); 
				g.drawRect(88 + 33*j+4,218 + 33*(i)+4,22,22);
			} else {
				g.fillRect(88 + 33*j+7,218 + 33*(i)+7,16,16);
				g.setColor(200,200,200); 
				g.drawRect(88 + 33*j+7,218 + 33*(i)+7,16,16);
			}
		}
	}
}

//Method For loading the blinking ON/OFF
private void loadBlinking() {
	if (messagePanel.segmentIndex <= messagePanel.textColors.length - 1 && messagePanel.segmentIndex > -1) {
		blinkingOn = messagePanel.blinkFlags[messagePanel.segmentIndex];
	} else {
		blinkingOn = 0;
	}
}

//Draw On/Off Toggle Buttons
private void drawOnOff(Graphics g){
	//Start Drawing the ON OFF options
	g.setColor(4355573);
	// Two buttons 42 px apart from x 62, OFF at index 0 and ON at index 1; the chosen one is drawn
	// inverted.
	g.fillRect(60,249,getWidth()-153,31);
	String str3[] = {
					"OFF",
					"ON"
					};
	for (int p =0;p <2;p++) {
			g.setColor(255,255,255);
			g.fillRect(62 + 42*(p),251,40,26);
			g.setColor(0,0,0);
			g.drawRect(62 + 42*(p),251,40,26);
			// The label is centred at the top of each 40-pixel button.
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			if (p == blinkingOn) {
				g.setColor(0,0,0);
				g.fillRect(62 + 42*(p),251,40,26);
				g.setColor(255,255,255);
			} else {
				g.setColor(0,0,0);
			}
			g.drawString(str3[p],62 + 42*(p)+20,255,Graphics.TOP | Graphics.HCENTER);
	}
	

}

//Method For Loading the TextStyle
private void loadTextStyle() {
	if (messagePanel.segmentIndex <= messagePanel.textColors.length - 1 && messagePanel.segmentIndex > -1) {
		textStyle = messagePanel.textStyles[messagePanel.segmentIndex];
	} else {
		textStyle = 0;
	}
}

//Draw Text Style Option Buttons
private void drawStyleButtons(Graphics g){
	//Start Drawing the TextStyle OP's
	g.setColor(4355573);
	// Four 40 by 36 cells in a 2 by 2 grid; the chosen cell is inverted.
	g.fillRect(86,206,88,81);
	for (int i =0;i <2;i++) {
		for (int j =0;j <2;j++) {
			g.setColor(255,255,255);
			g.fillRect(88 + 43*j,208 + 39*(i),40,36);
			g.setColor(0,0,0);
			g.drawRect(88 + 43*j,208 + 39*(i),40,36);
			int t6 = i * 2 + j;
			if (t6 == textStyle) {
				g.setColor(0,0,0);
				g.fillRect(88 + 43*j,208 + 39*(i),40,36);
				g.setColor(255,255,255);
			} else {
				g.setColor(0,0,0);
			}
			// Cells 0..3 preview plain, bold, italic and bold-italic text, and textStyle selects
			// among them.
			switch (t6) {
			case 0:
				g.setFont(Font.getDefaultFont());
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,Graphics.TOP | Graphics.HCENTER);
				break;
			case 2:
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
				g.drawString("Abc",88 + 43*j+20,208 + 39*(i)+6,Graphics.TOP | Graphics.HCENTER);
				break;
			}
		}
	}	
}

    /**
     * Page of whichever help screen is open. Page 0 is the introduction in the main help and the
     * index in editor and send help; titles come from pageTitles[currentPage].
     */
    public int currentPage = 0;
    /**
     * Body lines of the page being drawn, rebuilt on every paint.
     */
    public String[] bodyLines = null;
    public Image helpIcon;
    private boolean editorHelpLoaded = false;

    private void loadTone() {
        // messagePanel must already be set, or this throws a NullPointerException.
        this.toneIndex = this.messagePanel.settings[4];
    }

    private void paintTonePicker(Graphics graphics) {
        graphics.setColor(4355573);
        // The box is 172 px narrower than the screen and holds a 2 by 2 grid of 30 px cells, 33 px
        // apart.
        graphics.fillRect(85, 210, this.getWidth() - 172, 68);
        for (int row = 0; row < 2; ++row) {
            for (int column = 0; column < 2; ++column) {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(87 + 33 * column, 212 + 33 * row, 30, 30);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(87 + 33 * column, 212 + 33 * row, 30, 30);
                // index runs 0..3, one per toneImages slot. The selected cell is filled black
                // before its image is drawn over it.
                int index = row * 2 + column;
                if (index == this.toneIndex) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(87 + 33 * column, 212 + 33 * row, 30, 30);
                }
                graphics.drawImage(this.toneImages[index], 87 + 33 * column + 3, 212 + 33 * row + 3, 0);
            }
        }
    }

    private void paintSmileyGrid(Graphics graphics) {
        graphics.setColor(4355573);
        graphics.fillRect(6, 201, this.getWidth() - 12, 78);
        // This is the first visible row, capped at 3 so the three rows shown never run past row 5.
        // For example, smileyIndex 40 gives 40 / 9 = 4, capped to 3, which shows rows 3..5 (smileys
        // 27..50).
        int firstRow = this.smileyIndex / 9 > 3 ? 3 : this.smileyIndex / 9;
        System.out.println(new StringBuffer().append("Actual smile start row:").append(firstRow).toString());
        for (int row = firstRow; row < 3 + firstRow; ++row) {
            // The last row has only cells 45 to 50, because the column loop stops at 51 cells.
            for (int column = 0; column < 9 && row * 9 + column < 51; ++column) {
                if (column + row * 9 == this.smileyIndex) {
                    graphics.setColor(0, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.fillRect(7 + 25 * column + 1, 202 + 25 * (row - firstRow) + 1, 23, 23);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(7 + 25 * column + 1, 202 + 25 * (row - firstRow) + 1, 23, 23);
                // +12 places the image at the middle of the 25 px cell.
                graphics.drawImage(this.smileyImages[column + row * 9], 7 + 25 * column + 12, 202 + 25 * (row - firstRow) + 12, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    private void loadObject() {
        // Starts the object picker on the message's current object.
        this.objectIndex = this.messagePanel.settings[3];
    }

    private void paintObjectPicker(Graphics graphics) {
        graphics.setColor(4355573);
        graphics.fillRect(42, 199, this.getWidth() - 82, 80);
        for (int row = 0; row < 2; ++row) {
            // 2 rows of 4 cells, 39 px apart.
            for (int column = 0; column < 4 && row * 4 + column < 8; ++column) {
                if (column + row * 4 == this.objectIndex) {
                    graphics.setColor(0, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.fillRect(43 + 39 * column + 1, 200 + 39 * row + 1, 36, 36);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(43 + 39 * column + 1, 200 + 39 * row + 1, 36, 36);
                // The x offset of 18 centers the frame in the 36 px cell, while the y uses 203, 3 px
                // below the cell top of 200.
                graphics.drawImage(this.objectFrames[column + row * 4], 43 + 39 * column + 18, 203 + 39 * row + 18, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Draws each object at its current column position using the frame in settings[3]; positions
     * change only in paintParticles.
     */
    private void paintObjectColumns(Graphics graphics) {
        for (int index = 0; index < this.columnY.length; ++index) {
            int y = this.columnY[index];
            graphics.drawImage(this.objectFrames[this.messagePanel.settings[3]], index * (this.getWidth() / 6) + this.columnOffsets[index], y, 0);
        }
    }

    // which: 0 stops all players, 1..3 starts one player and stops the others
    private void controlPlayer(int which, int loops) {
        switch (which) {
            case 0: {
                try {
                    if (this.tone1Player != null && this.tone1Player.getState() == Player.STARTED) {
                        this.tone1Player.stop();
                    }
                    if (this.tone2Player != null && this.tone2Player.getState() == Player.STARTED) {
                        this.tone2Player.stop();
                    }
                    if (this.tone3Player != null && this.tone3Player.getState() == Player.STARTED) {
                        this.tone3Player.stop();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    // A player already playing is left alone, so calling this on every paint does
                    // not restart it.
                    if (this.tone1Player == null || this.tone1Player.getState() == Player.STARTED) break;
                    if (this.tone2Player != null && this.tone2Player.getState() == Player.STARTED) {
                        this.tone2Player.stop();
                    }
                    if (this.tone3Player != null && this.tone3Player.getState() == Player.STARTED) {
                        this.tone3Player.stop();
                    }
                    // The other players are stopped first, then this one is readied and started
                    // with the requested loop count, so only one tone plays at a time.
                    this.tone1Player.realize();
                    this.tone1Player.prefetch();
                    this.tone1Player.setLoopCount(loops);
                    this.tone1Player.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    if (this.tone2Player == null || this.tone2Player.getState() == Player.STARTED) break;
                    if (this.tone1Player != null && this.tone1Player.getState() == Player.STARTED) {
                        this.tone1Player.stop();
                    }
                    if (this.tone3Player != null && this.tone3Player.getState() == Player.STARTED) {
                        this.tone3Player.stop();
                    }
                    this.tone2Player.realize();
                    this.tone2Player.prefetch();
                    this.tone2Player.setLoopCount(loops);
                    this.tone2Player.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 3: {
                try {
                    if (this.tone3Player == null || this.tone3Player.getState() == Player.STARTED) break;
                    if (this.tone1Player != null && this.tone1Player.getState() == Player.STARTED) {
                        this.tone1Player.stop();
                    }
                    if (this.tone2Player != null && this.tone2Player.getState() == Player.STARTED) {
                        this.tone2Player.stop();
                    }
                    this.tone3Player.realize();
                    this.tone3Player.prefetch();
                    this.tone3Player.setLoopCount(loops);
                    this.tone3Player.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the help text back at its top.
     */
    private void resetScrollState() {
        this.scrollY = 25;
        this.contentEndY = 0;
    }

    /**
     * Loads the main help: page 0 is the introduction, page 1 the index, and pages 2 to 7 one
     * topic each in index order, plus its images.
     */
    private void loadHelpResources() {
        this.pageTitles = new String[8];
        this.pageTitles[0] = "Introduction";
        this.pageTitles[1] = "Main Menu";
        this.pageTitles[2] = "Write New";
        this.pageTitles[3] = "Inbox";
        this.pageTitles[4] = "Draft";
        this.pageTitles[5] = "Sent Message";
        this.pageTitles[6] = "Saved Message";
        this.pageTitles[7] = "Buddy List";
        try {
            this.helpIcon = Image.createImage("/images/help_icon.png");
            this.arrowImage = Image.createImage("/images/arrow.png");
            this.bulletImage = Image.createImage("/images/bullet.png");
            this.listPointer = Image.createImage("/images/list_pointer.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.helpLoaded = true;
    }

    /**
     * Drops the titles and images and clears helpLoaded.
     */
    private void releaseHelpResources() {
        this.pageTitles = null;
        this.helpIcon = null;
        this.arrowImage = null;
        this.bulletImage = null;
        this.listPointer = null;
        this.helpLoaded = false;
        System.gc();
    }

    /**
     * Draws a help page: the title and the bottom bar, then the page body clipped between them and
     * scrolled by scrollY, then the scroll arrows.
     */
    private void paintHelp(Graphics graphics) {
        if (!this.helpLoaded) {
            this.loadHelpResources();
        }
        int y = this.scrollY;
        Utils.fillGradientRgb(graphics, 16777215, 16776960, 0, 0, this.getWidth(), this.getHeight(), true);
        // The icon is centred on x = 27.
        graphics.drawImage(this.helpIcon, 27, 0, Graphics.TOP | Graphics.HCENTER);
        // The title starts at x 50, right of the icon, and wraps at 20 characters.
        this.drawWrappedText(this.pageTitles[this.currentPage], 50, 0, 20, graphics, 25, false);
        int[] startColors = new int[]{251, 248, 195};
        int[] endColors = new int[]{250, 119, 2};
        graphics.setColor(255, 120, 0);
        graphics.fillRect(0, this.getHeight() - 22, this.getWidth(), 22);
        Utils.fillGradient(graphics, startColors, endColors, 2, this.getHeight() - 20, this.getWidth() - 5, 19, false);
        // The body is clipped from y 25 to 40 px above the bottom, so scrolled lines never cover
        // the title or the bar.
        graphics.setClip(0, 25, this.getWidth(), this.getHeight() - 25 - 40);
        switch (this.currentPage) {
            case 0: {
                this.bodyLines = new String[2];
                this.bodyLines[0] = "3sms makes your boring sms colorful, animated and musical by adding templates, smileys and tones etc to it.";
                this.bodyLines[1] = "3sms application should be available at both sender's and receiver's mobile.";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    // drawWrappedText returns the y of the last line it drew; adding 35 (25 on
                    // other pages) leaves a gap before the next bullet.
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 35;
                }
                // contentEndY drives both the down arrow and whether handleHelpKey allows scrolling
                // down.
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                // The arrow is pinned 5 px in from the lower-right corner.
                graphics.drawImage(this.arrowImage, this.getWidth() - 5, this.getHeight() - 5, Graphics.BOTTOM | Graphics.RIGHT);
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                break;
            }
            case 1: {
                String[] items = new String[]{"Write new", "Inbox", "Draft", "Sent Message", "Saved Message", "Buddy List"};
                // Index rows are 40 px apart from y 40; the pointer and underline follow
                // selectedItem.
                int highlightY = 40 + 40 * this.selectedItem;
                for (int index = 0; index < items.length; ++index) {
                    this.drawWrappedText(items[index], 30, 40 + 40 * index, 20, graphics, 25, false);
                }
                graphics.setColor(0);
                graphics.drawImage(this.listPointer, 16, highlightY + 3, 0);
                graphics.drawLine(18, highlightY + 20, 135, highlightY + 20);
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Select", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 2: {
                this.bodyLines = new String[5];
                this.bodyLines[0] = "Select Template Category";
                this.bodyLines[1] = "Browse Templates of a category:\"LEFT\" & \"RIGHT\" arrow/navigation keys.";
                this.bodyLines[2] = "Choose Backfill Color of a template:\"UP\" and \"DOWN\" arrow/navigation keys.";
                this.bodyLines[3] = "Back To Template Category:\"RIGHT_SOFT_KEY\"";
                this.bodyLines[4] = "Select Template and Backfill:\"CENTER_SELECT\" or \"RIGHT_SOFT_KEY\".";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 3: {
                this.bodyLines = new String[4];
                this.bodyLines[0] = "Stores up to 40 received messages.";
                this.bodyLines[1] = "Inbox Full: Messages remain pending.";
                this.bodyLines[2] = "Stores up to 64 pending messages.";
                this.bodyLines[3] = "Save message to \"Saved Messages\" Option Menu: Select \"Save\"";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 4: {
                this.bodyLines = new String[2];
                this.bodyLines[0] = "Stores composed and saved messages which are not sent.";
                this.bodyLines[1] = "Stores up to 40 Drafts.";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 5: {
                this.bodyLines = new String[3];
                this.bodyLines[0] = "Stores up to 40 Sent Messages.";
                this.bodyLines[1] = "Sent Messages Full: oldest message replaced by latest message.";
                this.bodyLines[2] = "Save message to \"Saved Messages\"   Option Menu : Select \u201cSave\u201d.";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 6: {
                this.bodyLines = new String[1];
                this.bodyLines[0] = "Stores all saved messages (except saved at time of composing message).";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
            case 7: {
                this.bodyLines = new String[3];
                this.bodyLines[0] = "Create and store contacts of frequently used numbers.";
                this.bodyLines[1] = "Stores up to 50 buddies.";
                this.bodyLines[2] = "Select contact from Buddy List on sending the message";
                int length = this.bodyLines.length;
                for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
                    graphics.drawImage(this.bulletImage, 2, y + 3, 0);
                    y = this.drawWrappedText(this.bodyLines[lineIndex], 15, y, 20, graphics, 25, false) + 25;
                }
                this.contentEndY = y;
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                this.drawText("Close", 5, this.getHeight() - 20, false, graphics);
                this.drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false, graphics);
                break;
            }
        }
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        // This is the same test handleHelpKey uses to allow scrolling down. The two must stay in
        // step.
        if (this.contentEndY > this.getHeight() - 20) {
            graphics.drawImage(this.downArrow, this.getWidth() / 2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if (this.scrollY < 25) {
            graphics.drawImage(this.upArrow, this.getWidth() / 2, this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Right soft key: the introduction goes to the index, the index back to the introduction, and
     * a topic back to the index. Left soft key: from the introduction or a topic it closes help;
     * from the index it opens the selected topic, as fire does. Up and down scroll text by 10 px
     * or move the index selection. break l1 leaves the outer switch; a plain break lands on the
     * outer case's own break, with the same effect.
     */
    private void handleHelpKey(int keyCode) {
        l1 : switch (keyCode) {
            default: {
                break;
            }
            case -7:
            case 7: {
                // Each page change puts the text back at its top.
                this.scrollY = 25;
                switch (this.currentPage) {
                    case 0: {
                        this.currentPage = 1;
                        break l1;
                    }
                    case 1: {
                        this.currentPage = 0;
                        this.selectedItem = 0;
                        break l1;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        this.currentPage = 1;
                        break;
                    }
                }
                break;
            }
            case -6:
            case 6: {
                this.scrollY = 25;
                switch (this.currentPage) {
                    case 0: {
                        this.currentPage = 0;
                        // Closing help frees its resources and reloads the main menu.
                        this.releaseHelpResources();
                        this.resetVisibleRows();
                        this.loadMenuImages();
                        this.screenState = 2;
                        break l1;
                    }
                    case 1: {
                        // From page 1 this gives page selectedItem + 2. For example, item 3 opens
                        // page 5, "Sent Message", matching the order of pageTitles.
                        this.currentPage += this.selectedItem + 1;
                        break;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        this.currentPage = 0;
                        this.selectedItem = 0;
                        this.releaseHelpResources();
                        this.resetVisibleRows();
                        this.loadMenuImages();
                        this.screenState = 2;
                        break l1;
                    }
                }
                break;
            }
            case -5:
            case 5: {
                switch (this.currentPage) {
                    default: {
                        break;
                    }
                    case 1: {
                        this.currentPage += this.selectedItem + 1;
                        break;
                    }
                }
                break;
            }
            case -2:
            case 2: {
                switch (this.currentPage) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        // Scrolling down stops once the text ends within the screen; scrollY drops
                        // by 10 per press.
                        if (this.contentEndY <= this.getHeight() - 20) break;
                        this.scrollY -= 10;
                        break l1;
                    }
                    case 1: {
                        // The index has six entries, 0 to 5.
                        if (this.selectedItem < 5) {
                            this.selectedItem++;
                        }
                        break;
                    }
                }
                break;
            }
            case -1:
            case 1: {
                switch (this.currentPage) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        // 25 is the top; up scrolls back by 10 until it is reached.
                        if (this.scrollY >= 25) break;
                        this.scrollY += 10;
                        break l1;
                    }
                    case 1: {
                        if (this.selectedItem > 0) {
                            this.selectedItem--;
                        }
                        break;
                    }
                }
            }
        }
    }

    private void resetOptionsScroll() {
        this.scrollY = 25;
        this.contentEndY = 0;
    }

    /**
     * Loads editor help: page 0 is the index and pages 1 to 3 are its topics, plus the images.
     */
    private void loadOptionsResources() {
        this.pageTitles = new String[4];
        this.pageTitles[0] = "Options";
        this.pageTitles[1] = "Write New";
        this.pageTitles[2] = "Toolbar";
        this.pageTitles[3] = "Options Menu";
        try {
            this.helpIcon = Image.createImage("/images/help_icon.png");
            this.bulletImage = Image.createImage("/images/bullet.png");
            this.listPointer = Image.createImage("/images/list_pointer.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.editorHelpLoaded = true;
    }

    /**
     * Frees the titles and images and clears editorHelpLoaded; send help also calls it when it
     * closes.
     */
    private void releaseOptionsResources() {
        this.pageTitles = null;
        this.editorHelpLoaded = false;
        this.helpIcon = null;
        this.bulletImage = null;
        this.listPointer = null;
        System.gc();
    }

	private int stateCounter = 0;
	/** Set once the send-help images are loaded. */
	private boolean sendHelpLoaded = false;
	private boolean aboutImagesLoaded = false;
		/** Pointer image for menus. */
		public Image cursorImage = null;
		private int buddyScroll=0;

		/**
		 * Draws editor help the same way as paintHelp, with page 0 as the index and pages 1 to 3
		 * as topics.
		 */
		private void paintEditorHelp(Graphics g)
		    {
		        if (!editorHelpLoaded) {
		            loadOptionsResources();
		        }
		        int y = scrollY;

		        Utils.fillGradientRgb(g, 0x00FFFFFF, 0x00FFFF00, 0,0,this.getWidth(), this.getHeight(), true);

		        g.drawImage(helpIcon, 27 , 0, Graphics.TOP|Graphics.HCENTER);
		        drawWrappedText(pageTitles[currentPage], 50 , 0, 25, g, 18,false);

		        int[] fillCol1={251,248,195};
		        int[] fillCol2={250,119,2};
		        /* Draw Bottom Menu Bar */

		        g.setColor(0xff7800);
		        g.fillRect(0, this.getHeight()-20, this.getWidth(), 20);
		        Utils.fillGradient(g,fillCol1,fillCol2,2,this.getHeight()-18,this.getWidth()-5,17,false);

		        /* Clipping for Body */
		        g.setClip(0, 25, this.getWidth(), this.getHeight() - 25  - 40);
		         switch (currentPage){
		         	case 0: //main

		         		String[] menuItems= {"Write New","Toolbar","Options Menu"};

		        		// Index rows are 50 px apart from y 55.
		        		int sely=55+(50*selectedItem);
		        		for(int i=0;i<menuItems.length;i++){
		        			drawWrappedText(menuItems[i] , 30 , 55+(50*i),20, g, 25,false);

		        		}
		        		g.setColor(0x000000);
		        		g.drawImage(listPointer,16,sely+3,0);
		        		g.drawLine(18, sely+20, 120,sely+20);

		        		//Draw Left and Right Softkeys

				        g.setClip(0,0,getWidth(),getHeight());
				        // On the index, Close labels the right soft key and Select the left,
				        // matching handleEditorHelpKey.
				        drawText("Close", this.getWidth()- 60, this.getHeight() - 20, false,g);
				        drawText("Select", 5,this.getHeight() - 20, false,g);
		        		break;

		        	case 1: //writemessage

		        		bodyLines = new String[5];
		        		bodyLines[0] = "Enter text in the Write Message Screen.";
		        		bodyLines[1] = "Select Toolbar :\"RIGHT_SOFT_KEY\".";
		        		bodyLines[2] = "Hide Toolbar :\"LEFT_SOFT_KEY\".";
		        		bodyLines[3] = "Delete char : \"*\" or \"CLEAR\"";
		        		bodyLines[4] = "Change Text Input Mode : \"#\"";

		        	    int len1 = bodyLines.length;

		                for (int i = 0;i < len1;i++)
		                {
		                	g.drawImage(bulletImage,2,y+3,0);
		                    y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
		                }
		                contentEndY = y;

                        //Draw Left and Right Softkeys

		                g.setClip(0,0,getWidth(),getHeight());
		                drawText("Close", 5,this.getHeight() - 20, false,g);
		                drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
		        		break;


		        	case 2: //toolbar

		        		bodyLines = new String[8];
		        		bodyLines[0] = "Back Fill: Choose background color for current template.";
		        		bodyLines[1] = "Text Color: Choose Text Color. Color is to be selected before writing text.";
		        		bodyLines[2] = "Text Style: Choose Text Style from normal, Bold etc.";
		        		bodyLines[3] = "Smiley: Choose smiley to be added at current pointer position.";
		        		bodyLines[4] = "Blinking Effect: Add blinking effect to smiley or text before current pointer position.";
		        		bodyLines[5] = "Animating objects: Choose from given objects which would sway and animate in message background.";
		        		bodyLines[6] = "Tones: Choose and add tone to message.";
		        		bodyLines[7] = "Preview:  Preview message with all effects and music before sending it.";

		        	    len1 = bodyLines.length;
		                for (int i = 0;i < len1;i++)
		                {   g.drawImage(bulletImage,2,y+3,0);
		                    y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
		                }
		                contentEndY = y;

		                //Draw Left and Right Softkeys
		                g.setClip(0,0,getWidth(),getHeight());
		                drawText("Close", 5,this.getHeight() - 20, false,g);
		                drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);

		        		break;

		        	case 3: //options menu
		        		bodyLines = new String[3];
		        		bodyLines[0] = "Send : Send message";
		        		bodyLines[1] = "Save : Save message in Drafts.";
		        		bodyLines[2] = "Back : Back to Main Menu.";

			    	    len1 = bodyLines.length;
			            for (int i = 0;i < len1;i++)
			            {   g.drawImage(bulletImage,2,y+3,0);
			                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
			            }
			            contentEndY = y;

			            g.setClip(0,0,getWidth(),getHeight());
			            //Draw Left Soft key
			            drawText("Close", 5,this.getHeight() - 20, false,g);

			            //Draw Right SoftKey
			            drawText("Back", this.getWidth() - 45, this.getHeight() - 20, false,g);

			            break;

		        	default:
		        		break;
		         }

		        /* reset clip, draw scroll indicators */
		        g.setClip(0,0,getWidth(),getHeight());
		        if(contentEndY>this.getHeight()-20)
		        	g.drawImage(downArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		        if(this.scrollY<25)
		        	g.drawImage(upArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM| Graphics.RIGHT);
		    }

//------------------------------------------------------------
	private void handleEditorHelpKey(int keyCode)
	    {
	        // Right soft key: the index closes help and a topic goes back to the index. Left soft
	        // key: the index opens topic selectedItem + 1 and a topic closes help. Fire opens a
	        // topic from the index; up and down move the index selection (0 to 2) or scroll a
	        // topic by 10 px.
	        switch (keyCode)
	        {
	        case -7: // right soft key
	        case 7:

	            scrollY = 25;
	            switch (currentPage){
	            case 0: //menu
	            	currentPage = 0;
	                selectedItem =0;
	                scrollY = 25;

	             	releaseOptionsResources();

	                // State 8 with editorLoaded still set, so the editor resumes the same message.
	                screenState =8;
	            	break;
	            case 1: //writemsg
	            case 2: //toolbar
	            case 3: //options menu
	            	currentPage = 0;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -6: // left soft key
	        case 6:

	            	switch (currentPage){
	                case 0: //menu
	                	currentPage=currentPage +selectedItem+1 ;
	                	break;
                    case 1:
                    case 2:
                    case 3:
                        currentPage = 0;
                        selectedItem =0;
                        scrollY = 25;

                     	releaseOptionsResources();

                        screenState =8;
                		break;
                    default:
                    	break;
	            }
	            break;

	        case -5: // fire
	        case 5:
	            switch (currentPage){
	            case 0: //menu
	            	currentPage =currentPage+selectedItem+1;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -2:
	        case 2:
	        	switch (currentPage){
	            case 0: //menu
	            	if(selectedItem<2)
	            		selectedItem++;
	            	break;
	        	case 1:
                case 2:
                case 3:
                	if(contentEndY>this.getHeight()-20){
	            		scrollY -= 10;
                		}
                    break;
                default:
                	break;
	        	}
	            break;

	        case -1:
	        case 1:
		        	switch (currentPage){
		            case 0: //menu
		            	if(selectedItem>0)
		            		selectedItem--;
		            	break;
		        	case 1:
		            case 2:
		            case 3:
		            	if(scrollY<25){
		            		scrollY=scrollY+10;
		            		}
		                break;
		            default:
		            	break;
		        	}
		            break;
	        default:
				break;
	        }

	    }
//-------------------------------------------------------------------

	/**
	 * Resets the scroll position and the content bottom.
	 */
	private void resetScroll()
	{
	    scrollY = 25;

	    contentEndY =0;
	}


	/**
	 * Loads send help: page 0 is the index and pages 1 to 4 are topics, plus the images.
	 */
	private void loadSendResources() {

		pageTitles = new String[5];
    	pageTitles[0] = "Send Message";
        pageTitles[1] = "Introduction";
        pageTitles[2] = "Send To Single";
        pageTitles[3] = "Send To Multiple";
        pageTitles[4] = "Send To All Buddies";

		try
		 {
			helpIcon = Image.createImage("/images/help_icon.png");
			bulletImage = Image.createImage("/images/bullet.png");
			listPointer = Image.createImage("/images/list_pointer.png");
		 }
		 catch (IOException ex)
		 {
			ex.printStackTrace();
		 }
		 sendHelpLoaded =true;
	}



	/**
	 * Draws send help like the other help screens, except that its index entries may wrap, so each
	 * entry's position follows the end of the one before.
	 */
	private void paintSendHelp(Graphics g){

		if (!sendHelpLoaded) {
			loadSendResources();
		}
		int y = scrollY;

		Utils.fillGradientRgb(g, 0x00FFFFFF, 0x00FFFF00, 0,0,this.getWidth(), this.getHeight(), true);

		g.drawImage(helpIcon, 27 , 0, Graphics.TOP|Graphics.HCENTER);
		/* Draw Text */
		drawWrappedText(pageTitles[currentPage], 45 , 0, 25, g, 18,false);
		int[] fillCol1={251,248,195};
        int[] fillCol2={250,119,2};
        /* Draw Bottom Menu Bar */

        g.setColor(0xff7800);
        g.fillRect(0, this.getHeight()-20, this.getWidth(), 20);
        Utils.fillGradient(g,fillCol1,fillCol2,2,this.getHeight()-18,this.getWidth()-5,17,false);

        /* Clipping for Body */
        g.setClip(0, 25, this.getWidth(), this.getHeight() - 25  - 45);
		switch (currentPage){

		case 0: //main

    		String[] menuItems= {"Introduction","Send message to single number","Send same message to multiple numbers.","Send to All in Buddy List"};
    		 	int len1 =menuItems.length;
    		    int itemY = 40;
    		    for (int i = 0;i < len1;i++)
                {
    		    	// itemY becomes 40 px below the entry's last line. The pointer is drawn 34 px
    		    	// above that and the underline 15 px above, so both line up with the entry's
    		    	// last line.
    		    	itemY = drawWrappedText(menuItems[i], 30 , itemY, 20, g, 25,false)+40;

					if (selectedItem == i)
                    {
                        g.setColor(0x000000);
                        g.drawImage(listPointer,17,itemY-34,0);
                        g.drawLine(20, itemY-15, this.getWidth()-40,itemY-15);
                    }
				}

	        //Draw Left and Right Softkeys
    		g.setClip(0,0,getWidth(),getHeight());
            drawText("Close", this.getWidth()- 60, this.getHeight() - 20, false,g);
            drawText("Select", 5,this.getHeight() - 20, false,g);
    		break;


		case 1: //introduction
			bodyLines = new String[2];
			bodyLines[0] = "Sent Messages get stored in \"Sent Messages\" folder.";
			bodyLines[1] = "View, Edit, Forward Sent Message from \"Sent Messages\" folder.";

    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+35;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;


		case 2: //send to single
			bodyLines = new String[2];
			bodyLines[0] = "Type phone number or enter from \"Buddy List\", Contact List.";
			bodyLines[1] = "Options Menu: Select \"Send\" to send message.";

    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+35;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;

		case 3: //send to multiple
			bodyLines = new String[5];
			bodyLines[0] = "Type phone number or enter from \"Buddy List\", Contact List.";
			bodyLines[1] = "Options Menu : Select \"Add to List\"";
			bodyLines[2] = "Repeat the process for adding more phone numbers to Phone Number List.";
			bodyLines[3] = "To remove added number in phone number list. Select number to be removed. Options Menu: Select \"Remove from List\"";
			bodyLines[4] = "Options Menu : Select \"Send\"";

    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+25;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;

		case 4: //send to all buddies
			bodyLines = new String[1];
			bodyLines[0] = "Options Menu: Send to All Buddies.";
    	    len1 = bodyLines.length;
            for (int i = 0;i < len1;i++)
            {   g.drawImage(bulletImage,2,y+3,0);
                y = drawWrappedText(bodyLines[i], 15, y, 20, g, 25,false)+35;
            }
            contentEndY = y;

        	g.setClip(0,0,getWidth(),getHeight());
            drawText("Back", this.getWidth()-45, this.getHeight() - 20, false,g);
            drawText("Close", 5,this.getHeight() - 20, false,g);
    		break;

		default:
			break;
		}

		/* reset clip, draw scroll indicators */
		g.setClip(0,0,getWidth(),getHeight());
		if(contentEndY>this.getHeight()-20)
			g.drawImage(downArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		if(this.scrollY<25)
			g.drawImage(upArrow, this.getWidth()/2, this.getHeight(), Graphics.BOTTOM| Graphics.RIGHT);
	}



	/**
	 * Same navigation as editor help, except that closing returns to state 40 and puts the send
	 * form back on the display directly, since the form was kept while help was showing.
	 */
	private void handleSendHelpKey(int keyCode)
	    {

	        switch (keyCode)
	        {
	        case -7: // right soft key
	        case 7:
	            scrollY = 25;
	            switch (currentPage){
	            case 0: //menu
	            	currentPage = 0;
	            	selectedItem = 0;
	                scrollY = 25;

	             	screenState = 40;
	             	sendHelpLoaded = false;
	             	midlet.display.setCurrent(sendForm);
	            	// releaseOptionsResources frees the shared help images and titles as well.
	            	releaseOptionsResources();
	            	break;
	            case 1: //introduction
	            case 2: //send to single
	            case 3: //send to multiple
	            case 4: //send to all buddies
	            	currentPage = 0;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -6: // left soft key
	        case 6:

	            	switch (currentPage){
                case 0: //menu
                	currentPage=currentPage +selectedItem+1 ;
                	break;
	            case 1:
	            case 2:
	            case 3:
	            case 4:
	                currentPage = 0;
	                selectedItem =0;
	                scrollY = 25;

	             	// Leaving send help shows sendForm again as screen 40.
	             	screenState = 40;
	             	sendHelpLoaded = false;
	             	midlet.display.setCurrent(sendForm);
	            	releaseOptionsResources();
            		break;
	            default:
	            	break;
	            }
	            break;

	        case -5: // fire
	        case 5:
	            switch (currentPage){
	            case 0: //menu
	            	currentPage =currentPage+selectedItem+1;
	            	break;
	            default:
	            	break;
	            }
	            break;

	        case -2:
	        case 2:
        	switch (currentPage){
            case 0: //menu
            	// The index has four entries, 0 to 3.
            	if(selectedItem<3)
            		selectedItem++;
            	break;
        	case 1:
            case 2:
            case 3:
            case 4:
            	if(contentEndY>this.getHeight()-20){
            		scrollY -= 10;
            		}
                break;
            default:
            	break;
        	}
            break;

	        case -1:
	        case 1:
		        	switch (currentPage){
		            case 0: //menu
		            	if(selectedItem>0)
		            		selectedItem--;
		            	break;
		        	case 1:
		            case 2:
		            case 3:
		            case 4:
		            	if(scrollY<25){
		            		scrollY=scrollY+10;
		            		}
		                break;
		            default:
		            	break;
		        	}
		            break;
	        default:
				break;
	        }

	    }


	/**
	 * Loads the "About" screen images from resources.
	 */
	private void loadAboutImages()
	{

		try
		{
			headerImage = Image.createImage("/images/logo.png");
			bannerImage = Image.createImage("/images/3sms.png");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		aboutImagesLoaded = true;
	}
	/**
	 * Releases the "About" screen images.
	 */
	private void releaseAboutImages()
	{

		headerImage  = null;
		bannerImage  = null;

		aboutImagesLoaded = false;
		System.gc();
	}
	/**
	 * Draws the "About" screen with company and application details.
	 */
	private void paintAbout(Graphics g)
	{
		// Loads the logo and banner the first time this screen paints.
		if (!aboutImagesLoaded)
		{
			loadAboutImages();
		}


		int x = 0;
		int y = 0;

		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());


		g.setColor(0x000000);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));

        g.drawImage(headerImage,getWidth()/2, y,Graphics.TOP |Graphics.HCENTER);
        // The banner overlaps the last 15 px of the logo.
        y += headerImage.getHeight()-15;

        g.drawImage(bannerImage, getWidth()/2, y,Graphics.TOP |Graphics.HCENTER);
        y += bannerImage.getHeight()+10;

        drawText("Version 1.0",50, y, true,g);
        y +=20;

        drawText("Copyright 2007",40, y, true,g);
        y +=30;

        // Wrapped at 28 characters with 20 px lines, using the small glyph set.
        drawWrappedText("Examplesoft specializes in "+
        		"Mobile Games & Applications, Enterprise Products,"+
                " Bluetooth Products and other Mobile Contents.",5,
		        y, 28, g,20,true);


        //Draw Soft Menu (Command Name)
        softMenuItems  =new String[2];
        softMenuItems[0] = "OK";
        softMenuItems[1] = "back";
        drawSoftMenu(false, softMenuItems, g);
	}
	/**
	 * Handles key input on the "About" screen; returns to the menu.
	 * @param keyCode the key code
	 */
	private void handleAboutKey(int keyCode)
	{
	    // Any soft key or fire leaves About for the main menu.
	    switch (keyCode)
	    {
		    case -7:
	        case -6:
		    case -5:
	    	case 5:
		    case 6:
		    case 7:

		        	releaseAboutImages();
		        	resetVisibleRows();

		        	loadMenuImages();
		        	screenState = 2;

		       break;
		    default:
		    	break;
	    }

	}
	//--------------------------------------Key Press Routine----------------------------------------

	public final void keyPressed(int keyCode)
	{

		// While busy is set, every key is dropped.
		if (busy)
		{
	        return;
	    }
		// Dispatch follows paint's switch; state 40 has no handler because the send form owns
		// input there.
		switch (screenState)
		{
			case 2:
				handleMenuKey(keyCode);
			    break;

			case 3:
				handleInboxKey(keyCode);
			    break;

			case 4:
				handleDraftsKey(keyCode);
			    break;

			case 5:
				handleSentKey(keyCode);
			    break;

			case 6:
				handleSavedKey(keyCode);
			    break;

			case 7:
				handleViewKey(keyCode);
			    break;

			case 8:
				handleEditorKey(keyCode);
			    break;

			case 9:
				handleHelpKey(keyCode);
			    break;

			case 10:
				handleAboutKey(keyCode);
			    break;

			case 19:
				handleEditorHelpKey(keyCode);
				break;

			case 20:
				handleTemplateKey(keyCode);
				break;

			case 29:
				handleSendHelpKey(keyCode);
			    break;

			case 30:
				handleCategoryKey(keyCode);
			    break;

			case 50:
				handleBuddyKey(keyCode);
				break;

			case 60:
				handleExitKey(keyCode);
				break;

			case 80:
				handleConfirmKey(keyCode);
			    break;

			case 200:
				handleSubscribeKey(keyCode);
			    break;

			default:
				break;
		}
	}
	//---------------------------------------------------------------------------------
	public final void keyRepeated(int keyCode)
	{
	    // only the left and right keys repeat, on the write-message screen
	    if (screenState == 8 && !toolbarOpen
	        && ((keyCode == -3 || keyCode == 3) || (keyCode == -4 || keyCode == 4)))
	    {
	        // Repeats go through keyPressed, so each one reaches messagePanel.handleKey as a fresh
	        // press.
	        keyPressed(keyCode);
	    }
	}

	//----------------------------------------------------------


	private void resetPage(){

		// Puts the options list back on its first entry before it opens.
		actionIndex=0;

	}
	private void loadMenuPointer(){
		try{
		   // Cursor drawn beside the highlighted options entry.
		   cursorImage =Image.createImage("/images/menupointer.png");
		}
		catch(Exception ex){

			ex.printStackTrace();

		}

    }

	/**
	 * Entries the options list shows at once; longer lists scroll as actionIndex moves.
	 */
	public int pageLimit = 5;
	/**
	 * Top-left corner of the options list frame, set by drawSoftMenu on each paint while the list
	 * is open.
	 */
	public int frameStartX;
    public int frameStartY;
	private String[] editBuddyFields = null;
	/**
	 * Buddy rows shown at once, reset to 5.
	 */
	public int buddyVisibleRows = 5;
	private boolean buddiesLoaded = false;
	private TextField numberField = null;
	/**
	 * Id of the buddy being edited; saveFriend receives it together with buddyEditing.
	 */
	public int editBuddyId = 0;
	private Command addToListCommand, addFromBuddiesCommand;
	private ChoiceGroup recipientChoice = null;
	private ChoiceGroup storedChoice = null;
	/**
	 * Numbers to send to, kept index for index with recipientChoice.
	 */
	private Vector recipients = new Vector();
	/**
	 * Glyph cell sizes: in the normal set, capitals are 12 by 18 and lower case 9 by 21.
	 * loadGlyphImages sets all of them again.
	 */
	private int capsWidth = 12, capsHeight = 18;
	
	/**
	 * Closed: draws the two labels, the left one at x 2 and the right one placed at 10 px per
	 * character. Open: draws a framed list above the bottom bar, 22 px per entry up to 110 px,
	 * showing up to pageLimit entries with the cursor, plus arrows and the Select and Cancel
	 * labels.
	 */
	private void drawSoftMenu(boolean opened, String[] menuItems,
            Graphics g) {

        if (!opened) {
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                            Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            drawText(menuItems[0], 2, getHeight() - 21,
                    false, g);
            // The right label's x allows 10 px per character, so "Back" starts 40 px from the
            // right edge.
            drawText(menuItems[1],
                    getWidth() - (menuItems[1].length() * 10),
                    getHeight() - 21, false, g);

            return;
        }
        // Updated only while the list is open, which is when nextItem and prevItem use it.
        itemTotal = menuItems.length;

		// Height grows by 22 px per entry up to 110; 8 entries would need 176 px and are capped.
		int maxHeight = 110, height = itemTotal * 22;

		if (height > maxHeight) {
			height = maxHeight;
		}

		// The frame ends 21 px above the bottom, leaving room for the soft-key labels.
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
			// While actionIndex is below pageLimit, the first pageLimit entries show.
			int currentItem = 0;
			for (; currentItem < pageLimit; currentItem++) {

				if (actionIndex == currentItem) { // Cursor position
					g.drawImage(cursorImage, frameStartX - 10 + 4,
					menuBase, Graphics.LEFT | Graphics.TOP);
				}
				// Lists shorter than pageLimit run past their end here; the exception is caught
				// and the slot is left empty.
				try{
					drawText(menuItems[currentItem], frameStartX,
					menuBase, true, g);

					menuBase += 20; //Next Y position
				}
				catch(Exception e){
				}
			}
		} else {
			// Past the first page, the window ends at actionIndex with the cursor on its last
			// slot; with actionIndex 6, entries 2 to 6 show.
			int max = pageLimit - 1, j = 0;
			for (; j < pageLimit; j++) {
				try{
					if (j == pageLimit - 1) { // Cursor position
						g.drawImage(cursorImage, frameStartX - 10 + 4,
									menuBase, Graphics.LEFT | Graphics.TOP);
					}
					drawText(menuItems[actionIndex - max--],
									  frameStartX, menuBase, true, g);
					menuBase += 20; //Next Y position

				}catch(Exception e){
				}
			}
		}

		// Navigation Arrows
		g.setColor(0, 0, 0);
		// Arrows appear only when there are more entries than fit.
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
	 * Wraps past the last entry to the first; with 5 entries, 4 goes to 0.
	 */
	private void nextItem() {
		actionIndex++;
		if (actionIndex > itemTotal - 1) {
			actionIndex = 0;
		}
	}

	/**
	 * Wraps from before the first entry to the last.
	 */
	private void prevItem() {
		actionIndex--;
		if (actionIndex < 0) {
			actionIndex = itemTotal - 1;
		}
	}

	/**
	 * Puts the buddy list back at the top.
	 */
	private void resetBuddyScroll() {
		buddyScroll = 0;
		buddyLastIndex = 0;
		buddyVisibleRows = 5;
	}

	/**
	 * store.loadFriends refreshes the static buddy arrays, and the pointer image is loaded
	 * alongside.
	 */
	private void loadBuddies() {
		store.loadFriends();
		try{
			buddyPointer = Image.createImage("/images/messagepointer.png");
		}catch(IOException e ){
		e.printStackTrace();
		}
		buddiesLoaded = true;
	}

	/**
	 * Clears buddiesLoaded so the next buddy paint reloads the list.
	 */
	private void releaseBuddies() {
		buddiesLoaded = false;
		System.gc();
	}

	//Redraw Buddy List Page
	private void drawBuddies(Graphics g) {
		// Reloads whenever buddiesLoaded has been cleared.
		if(!buddiesLoaded){
			loadBuddies();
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
						30, buddyScroll, buddyIndex, buddyVisibleRows, 20, g);
		} else {
			g.setColor(0, 0, 0);
			// The centre is estimated at 8 px per character: 16 characters give 64 px, so the text
			// starts 32 px left of centre.
			drawText("Empty Buddy List", (getWidth()/2)-
					   ("Empty Buddy List".length() * 8)/2,
					   getHeight()/2,false ,g);
		}

		if(!menuOpen){
			softMenuItems = null;
			softMenuItems = new String[2];
			softMenuItems[0] = "Options";
			softMenuItems[1] = "Back";
			drawSoftMenu(menuOpen,softMenuItems , g);
		}else{
			softMenuItems = null;
			// Entry order is the actionIndex order in handleBuddyKey.
			softMenuItems = new String[5];
			softMenuItems[0] = "Add Buddy";
			softMenuItems[1] = "Remove Buddy";
			softMenuItems[2] = "Edit Buddy";
			softMenuItems[3] = "Remove All";
			softMenuItems[4] = "Exit";
			drawSoftMenu(menuOpen,softMenuItems , g);
		}
	}

	/**
	 * Draws each buddy as two lines, name then number, both cut like folder labels, with the
	 * pointer at the selected row. Each buddy takes 2 * lineHeight + 15 px.
	 */
	private void drawBuddyList(String[] buddies, String[] numbers, int startX,
			int startY, int startIndex, int selectedIndex, int maxVisible,
			int lineHeight, Graphics g) {
		
		int i = 0, totalBuddies = buddies.length;


		if (totalBuddies <= maxVisible) {
			startIndex = 0;
		}

		// buddyLastIndex is the last index on screen, clamped to the list end. With startIndex 2,
		// maxVisible 5 and 6 buddies, it is 5.
		buddyLastIndex = (startIndex + maxVisible - 1) < totalBuddies ? startIndex
				+ maxVisible - 1 : totalBuddies - 1;

		i = startIndex;
		int k = 0;

		while (k < maxVisible && i <= buddyLastIndex) {
			if (i == selectedIndex) {
				g.drawImage(buddyPointer, startX - 3,
                    startY-3, Graphics.LEFT | Graphics.TOP);
			}

			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                                 Font.SIZE_MEDIUM));
			drawText(buddies[i].substring(
					0,
					buddies[i].length() > 15 ? 14
							: buddies[i].length()), startX, startY, false, g);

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
			g.drawImage(upArrow, getWidth() / 2, getHeight(), 
					Graphics.RIGHT | Graphics.BOTTOM);
		}
		
		if (buddyLastIndex < totalBuddies - 1) {
			g.drawImage(downArrow, (getWidth() / 2) , getHeight(),
					Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	/**
	 * Closed list: the right soft key returns to the main menu, the left soft key opens options,
	 * and up and down move the selection. Open list: Add Buddy, Remove Buddy, Edit Buddy, Remove
	 * All, Exit.
	 */
	private void handleBuddyKey(int keyCode) {
        if(!menuOpen){
		switch (keyCode) {
			case -7:
			case 7:
				releaseBuddies();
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
				// Null arrays, as after resolveBuddyNames, leave the selection where it is.
				if (buddyNames != null && buddyIndex < buddyNames.length - 1) {
					buddyIndex++;
					if (buddyIndex > buddyLastIndex) {
						buddyScroll++;
					}
				}
				break;

			case -1:
			case 1:
				if (buddyIndex > 0) {
					buddyIndex--;
					if (buddyIndex < buddyScroll) {
						buddyScroll = buddyScroll < 0 ? 0 : buddyScroll - 1;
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
								releaseBuddies();
								buddyEditing = false;
								// Adding opens an empty form in add mode.
								showBuddyForm();
								break;
	
							case 1:
								if (buddyIds == null || buddyIds.length < 1) {
									return;
								}
            					// Action 300 deletes buddyIds[buddyIndex] on Yes; the null store
            					// name leaves confirmStore unchanged.
            					showConfirmDialog("Message",
							                               "Do u really want to delete your buddy?",
							                               null, 300, screenState,
							                               screenState);
								break;
	
							case 2:
								if (buddyIds == null || buddyIds.length < 1) {
									return;
								}
								releaseBuddies();
								// The current values are copied so the form opens already filled
								// in.
								editBuddyId = buddyIds[buddyIndex];
								editBuddyFields = new String[2];
								editBuddyFields[0] = buddyNames[buddyIndex];
								editBuddyFields[1] = buddyNumbers[buddyIndex];
								// buddyEditing true means the form edits the buddy at editBuddyId,
								// with a Save command. False means it adds a new buddy.
								buddyEditing = true;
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
		// Refreshes the buddy arrays before matching.
		store.loadFriends();
		
		if (buddyNumbers == null || buddyNumbers.length < 1) {
			return unNamedNumbers;
		}
		
		addressCount = unNamedNumbers.length;
		friendsCount = buddyNumbers.length;

		for (int i = 0; i < addressCount; i++) {
			if (unNamedNumbers[i].length() > 0) {
				for (j = 0; j < friendsCount; j++) {
					// Two numbers match when either starts or ends with the other; for example, an
					// address "12345" matches a stored number "345" because it ends with it. The
					// first matching buddy wins.
					if (((unNamedNumbers[i].startsWith(buddyNumbers[j]) ||
					      unNamedNumbers[i].endsWith(buddyNumbers[j])) ||
					      buddyNumbers[j].startsWith(unNamedNumbers[i])) ||
					      buddyNumbers[j].endsWith(unNamedNumbers[i])){
						namedNumbers[i] = buddyNames[j];
						break;
					}
				}
				// j reaches friendsCount only when no buddy matched, so the raw address is kept.
				if (j == friendsCount) {
					namedNumbers[i] = unNamedNumbers[i];
				}
			} else {
				// Empty addresses are kept as they are, without matching.
				namedNumbers[i] = unNamedNumbers[i];
			}
		}
		// The static arrays are cleared afterwards, so later readers reload them or check for
		// null.
		buddyNames = null;
		buddyNumbers = null;
		return namedNumbers;
	}


	/**
	 * Reads buddies from store and returns corresponding name for phone number
	 */
	private String resolveBuddyName(String unNamedNumber) {
		
		// The store is reloaded only when the names are not cached; the caches stay filled.
		if(buddyNames==null){
			store.loadFriends();
		}
		if (buddyNumbers == null || buddyNumbers.length < 1) {
			return unNamedNumber;
		}
		
		// Same prefix-or-suffix rule as resolveBuddyNames, returning the first match.
		for (int i = 0; i < buddyNumbers.length; i++) {
			if ((unNamedNumber.startsWith(buddyNumbers[i]) ||
			     unNamedNumber.endsWith(buddyNumbers[i])   ||
			     buddyNumbers[i].startsWith(unNamedNumber) ||
	             buddyNumbers[i].endsWith(unNamedNumber))){
				return buddyNames[i];
			}
		}
		return unNamedNumber;
	}

	/**
	 * Drops the form, its fields and its commands once the form is closed.
	 */
	private void clearBuddyForm()
	{
		buddyForm = null;
		nameField = null;
		numberField = null;
		okCommand = null;
		backCommand = null;
		editBuddyFields = null;
		System.gc();
	}
	
	/**
	 * Builds the buddy form with name and number fields, filled from editBuddyFields when editing,
	 * and an OK command labelled Save or Add Buddy according to buddyEditing.
	 */
	private void showBuddyForm() {
		try{
			
		buddyForm = new Form("My Buddies");
		// Names take up to 30 characters; numbers take up to 44 with the phone-number constraint.
		nameField = new TextField("Name", "", 30,
				 TextField.ANY);
		numberField = new TextField("Number", "",
				                           44, TextField.PHONENUMBER);

		if (editBuddyFields != null && editBuddyFields.length == 2) {
			nameField.setString(editBuddyFields[0]);
			numberField.setString(editBuddyFields[1]);
		}

		buddyForm.append(nameField);
		buddyForm.append(numberField);

		if (buddyEditing) {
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
				if (arg0 == okCommand) {
					String name = nameField.
											getString().trim();
					String number = numberField.
											getString().trim();

					// An empty name or number does nothing, and the form stays up.
					if(name.equals("")){
						return;
					}
					
					if(number.equals("")){
						return;
					}
					// buddyEditing decides whether editBuddyId is updated or a new buddy is added.
					if (store.saveFriend(name, number,
							buddyEditing,
							editBuddyId)) {

						showAlert("INFO",
							"Buddy's data saved successfully");
					} else {
						showAlert("INFO",
							"Could not save buddy's data.");
					}
					// screenState is still 50, and buddiesLoaded was cleared when the form opened,
					// so the buddy list reloads with the change when the canvas paints again.
					clearBuddyForm();
				} else if(arg0 == backCommand) {
		           clearBuddyForm();
		           resetBuddyScroll();
	               loadBuddies();
		           screenState = 50;
              	   // Back reloads the list and puts this canvas back on the display.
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
			// recipients is cleared here because a new ChoiceGroup starts empty, which keeps
			// both lists the same length.
			recipients.removeAllElements();
			sendForm = new Form("Send Message");
			sendForm.append(recipientField = new TextField( "Phone number", "", 30,
				                           TextField.PHONENUMBER));
	        // A known address prefills the number field, as for a reply.
	        if(address!=null){
          	     recipientField.setString(""+address);
	        }
			
			sendForm.append(recipientChoice = new ChoiceGroup("Phone Numbers List",
					ChoiceGroup.EXCLUSIVE));
	
			// Where the commands appear in menus is left to the platform.
			sendForm.addCommand(sendCommand = new Command("Send",
					Command.OK, 1));
	
			sendForm.addCommand(addToListCommand = new Command("Add to List", Command.OK, 0));
	
			sendForm.addCommand(addFromBuddiesCommand = new Command(
			"Add From My Buddies", Command.OK, 0));
	
			sendForm.addCommand(removeCommand = new Command("Remove From list",
					Command.OK, 0));
	
			sendForm.addCommand(backSendCommand = new Command("Back", Command.BACK, 0));
			sendForm.addCommand(sendAllCommand = new Command("Send to All Buddies",
							Command.BACK, 0));
			sendForm.addCommand(helpCommand = new Command("Help", Command.BACK, 0));
			sendForm.setCommandListener(this);
			midlet.showDisplayable(sendForm);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Drops the send form and the stored-number form so the next state-40 paint builds new ones.
	 */
	private final void clearSendForm() {
		sendForm = null;
		addFromBuddiesCommand = null;
		addToListCommand = null;
		sendCommand = null;
		removeCommand = null;
		backSendCommand = null;
		recipientField = null;
		recipientChoice = null;
		storedForm = null;
		backStoredCommand = null;
		addStoredCommand = null;
		storedChoice = null;
	}

	/**
	 * Handles commands from the send form and the stored-number form: add or remove numbers, pick
	 * numbers from buddies, send, send to all buddies, go back, or open send help.
	 */
	public final void commandAction(Command arg0, Displayable arg1) {
		if (arg0 == addToListCommand) {
			String number = "";
			// The field is cleared whether or not a number was added.
			if ((number = recipientField.getString().trim()) == null
							|| number.equals("")) {

			} else {
				// recipientChoice and recipients are kept in step, so index i in the on-screen list
				// is always index i in recipients. The delete branch relies on this.
				recipientChoice.append(recipientField.getString(),null);
				recipients.addElement(recipientField.getString());
			}
			recipientField.setString("");
			return;
		} else if (arg0 == removeCommand) {
			// Removal uses the same index in both lists.
			int selected = recipientChoice.getSelectedIndex();
			if (selected < 0) {
				return;
			}
			recipientChoice.delete(selected);
			recipients.removeElementAt(selected);
			return;
		} else if (arg0 == addFromBuddiesCommand) {
			storedForm = null;
			try {
				store.loadFriends();
				// With no buddies, nothing opens.
				if (buddyNumbers == null || buddyNumbers.length < 1) {
					return;
				}

				storedForm = new Form("Stored Number");
				// The choice entries are buddy names, in buddyNames order.
				storedChoice = new ChoiceGroup("Phone Number",
								ChoiceGroup.MULTIPLE, buddyNames, null);
				storedForm.append(storedChoice);
				storedForm.addCommand(addStoredCommand = new Command(
						"Add", Command.OK, 1));

				storedForm.addCommand(backStoredCommand = new Command(
						"Back", Command.BACK, 0));
				storedForm.setCommandListener(this);
				midlet.showDisplayable(storedForm);
				return;

			} catch (Exception e) {
				showAlert("error","Could not complete requested operation.");
			}
			return;

		} else if (arg0 == addStoredCommand) {
			boolean[] flags = null;
			int noOfFriends = 0;
			noOfFriends = storedChoice.size();
			flags = new boolean[noOfFriends];

			storedChoice.getSelectedFlags(flags);

			// flags follows buddyNames order, since storedChoice was built from buddyNames. The
			// group shows the name, but recipients gets the number at the same index in
			// buddyNumbers.
			for (int i = 0; i < noOfFriends; i++) {
				if (flags[i]) {
					recipientChoice.append(storedChoice.getString(i),
								null);
					recipients.addElement(buddyNumbers[i]);
				} else {
					continue;
				}
			}

			flags = null;
			midlet.showDisplayable(sendForm);

		} else if (arg0 == backStoredCommand) {
			midlet.showDisplayable(sendForm);

		} else if (arg0 == sendCommand) {
			// Numbers in the list take priority, and the typed field is used only when the list is
			// empty. Each number gets a copy in Sent dated now, then one sendBinary call carries
			// all the numbers.
			String[] destinationNumbers = null;
			String num = "";
			if (recipients.size() > 0) {
				destinationNumbers = new String[recipients.size()];
				int items = recipients.size();
				for (int i = 0; i < items; i++) {
					destinationNumbers[i] = (String) (recipients.elementAt(i));
					store.saveMessage(destinationNumbers[i],
                         new Date(), MessageCodec.encode(content, false), "HANDY_SENT_MESSAGES");
				}
			} else {
				if ((num = recipientField.getString().trim()) == null || num.equals("")) {
					destinationNumbers = null;
				} else {
					destinationNumbers = new String[1];
					destinationNumbers[0] = num;
					store.saveMessage(destinationNumbers[0],
                         new Date(), MessageCodec.encode(content, false),
                         "HANDY_SENT_MESSAGES");
				}
			}

			// With no number at all, nothing happens and the form stays.
			if (destinationNumbers != null) {
				midlet.messageListener.sendBinary(MessageCodec.encode(content,
                         false), destinationNumbers, this);
				// messageSent lets the editor's Back skip the draft question. The form is dropped,
				// address is cleared and the canvas is shown again at composeReturnState.
				messageSent = true;
				clearSendForm();
				address = null;
				screenState = composeReturnState;
				midlet.showDisplayable(this);
			}

		} else if (arg0 == sendAllCommand) {
            // Sends to every stored buddy, saving a Sent copy for each, with the same encoding as
            // a normal send.
            store.loadFriends();
            if(buddyNumbers==null || buddyNumbers.length<1){
                showAlert("Info","No Buddies in the buddy list");
                return;
            }
            
			for (int i = 0; i < buddyNumbers.length; i++) {
				store.saveMessage(buddyNumbers[i],
                new Date(), MessageCodec.encode(content, false),
                "HANDY_SENT_MESSAGES");
			}
			midlet.messageListener.sendBinary(MessageCodec.encode(content,
					false), buddyNumbers, this);
			messageSent = true;
			clearSendForm();
			screenState = composeReturnState;
			address = null;
			midlet.showDisplayable(this);
            
           } else if (arg0 == backSendCommand) {
			// Back drops the form and returns to the screen that opened it.
			clearSendForm();
			screenState = composeReturnState;
			midlet.showDisplayable(this);

		} else if (arg0 == helpCommand) {
			// Send help draws on the canvas. sendForm is kept, so closing help shows it again.
			screenState = 29;
			resetScroll();
			loadSendResources();
			midlet.showDisplayable(this);
		}
	}

	/**
	 * Draws the screen behind by painting once with screenState set to listReturnState, then tiles
	 * exitImage over it and draws the question box and the Yes and No labels.
	 */
	private void drawExitConfirm(Graphics g) {
		screenState = listReturnState;
		paint(g);
		
		screenState = 60;
		// exitImage is tiled every 8 px across the whole screen.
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

	/**
	 * The right soft key answers No and returns. The left soft key or fire answers Yes, stopping
	 * the refresh thread before the midlet exits.
	 */
	private void handleExitKey(int keyCode) {
		switch (keyCode) {
			case -7:
			case 7:
				screenState = listReturnState;
				return;

			case -6:
			case -5:
			case 5:
			case 6:
				stopRefreshThread();
				midlet.exitApp();
				return;
		}
	}

    /**
     * Frame counter cycling 0 to 5 in tickAnimation.
     */
    private int frameIndex = 0;

    private boolean buddyEditing;
    private String receivedName = null;
    private String receivedDate = null;
    private String receivedAddress = null;
    /**
     * Store name passed to the confirmed action.
     */
    private static String confirmStore = "";
    /**
     * Text shown in the confirmation dialog.
     */
    private String dialogText;

    private Image capsGlyphs = null;
    private Image lowerGlyphs = null;
    private Image smallCapsGlyphs = null;
    private Image smallLowerGlyphs = null;


    private void loadSubscribeImages() {
        try {
            pointerImage = Image.createImage("/images/" + "pointer.png");
            iconImage = Image.createImage("/images/" + "icon.png");
            headerIcon = Image.createImage("/images/" + "3sms.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        subscribeLoaded = true;
    }

    /**
     * Clears subscribeLoaded so the next drawSubscribeMenu reloads the images, and puts the pointer
     * back on the first item.
     */
    private void releaseSubscribeImages() {

        pointerImage = null;
        iconImage = null;
        subscribeIndex = 0;
        System.gc();

        subscribeLoaded = false;
    }

    /**
     * Draws the Subscribe menu with its pointer and soft keys.
     *
     * @param graphics The graphics context used for rendering.
     */
    private void drawSubscribeMenu(Graphics graphics) {
        // Images are loaded lazily on the first draw after releaseSubscribeImages; a failed load
        // only prints the trace and leaves the image null.
        if (subscribeLoaded == false) {
            loadSubscribeImages();
        }
        int n = subscribeMenu.length;

        graphics.drawImage(iconImage, getWidth() / 2 + 20, 18, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(headerIcon, getWidth() / 2, 3, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0x0000);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));


        graphics.drawImage(pointerImage, 10, 65 + 70 * subscribeIndex, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < n; ++i) {

            this.drawText(subscribeMenu[i], 10, 65 + 70 * i, false, graphics);


        }

        softMenuItems = new String[]{"Select", "Back"};
        this.drawSoftMenu(false, softMenuItems, graphics);
    }

    /**
     * Handles input while the Subscribe menu is active.
     *
     * @param keyCode The input key pressed by the user.
     */
    private void handleSubscribeKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
            case 5:
            case 6:
                switch (subscribeIndex) {
                    case 0:
                        String[] numbs = {midlet.shortCode};
                        midlet.messageListener.sendText(midlet.shortCodeMessage, numbs, this);
                        break;
                    case 1:
                        this.callNumber(midlet.url, false);
                        break;
                    case 2:
                        this.callNumber(midlet.customerCare, true);
                        break;
                }
                break;
            case -1:
            case 1:
                subscribeIndex = subscribeIndex > 0 ? subscribeIndex - 1 : subscribeIndex;
                break;
            case -2:
            case 2:
                int last = subscribeMenu.length - 1;
                subscribeIndex = subscribeIndex < last ? subscribeIndex + 1 : subscribeIndex;
                break;
            case -7:
            case 7:
                this.releaseSubscribeImages();
                screenState = 2;
                break;

        }
    }

    /**
     * Called when a message is received; on the list screens it asks whether to read it.
     *
     * @param msgBody  raw message body bytes
     * @param address  sender address
     * @param date     time the message arrived
     */
    public final void onMessageReceived(byte[] msgBody, String address, Date date) {
        try {

            // Only screens 2, 20, 30 and 50 cache the message and prompt. In any other state no
            // prompt is shown; SmsMessenger has already stored the message in the Inbox.
            switch (screenState) {
                case 2:
                case 20:
                case 30:
                case 50:
                    // Must run before the prompt is built, because the prompt text reads
                    // receivedName, which this call sets.
                    storeReceivedMessage(msgBody, address, date);
                    showConfirmDialog("INFO", "Message from " + receivedName + " read?", null, 600, 7, screenState);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Displays a confirmation dialog.
     *
     * @param caption     not used
     * @param body        main text shown to the user; ignored when {@code null}
     * @param storeName store name used by the confirmed action; ignored when {@code null}
     * @param dialogType  dialog code used to select the action performed on confirm
     * @param targetMode  screen state assigned when the user confirms
     * @param returnMode  screen state used when the dialog is cancelled
     */
    private void showConfirmDialog(String caption, String body, String storeName, int dialogType, int targetMode, int returnMode) {
        // A null body or storeName keeps the previous dialogText or confirmStore, so a dialog can
        // reuse an older store name.
        confirmState = targetMode;
        cancelState = returnMode;
        if (body != null) {
            dialogText = body;
        }
        if (storeName != null) {
            confirmStore = storeName;
        }

        // confirmType holds the dialog type that handleConfirmKey passes to runPendingAction.
        confirmType = dialogType;
        // confirmation dialog screen
        screenState = 80;
    }

    /**
     * Stores an incoming message payload and caches its metadata for later display or persistence.
     *
     * @param msgBody  Raw message body bytes.
     * @param address  Sender address.
     * @param date     Time the message arrived.
     */
    private void storeReceivedMessage(byte[] msgBody, String address, Date date) {
        payloadBytes = msgBody;
        receivedAddress = address;
        receivedName = resolveBuddyName(address);
        receivedDate = Utils.formatDate(date);
    }

    /**
     * Draws the confirmation dialog over the current screen.
     *
     * @param graphics The graphics context used for rendering.
     */
    private void drawConfirmDialog(Graphics graphics) {
        screenState = cancelState;
        this.paint(graphics);
        screenState = 80;
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(255, 120, 0);
        graphics.fillRect(3, getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) - 20 - 2, getWidth() - 10 + 4, getHeight() + 4);
        int[] beginColor4 = new int[]{251, 248, 195};
        int[] endColor4 = new int[]{250, 119, 2};
        Utils.fillGradient(graphics, beginColor4, endColor4, 5, getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) - 20, getWidth() - 10, getHeight() - 20 - (getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) - 20), true);
        graphics.setColor(0, 0, 0);
        drawWrappedText(dialogText, 25, getHeight() - 20 - 40 * (dialogText.length() / 18 + 1) + 5 - 20, 18, graphics, 20, true);
        graphics.setColor(255, 120, 0);
        graphics.fillRect(0, getHeight() - 27, getWidth(), 27);
        Utils.fillGradient(graphics, beginColor4, endColor4, 2, getHeight() - 25, getWidth() - 6, 22, false);

        drawText("Yes", 2, getHeight() - 20, true, graphics);
        drawText("No", getWidth() - 20, getHeight() - 20, true, graphics);

    }

    /**
     * Wraps text that exceeds a maximum number of characters per line.
     *
     * @param text the text to wrap and draw
     * @param lX the x-coordinate to draw at
     * @param centerY the y-coordinate to draw at
     * @param maxLength the maximum number of characters per line
     * @param gc the Graphics object to draw on
     * @param extraY the extra vertical space between lines
     * @param useAlternate whether to use the small glyph set
     * @return the y-coordinate of the last line drawn
     */
    public final int drawWrappedText(String text, int lX, int centerY, int maxLength, Graphics gc, int extraY, boolean useAlternate) {

        if (text.length() <= maxLength) {
            drawText(text, lX, centerY, useAlternate, gc);
        } else {

            int strLength = text.length();
            int previousIndex = 0;

            while ((strLength) > maxLength) {
                try {
                    String subString = text.substring(previousIndex, previousIndex + maxLength);
                    int lastIndex = subString.lastIndexOf(' ');
                    if ((lastIndex < (subString.length() - 1)) && lastIndex > 0) {
                        drawText(subString.substring(0, lastIndex), lX, centerY, useAlternate, gc);
                        centerY = centerY + extraY;
                        previousIndex += lastIndex + 1;
                        strLength -= lastIndex + 1;
                    } else {
                        drawText(subString, lX, centerY, useAlternate, gc);
                        centerY += extraY;
                        previousIndex += subString.length();
                        strLength -= subString.length();
                    }
                } catch (Exception ignore) {
                }

            }
            try {
                drawText(text.substring(previousIndex, text.length()), lX, centerY, useAlternate, gc);
            } catch (Exception ignore) {
            }
        }
        return centerY;
    }

    /**
     * Handles input while a confirmation dialog is displayed.
     *
     * @param keyCode The input key pressed by the user.
     */
    private void handleConfirmKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
            case 5:
            case 6:
                screenState = confirmState;
                runPendingAction(confirmType);
                break;
            case -7:
            case 7:
                screenState = cancelState;
                break;
        }
    }

    /**
     * Executes the queued action associated with a confirmation dialog.
     *
     * @param actionType the action code chosen when the dialog was shown
     */
    private void runPendingAction(int actionType) {
        switch (actionType) {
            case 300:
                if (store.deleteFriend(buddyIds[buddyIndex])) {
                    buddyIndex = buddyIndex > 0 ? buddyIndex - 1 : buddyIndex;
                    showAlert("Info", "Buddy removed");
                    return;
                }
                showAlert("Info", "Could not delete record");
                break;
            case 400:
                if (store.deleteFriendStore()) {
                    buddyIndex = 0;
                    resetBuddyScroll();
                    showAlert("Info", "Buddies deleted");
                    return;
                }
                showAlert("Info", "Could not delete buddies");
                break;
            case 600:
                // viewReturnState receives the return screen state here.
                viewReturnState = cancelState;
                loadMessage(payloadBytes, receivedName, receivedDate);
                byte[] conv = MessageCodec.encode(payloadBytes, true);
                content = conv;
                address = receivedAddress;
                dateText = receivedDate;
                // Saves the converted payload under "HANDY_INBOX" with lastInboxId, and the date is
                // round-tripped through its formatted text.
                store.updateMessage(receivedAddress, Utils.parseDate(receivedDate), conv, "HANDY_INBOX", lastInboxId);
                hasUnread = false;
                break;
            case 100:
                // Deletes deleteId from the store named by confirmStore, then sets deleteId to -10
                // so the same id is not deleted twice.
                if (store.deleteMessage(deleteId, confirmStore)) {
                    selectedMessage = (selectedMessage - 1) < 0 ? 0 : selectedMessage - 1;
                    deleteId = -10;
                    showAlert("INfO", "message deleted");
                    return;
                }
                showAlert("INfO", "Could not delete Message");
                break;
            case 200:
                if (store.deleteMessageStore(confirmStore)) {
                    selectedMessage = 0;
                    showAlert("Info", "Messages deleted");
                    this.unloadInbox();
                    screenState = 2;
                    return;
                }
                showAlert("Info", "Could not delete Messages");
                break;
            case 500:

                // Saves the currently open message, with its read flag cleared by
                // MessageCodec.encode(.., false), as a draft.
                if (store.saveMessage(address, Utils.parseDate(dateText), MessageCodec.encode(content, false), confirmStore)) {
                    showAlert("Info", "Message saved in drafts");
                    this.releaseResources();
                    return;
                }
                showAlert("Info", "Could not save message");
        }
    }

    private void loadGlyphImages() {
        capsWidth = 12;
        capsHeight = 18;
        lowerWidth = 9;
        lowerHeight = 21;
        smallCapsWidth = 10;
        smallCapsHeight = 14;
        smallLowerWidth = 8;
        smallLowerHeight = 14;
        try {
            capsGlyphs = Image.createImage("/images/" + "caps.png");
            lowerGlyphs = Image.createImage("/images/" + "small.png");
            smallCapsGlyphs = Image.createImage("/images/" + "small_caps.png");
            smallLowerGlyphs = Image.createImage("/images/" + "small_small.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws a string using character glyphs taken from glyph strip images.
     *
     * @param text         the text to render
     * @param ax           left-hand x coordinate where the first glyph is placed
     * @param ay           top y coordinate for the glyphs
     * @param useAlternate whether to use the small glyph set
     * @param graphics     graphics context used for drawing
     */
    public final void drawText(String text, int ax, int ay, boolean useAlternate, Graphics graphics) {
        int w;
        int h;
        int lowerW;
        int lowerH;
        Image upperStrip;
        Image lowerStrip;
        ay += 4;

        if (!useAlternate) {
            w = capsWidth;
            h = capsHeight;
            lowerW = lowerWidth;
            lowerH = lowerHeight;
            upperStrip = capsGlyphs;
            lowerStrip = lowerGlyphs;
        } else {
            w = smallCapsWidth;
            h = smallCapsHeight;
            lowerW = smallLowerWidth;
            lowerH = smallLowerHeight;
            upperStrip = smallCapsGlyphs;
            lowerStrip = smallLowerGlyphs;
        }
        int pcx = graphics.getClipX();
        int pcy = graphics.getClipY();
        int pcw = graphics.getClipWidth();
        int pch = graphics.getClipHeight();
        if (ay < pcy + pch && ay > pcy) {
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            int length = text.length();
            for (int s = 0; s < length; ++s) {
                if (text.charAt(s) >= '0' && text.charAt(s) <= '9') {
                    graphics.setClip(ax, ay, w, h);
                    graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 40 - '0'), ay, Graphics.TOP | Graphics.LEFT);
                    if (text.charAt(s) != '1') {
                        ax += w;
                    } else {
                        ax += 9;
                    }
                } else if (text.charAt(s) >= 'A' && text.charAt(s) <= 'Z') {
                    graphics.setClip(ax, ay, w, h);
                    graphics.drawImage(upperStrip, ax - w * (text.charAt(s) - 'A'), ay, Graphics.TOP | Graphics.LEFT);
                    if (text.charAt(s) != 'I') {
                        ax += w;
                    } else {
                        ax = ax + 12;
                    }
                } else if (text.charAt(s) >= 'a' && text.charAt(s) <= 'z') {
                    graphics.setClip(ax, ay, lowerW, lowerH);
                    // Lower-case letters come from the second strip and use its own cell size.
                    graphics.drawImage(lowerStrip, ax - lowerW * (text.charAt(s) - 'a'), ay, Graphics.TOP | Graphics.LEFT);
                    if (text.charAt(s) != 'i' && text.charAt(s) != 'l') {
                        ax += lowerW;
                    } else {
                        ax += 5;
                    }
                } else {
                    switch (text.charAt(s)) {

                        case ',':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 27 - ','), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '.':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 26 - '.'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += 4;
                            break;
                        case '/':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 36 - '/'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case ':':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 34 - ':'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case ';':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 35 - ';'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '_':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 39 - '_'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '@':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 33 - '@'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 33:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 30 - '!'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '&':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 50 - '&'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 34:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 32 - '"'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 35:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 52 - '#'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 40:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 37 - '('), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case 41:
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 38 - ')'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '?':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 29 - '?'), ay, Graphics.TOP | Graphics.LEFT);
                            ax += w;
                            break;
                        case '*':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 51 - '*'), ay, Graphics.TOP | Graphics.LEFT);

                            ax += w;
                            break;
                        case '-':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 28 - '-'), ay, Graphics.TOP | Graphics.LEFT);

                            ax += w;
                            break;
                        case '\'':
                            graphics.setClip(ax, ay, w, h);
                            graphics.drawImage(upperStrip, ax - w * (text.charAt(s) + 31 - '\''), ay, Graphics.TOP | Graphics.LEFT);

                            ax += w;
                            break;
                        default:
                            ax += (w - 2);
                            break;
                    }

                }

            }

        }
        graphics.setClip(pcx, pcy, pcw, pch);
    }

    public final void enqueue(Object[] item) {
        if (messageQueue == null || messageQueue.size() > 64) {

        } else {
            queueNotEmpty = true;
            messageQueue.addElement(item);
        }
    }

    public final Object[] dequeue() {
        Object[] val = null;
        if (messageQueue == null || messageQueue.size() <= 0) {

        } else {
            val = (Object[]) messageQueue.firstElement();
            messageQueue.removeElementAt(0);
        }
        if (messageQueue == null || messageQueue.size() <= 0) {
            queueNotEmpty = false;
        }
        return val;
    }

    public final void loadQueue() {
        messageQueue = MessageStore.loadBuffer();
        if (messageQueue == null || messageQueue.size() <= 0) {

        } else {
            queueNotEmpty = true;
        }
    }

    public final void saveQueue() {
        MessageStore.saveBuffer(messageQueue);
    }

    public final void showAlert(String title, String mesg) {
        AlertScreen screen = new AlertScreen(title, mesg, this);
        screen.startAlert(AlertScreen.noTimeout);
        midlet.showDisplayable(screen);
    }

    public final boolean saveMessage(String mAddress, Date dt, byte[] data, String name) {
        return store.saveMessage(mAddress, dt, data, name);
    }

    public final void showNotify() {
        startRefreshThread();
    }

    public final void hideNotify() {
        stopRefreshThread();
    }

    private void tickAnimation() {
        if (messagePanel != null) {
            messagePanel.blinking = !messagePanel.blinking;
        }
        tooltipTicks = tooltipTicks > 0 ? tooltipTicks - 1 : tooltipTicks;
        frameIndex = ++frameIndex % 6;
        repaint();
        serviceRepaints();
    }

    private void stopRefreshThread() {
        if (thread != null) {
            // Signals the loop to stop without joining it. The 200 ms wait is longer than one 150
            // ms frame, which gives the loop time to see the flag; a loop that misses it still
            // stops once thread no longer names it.
            stopRefresh = true;
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            thread = null;
        }
    }

    private void startRefreshThread() {
        if (thread == null) {
            thread = new Thread(this);
            stopRefresh = false;
            thread.start();
        }
    }

    public final void run() {
        while (stopRefresh == false && thread == Thread.currentThread()) {
            frameStartTime = (int) System.currentTimeMillis();
            tickAnimation();
            frameEndTime = (int) System.currentTimeMillis();
            try {
                frameDelay = (frameEndTime - frameStartTime) >= 150 ? 0 : (150 - (frameEndTime - frameStartTime));
                if (frameDelay == 0) {
                    tickAnimation();
                } else {
                    Thread.sleep(frameDelay);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void callNumber(String target, boolean dial) {

        // With dial true the value is dialled as a tel: URL; otherwise it is passed to the platform
        // as given.
        String url = dial ? "tel:" + target : target;

        try {
            // Note that the following call is BROWSER dependent.
            // it *may* or may not work depending on the browser capabilities
            boolean requestStatus = midlet.platformRequest(url);
            if (requestStatus) {
                // The platforms gives the orders to quit the current midlet.
                // Exits current midlet...
                midlet.exitApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
