package unnamed;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.Message;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

import com.quarelin.MMSViaSMSMidlet;

/**
 * Starts the real MIDlet in MicroEmulator's Headless, as the README does, once a test JVM, and
 * drives it with keys and Form commands. The test plays the other phone through the network folder.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;
	public static final String NUMBER = "+15550100";
	public static final String OTHER = "+15550111";
	public static final String PORT = "16500";

	public static MMSViaSMSMidlet midlet;
	public static MainCanvas canvas;
	public static MicroEmulator emulator;
	/** What the MIDlet handed to platformRequest. */
	public static final Vector requests = new Vector();

	public static synchronized void start() throws Exception {
		if (midlet != null) {
			return;
		}
		File dir = File.createTempFile("sms-network", "");
		dir.delete();
		dir.mkdirs();
		System.setProperty("sms.dir", dir.getPath());
		System.setProperty("sms.number", NUMBER);
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad",
				new File("MMSViaSMS.jad").getAbsolutePath(), "com.quarelin.MMSViaSMSMidlet" });
		midlet = (MMSViaSMSMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.mainScreen;
		emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				Phone.class.getClassLoader(), new Class[] { MicroEmulator.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("platformRequest")) {
							requests.addElement(args[0]);
							return Boolean.FALSE;
						}
						return m.invoke(emulator, args);
					}
				}));
		waitFor("the main menu", new Check() {
			public boolean ok() {
				return midlet.display.getCurrent() == canvas;
			}
		});
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (check.ok()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits until the MIDlet has put a Form on the display. */
	public static Form waitForForm() throws Exception {
		waitFor("a Form", new Check() {
			public boolean ok() {
				return current() instanceof Form;
			}
		});
		return (Form) current();
	}

	public static Displayable current() {
		return midlet.display.getCurrent();
	}

	/** Presses each key after the last one's paint; an alert on top is closed first. */
	public static void key(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			// the canvas drops keys while "Sending message" shows; a person waits for it
			waitFor("sending to end", new Check() {
				public boolean ok() {
					return !canvas.busy;
				}
			});
			closeAlert();
			final int code = codes[i];
			serially(new Runnable() {
				public void run() {
					canvas.keyPressed(code);
				}
			});
			settle();
		}
	}

	public static void closeAlert() throws Exception {
		if (current() instanceof AlertScreen) {
			((AlertScreen) current()).keyPressed(-5);
			settle();
		}
	}

	/** Opens the soft menu, moves down to the entry and selects it. */
	public static void menu(int entry) throws Exception {
		key(LEFT_SOFT);
		for (int i = 0; i < entry; i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	/** Paints the canvas as the phone's screen would after a key; Headless has no screen of its own. */
	public static void settle() throws Exception {
		Thread.sleep(100);
		serially(new Runnable() {
			public void run() {
				if (current() == canvas) {
					canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
				}
			}
		});
	}

	/** Runs on the display's event thread, as the phone delivers keys and paints, and waits. */
	public static void serially(final Runnable r) throws Exception {
		final boolean[] done = { false };
		midlet.display.callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			if (!done[0]) {
				done.wait(5000);
			}
		}
	}

	/** Presses a command of the Form on the display. */
	public static void press(String label) throws Exception {
		Commands.press(current(), label);
		settle();
	}

	public static void type(String text) throws Exception {
		((TextField) ((Form) current()).get(0)).setString(text);
	}

	public static String alertText() {
		return current() instanceof AlertScreen ? ((AlertScreen) current()).text : null;
	}

	public static int records(String store) throws Exception {
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].equals(store)) {
				RecordStore rs = RecordStore.openRecordStore(store, false);
				int n = rs.getNumRecords();
				rs.closeRecordStore();
				return n;
			}
		}
		return 0;
	}

	/**
	 * Starts each test on a new main screen, built as constructorMainApp builds it, with empty
	 * stores and network.
	 */
	public static void reset() throws Exception {
		start();
		closeAlert();
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		MainCanvas.buddyIds = null;
		MainCanvas.buddyNames = null;
		MainCanvas.buddyNumbers = null;
		requests.removeAllElements();
		deleteAll(new File(System.getProperty("sms.dir")));
		canvas.hideNotify();
		canvas = new MainCanvas(midlet);
		midlet.mainScreen = canvas;
		midlet.display.setCurrent(canvas);
		waitFor("the new main screen", new Check() {
			public boolean ok() {
				return current() == canvas;
			}
		});
		settle();
	}

	private static void deleteAll(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
			files[i].delete();
		}
	}

	/** A message as the MIDlet writes it: header, then code and colour|style<<2|blink<<4 a symbol. */
	public static byte[] body(int version, String text) {
		String chars = " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		byte[] b = new byte[6 + 2 * text.length()];
		b[0] = (byte) version;
		b[1] = 9;
		b[2] = 3;
		b[3] = 2;
		b[4] = 1;
		for (int i = 0; i < text.length(); i++) {
			b[6 + 2 * i] = (byte) chars.indexOf(text.charAt(i));
			b[7 + 2 * i] = (byte) (1 | 2 << 2);
		}
		return b;
	}

	public static void seed(String store, String address, byte[] body) {
		canvas.store.saveMessage(address, new Date(), body, store);
	}

	/** The other phone sends a binary SMS to this one. */
	public static void receive(String from, byte[] payload) throws Exception {
		Connection.deliver(NUMBER, PORT, "sms://" + from + ":" + PORT, true, payload);
		waitFor("the message to be taken and handled", new Check() {
			public boolean ok() throws Exception {
				java.lang.reflect.Field reader = SmsMessenger.class.getDeclaredField("thread");
				reader.setAccessible(true);
				return Connection.pending(NUMBER, PORT).length == 0
						&& reader.get(midlet.messageListener) == null;
			}
		});
		settle();
	}

	/** What reached a number on a port (null: no port). */
	public static Message[] sentTo(final String number, final String port) throws Exception {
		File[] files = Connection.pending(number, port);
		Message[] out = new Message[files.length];
		for (int i = 0; i < files.length; i++) {
			out[i] = Connection.read(files[i]);
		}
		return out;
	}

	private static MainCanvas reader;

	/** Loads a store into a second screen, so the one under test keeps its lists. */
	public static MainCanvas read(String store) {
		if (reader == null) {
			reader = new MainCanvas(midlet);
			reader.hideNotify();
		}
		reader.addresses = null;
		reader.bodies = null;
		reader.readFlags = null;
		reader.store.loadMessages(store);
		return reader;
	}

	public static Object field(String name) throws Exception {
		java.lang.reflect.Field f = MainCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}
}
