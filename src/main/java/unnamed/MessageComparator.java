/*
 * Orders stored message records by a date string read from each record, placing later dates first,
 * for use as a record store comparator; closeStreams releases the streams that compare leaves in
 * its fields after its last call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

public final class MessageComparator implements RecordComparator {

	private ByteArrayInputStream	inStream	= null;
	private DataInputStream			inData		= null;

	public final int compare(byte[] t1, byte[] t2) {
		try {
			inStream = new ByteArrayInputStream(t1);
			inData = new DataInputStream(inStream);
			inData.readUTF();
			// Skips the first UTF string; the second holds the slash-separated date that
			// Utils.compareDates parses.
			String date1 = inData.readUTF();
			inData.reset();

			inStream = new ByteArrayInputStream(t2);
			inData = new DataInputStream(inStream);
			inData.readUTF();
			String date2 = inData.readUTF();
			inData.reset();

			System.out.println("t1 " + date1 + " t2 " + date2);
			int outcome = Utils.compareDates(date1, date2);
			System.out.println("outcome " + outcome);
			
			
			if (outcome == 0) {
				return RecordComparator.EQUIVALENT;
			}
			// compareDates returns 1 when the first date is later, so newer records precede; a
			// read or parse failure makes the two records equivalent.
			if (outcome == 1) {
				return RecordComparator.PRECEDES;
			} else {
				return RecordComparator.FOLLOWS;
			}
		} catch (Exception rse) {
			return RecordComparator.EQUIVALENT;
		}
	}

	public final void closeStreams() {
		try {
			if (inStream != null) {
				inStream.close();
				inStream = null;
			}
			if (inData != null) {
				inData.close();
				inData = null;
			}
		} catch (Exception e) {

		}
	}
}
