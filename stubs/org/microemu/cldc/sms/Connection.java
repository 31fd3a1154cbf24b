// Stand-in for the SMS network behind WMA, which no registry serves. MicroEmulator's Connector
// opens "sms://..." through this class. Each running copy of the MIDlet is one phone: its number
// is the system property sms.number (default +15550100). Messages travel as files in the folder
// named by sms.dir (default <temp>/sms-network), one file a message under <number>/<port>/, port
// "none" for a text SMS sent with no port. A person or a test can drop a message in or read what
// was sent with main (see the README).
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
	private static int sequence = 0;

	private String number;
	private String port;
	private volatile boolean closed;

	public static String ownNumber() {
		return System.getProperty("sms.number", "+15550100");
	}

	public static File inbox(String number, String port) {
		File root = new File(System.getProperty("sms.dir",
				new File(System.getProperty("java.io.tmpdir"), "sms-network").getPath()));
		return new File(new File(root, number), port == null ? "none" : port);
	}

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		if (!name.startsWith("sms://")) {
			throw new IOException("not an sms address: " + name);
		}
		Connection conn = new Connection();
		String rest = name.substring(6);
		int colon = rest.indexOf(':');
		conn.number = colon < 0 ? rest : rest.substring(0, colon);
		conn.port = colon < 0 ? null : rest.substring(colon + 1);
		return conn;
	}

	public Message newMessage(String type) {
		return Sms.create(BINARY_MESSAGE.equals(type), "sms://" + number + (port == null ? "" : ":" + port));
	}

	/** Delivers to the number and port of the connection's own address; the sender is this phone. */
	public void send(Message msg) throws IOException {
		if (closed || number.length() == 0) {
			throw new IOException("no client connection");
		}
		Sms sms = (Sms) msg;
		try {
			// a send takes a moment on the air, as on a phone
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		deliver(number, port, "sms://" + ownNumber() + (port == null ? "" : ":" + port), sms.binary,
				sms.binary ? sms.data : sms.text.getBytes("UTF-8"));
	}

	public static void deliver(String to, String port, String from, boolean binary, byte[] payload)
			throws IOException {
		File dir = inbox(to, port);
		dir.mkdirs();
		String name;
		synchronized (Connection.class) {
			name = System.currentTimeMillis() + "-" + ownNumber().replace('+', 'p') + "-" + (sequence++);
		}
		File tmp = new File(dir, name + ".tmp");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
		try {
			out.writeBoolean(binary);
			out.writeUTF(from);
			out.writeLong(System.currentTimeMillis());
			out.writeInt(payload.length);
			out.write(payload);
		} finally {
			out.close();
		}
		Files.move(tmp.toPath(), new File(dir, name + ".sms").toPath());
	}

	/** The messages waiting for a number on a port, oldest first. */
	public static File[] pending(String number, String port) {
		File[] files = inbox(number, port).listFiles((d, n) -> n.endsWith(".sms"));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, (a, b) -> compareNames(a.getName(), b.getName()));
		return files;
	}

	private static int compareNames(String a, String b) {
		long ta = Long.parseLong(a.substring(0, a.indexOf('-')));
		long tb = Long.parseLong(b.substring(0, b.indexOf('-')));
		if (ta != tb) {
			return ta < tb ? -1 : 1;
		}
		int sa = Integer.parseInt(a.substring(a.lastIndexOf('-') + 1, a.length() - 4));
		int sb = Integer.parseInt(b.substring(b.lastIndexOf('-') + 1, b.length() - 4));
		return sa - sb;
	}

	public static Message read(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			Sms sms = Sms.create(in.readBoolean(), in.readUTF());
			sms.time = new Date(in.readLong());
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			if (sms.binary) {
				sms.data = payload;
			} else {
				sms.text = new String(payload, "UTF-8");
			}
			return sms;
		} finally {
			in.close();
		}
	}

	/** Returns the oldest message for this phone on the server port and takes it off the network. */
	public Message receive() throws IOException {
		while (!closed) {
			File[] files = pending(ownNumber(), port);
			for (int i = 0; i < files.length; i++) {
				Message msg = read(files[i]);
				if (files[i].delete()) {
					return msg;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		throw new IOException("connection closed");
	}

	/** Tells the listener once of each message that arrives, as a phone does. */
	public void setMessageListener(final MessageListener listener) throws IOException {
		if (listener == null) {
			return;
		}
		final Set<String> told = new HashSet<String>();
		Thread poller = new Thread(new Runnable() {
			public void run() {
				while (!closed) {
					File[] files = pending(ownNumber(), port);
					for (int i = 0; i < files.length; i++) {
						if (told.add(files[i].getName())) {
							listener.notifyIncomingMessage(Connection.this);
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "sms-listener");
		poller.setDaemon(true);
		poller.start();
	}

	public void close() {
		closed = true;
	}

	/**
	 * send FROM TO PORT FILE: drops the bytes of FILE on the network as a binary SMS from FROM.
	 * list NUMBER [PORT]: prints what waits for NUMBER ("none" or no port: the text messages).
	 */
	public static void main(String[] args) throws IOException {
		if (args.length == 5 && args[0].equals("send")) {
			deliver(args[2], args[3], "sms://" + args[1] + ":" + args[3], true,
					Files.readAllBytes(new File(args[4]).toPath()));
			return;
		}
		String port = args.length > 2 && !args[2].equals("none") ? args[2] : null;
		File[] files = pending(args[1], port);
		for (int i = 0; i < files.length; i++) {
			Sms sms = (Sms) read(files[i]);
			System.out.println(sms.time + " " + sms.address + " "
					+ (sms.binary ? sms.data.length + " bytes" : sms.text));
		}
	}

	static class Sms implements Message {
		final boolean binary;
		String address;
		Date time;
		byte[] data;
		String text;

		Sms(boolean binary, String address) {
			this.binary = binary;
			this.address = address;
		}

		static Sms create(boolean binary, String address) {
			return binary ? (Sms) new Binary(address) : new Text(address);
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return time;
		}
	}

	static class Binary extends Sms implements BinaryMessage {
		Binary(String address) {
			super(true, address);
		}

		public byte[] getPayloadData() {
			return data;
		}

		public void setPayloadData(byte[] data) {
			this.data = data;
		}
	}

	static class Text extends Sms implements TextMessage {
		Text(String address) {
			super(false, address);
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
