/*
 * Base of the record tree, holding a node's name, source, modified-on stamp and ordered lists of
 * child fields and groups. Values are addressed by slash-separated paths, in which the last part
 * names a field and earlier parts name groups, optionally qualified as NAME[n] for the nth
 * same-named child (1-based) or NAME[key=id] for a record id. setValue walks the path and creates
 * missing groups and fields, while getValue walks it and returns an empty string on a miss; both
 * recurse through GroupRecord, which inherits them. The cached list of non-repeating names decides
 * whether a newly created group gets a fresh record id.
 */
package com.fentafen.AtHome_1040EZ.type;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Implements the Group and Field parsing
 */
public class RecordNode {

    protected String name;
    protected String source;
    protected String modifiedOn;

    protected ArrayList<FieldRecord> fields = new ArrayList<FieldRecord>();
    protected ArrayList<GroupRecord> groups = new ArrayList<GroupRecord>();

    /**
     * Names of groups that occur only once, filled lazily on the first isRepeatableGroup call and
     * shared by every node for the life of the process.
     */
    private static ArrayList<String> knownGroups;

    /**
     * Returns the live list, so any change made through it alters this node's children directly.
     */
    public ArrayList<GroupRecord> getGroups() { return groups; }

    public ArrayList<FieldRecord> getFields() { return fields; }

    /**
     * Depth-first search below this node. A child whose name matches, ignoring case, is collected
     * and not searched further, while a non-matching child is searched recursively. The result is
     * an empty list, never null, when nothing matches.
     */
    public ArrayList<GroupRecord> findGroups(String name) {
        ArrayList<GroupRecord> list = new ArrayList<GroupRecord>();

        for (GroupRecord record : this.groups ) {
            if (record.getName().equalsIgnoreCase(name)) {
                list.add(record);
            } else {
                if (record.findGroups(name) != null) {
                    list.addAll( record.findGroups( name ));
                }
            }
        }
        return list;
    }

    public void removeGroups( String name ) {

        boolean didAdjust = false;
        for (int i = 0; i < groups.size(); i++) {
            GroupRecord group = groups.get( i );
            if (group.getName().equalsIgnoreCase(name)) {
                // Stepping i back keeps the loop on the element that shifted into the removed
                // slot, so adjacent matches are all removed.
                groups.remove( i-- );
                didAdjust = true;
                if (ErrorLogger.debugEnabled) {
                    Log.i("RecordData", "Did delete child: " + name);
                }
            }
        }
        if (didAdjust) {
            groups.trimToSize();
        }

    }

    /**
     * Preorder search through every descendant group regardless of name, returning the first group
     * whose record id equals recId, or null if none does; this node's own id is not checked.
     * Example: with children A(3) and B(7) and a child C(7) under A, findById(7) returns C,
     * because A's subtree is searched before B.
     */
    public GroupRecord findById(int recId) {
        GroupRecord targetNode = null;

        Iterator<GroupRecord> iterator = groups.iterator();
        while (iterator.hasNext() )  {
            GroupRecord node = iterator.next();
            if (node.getRecId() == recId) {
                targetNode = node;
                break;
            } else {
                targetNode = node.findById(recId);
                if (targetNode != null) {
                    break;
                }
            }
        }

        return targetNode;
    }

