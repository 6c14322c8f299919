/*
 * Checks AnswerStore's path addressing and its XML round trip on a small sample return. Records
 * are reached by 1-based position [n] or by [@RECID=n]. Writes past the end append a record, and
 * reads that miss change nothing. Removals delete every match, and reloading the XML gives the
 * same tree.
 */
package com.fentafen.AtHome_1040EZ.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentafen.AtHome_1040EZ.filing.ConfigLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the answer tree the return's upload, load and forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class AnswerStoreTest {

    /**
     * Two W-2s with RECIDs 3 and 7. The second holds GLW2_OTHERINFO records 8 and 9 and two NOTE
     * fields, so 9 is the highest RECID loaded. EZQUALIFIED is what getQualifiedStatus reads.
     */
    private static final String RETURN = "<TAXDATA TAXYEAR=\"2014\" EZQUALIFIED=\"0\"><GL>"
            + "<GLW2 RECID=\"3\"><WAGES VALUE=\"100\"/></GLW2>"
            + "<GLW2 RECID=\"7\"><WAGES VALUE=\"200\"/>"
            + "<GLW2_OTHERINFO RECID=\"8\"><AMOUNT VALUE=\"1\"/></GLW2_OTHERINFO>"
            + "<GLW2_OTHERINFO RECID=\"9\"><AMOUNT VALUE=\"2\"/></GLW2_OTHERINFO>"
            + "<NOTE VALUE=\"a\"/><NOTE VALUE=\"b\"/></GLW2></GL></TAXDATA>";

    @Before
    public void freshSession() {
        ConfigLoader.loadStatesFromXml(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recordsAreAddressedByPositionAndRecordIdAndSurviveTheXml() {
        AnswerStore answers = new AnswerStore(RETURN);
        assertEquals("200", answers.getValue("GL/GLW2[2]/WAGES"));
        assertEquals("100", answers.getValue("GL/GLW2[@RECID=3]/WAGES"));

        answers.setValue("GL/GLW2[@RECID=7]/WAGES", "250");
        assertEquals("250", answers.getValue("GL/GLW2[2]/WAGES"));
        // A position past the last W-2 adds one, numbered above every record loaded.
        answers.setValue("GL/GLW2[3]/WAGES", "300");
        assertEquals(3, answers.findRecords("GLW2").size());
        // The new W-2 gets 10, one above 9. That highest RECID belongs to a nested GLW2_OTHERINFO,
        // not to a W-2.
        assertEquals(10, answers.findRecords("GLW2").get(2).getRecId());
        // Reads that miss add nothing to the return.
        String before = answers.toXml();
        assertEquals("", answers.getValue("GL/GLW2[@RECID=4]/WAGES"));
        assertEquals("", answers.getValue("GL/GLW2[5]/WAGES"));
        assertEquals(before, answers.toXml());

        // removeRecord takes the RECID as a string and reports true for a hit. With W-2 3 gone,
        // RECID 7 becomes position 1.
        assertTrue(answers.removeRecord("3"));
        assertEquals(2, answers.findRecords("GLW2").size());
        assertEquals("250", answers.getValue("GL/GLW2[1]/WAGES"));

        // Parsing toXml's output again must give identical XML and keep the attributes on TAXDATA,
        // such as EZQUALIFIED="0".
        AnswerStore reloaded = new AnswerStore(answers.toXml());
        assertEquals("300", reloaded.getValue("GL/GLW2[@RECID=10]/WAGES"));
        assertEquals("1", reloaded.getValue("GL/GLW2[1]/GLW2_OTHERINFO/AMOUNT"));
        assertEquals("0", reloaded.getQualifiedStatus());
        assertEquals(answers.toXml(), reloaded.toXml());
    }

    @Test
    public void returnOverSeveralLinesLoadsWholeAndOtherDocumentsLoadEmpty() {
        // Puts a newline and indent between every pair of tags, so the text between elements must
        // not break parsing or positions.
        AnswerStore answers = new AnswerStore(RETURN.replace("><", ">\n  <"));
        assertEquals("200", answers.getValue("GL/GLW2[2]/WAGES"));
        assertEquals("2", answers.getValue("GL/GLW2[@RECID=7]/GLW2_OTHERINFO[2]/AMOUNT"));

        // A document whose root is not TAXDATA loads without an exception and has no records.
        assertTrue(new AnswerStore("<ERROR VALUE=\"busy\"/>").findRecords("GLW2").isEmpty());
    }

    @Test
    public void removalTakesEveryMatchingItem() {
        AnswerStore answers = new AnswerStore(RETURN);
        // findRecord takes the RECID, so 7 is the second W-2, with its nested records and notes.
        GroupRecord w2 = answers.findRecord(7);

        // Both records, 8 and 9, go, not only the first.
        w2.removeGroups("GLW2_OTHERINFO");
        assertTrue(w2.findGroups("GLW2_OTHERINFO").isEmpty());

        // An empty value deletes the field, each one of that name.
        w2.setValue("NOTE", "");
        assertEquals("", w2.getValue("NOTE"));
        assertFalse(answers.toXml().contains("NOTE"));
        // Only the NOTE fields were removed; WAGES beside them is untouched.
        assertEquals("200", w2.getValue("WAGES"));
    }
}
