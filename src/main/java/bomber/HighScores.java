package bomber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// This class represents a set of high score data. It serializes itself into 
// a record storage store.
public class HighScores
{
    public static int MAX_SCORES = 10;
    
	private RecordStore store = null;
	
	private int count;
	private int[] scores;
	private String[] names;
	private String playerName;
	private boolean soundOn;
	private byte difficulty;
	
    public HighScores() throws RecordStoreException, IOException, Exception
    {
		// Creates the store if it is absent; all data lives in record 1.
		store = RecordStore.openRecordStore("scores", true);
		scores = new int[MAX_SCORES];
		names = new String[MAX_SCORES];
		playerName = "unknown";
		soundOn = true;
		difficulty = 0;
		// If un-initialised, the above values are saved
		try {
			load();
		}
		catch (InvalidRecordIDException e) {
			count = 0;
			byte[] data = serialize();
			store.addRecord(data, 0, data.length);
		}
	}
	
	public void save() throws Exception
	{
		byte[] data = serialize();
		store.setRecord(1, data, 0, data.length);
	}
	
	protected byte[] serialize() throws IOException
	{
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesOut);
		// Field order here must match load exactly: count, player name, soundOn, difficulty, then
		// count pairs of score and name.
		out.writeShort(count);
		out.writeUTF(playerName);
		out.writeBoolean(soundOn);
		out.writeByte(difficulty);
		for (int i = 0; i < count; i++) {
			out.writeInt(scores[i]);
			out.writeUTF(names[i]);
		}
		byte[] data = bytesOut.toByteArray();
		out.close();		
		return data;
	}
	
	protected void load() throws Exception
	{
		byte[] data = store.getRecord(1);
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(bytesIn);
		// A stored count above MAX_SCORES would overflow the arrays in the loop below.
		count = in.readShort();
		playerName = in.readUTF();
		soundOn = in.readBoolean();
		difficulty = in.readByte();
		for (int i = 0; i < count; i++) {
			scores[i] = in.readInt();
			names[i] = in.readUTF();
		}
		in.close();
	}
	
	public int getCount()
	{
		return count;
	}
	
	public String getName(int rank)
	{
		return names[rank];
	}
	
	public int getScore(int rank)
	{
		return scores[rank];
	}
		
	public void addScore(int score) throws Exception
	{
		// Look for the position to insert the score
		for (int i = 0; i < Math.min(count, MAX_SCORES); i++) {
			if (score >= scores[i]) {
				// Make space for the new score by shuffling
				// down the scores and names
				for (int j = Math.min(count, MAX_SCORES - 1) - 1; j >= i; j--) {
					scores[j + 1] = scores[j];
					names[j + 1] = names[j];
															
				}
				scores[i] = score;
				names[i] = playerName;
				// If there are less than MAX_SCORES entries, increase the count
				if (count < MAX_SCORES) {
					count++;
				}
				save();
				return;
			}
		}
		// Insert a new entry at the end if there is space.
		if (count < MAX_SCORES) {
			scores[count] = score;
			names[count] = playerName;
			count++;
		}
		save();
	}

	public int findRank(int score)
	{
		// Look for the position to insert the score
		for (int i = 0; i < count; i++) {
			if (score >= scores[i]) {
				return i;
			}
		}
		// The returned rank is where addScore would place the score, or -1 when the table is full
		// and the score is lower than all of them.
		if (count < MAX_SCORES) {
			return count;
		}
		return -1;
	}
		
	public String getPlayerName() { return playerName; }
	public void setPlayerName(String name) throws Exception
	{
		playerName = name;
		save();
	}
	
	public boolean isSoundOn() { return soundOn; }
	public void setSoundOn(boolean e) throws Exception
	{
		soundOn = e;
		save();
	}

	public byte getDifficulty() { return difficulty; }
	public void setDifficulty(byte d) throws Exception
	{
		difficulty = d;
		save();
	}
	
}