    public void removeChild( GroupRecord node ) {
        for( int i = 0; i < groups.size(); i++ ) {
            GroupRecord childNode = groups.get( i );
            // Neither GroupRecord nor RecordNode overrides equals, so this matches only the same
            // instance.
            if (childNode.equals( node )) {
                groups.remove( i );
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * A base node writes nothing, while FieldRecord and GroupRecord override this to emit their
     * element.
     */
    public XmlSerializer serialize( XmlSerializer s ) {
        return s; }

    /**
     * set a value in the groupData xml
     * @param valueName slash separated path to the value
     * @param value -- pass null, "" or " " to remove value
     * @return true if the value was set
     */
    public boolean setValue( String valueName, String value ) {
        boolean didSet = true;
        // Example: TAXPAYER/NAME/FIRST splits into the head TAXPAYER and the remaining path
        // NAME/FIRST, which the loop below rebuilds for the recursive call.
        String []valueBreaks = valueName.split("/");
        String searchArg = "";
        for (int i = 1 ; i< valueBreaks.length; i++) {
            if (i == 1) {
                searchArg += valueBreaks[i];
            } else {
                searchArg += "/" + valueBreaks[i];
            }
        }
        // A single segment names a field of this node.
        if (valueBreaks.length <= 1) {
            // should be a field -- setting a leaf value
            boolean didFindField = false;
            for (int i = 0; i < fields.size(); i ++) {
                FieldRecord field = fields.get(i);
                // Every field with this name is updated or removed, not just the first, and once
                // any field matches no new field is added.
                if (field.getName().equalsIgnoreCase( valueBreaks[0] )) {
                    // Null, "" or a single space removes the field.
                    if (value == null || value.length() == 0 || value.equals(" ")) {
                        // deletion case
                        fields.remove(i--);
                        didFindField = true;
                    } else {
                        didFindField = field.setValue(value);
                    }
                }
            }
            // When nothing matched, the field is appended with the value as given, stamped with
            // the current time and source A.
            if (!didFindField) {
                // add the field
                FieldRecord newField = new FieldRecord( valueBreaks[0], value, this);
                fields.add( newField );
            }

        } else {
            // A qualified head looks like W2[2] or W2[RECID=7], and the last character is taken to
            // be the closing bracket and dropped.
            if (valueBreaks[0].contains("[")) {
                String name = valueBreaks[0].substring(0, valueBreaks[0].indexOf("["));
                String index = valueBreaks[0].substring(valueBreaks[0].indexOf("[")+1, valueBreaks[0].length()-1);
                String []indexBreaks = index.split("=");
                if (indexBreaks.length == 1) {
                    // set by position
                    ArrayList<GroupRecord> repeatedGroups = new ArrayList<GroupRecord>();
                    // Positions are 1-based: [2] picks the second child named W2 (idx 1), while
                    // [0] or a negative index clamps to the first. A non-numeric index throws
                    // NumberFormatException.
                    int idx = Integer.parseInt(index)-1;
                    if (idx < 0) {
                        idx = 0;
                    }
                    for (int i = 0; i < groups.size(); i++) {
                        GroupRecord child = groups.get(i);
                        if (child.getName().equalsIgnoreCase(name)) {
                            repeatedGroups.add(child);
                        }
                    }
                    if (idx < repeatedGroups.size()) {
                        GroupRecord found = repeatedGroups.get(idx);
                        didSet = found.setValue(searchArg, value);
                    } else {
                        didSet = false;
                    }
                    // An out-of-range position appends one new group instead, so W2[5] with two W2
                    // children creates a third W2, not a fifth.
                    if (!didSet) {
                        // didn't find the child add it
                        boolean isRepeated = isRepeatableGroup(name);
                        GroupRecord newGroup = new GroupRecord(name, isRepeated, this);
                        groups.add(newGroup);
                        didSet = newGroup.setValue(searchArg, value);
                    }
                } else {
                    // set by record id
                    String number = indexBreaks[1].substring(0, indexBreaks[1].length());
                    GroupRecord foundChild = findById(Integer.parseInt(number));
                    if (foundChild != null) {
                        // found it
                        didSet = foundChild.setValue(searchArg, value);
                    } else {
                        // didn't find the child add it
                        boolean isRepeated = isRepeatableGroup(name);
                        GroupRecord newGroup = new GroupRecord(name, isRepeated, this);
                        // The requested id replaces any id the constructor assigned, although the
                        // constructor of a repeatable group has already advanced the shared
                        // counter.
                        newGroup.recordId = Integer.parseInt(number);
                        groups.add(newGroup);
                        didSet = newGroup.setValue(searchArg, value);
                    }
                }
            } else {
                // For a plain head, the remaining path is set in every child with that name.
                // didSet keeps only the last child's result, and a new group is appended when that
                // result is false or no child matched.
                didSet = false;
                // should be a child group
                // search for a matching group,
                for (int i = 0; i < groups.size(); i++) {
                    GroupRecord child = groups.get(i);
                    if (child.getName().equalsIgnoreCase(valueBreaks[0])) {
                        didSet = child.setValue(searchArg, value);
                    }
                }
                if (!didSet) {
                    // didn't find the child add it
                    boolean isRepeated = isRepeatableGroup(valueBreaks[0]);
                    GroupRecord newGroup = new GroupRecord(valueBreaks[0], isRepeated, this);
                    groups.add(newGroup);
                    didSet = newGroup.setValue(searchArg, value);
                }
            }
        }

        return didSet;
    }

    /**
     * find an int value at a path
     * @param valueName slash separated path to the value
     * @return the value parsed as an int
     */
    public int getIntValue( String valueName ) {
        int returnValue = AppUtils.parseIntSafe(getValue( valueName ));
        return returnValue;
    }

    /**
     * Walks the path the same way as setValue but never changes the tree. A missing field yields
     * an empty string, while a field that exists with a null value yields null.
     */
    public String getValue( String valueName ) {
        String value = "";
        String [] valueBreaks = valueName.split("/");
        String searchArg = "";
        for (int i = 1 ; i< valueBreaks.length; i++) {
            if (i == 1) {
                searchArg += valueBreaks[i];
            } else {
                searchArg += "/" + valueBreaks[i];
            }
        }
        if (valueBreaks.length <= 1) {
            // should be a field
            for (int i = 0; i < fields.size(); i ++) {
                FieldRecord field = fields.get( i );
                if (field.getName().equalsIgnoreCase( valueBreaks[0] )) {
                    // Only the first matching field is read.
                    value = field.getValue();
                    break;
                }
            }
        } else {
            if (valueBreaks[0].contains("[")) {
                String name = valueBreaks[0].substring(0, valueBreaks[0].indexOf("["));
                String index = valueBreaks[0].substring(valueBreaks[0].indexOf("[")+1, valueBreaks[0].length()-1);
                String []indexBreaks = index.split("=");
                if (indexBreaks.length == 1) {
                    // lookup by position
                    ArrayList<GroupRecord> repeatedGroups = new ArrayList<GroupRecord>();
                    // The same 1-based rule as setValue applies, so [0] or a negative index reads
                    // the first match.
                    int idx = Integer.parseInt(index)-1;
                    if (idx < 0) {
                        idx = 0;
                    }
                    for (int i = 0; i < groups.size(); i++) {
                        GroupRecord child = groups.get(i);
                        if (child.getName().equalsIgnoreCase(name)) {
                            repeatedGroups.add(child);
                        }
                    }
                    if (idx < repeatedGroups.size()) {
                        GroupRecord found = repeatedGroups.get(idx);
                        value = found.getValue(searchArg);
                    } else {
                        // A lookup that misses reads an empty group that is not added to the tree.
                        boolean isRepeated = isRepeatableGroup(name);
                        // The temporary group has no children, so the recursive read ends in an
                        // empty string.
                        GroupRecord newGroup = new GroupRecord(name, isRepeated, this);
                        value = newGroup.getValue(searchArg);
                    }
                } else {
                    // lookup by record id
                    String urnNumber = indexBreaks[1].substring(0, indexBreaks[1].length());
                    // As in setValue, only the number after the equals sign matters, and the
                    // search covers all descendants.
                    int recordId = Integer.parseInt(urnNumber);

                    GroupRecord foundChild = findById(recordId);
                    if (foundChild != null) {
                        // found it
                        value = foundChild.getValue(searchArg);
                    } else {
                        // didn't find it: read an empty group, left out of the tree
                        boolean isRepeated = isRepeatableGroup(name);
                        GroupRecord newGroup = new GroupRecord(name, isRepeated, this);
                        newGroup.recordId = recordId;
                        value = newGroup.getValue(searchArg);
                    }
                }
            } else {
                // should be a group
                for (int i = 0; i < groups.size(); i++) {
                    GroupRecord child = groups.get(i);
                    if (child.getName().equalsIgnoreCase(valueBreaks[0])) {
                        value = child.getValue(searchArg);
                        // Only the first group with the head name is read, unlike setValue
                        // which writes to all.
                        return value;
                    }
                }
            }
        }

        return value;
    }

    /**
     * Returns true when the name is absent from the list, meaning the group may occur more than
     * once and each new instance gets a fresh record id. The comparison is case-sensitive, unlike
     * path matching.
     */
    private boolean isRepeatableGroup( String name ) {

        if (knownGroups == null) {
            knownGroups = new ArrayList<String>();
            knownGroups.add( "TAXPAYER" );
            knownGroups.add( "SPOUSE" );
            knownGroups.add( "JOINT" );
            knownGroups.add( "ADDRESS" );
            knownGroups.add( "NAME" );
            knownGroups.add( "EF" );
            knownGroups.add("TAXPAYER_SIGNATURE_DETAILS");
            knownGroups.add("TAXPAYERSIGNATUREDETAILS");
            knownGroups.add("SPOUSE_SIGNATURE_DETAILS");
            knownGroups.add("SPOUSESIGNATUREDETAILS");
            knownGroups.add("DIRECTDEBITDETAILS");
            knownGroups.add("DIRECTDEPOSITDETAILS");

            // State names are taken from the states list only once, at the first call, so if that
            // list is null then, no state names are ever added.
            ArrayList<NameValue2> states = AppState.getInstance().getAppData().getStateList( "states" );
            if (states != null) {
                for (NameValue2 state : states){
                    knownGroups.add( state.getValue() );
                }
            }
        }

        return !knownGroups.contains( name );
    }

}
