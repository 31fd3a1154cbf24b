package unnamed;

import com.quarelin.MMSViaSMSMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the message lists (inbox, drafts, sent, saved) and handles their keys.
 */
public final class MainCanvas extends Canvas implements Runnable, CommandListener, CanvasCallback {
    public MMSViaSMSMidlet midlet = null;
    private boolean menuOpen = false;
    public MessageStore store = null;
    /**
     * State values set in this file: 2 is the main menu, 7 an opened message, 8 the editor for
     * Forward and Edit, 30 Reply, 40 Send Message from drafts, and 60 Exit.
     */
    public int screenState = 2;
    private Image bi1 = null;
    private Image bi2 = null;
    private boolean animationStarted = false;
    public Image headerIcon = null;
    private Image pointerImage = null;
    /**
     * Index of the selected row. All four lists share it, so each list resets it when it is
     * opened.
     */
    private int inboxScroll = 0;
    private int visibleRows = 5;
    /**
     * Index of the first row drawn by drawInboxList.
     */
    private int backfillHeld = 0;
    private int colorHeld = 0;
    public String[] addresses;
    public String[] dates;
    public Object[] bodies;
    public int[] ids;
    public boolean[] readFlags;
    private String[] labels = null;
    private Image bannerImage = null;
    private Image barImage = null;
    private boolean draftsLoaded = false;
    private boolean composing = false;
    private boolean animating = false;
    private Image sentMarkImage;
    private Image receivedMarkImage;
    private int cellColumns = 8;
    public String address;
    public String dateText;
    public byte[] content;
    private int categoryIndex = 0;
    private Image cursorImageA = null;
    private Image cursorImageB = null;
    private int replyReturnState = 2;
    public int curTemplIdx = 0;
    private Image templateImage = null;
    public String templatePrefix = null;
    private Image frameImage = null;
    private Image overlayImage = null;
    private int previousState = 20;
    public MessageCodec categoryPanel;
    private Image footerImage = null;
    public String[] menuItems2;
    public int actionIndex = 0;
    private int focusIndex = 0;
    private int buddyIndex = 0;
    private int composeReturnState = 8;
    public int listReturnState = 2;
    private int deleteId = -2;

