/*
 * Stores messages, a friend list and a buffer of pending messages as records in MIDP record
 * stores. Most methods open the named store, work on it and close it again; deleteOldestRecord
 * instead works on a store its caller already holds open. Message records share one layout,
 * written by buildRecord and read back by loadMessages and deleteOldestRecord: an address string,
 * a date string, an optional boolean, then the raw body bytes. After saving, updating or deleting,
 * the code reloads the affected list into arrays on the owner canvas, or into the static buddy
 * arrays on MainCanvas for friends.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MessageStore
{
	/**
	 * Receives the loaded message arrays, alerts and the inbox queue; addRecord and updateRecord
	 * read its screenState on every call, so it must be set before those methods run.
	 */
	public MainCanvas owner=null;
	public MessageStore(MainCanvas owner)
	{
		this.owner=owner;
	}
	/**
	 * Takes an array of 3 or 4 elements: address, Date, body bytes and, only in the 4-element
	 * form, a Boolean. Any exception is printed and null is returned, for example when the body is
	 * null; addRecord then fails on the length and returns false.
	 */
	private static byte [] buildRecord(Object [] record)
	{
		byte [] recordData = null; 
		ByteArrayOutputStream bStream=null;
		DataOutputStream dStream=null;
		try
		{
			bStream = new ByteArrayOutputStream();
			dStream = new DataOutputStream(bStream);
			String name = (String) record[0];
			// A null or empty address is stored as a single space, so writeUTF, which throws on
			// null, always gets a string.
			if (name==null||name.equals(""))
			{
				name=" ";
			}
			dStream.writeUTF(name);
			dStream.writeUTF(Utils.formatDate ((Date) record[1]));
			// The flag sits between the date and the body, and nothing in the record marks it. A
			// reader must know per store whether to read it; loadMessages reads it only for
			// HANDY_SAVED_MEESAGES.
			if (record.length==4)
			{
				dStream.writeBoolean(((Boolean)record[3]).booleanValue());
			}
			// The body is written without a length prefix. Readers treat every byte left after the
			// header as the body. For example, with address "A" (3 bytes), a 10-character date (12
			// bytes) and no flag, bytes 15 onward are the body.
			dStream.write ((byte [] ) record[2]);
			dStream.flush();
			recordData = bStream.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(bStream!=null)bStream.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				
			}
			try
			{
				if(dStream!=null)dStream.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				
			}
		}
		return recordData;
	}
	/**
	 * Returns true only when the record was added. HANDY_DRAFTS and HANDY_INBOX refuse a new
	 * record once they hold 40 or more; the thrown exception is caught, so the method returns
	 * false without an alert. HANDY_SENT_MESSAGES at exactly 40 first deletes its oldest record.
	 * Other stores have no count limit here.
	 */
	private boolean addRecord(byte [] recordData,String storeName)
	{
		boolean status=false;
		RecordStore recordStore = null;
		int id = 0;
		try
		{
			recordStore = RecordStore.openRecordStore(storeName,true);
			
			int numOfRec = recordStore.getNumRecords();
			// && binds tighter than ||, so each store name is tested only with its own count.
			if(storeName.equals("HANDY_DRAFTS") && numOfRec >= 40 || storeName.equals("HANDY_INBOX") && numOfRec >=40 )
				throw new Exception("Memory Full");
			else if(storeName.equals("HANDY_SENT_MESSAGES") && numOfRec == 40)
			{
				// a full sent box drops its oldest message to make room
				if(!deleteOldestRecord(recordStore))
					return false;
			}
			// Free space must be strictly greater than the record length. If it is equal or
			// smaller, the record is not added, an alert is shown and the method returns false.
			if(recordStore.getSizeAvailable()>recordData.length)
			{
				id = recordStore.addRecord(recordData,0,recordData.length);
				status=true;
			}
			else
			{
				owner.showAlert(
					"",
					"Add Failed..Phone memory less than required. Remove some message and try again");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally
		{
			try
			{
				// The store is closed before any reload below, and loadMessages then opens it
				// again by name.
				if(recordStore!=null)recordStore.closeRecordStore();
				recordStore=null;
			}
			catch (Exception ex)
			{				
			}
		}
		// reload the list when the screen of this store is showing
		if(owner.screenState==4 && storeName.equals("HANDY_DRAFTS"))
			loadMessages("HANDY_DRAFTS");
		else if(owner.screenState==6 && storeName.equals("HANDY_SAVED_MEESAGES"))
			loadMessages("HANDY_SAVED_MEESAGES");
		else if(owner.screenState==5 && storeName.equals("HANDY_SENT_MESSAGES"))
			loadMessages("HANDY_SENT_MESSAGES");
		else if(owner.screenState==3 && storeName.equals("HANDY_INBOX"))
			loadMessages("HANDY_INBOX");
		// Record IDs start at 1, so a lastInboxId of 0 means the inbox add did not happen.
		if(storeName.equals("HANDY_INBOX"))
			owner.lastInboxId=id;
		System.out.println("record id in enter message "+id);
		return status;
	}
	/**
	 * Builds the four-element form, which writes the flag byte. Use it only for stores whose
	 * reader expects that byte.
	 */
	public boolean saveMessage(String to,Date date,byte [] message,boolean status,String storeName )
	{
		boolean success=false;
		try
		{
			byte [] record;
			Object [] data = {to,date,message,new Boolean(status)};
			record = buildRecord(data);
			success=addRecord(record, storeName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return success;
		
	}
	/**
	 * Builds the three-element form with no flag byte. deleteMessage and deleteMessageStore use it
	 * to move queued messages into HANDY_INBOX.
	 */
	public boolean saveMessage(String to,Date date,byte [] message,String storeName )
	{
		boolean success=false;
		System.out.println("RMS in enter message "+storeName);
		try
		{
			byte [] record;
			Object [] data = {to,date,message};
			record = buildRecord(data);
			success=addRecord(record, storeName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return success;
		
	}
	/**
	 * Replaces the bytes of an existing record with setRecord. Unlike addRecord, it checks neither
	 * the record count nor the free space. If recordID is not in the store, the exception is
	 * caught and the method returns false. Because the store is opened with create set to true, a
	 * missing store is created empty and the update then fails.
	 */
	private boolean updateRecord	(	byte [] 	newRecord, String storeName,
			 int 	recordID)
	{
		boolean status=false;
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore
							(	
							storeName,
							true
							);
			recordStore.setRecord (
			recordID,
			newRecord,
			0,
			newRecord.length
			);
			status=true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally
		{
			try
			{
				if(recordStore!=null)recordStore.closeRecordStore();
				recordStore=null;
			}
			catch (Exception ex)
			{				
			}
		}
		if(owner.screenState==4 && storeName=="HANDY_DRAFTS")
			loadMessages("HANDY_DRAFTS");
		else if(owner.screenState==6 && storeName.equals("HANDY_SAVED_MEESAGES"))
			loadMessages("HANDY_SAVED_MEESAGES");
		else if(owner.screenState==5 && storeName.equals("HANDY_SENT_MESSAGES"))
			loadMessages("HANDY_SENT_MESSAGES");
		else if(owner.screenState==3 && storeName.equals("HANDY_INBOX"))
			loadMessages("HANDY_INBOX");
		System.out.println("update message status "+status+" for record id "+recordID);
		return status;
	}
	/**
	 * recordID is expected to come from owner.ids as filled by loadMessages. If the flag byte is
	 * written into a store that loadMessages reads without a flag, that byte is read as the first
	 * byte of the body.
	 */
	public boolean updateMessage(String to,Date date,byte [] message,boolean status,String storeName,int recordID )
	{
		boolean success=false;
		try
		{
			byte [] record;
			Object [] data = {to,date,message,new Boolean(status)};
			record = buildRecord(data);
			success=updateRecord(record,storeName,recordID);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return success;
		
	}
	/**
	 * Same as the overload above but writes no flag byte, which keeps the layout for stores read
	 * without one.
	 */
	public boolean updateMessage(String to,Date date,byte [] message,String storeName,int recordID )
	{
		boolean success=false;
		try
		{
			byte [] record;
			Object [] data = {to,date,message};
			record = buildRecord(data);
			success=updateRecord(record,storeName,recordID);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return success;
		
	}
	// deletes the record with the earliest date; the store stays open for the caller
	private static boolean deleteOldestRecord(RecordStore recordStore)
	{
		// Stays false on every failure. addRecord then returns false without adding the new
		// record.
		boolean status=false;
		ByteArrayInputStream bStream=null;
		DataInputStream dStream=null;
		RecordEnumeration enumRec= null;
		try
		{
			// No comparator is given, so records come back in no set order and every record has to
			// be scanned.
			enumRec = recordStore.enumerateRecords(null,null,false);
			int numOfRec = recordStore.getNumRecords();
			// An empty store throws here, and the catch makes the method return false.
			if(numOfRec == 0)
			{
				throw new Exception("trasanction Record Store Empty");
			}
			else
			{
				// The first record returned starts as the candidate. The loop below continues from
				// the next record, so each record is compared once.
				int delID=enumRec.nextRecordId();
				byte[] recordData=recordStore.getRecord(delID);
				bStream = new ByteArrayInputStream(recordData);
				dStream = new DataInputStream(bStream);
				// Skips the address string so the next read returns the date.
				dStream.readUTF();
				String oldestDate=dStream.readUTF();
				bStream.reset();
				while(enumRec.hasNextElement())
				{
					int index=enumRec.nextRecordId();
					recordData=recordStore.getRecord(index);
					bStream = new ByteArrayInputStream(recordData);
					dStream = new DataInputStream(bStream);
					dStream.readUTF();
					String date=dStream.readUTF();
					// A result of -1 is taken as "earlier". On ties the record seen first is kept.
					// For example, with dates on ids 3, 7 and 9 where id 7 holds the earliest,
					// delID moves to 7 and stays there.
					if(Utils.compareDates(date,oldestDate) == -1)
					{
						delID=index;
						oldestDate=date;
					}
					bStream.reset();
				}
				recordStore.deleteRecord(delID);
				status=true;
				bStream.close();
				bStream=null;
				dStream.close();
				dStream=null;
			if(enumRec!=null)enumRec.destroy();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception transaction "+e);
		}
		finally
		{
			try
			{
				if(bStream!=null)bStream.close();
				if(dStream!=null)dStream.close();
			}
			catch (Exception ex)
			{				
			}
		}
		return status;
		
	}
	/**
	 * Opens the store, reads every record in the order MessageComparator gives, and then publishes
	 * the results to the owner. Index i in owner.ids gives the record id for the entries at index
	 * i in addresses, dates, bodies and readFlags.
	 */
	public void loadMessages(String storeName)
	{
		ByteArrayInputStream bStream=null;
		DataInputStream dStream=null;
		RecordStore recordStore = null;
		MessageComparator recCompMessage = null;
		RecordEnumeration enumRec= null;
		String [] address=null;
		int [] id=null;
		String [] date=null;
		Object [] message=null;
		boolean [] flag=null;
		boolean isSaved=false;
		try
		{
			recordStore = RecordStore.openRecordStore(storeName,true);
			
			recCompMessage = new MessageComparator();
			enumRec = recordStore.enumerateRecords(null,recCompMessage,false);
			int numOfRec = recordStore.getNumRecords();
			// An empty store clears all five owner arrays and throws to skip the rest. In that
			// case rebuildInboxLabels is not called.
			if(numOfRec == 0)
			{
				owner.addresses=null;
				owner.ids = null;
				owner.dates = null;
				owner.bodies=null;
				owner.readFlags=null;
				throw new Exception("trasanction Record Store Empty");
			}
			
			else
			{
				// The arrays are sized from getNumRecords, and the enumeration is expected to
				// return that many records.
				address=new String[numOfRec];
				id=new int[numOfRec];
				date=new String[numOfRec];
				message=new Object[numOfRec];
				// saved messages carry an extra boolean flag
				if(storeName.equals("HANDY_SAVED_MEESAGES"))
					{isSaved=true;
					// For every other store, flag stays null, so owner.readFlags becomes null.
					flag = new boolean[numOfRec];}
				int i=0;
				byte[] recordData= new byte[1];
				while(enumRec.hasNextElement())
				{
					int index = enumRec.nextRecordId();
					id[i]=index;
					recordData=recordStore.getRecord(index);
					bStream = new ByteArrayInputStream(recordData);
					dStream = new DataInputStream(bStream);
					address[i]=dStream.readUTF();
					date[i]=dStream.readUTF();
					if(isSaved)
						flag[i]=dStream.readBoolean();
					// available() on a ByteArrayInputStream is the exact count of unread bytes, so
					// the array holds the whole body. read then fills it in one call.
					byte [] bodyArray=new byte [dStream.available()];
					dStream.read(bodyArray);
					message[i]=bodyArray;
					System.out.println("reading message "+index);
					bodyArray=null;
					i++;
					bStream.reset();
				}
			// The owner arrays are replaced only after every record has been parsed. If parsing
			// fails partway, the catch skips this block and the owner keeps its previous arrays.
			owner.ids=id;
			owner.addresses=address;
			owner.dates=date;
			owner.bodies=message;
			owner.readFlags=flag;
			if(recordStore!=null)recordStore.closeRecordStore();
			recordStore=null;
			if(bStream!=null)bStream.close();
			bStream=null;
			if(dStream!=null)dStream.close();
			dStream=null;
			message=null;
			if(enumRec!=null)enumRec.destroy();
			enumRec=null;
			// Releases the streams that the comparator used during sorting.
			recCompMessage.closeStreams();
			recCompMessage=null;
			// Runs after the new arrays are in place, whichever store was loaded.
			owner.rebuildInboxLabels();			
			System.gc();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception transaction "+e);
		}
		finally
		{
			try
			{
				// After a successful load these references are already null, so this cleanup
				// matters only when an exception was thrown.
				if(recordStore!=null)recordStore.closeRecordStore();
				if(bStream!=null)bStream.close();
				if(dStream!=null)dStream.close();
				if(recCompMessage!=null)recCompMessage.closeStreams();
				if(enumRec!=null)enumRec.destroy();
				
			}
			catch (Exception ex)
			{				
			}
		}
	}
	/**
	 * Deletes a record by id and then reloads the store, even if the delete failed.
	 */
	public boolean deleteMessage(int recordID,String storeName)
	{
		boolean status = false;
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore(storeName,true);
			recordStore.deleteRecord(recordID);
			status=true;
			if(recordStore!=null)recordStore.closeRecordStore();
			recordStore=null;
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(recordStore!=null)recordStore.closeRecordStore();
			}
			catch (RecordStoreNotOpenException e2) {
				e2.printStackTrace();
			}
			catch (RecordStoreException e1) {
				e1.printStackTrace();
			}
		}
		if(storeName.equals("HANDY_INBOX") && status)
		{
			try
			{
				// One deletion frees one inbox slot, so exactly one queued message is moved in.
				// Saving it goes through addRecord, which may reload the list before the reload
				// below.
				if(owner.queueNotEmpty)
				{
					Object [] recvdMessage= owner.dequeue();
					String sender = (String)recvdMessage[0];
					String timeStamp = (String)recvdMessage[1];
					byte[] payload=(byte[])recvdMessage[2];
					// The queued timestamp string is parsed back into a Date, and buildRecord
					// formats it again.
					saveMessage(sender,Utils.parseDate(timeStamp), payload, "HANDY_INBOX");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		loadMessages(storeName);	
		return status;
	}
	/**
	 * Deletes the whole store and clears the owner's ids, dates, bodies and addresses only when
	 * that succeeds. A RecordStoreException, such as for a missing store, leaves them as they were
	 * and returns false.
	 */
	public boolean deleteMessageStore(String storeName)
	{
		boolean status = false;
		try
		{
			RecordStore.deleteRecordStore(storeName);
			owner.ids = null;
			owner.dates = null;
			owner.bodies=null;
			owner.addresses=null;
			status=true;
		}
		catch (RecordStoreException rse)
		{	
		}
		if(storeName.equals("HANDY_INBOX"))
		{
			// Drains the whole queue into the new inbox, one addRecord per message. Once the inbox
			// holds 40 records, addRecord refuses each further message after it has been dequeued.
			while(owner.queueNotEmpty)
			{
				Object [] recvdMessage= owner.dequeue();
				String sender = (String)recvdMessage[0];
				String timeStamp = (String)recvdMessage[1];
				byte[] payload=(byte[])recvdMessage[2];
				saveMessage(sender,Utils.parseDate(timeStamp), payload, "HANDY_INBOX");
			}
		}
		return status;
	}
	/**
	 * Writes a record of two UTF strings, name then number. With overwrite set, it replaces record
	 * recID; otherwise it appends. The 50-record limit is checked in both cases, so even an
	 * overwrite fails when the store holds 50. The friend arrays are reloaded whatever the
	 * outcome.
	 */
	public boolean saveFriend(String buddyname,String buddynumber,boolean overwrite,int recID)
	{
		RecordStore recordStore = null;
		boolean status=false;
		ByteArrayOutputStream bStream = null;
		DataOutputStream dStream = null;
		try
		{
			recordStore = RecordStore.openRecordStore ("HANDY_FRIEND_LIST",true);
			int numOfRec = recordStore.getNumRecords();
			if(numOfRec>=50)
				throw new Exception("Record Srore Full");
			else
			{
				bStream = new ByteArrayOutputStream();
				dStream = new DataOutputStream (bStream);
				dStream.writeUTF (buddyname);
				dStream.writeUTF (buddynumber);
				dStream.flush();
				byte[] recordData = bStream.toByteArray();
				if(overwrite)
				{
					// No free-space check is made on this path. An unknown recID throws, and the
					// catch makes the method return false.
					recordStore.setRecord (recID,recordData,0,recordData.length);
					status=true;
				}
				else
				{
					if(recordStore.getSizeAvailable()>recordData.length)
					{
						recordStore.addRecord(recordData,0,recordData.length);
						status=true;
					}
					else
					{
						owner.showAlert(
							"",
							"Add Failed..Phone memory less than required. Remove some message and try again");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
		finally
		{
			try
			{
				if(bStream!=null)bStream.close();
				if(dStream!=null)dStream.close();
				if(recordStore!=null)recordStore.closeRecordStore();
			}
			catch(Exception e){}
		}
		loadFriends();
		return status;
	}
	/**
	 * Fills MainCanvas.buddyIds, buddyNames and buddyNumbers so that index i in each refers to the
	 * same record. They are cleared first, so an empty or unreadable store leaves all three null.
	 */
	public void loadFriends()
	{
		ByteArrayInputStream bStream=null;
		DataInputStream dStream=null;
		RecordStore recordStore = null;
		RecordEnumeration enumRec= null;
		MainCanvas.buddyIds=null;
		MainCanvas.buddyNames=null;
		MainCanvas.buddyNumbers=null;
		try
		{
			recordStore = RecordStore.openRecordStore("HANDY_FRIEND_LIST",true);
			// No comparator is given, so friends appear in the order the enumeration returns them.
			enumRec = recordStore.enumerateRecords(null,null,false);
			int numOfRec = recordStore.getNumRecords();
			if(numOfRec == 0)
			{
				throw new Exception("trasanction Record Store Empty");
			}
			
			else
			{
				MainCanvas.buddyIds=new int[numOfRec];
				MainCanvas.buddyNames=new String [numOfRec];
				MainCanvas.buddyNumbers=new String [numOfRec];
				
				int i=0;
				byte[] recordData= new byte[1];
				String buddyName;
				String buddyNumber;
				while(enumRec.hasNextElement())
				{
					int index = enumRec.nextRecordId();
					recordData=recordStore.getRecord(index);
					bStream = new ByteArrayInputStream(recordData);
					dStream = new DataInputStream(bStream);
					buddyName = dStream.readUTF();
					buddyNumber = dStream.readUTF();
					MainCanvas.buddyIds[i]=index;
					MainCanvas.buddyNames[i]=buddyName;
					MainCanvas.buddyNumbers[i]= buddyNumber;
					i++;
					bStream.reset();
				}
				if(bStream!=null)bStream.close();
				bStream=null;
				if(dStream!=null)dStream.close();
				dStream=null;
				if(recordStore!=null)recordStore.closeRecordStore();
				recordStore=null;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if(recordStore!=null)recordStore.closeRecordStore();
				if(bStream!=null)bStream.close();
				if(dStream!=null)dStream.close();
				if(enumRec!=null)enumRec.destroy();
			}
			catch (Exception ex)
			{				
			}
		}
	}
	/**
	 * Reloads friends even if deleting the record failed, which keeps the static arrays in step
	 * with the store.
	 */
	public boolean deleteFriend(int recordID)
	{
		boolean status = false;
		RecordStore recordStore=null;
		try
		{
			recordStore = RecordStore.openRecordStore("HANDY_FRIEND_LIST",true);
			recordStore.deleteRecord(recordID);
			status=true;
		}
		catch (RecordStoreException e1)
		{
		}
		finally
		{
			try
			{
				if(recordStore!=null)recordStore.closeRecordStore();
			}
			catch (RecordStoreNotOpenException e2) {
				e2.printStackTrace();
			}
			catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		loadFriends();
		return status;
	}
	
	/**
	 * On success the static friend arrays are cleared. No reload is needed because the store no
	 * longer exists.
	 */
	public boolean deleteFriendStore()
	{
		boolean status=false;
		try
		{
			RecordStore.deleteRecordStore("HANDY_FRIEND_LIST");
			MainCanvas.buddyIds = null;
			MainCanvas.buddyNames = null;
			MainCanvas.buddyNumbers=null;
			status=true;
		}
		catch (RecordStoreException rse)
		{	
		}
		return status;
	}
	/**
	 * Each Vector element must be an Object[] of sender string, timestamp string and body bytes,
	 * written as one record in the message layout without a flag. Records are appended to any
	 * already in the store. Returns true if at least one record was written.
	 */
	public static boolean saveBuffer(Vector buffer)
	{
		RecordStore recordStore = null;
		ByteArrayOutputStream bStream = null;
		DataOutputStream dStream = null;
		boolean status=false;
		try
		{
			recordStore = RecordStore.openRecordStore ("HANDY_MESSAGE_BUFFER",true);
			bStream = new ByteArrayOutputStream();
			dStream= new DataOutputStream (bStream);
			Enumeration bufferEnum=buffer.elements();
			while(bufferEnum.hasMoreElements())
			{
				Object [] message=(Object[])bufferEnum.nextElement();
				dStream.writeUTF ((String)message[0]);
				dStream.writeUTF ((String)message[1]);
				dStream.write((byte [])message[2]);
				dStream.flush();
				byte[] recordData = bStream.toByteArray();
				// Resetting the output stream after taking the bytes makes each record hold only
				// one message.
				bStream.reset();
				// The first message that does not fit stops the loop, so that message and all
				// later ones are not saved.
				if(recordStore.getSizeAvailable()>recordData.length)
				{
					recordStore.addRecord(recordData,0,recordData.length);
					status=true;
				}
				else
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				bStream.close();
				dStream.close();
				if(recordStore!=null)recordStore.closeRecordStore();
			}
			catch(Exception e){}
		}
		return status;
	}
	// reads all buffered messages and deletes the buffer store afterwards
	public static Vector loadBuffer()
	{
		ByteArrayInputStream bStream=null;
		DataInputStream dStream=null;
		RecordStore recordStore = null;
		RecordEnumeration enumRec= null;
		Vector buffer=new Vector();
		try
		{
			// create is false, so a missing store throws here. The catch then returns an empty
			// Vector.
			recordStore = RecordStore.openRecordStore("HANDY_MESSAGE_BUFFER",false);
			enumRec = recordStore.enumerateRecords(null,null,false);
			int numOfRec = recordStore.getNumRecords();
			if(numOfRec == 0)
			{
				throw new Exception("trasanction Record Store Empty");
			}
			
			else
			{
				byte[] recordData= null;
				String sender;
				String timeStamp;
				while(enumRec.hasNextElement())
				{
					Object [] messageRec=new Object[3];
					int index =enumRec.nextRecordId();
					recordData=recordStore.getRecord(index);
					bStream = new ByteArrayInputStream(recordData);
					dStream = new DataInputStream(bStream);
					sender = dStream.readUTF();
					messageRec[0]=sender;
					timeStamp = dStream.readUTF();
					messageRec[1]=timeStamp;
					// As in loadMessages, every byte left after the two strings becomes the body.
					byte [] bodyArray=new byte [dStream.available()];
					dStream.read(bodyArray);
					messageRec[2] = bodyArray;
					buffer.addElement(messageRec);
					bStream.reset();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if(recordStore!=null)recordStore.closeRecordStore();
				if(bStream!=null)bStream.close();
				if(dStream!=null)dStream.close();
				if(enumRec!=null)enumRec.destroy();
				try
				{
					// Runs in finally after the store is closed, so the buffer store is deleted
					// whether or not reading succeeded.
					RecordStore.deleteRecordStore("HANDY_MESSAGE_BUFFER");
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception ex)
			{
			}
		}
		// Each element has the same three-part form that saveBuffer accepts.
		return buffer;
	}
}
