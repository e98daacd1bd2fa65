/*
 * Before each test, record 1 of the scores store is overwritten with a count of zero, the name
 * ACE, a flag and a byte, so each HighScores starts empty; results are checked both in memory and
 * through a fresh HighScores read from the store.
 */
package bomber;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The stored table: ranking, insertion and its ten-row limit. */
public class HighScoresTest {
    HighScores table;

    @Before
    public void emptyTable() throws Exception {
        Handset.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeUTF("ACE");
        out.writeBoolean(true);
        out.writeByte(0);
        RecordStore store = RecordStore.openRecordStore("scores", true);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        table = new HighScores();
    }

    @Test
    public void scoresAreKeptInOrderUnderThePlayersName() throws Exception {
        // The first two scores go in under ACE and 200 under BOB, so the rows read 300 ACE, 200
        // BOB, 100 ACE.
        table.addScore(100);
        table.addScore(300);
        table.setPlayerName("BOB");
        table.addScore(200);
        assertEquals(3, table.getCount());
        assertEquals(300, table.getScore(0));
        assertEquals(200, table.getScore(1));
        assertEquals("BOB", table.getName(1));
        assertEquals("ACE", table.getName(2));
        // findRank gives the row a score would take: 250 falls below 300 at row 1, and 5 lands
        // after all three at row 3.
        assertEquals(1, table.findRank(250));
        assertEquals(3, table.findRank(5));
        // A fresh table shows that addScore and setPlayerName both write to the store.
        HighScores reloaded = new HighScores();
        assertEquals(200, reloaded.getScore(1));
        assertEquals("BOB", reloaded.getPlayerName());
    }

    @Test
    public void aFullTableKeepsTenRows() throws Exception {
        // Rows 10 to 100 fill the table; 5 ranks nowhere (-1), and adding it changes nothing, so
        // the last row stays 10.
        for (int i = 1; i <= 10; i++) {
            table.addScore(i * 10);
        }
        assertEquals(-1, table.findRank(5));
        table.addScore(5);
        assertEquals(10, table.getScore(9));
        // 1000 ranks first; adding it pushes out the lowest row, 10, leaving 20 as the tenth at
        // rank 9.
        assertEquals(0, table.findRank(1000));
        table.addScore(1000);
        assertEquals(10, table.getCount());
        assertEquals(1000, table.getScore(0));
        assertEquals(20, table.getScore(9));
        assertEquals(9, table.findRank(20));
    }
}
