/*
 * Builds one chapter from a DOM node: it takes the "path" attribute, the text of a title child,
 * and wraps each section child in a Section that receives the chapter's path and the chapter
 * itself. The sections list is then driven as a whole: loadSections empties the FormSection cache
 * and has every section recompute its enabled state, refreshAll resets every section, and
 * getSectionCount counts only the visible ones. The owning Document is kept alongside for callers.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class Chapter extends Duplicable {
    private Document document;
    private final ArrayList<Section> sections;
    private String path;
    private String title;

    public Chapter(Node node, Document document) {
        // The list is created before the null check, so a null node still gives a usable chapter
        // with no sections and a null path and title.
        this.sections = new ArrayList();
        this.document = document;
        if (node != null) {
            String p = AppUtils.getAttributeValue(node.getAttributes(), "path");
            if (p != null) {
                // Only one leading slash is dropped: "/income" becomes "income", "//income"
                // becomes "/income", and a missing attribute gives "".
                if (p.startsWith("/")) {
                    this.path = p.substring(1);
                } else {
                    this.path = p;
                }
            } else {
                this.path = "";
            }
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String name = child.getNodeName();
                // Names are matched ignoring case, so "Title" and "SECTION" count; other children
                // such as whitespace text nodes are skipped, and a later title element overwrites
                // an earlier one.
                if (name.equalsIgnoreCase("title")) {
                    this.title = child.getTextContent();
                } else if (name.equalsIgnoreCase("section")) {
                    // The path is settled before this loop runs, so every Section receives the
                    // final stripped path.
                    this.sections.add(new Section(child, getPath(), this));
                }
            }
        }
    }

    public void refreshAll() {
        for (int i = 0; i < this.sections.size(); i++) {
            ((Section) this.sections.get(i)).reset();
        }
    }

    public void loadSections() {
        // The cache is emptied before the first section recomputes its enabled state.
        FormSection.clearCache();
        for (int i = 0; i < this.sections.size(); i++) {
            ((Section) this.sections.get(i)).updateEnabledState();
        }
    }

    public ArrayList<Section> getSections() {
        return this.sections;
    }

    public int getSectionCount() {
        int tally = 0;
        // Hidden sections stay in getSections but are not counted, so five sections with two
        // hidden gives 3.
        for (int i = 0; i < this.sections.size(); i++) {
            if (((Section) this.sections.get(i)).isVisible()) {
                tally++;
            }
        }
        return tally;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public Duplicable copy() {
        return null;
    }

    public Document getDocument() {
        return this.document;
    }

    public String getTitle() {
        return this.title;
    }
}
