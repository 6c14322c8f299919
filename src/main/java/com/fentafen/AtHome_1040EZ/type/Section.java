/*
 * Builds one form section from an XML element and answers whether it is visible and enabled for
 * the current return. The constructor reads path, id, visibility and enabling attributes, and
 * resolves relative paths against the address path it is given. It creates a Segment for each
 * "segment" child using the section's resolved path, and keeps an optional heading and markup.
 * Visibility and enabling checks use FormHelper flags and answers, plus XPath queries run through
 * TaxReturnHelper. updateEnabledState pushes the combined result to each segment through
 * setParentEnabled, and reset clears the attached data and resets every segment.
 */
package com.fentafen.AtHome_1040EZ.type;

import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Section extends Duplicable {
  private final ArrayList<Segment> segments = new ArrayList<>();
  private Duplicable parent;
  private String id;
  private String path;
  private String visible;
  private String visibleXPath;
  private String visibleXPathEmpty;
  private String enabledWithValue;
  private String enabledBy;
  private String disabledBy;
  private String heading;
  private Object data;
  private TypedText markup;

  /**
   * A "path" without a leading slash is appended to addressPath, so "return/income" plus "wages"
   * gives "return/income/wages". A leading slash makes the path absolute with the slash removed,
   * so "/filer" becomes "filer". With no attribute, the section uses addressPath.
   */
  public Section(Node node, String addressPath, Duplicable parent) {
    NamedNodeMap attrmap = node.getAttributes();
    this.parent = parent;
    String attrvalue = AppUtils.getAttributeValue(attrmap, "path");
    if (attrvalue != null) {
      if (!attrvalue.startsWith("/")) {
        path = addressPath + "/" + attrvalue;
      } else if (attrvalue.startsWith("/")) {
        path = attrmap.getNamedItem("path").getNodeValue().substring(1);
      } else {
        path = addressPath;
      }
    } else {
      path = addressPath;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "id");
    if (attrvalue != null) {
      id = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "visible");
    if (attrvalue != null) {
      visible = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "visibleXPath");
    if (attrvalue != null) {
      visibleXPath = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "visibleXPathEmpty");
    if (attrvalue != null) {
      visibleXPathEmpty = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "enabledWithValue");
    if (attrvalue != null) {
      enabledWithValue = attrvalue;
    }
    // enabled-by and disabled-by resolve against addressPath, not this section's own path, so
    // "flag" under "return" becomes "return/flag" even when a path attribute is set.
    attrvalue = AppUtils.getAttributeValue(attrmap, "enabled-by");
    if (attrvalue != null) {
      if (attrvalue.startsWith("/")) {
        enabledBy = attrvalue.substring(1);
      } else {
        enabledBy = addressPath + "/" + attrvalue;
      }
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "disabled-by");
    if (attrvalue != null) {
      if (attrvalue.startsWith("/")) {
        disabledBy = attrvalue.substring(1);
      } else {
        disabledBy = addressPath + "/" + attrvalue;
      }
    }
    // Child names match case-insensitively, and a repeated heading or markup element overwrites
    // the earlier one. Segments keep document order, and other nodes such as whitespace text are
    // ignored.
    NodeList nodelist = node.getChildNodes();
    for (int cnt = 0; cnt < nodelist.getLength(); cnt++) {
      Node n = nodelist.item(cnt);
      String name = n.getNodeName();
      if (name.equalsIgnoreCase("heading")) {
        heading = n.getTextContent();
      } else if (name.equalsIgnoreCase("segment")) {
        segments.add(new Segment(n, path, this));
      } else if (n.getNodeName().equalsIgnoreCase("markup")) {
        markup = new TypedText(n);
      }
    }
  }

  @Override
  public Duplicable copy() {
    return parent;
  }

  public void updateEnabledState()  {
    // Each segment ANDs this value with its own visibility and enabled state before updating its
    // rows' inputs.
    boolean parentState = isVisible() && isEnabled();
    for (int i = 0; i < segments.size(); i++) {
      segments.get(i).setParentEnabled(parentState);
    }
  }

  /**
   * Returns false on the first rule that fails. "taxpayer" hides while FormHelper.spouse is set
   * and "spouse" hides while it is not; "joint" hides under filing status "1" and "single" under
   * "2". visibleXPath must match at least one node and visibleXPathEmpty must match none, and last
   * the section must be enabled.
   */
  public boolean isVisible() {
    // Visibility
    if (visible != null) {
      if (FormHelper.spouse && visible.equals("taxpayer")) {
        return false;
      }
      if (!FormHelper.spouse && visible.equals("spouse")) {
        return false;
      }
      if (TaxReturnHelper.getFilingStatusCode().equals("1")&& visible.equals("joint")) {
        return false;
      }
      if (TaxReturnHelper.getFilingStatusCode().equals("2")&& visible.equals("single")) {
        return false;
      }
    }
    if (visibleXPath != null) {
      NodeList list = TaxReturnHelper.evaluateXPath(visibleXPath);
      if (list == null || list.getLength() == 0) {
        return false;
      }
    }
    if (visibleXPathEmpty != null) {
      NodeList list = TaxReturnHelper.evaluateXPath(visibleXPathEmpty);
      if (list != null && list.getLength() != 0) {
        return false;
      }
    }
    if (!isEnabled()) {
      return false;
    }
    return FormHelper.isAllowed(id);
  }

  /**
   * With enabled-by plus enabledWithValue, the referenced answer must contain that value; with
   * enabled-by alone, the referenced flag must be set. enabledWithValue without enabled-by is
   * ignored, and a true disabled-by answer disables the section even when enabled-by passes.
   */
  public boolean isEnabled() {
    // Check enabling conditions
    if (enabledBy != null) {
      if (enabledWithValue != null) {
        if (!FormHelper.answerContains(enabledBy, enabledWithValue)) {
          return false;
        }
      }
      else {
        if (!FormHelper.isFlagSet(enabledBy)) {
          return false;
        }
      }
    }

    if (disabledBy != null) {
      if (FormHelper.isAnswerTrue(disabledBy)) {
        return false;
      }
    }

    return FormHelper.isAllowed(id);
  }

  public boolean hasMarkup() {
    return (markup != null);
  }

  public TypedText getMarkup() {
    return markup;
  }

  public ArrayList<Segment> getSegments() {
    return segments;
  }

  public String getHeading() {
    return heading;
  }

  public void setData(Object v) {
    data = v;
  }

  public Object getData() {
    return data;
  }

  /**
   * reset(true) also drops each segment's view reference and clears the values in all of its rows.
   */
  public void reset() {
    data = null;
    for (int cnt = 0; cnt < segments.size(); cnt++) {
      segments.get(cnt).reset(true);
    }
  }
}
