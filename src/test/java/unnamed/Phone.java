package unnamed;

import java.io.File;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.quarelin.MMSViaSMSMidlet;

/** Starts the real MIDlet in MicroEmulator's Headless, as the README does, and drives it. */
public final class Phone {
	public static final String NUMBER = "+15550100";
	public static final String OTHER = "+15550111";
	public static final String PORT = "16500";

	public static MMSViaSMSMidlet midlet;
	public static MainCanvas canvas;

	/** One MIDlet a test JVM: the network folder is new for each. */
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
		for (int i = 0; i < 300 && !started(); i++) {
			Thread.sleep(100);
		}
		midlet = (MMSViaSMSMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.mainScreen;
	}

	private static boolean started() {
		MMSViaSMSMidlet m = (MMSViaSMSMidlet) MIDletBridge.getCurrentMIDlet();
		return m != null && m.display != null && m.mainScreen != null
				&& m.display.getCurrent() == m.mainScreen;
	}

	public static Displayable current() {
		return midlet.display.getCurrent();
	}

	/** Presses the keys in order, each after the last one's paint. */
	public static void keys(int[] codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			key(codes[i]);
		}
	}

	public static void key(int code) throws Exception {
		if (current() instanceof AlertScreen) {
			((AlertScreen) current()).keyPressed(-5);
			settle();
		}
		canvas.keyPressed(code);
		settle();
	}

	/** Lets the refresh thread paint what the last key changed. */
	public static void settle() throws Exception {
		Thread.sleep(350);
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
}
