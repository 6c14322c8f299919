/*
 * An interior node of the record tree that owns child fields and groups and carries record-id
 * metadata. Reading a DOM element recurses: each element child with a VALUE attribute becomes a
 * FieldRecord, and any other element child becomes a nested GroupRecord. Record ids come from a
 * counter in AppState's app data, which loading raises to the highest RECID seen and each new
 * group increments, so fresh groups get ids above loaded ones. serialize writes the same attribute
 * names that loading reads, then the fields, then the groups.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Group node of the record xml tree,
 * holding its child fields and groups
 */
public class GroupRecord extends RecordNode {
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private RecordNode parent;
    protected String owner;
    /**
     * Zero means no id, and serialize then omits RECID; the same holds for engineRecordId and
     * ENGINERECID.
     */
    protected int recordId;
    protected int engineRecordId;

    /**
     * With isNew false only name and parent are set, leaving both ids 0 and owner, source and date
     * null. Example: if the counter is at 5, the new group gets record id 6 and engine id 6, and
     * the counter becomes 6.
     */
    public GroupRecord(String name, boolean isNew, RecordNode parent) {
        this.parent = parent;
        this.name = name;

        if (isNew) {
            // we are adding a new group
            // so increment the max record id and add it to this one
            this.owner = "N";
            int value = AppState.getInstance().getAppData().getRecordCount() + 1;
            AppState.getInstance().getAppData().setRecordCount(value);

            this.recordId = value;
            this.modifiedOn = dateFormat.format(new Date());
            this.engineRecordId = this.recordId;
            this.source = "A";
        }
    }

    public GroupRecord(Node node, RecordNode parent) {
        this.parent = parent;
        this.name = node.getNodeName();

        if (node.hasAttributes()) {
            loadAttributes(node);
        }
        if (node.hasChildNodes()) {

            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                Node kid = node.getChildNodes().item(i);

                // Text nodes have null attributes, so only element children are read.
                if (kid.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                // Whether a child becomes a field or a group depends only on the VALUE attribute,
                // not on whether the child has children of its own.
                Node valueAttr = kid.getAttributes().getNamedItem("VALUE");
                if (valueAttr != null) {
                    fields.add(new FieldRecord(kid, this));
                } else {
                    groups.add(new GroupRecord(kid, this));
                }
            }
        }
    }

    private void loadAttributes(Node node) {
        NamedNodeMap map = node.getAttributes();

        String aValue = AppUtils.getAttributeValue(map, "RECID");
        if (aValue != null) {
            recordId = Integer.parseInt(aValue);
            // Example: with the counter at 5, RECID 9 raises it to 9, so the next new group gets
            // 10, while a lower RECID leaves it unchanged. A non-numeric RECID throws
            // NumberFormatException.
            if (recordId > AppState.getInstance().getAppData().getRecordCount()) {
                AppState.getInstance().getAppData().setRecordCount(recordId);
            }
        }

        aValue = AppUtils.getAttributeValue(map, "OWNER");
        if (aValue != null) {
            owner = aValue;
        }

        aValue = AppUtils.getAttributeValue(map, "SOURCE");
        if (aValue != null) {
            source = aValue;
        }

        aValue = AppUtils.getAttributeValue(map, "MODIFIEDON");
        if (aValue != null) {
            modifiedOn = aValue;
        }
        aValue = AppUtils.getAttributeValue(map, "ENGINERECID");
        if (aValue != null) {
            engineRecordId = Integer.parseInt(aValue);

        }
    }

    @Override
    public XmlSerializer serialize(XmlSerializer s) {

        try {
            String ns = "";
            s.startTag(ns, name);

            if (recordId != 0) {
                s.attribute(ns, "RECID", "" + recordId);
            }
            if (owner != null) {
                s.attribute(ns, "OWNER", owner);
            }
            if (source != null) {
                s.attribute(ns, "SOURCE", source);
            }
            if (modifiedOn != null) {
                s.attribute(ns, "MODIFIEDON", modifiedOn);
            }
            if (engineRecordId != 0) {
                s.attribute(ns, "ENGINERECID", "" + engineRecordId);
            }
            for (FieldRecord field : fields) {
                // write out the field
                field.serialize(s);
            }
            for (GroupRecord group : groups) {
                group.serialize(s);
            }
            s.endTag(ns, name);

        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }

        return s;
    }

    public int getRecId() {
        return this.recordId;
    }

    /**
     * Requires a non-null parent, which then drops this exact instance from its group list.
     */
    public void remove() {
        parent.removeChild(this);
    }
}