    private void handleInboxKey(int keyCode) {
        if (!menuOpen) {
            switch (keyCode) {
                case -7:
                case 7:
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
                        address = addresses[inboxScroll];
                        dateText = dates[inboxScroll];
                        content = (byte[]) bodies[inboxScroll];
                        loadTemplate(content,labels[inboxScroll],dateText);
                        // Everything needed from the selected row is copied out before
                        // unloadInbox, because the row arrays are cleared there. This writes the
                        // message back with the encoding produced by loadTemplate, which includes
                        // parts[5] set to 1.
                        store.updateMessage(address, Utils.parseDate(dateText), categoryPanel.encode(), "HANDY_INBOX", ids[inboxScroll]);
                        unloadInbox();// if we load new message free up space occopied by inbox messages 
                        setBufferReady();
                        // Set to a different value for each source list (3 inbox, 4 drafts, 5
                        // sent) just before the message is opened.
                        cellColumns = 3;
                        screenState = 7;
                    }
                    break;
                case -1:
                case 1:
                    if (inboxScroll > 0) {
                        inboxScroll--;
                        // backfillHeld is the first row drawn, so moving the selection above it
                        // scrolls the window up by one row.
                        if (inboxScroll < backfillHeld) {
                            backfillHeld = backfillHeld < 0 ? 0 : backfillHeld - 1;
                            return;
                        }
                    }
                    break;
                case -2:
                case 2:
                    // Down stops at the last row, so inboxScroll stays a valid index into the row
                    // arrays.
                    if (inboxScroll < addresses.length - 1) {
                        inboxScroll++;
                        // Moving down past the threshold scrolls the window by one row, so the
                        // selected row stays visible.
                        if (inboxScroll > colorHeld) {
                            backfillHeld++;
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
                // Closing the menu resets actionIndex so the next time it opens, the first entry
                // is highlighted.
                menuOpen = false;
                actionIndex = 0;
                return;
            case -6:
            case -5:
            case 5:
            case 6:
                menuOpen = false;
                // actionIndex is a position in the option list drawn for this screen, so these
                // case numbers must stay in the same order as that list; adding or moving a menu
                // entry means renumbering the cases here too.
                switch (actionIndex) {
                    case 0: // View
                        if (addresses != null && addresses.length > 0) {
                            address = addresses[inboxScroll];
                            dateText = dates[inboxScroll];
                            content = (byte[]) bodies[inboxScroll];
                            loadTemplate(content,labels[inboxScroll],dateText);
                            store.updateMessage(address, Utils.parseDate(dateText), categoryPanel.encode(), "HANDY_INBOX", ids[inboxScroll]);
                            unloadInbox();// if we load new message free up space occopied by inbox messages
                            setBufferReady();
                            cellColumns = 3;
                            screenState = 7;
                            return;
                        }
                        break;
                    case 1: // Reply - compose a new message addressed to the sender
                        if (addresses != null && addresses.length > 0) {
                            address = addresses[inboxScroll];
                            // Reply keeps only the sender's address. replyReturnState records the
                            // list so the reply screen can come back to it.
                            dateText = "";
                            content = null;
                            unloadInbox();
                            buildCategoryNames();
                            loadCategoryImages();
                            replyReturnState = screenState;
                            screenState = 30;
                            return;
                        }
                        break;
                    case 2: // Call the sender
                        try {
                            // Hands a tel: URI to the platform. Any failure, including a refused
                            // request, is printed and the key is consumed.
                            midlet.platformRequest("tel:"+addresses[inboxScroll]);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case 3: // Forward - compose with the message body
                        if (addresses != null && addresses.length > 0) {
                            // Forward clears the recipient but keeps the body. Edit in drafts sets
                            // the recipient fields to null instead of "", so whatever reads them
                            // sees two different empty values.
                            address = "";
                            dateText = "";
                            content = (byte[]) bodies[inboxScroll];
                            previousState = screenState;
                            unloadInbox();
                            applyPendingState();
                            screenState = 8;
                            return;
                        }
                        break;
                    case 4: // Save
		                	if (addresses != null && addresses.length > 0) {
		                		// The original is deleted only after the save reports success; on
		                		// failure both copies stay as they are. The false flag here marks
		                		// a received message, in contrast with true for sent ones.
		                		if (this.store.saveMessage(addresses[inboxScroll],
		                				Utils.parseDate((dates[inboxScroll])),
		                				MessageCodec.decode((byte[])bodies[inboxScroll], false), 
		                						false, "HANDY_SAVED_MEESAGES")) {
		                			this.store.deleteMessage(ids[inboxScroll],"HANDY_INBOX");
		                			// The list is one shorter now, so the selection steps back
		                			// one, but never below 0. For example, saving row 2 of 3
		                			// leaves row 1 selected.
		                			inboxScroll = (((inboxScroll-1)<0) ? 0:(inboxScroll-1));
		                			sendMessage("Info", "Message saved in Saved Messages|");
		                			return;
	                            }
	                            sendMessage("Info", "Could not save message");
	                            return;
                    	}
                    	break;
                    case 5: // Delete
                        if (ids != null && ids.length > 0) {
                        	// The confirmation dialog does not receive the id, so it is kept in
                        	// deleteId for whatever runs after confirmation. Code 100 asks about
                        	// one message and 200 about all of them.
                        	this.deleteId = ids[inboxScroll];
                        	showConfirmDialog("Message", "Are u sure. Delete message?",
            						"HANDY_INBOX",100, screenState, screenState);
                        	return;
                        }
                        break;
                    case 6: // Delete All
                    	if (ids != null && ids.length > 0) {
                    		showConfirmDialog("Message", "Are u sure. Delete All messages?",
            						"HANDY_INBOX",200,screenState, screenState);
                    		return;
                    	}
                    	break;
                    case 7: // Exit
                        // listReturnState remembers which list to come back to from the Exit
                        // screen.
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
     * Builds categoryPanel from a stored body and loads the matching template picture. Every
     * exception is caught and the method returns normally, so afterwards categoryPanel may be null
     * or only partly loaded, and templateImage keeps its previous picture.
     */
    private void loadTemplate(byte[] contentb,String contentType,String dateText){
    	 try {   
	    	 categoryPanel = null;
		     categoryPanel =	new MessageCodec(250, this);
		     categoryPanel.load(contentb, contentType, Utils.formatDateText(dateText));
		     System.out.println("gradiant ID:"+categoryPanel.parts[2]);
		     categoryPanel.parts[5] =  1;
   			 // The returned pair holds the category index first and the template index within that
   			 // category second.
   			 int[] cat_pair = locateTemplate(categoryPanel.parts[1]);
		     categoryIndex = cat_pair[0];
			 this.curTemplIdx = cat_pair[1];
			 // Takes the first two letters of the category name, lower-cased, so the name must
			 // have at least two characters. For example, a name starting "Lo" with template index
			 // 3 gives /images/templates/lo3.png.
			 templatePrefix = categoryTable[categoryIndex][0][0].substring(0, 2).toLowerCase();
			 templateImage = Image.createImage("/images/templates/"+templatePrefix+this.curTemplIdx+".png");
			 return;
    	 }catch (Exception e) {
    		 return;
    	 }
    }

    /**
     * Puts the selection and the scroll window back at the top, with five rows shown.
     */
    private void resetInboxSelection() {
        inboxScroll = 0;
        visibleRows = 5;
        backfillHeld = 0;
        colorHeld = 0;
    }

    private void openDrafts() {
        store.loadMessages("HANDY_DRAFTS");
        try {
            pointerImage = Image.createImage("/images/messagepointer.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.length > 0) {
            // Names are rebuilt only for a non-empty list; for an empty one, labels keeps whatever
            // it held before.
            labels = resolveBuddyNames(addresses);
        }
        // Set even when the list is empty or the pointer image failed to load, so paintDrafts does
        // not reload the store on every repaint.
        draftsLoaded = true;
    }

    /**
     * Clears only the loaded flag and the three big arrays, so the next paint reloads from the
     * store; ids and labels are left as they are.
     */
    private void closeDrafts() {
 		draftsLoaded = false;
        dates = null;
        addresses = null;
        bodies = null;
        System.gc();
    }

    private void paintDrafts(Graphics g) {
        // The list is loaded lazily on the first paint after it was closed.
        if (!draftsLoaded) openDrafts();
        if (addresses != null && addresses.length > 0) {
        	g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.drawImage(headerIcon, 45, 1, Graphics.TOP|Graphics.LEFT);
			drawText("Drafts", headerIcon.getWidth() + 50, 1, false, g);
            drawInboxList(labels, bodies, 10, 30, backfillHeld,inboxScroll,visibleRows,20,g);
        } else {
            // An empty list shows a notice and switches back to the main menu state, but the soft
            // menu below is still drawn for this frame.
            sendMessage("Info", "No Messages");
            screenState = 2;
        }
		menuItems2 = null;
		if (!menuOpen) {
			menuItems2 = new String[2];
			menuItems2[0] = "Options";
			menuItems2[1] = "Back";
		} else {
			menuItems2 = new String[6];
			menuItems2[0] = "View";
			menuItems2[1] = "Edit";
			menuItems2[2] = "Send Message";
			menuItems2[3] = "Delete";
			menuItems2[4] = "Delete All";
			menuItems2[5] = "Exit";
		}
		drawSoftMenu(menuOpen, menuItems2, g);
	}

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
                    address = addresses[inboxScroll];
                    dateText = dates[inboxScroll];
                    content = (byte[]) bodies[inboxScroll];
                    loadTemplate(content,labels[inboxScroll],dateText);
                    // The row is copied and written back before closeDrafts, which nulls
                    // addresses, dates and bodies; swapping these steps would index cleared
                    // arrays.
                    store.updateMessage(address, Utils.parseDate(dateText), categoryPanel.encode(), "HANDY_DRAFTS", ids[inboxScroll]);
                    closeDrafts();
                    setBufferReady();
                    cellColumns = 4;
                    screenState = 7;
                }
                break;
			case -1:
			case 1:
				if (inboxScroll > 0) {
					inboxScroll--;
					if (inboxScroll < backfillHeld) {
						backfillHeld = backfillHeld < 0 ? 0 : backfillHeld - 1;
						return;
					}
				}
				break;
			case -2:
			case 2:
				if (inboxScroll < addresses.length - 1) {
					inboxScroll++;
					if (inboxScroll > colorHeld) {
						backfillHeld++;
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
			// These cases follow the order of the six-item options list built in paintDrafts:
			// View, Edit, Send Message, Delete, Delete All, Exit.
			switch (actionIndex) {
			    case 0: // View
			    	if (addresses != null && addresses.length > 0) {
                        address = addresses[inboxScroll];
                        dateText = dates[inboxScroll];
                        content = (byte[]) bodies[inboxScroll];
                        loadTemplate(content,labels[inboxScroll],dateText);
                        store.updateMessage(address, Utils.parseDate(dateText), categoryPanel.encode(), "HANDY_DRAFTS", ids[inboxScroll]);
                        closeDrafts();
                        setBufferReady();
                        cellColumns = 4;
                        screenState = 7;
                        return;
                    }
					break;
				case 1: // Edit
					if (addresses != null
							&& addresses.length > 0) {
						address = null;
						dateText = null;
						content = (byte[]) bodies[inboxScroll];
						previousState = screenState;
						closeDrafts();
						applyPendingState();
						screenState = 8;
						return;
					}
					break;
				case 2: // Send Message
					// Remembers the drafts list as the state to return to. The body is copied
					// before closeDrafts nulls the arrays.
					composeReturnState = screenState;
					content = (byte[]) bodies[inboxScroll];
					screenState = 40;
					closeDrafts();
					return;
				case 3: // Delete
					if (ids != null && ids.length > 0) {
						deleteId = ids[inboxScroll];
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

	private void resetDraftsSelection() {
		inboxScroll = 0;
		visibleRows = 5;
		backfillHeld = 0;
		colorHeld = 0;
	}

	private void openSent() {
		store.loadMessages("HANDY_SENT_MESSAGES");
        try {
     		pointerImage = Image.createImage("/images/messagepointer.png");
		} catch (IOException e) {
		}
        if(addresses != null && addresses.length > 0){
        	labels = resolveBuddyNames(addresses);
        }
		// composing serves as the loaded flag for the sent list, in the same way draftsLoaded does
		// for drafts.
		composing = true;
	}

	private void closeSent() {
		composing = false;
        dates = null;
        addresses = null;
        bodies = null;
        System.gc();
	}

	private void paintSent(Graphics g) {
		if(!composing) openSent();
        if(addresses != null && addresses.length > 0){
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.drawImage(headerIcon, 20, 1, Graphics.TOP|Graphics.LEFT);
			drawText("Sent Messages", headerIcon.getWidth() + 25, 1, false, g);
			drawInboxList(labels, bodies, 10, 30, backfillHeld,inboxScroll,visibleRows,20,g);
        } else {
            sendMessage("Info", "No Messages");
            screenState = 2;
        }
		if (!menuOpen) {
			menuItems2=null;
			 menuItems2 =  new String[2];
			 menuItems2[0] = "Options";
			 menuItems2[1] = "Back";
			drawSoftMenu(menuOpen, menuItems2, g);
			return;
		}
		menuItems2=null;
		menuItems2 =  new String[6];
		menuItems2[0] = "View";
		menuItems2[1] = "Forward";
		menuItems2[2] = "Save";
		menuItems2[3] = "Delete";
		menuItems2[4] = "Delete All";
		menuItems2[5] = "Exit";
		drawSoftMenu(menuOpen, menuItems2, g);
	}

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
                    address = addresses[inboxScroll];
                    dateText = dates[inboxScroll];
                    content = (byte[]) bodies[inboxScroll];
                    loadTemplate(content,labels[inboxScroll],dateText);
                    store.updateMessage(address, Utils.parseDate(dateText), categoryPanel.encode(), "HANDY_SENT_MESSAGES", ids[inboxScroll]);
                    closeSent();
                    setBufferReady();
                    cellColumns = 5;
                    screenState = 7;
                }
                break;
            case -1:
            case 1:
                if (inboxScroll > 0) {
                    inboxScroll--;
                    if (inboxScroll < backfillHeld) {
                        backfillHeld = backfillHeld < 0 ? 0 : backfillHeld - 1;
                        return;
                    }
                }
                break;
            case -2:
            case 2:
                if (inboxScroll < addresses.length - 1) {
                    inboxScroll++;
                    if (inboxScroll > colorHeld) {
                        backfillHeld++;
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
            // These cases follow the order of the six-item options list built in paintSent: View,
            // Forward, Save, Delete, Delete All, Exit.
            switch (actionIndex) {
                case 0: // View
                	if (addresses != null && addresses.length > 0) {
                        address = addresses[inboxScroll];
                        dateText = dates[inboxScroll];
                        content = (byte[]) bodies[inboxScroll];
                        loadTemplate(content,labels[inboxScroll],dateText);
                        store.updateMessage(address, Utils.parseDate(dateText), categoryPanel.encode(), "HANDY_SENT_MESSAGES", ids[inboxScroll]);
                        closeSent();
                        setBufferReady();
                        cellColumns = 5;
                        screenState = 7;
                        return;
                    }
                    break;
                case 1: // Forward
                    if(addresses != null && addresses.length > 0){
            			this.address = "";
            			this.dateText = "";
                        content = (byte[])bodies[inboxScroll];
                        previousState = screenState;
                        closeSent();
    					applyPendingState();
                        screenState = 8;
                        return;
                    }
                    break;
                case 2: // Save
                	if (addresses != null && addresses.length > 0) {
                		// True marks the copy as a sent message; the saved list uses readFlags to
                		// decide whether to offer Reply.
                		if (this.store.saveMessage(addresses[inboxScroll],
                				Utils.parseDate((dates[inboxScroll])),
                				MessageCodec.decode((byte[])bodies[inboxScroll], false), 
		                						true, "HANDY_SAVED_MEESAGES")) {
		                			this.store.deleteMessage(ids[inboxScroll],"HANDY_SENT_MESSAGES");
		                			inboxScroll = (((inboxScroll-1)<0) ? 0:(inboxScroll-1));
		                			sendMessage("Info", "Message saved in Saved Messages|");
		                			return;
	                            }
	                            sendMessage("Info", "Could not save message");
	                            return;
                    	}
                    	break;
		        case 3: // Delete
                    if (ids != null && ids.length > 0) {
                    	deleteId = ids[inboxScroll];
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

	private void resetSentSelection() {
		inboxScroll = 0;
		visibleRows = 5;
		backfillHeld = 0;
		colorHeld = 0;
	}

	private void openSaved() {
		// The store name must match, including its spelling, the one used when saving from the
		// inbox and the sent list, or saved messages will not show up here.
		store.loadMessages("HANDY_SAVED_MEESAGES");
        try {
     		pointerImage = Image.createImage("/images/messagepointer.png");
     		// The received and sent marker images are loaded only for the saved list, which holds
     		// both kinds of message.
     		receivedMarkImage = Image.createImage("/images/rm.png");
     		sentMarkImage = Image.createImage("/images/sm.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(addresses != null && addresses.length > 0){
        	labels = resolveBuddyNames(addresses);
        }
		// animating serves as the loaded flag for the saved list.
		animating = true;
	}

	private void closeSaved() {
		animating = false;
        dates = null;
        addresses = null;
        bodies = null;
        System.gc();
	}

	private void paintSaved(Graphics g) {
		if(!animating) openSaved();
        if(addresses != null && addresses.length > 0){
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.drawImage(headerIcon, 20, 1, Graphics.TOP|Graphics.LEFT);
			drawText("Saved Messages", headerIcon.getWidth() + 25, 1, false, g);
			drawInboxList(labels, bodies, 10, 30, backfillHeld,inboxScroll,visibleRows,20,g);
        } else {
            sendMessage("Info", "No Messages");
            screenState = 2;
        }
		// Items flagged in readFlags get no "Reply" entry.
		menuItems2=null;
		if (!menuOpen) {
			 menuItems2 =  new String[2];
			 menuItems2[0] = "Options";
			 menuItems2[1] = "Back";
		} else if (readFlags[inboxScroll]) {
			menuItems2 =  new String[6];
			menuItems2[0] = "View";
			menuItems2[1] = "Edit";
			menuItems2[2] = "Forward";
			menuItems2[3] = "Delete";
			menuItems2[4] = "Delete All";
			menuItems2[5] = "Exit";
		} else {
			menuItems2 =  new String[7];
			menuItems2[0] = "View";
			menuItems2[1] = "Edit";
			menuItems2[2] = "Forward";
			menuItems2[3] = "Reply";
			menuItems2[4] = "Delete";
			menuItems2[5] = "Delete All";
			menuItems2[6] = "Exit";
		}
		drawSoftMenu(menuOpen, menuItems2, g);
	}
}
