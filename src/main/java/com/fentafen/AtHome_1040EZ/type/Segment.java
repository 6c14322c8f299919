/*
 * Represents one question group in the form: the constructor reads its attributes, registers the
 * group with FormHelper when the id is non-empty, and builds a FormSection for each "row" child.
 * Its visibility and enabling rules match the enclosing section, but isVisible here does not call
 * isEnabled. setParentEnabled combines both checks with the parent's state and passes the result
 * to every row. getSummary and getValueSummary turn current input values into display strings.
 * setComplete, markLabelError and clearLabelError update the attached Android view and the shared
 * ErrorBanner count.
 */
package com.fentafen.AtHome_1040EZ.type;

import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Segment extends Duplicable {
  private final ArrayList<FormSection> rows = new ArrayList<>();
  private Duplicable parent;
  private String id;
  private String path;
  private String visible;
  private String visibleXPath;
  private String visibleXPathEmpty;
  private String display;
  private String displayAll;
  private String errorMsg;
  private String enabledWithValue;
  private String enabledBy;
  private String disabledBy;
  private String type;
  private String label;
  private String title;
  private String heading;
  private String summarize;
  private String noHeader;
  private Object view;
  private TypedText markup;

  /**
   * labelPending records that markLabelError ran, so clearLabelError knows to look for the marker.
   * forced is set by setExpanded, and complete is the stored flag that isComplete starts from.
   */
  private boolean labelPending = false;
  private boolean forced = false;
  private boolean complete = false;

  /**
   * Path resolution follows the same rules as Section: a relative value is appended to
   * addressPath, a value like "/x" becomes "x", and an absent attribute inherits addressPath.
   */
  public Segment(Node node, String addressPath, Duplicable parent) {
    NamedNodeMap attrmap = node.getAttributes();
    this.parent = parent;
    String attrvalue = AppUtils.getAttributeValue(attrmap, "path");
    if (attrvalue != null) {
      if (!attrvalue.startsWith("/")) {
        path = addressPath + "/" + attrvalue;
      } else if (attrvalue.startsWith("/")) {
        path = attrvalue.substring(1);
      }
    } else {
      path = addressPath;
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
    attrvalue = AppUtils.getAttributeValue(attrmap, "summarize");
    if (attrvalue != null) {
      summarize = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "display");
    if (attrvalue != null) {
      display = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "displayall");
    if (attrvalue != null) {
      displayAll = attrvalue;
    }
    // An empty id is skipped, so it neither sets id nor registers the segment. Registration
    // happens before the children are parsed, so FormHelper receives this object while its rows
    // are still empty.
    attrvalue = AppUtils.getAttributeValue(attrmap, "id");
    if (!AppUtils.isEmpty(attrvalue)) {
      id = attrvalue;
      FormHelper.registerQuestion(id, this);
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "type");
    if (attrvalue != null) {
      type = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "errormsg");
    if (attrvalue != null) {
      errorMsg = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "enabledWithValue");
    if (attrvalue != null) {
      enabledWithValue = attrvalue;
    }
    attrvalue = AppUtils.getAttributeValue(attrmap, "noheader");
    if (attrvalue != null) {
      noHeader = attrvalue;
    }
    // enabled-by and disabled-by resolve against addressPath, not this segment's own path.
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
    // Children match case-insensitively, and a later label, title, heading or markup element
    // replaces an earlier one. Rows are built in document order with this segment's resolved path
    // and this object as parent.
    NodeList nodelist = node.getChildNodes();
    for (int cnt = 0; cnt < nodelist.getLength(); cnt++) {
      Node n = nodelist.item(cnt);
      String name = n.getNodeName();
      if (name.equalsIgnoreCase("label")) {
        label = n.getTextContent();
      } else if (name.equalsIgnoreCase("title")) {
        title = n.getTextContent();
      } else if (name.equalsIgnoreCase("heading")) {
        heading = n.getTextContent();
      } else if (name.equalsIgnoreCase("row")) {
        rows.add(new FormSection(n, path, this));
      } else if (n.getNodeName().equalsIgnoreCase("markup")) {
        markup = new TypedText(n);
      }
    }
  }

  @Override
  public Duplicable copy() {
    return parent;
  }

  /**
   * Returns null when the segment is hidden or disabled. Otherwise it returns a comma-separated
   * list, possibly empty, of texts for DQ-flagged inputs that are visible and enabled in active
   * rows.
   */
  public String getSummary() {
    String answer = null;
    if (isVisible() && isEnabled()) {
      StringBuilder summary = new StringBuilder();
      for (int row = 0; row < rows.size(); row++) {
        FormSection section = rows.get(row);
        if (section.isActive()) {
          for (int col = 0; col < section.getInputs().size(); col++) {
            FormField input = section.getInputs().get(col);
            if (input.isVisible() && input.isEnabled() && input.isDqFlag()) {
              String value = input.getValue();
              String type = input.getInputType();
              String trueval = input.getDqValue();
              // A non-empty DQ value must equal the answer exactly. Without one, because && binds
              // tighter than ||, the test reads (inline type and non-empty text) or FormHelper
              // treats the value as true.
              if (!AppUtils.isEmpty(trueval) ? trueval.equals(value) :
                FormHelper.isInlineInputType(type) && value.length() > 0 || FormHelper.isTrueValue(value)) {
                if (summary.length() > 0) {
                  summary.append(", ");
                }
                String dq = input.getErrorText();
                // The error text is discarded unless the input is a checkbox or its error message
                // key ends in "DQ".
                if (!AppUtils.isEmpty(dq) && !type.equals("checkbox") && !input.getErrorMessage().endsWith("DQ")) {
                  // non-checkbox answers keep their DQ text only when its key ends in DQ
                  dq = null;
                }
                // These ids always take a fixed string resource, whatever the previous step
                // produced.
                if (!AppUtils.isEmpty(input.getId())) {
                  if (input.getId().equals("singleHealthInsurance")) {
                    dq = AppUtils.getStringResource("singleHealthcareDQ");
                  } else if (input.getId().equals("jointHealthInsurance")) {
                    dq = AppUtils.getStringResource("jointHealthcareDQ");
                  } else if (input.getId().equals("acaSharedCoverage")) {
                    dq = AppUtils.getStringResource("acaSharedCoverageDQ");
                  } else if (input.getId().equals("acaIncarcerated")) {
                    dq = AppUtils.getStringResource("acaIncarceratedDQ");
                  } else if (input.getId().equals("acaIncarceratedJoint")) {
                    dq = AppUtils.getStringResource("acaIncarceratedJointDQ");
                  } else if (input.getId().equals("acaOtherCoverage")) {
                    dq = AppUtils.getStringResource("acaOtherCoverageDQ");
                  } else if (input.getId().equals("acaLN6Exception2")) {
                    dq = AppUtils.getStringResource("acaLN6Exception2DQ");
                  }
                }
                // When nothing is set yet, a checklist uses the chosen item's text, a selectlist
                // prefixes that text with the segment label, and any other type uses the display
                // text.
                if (AppUtils.isEmpty(dq)) {
                  if (type.equals("checklist")) {
                    dq = input.getItemText(value);
                  } else if (type.equals("selectlist")) {
                    dq = getLabel() + " " +input.getItemText(value);
                  } else {
                    dq = input.getDisplayText();
                  }
                }
                // One trailing period is dropped so entries join cleanly, for example "Not
                // eligible." becomes "Not eligible".
                if (dq.endsWith(".")) {
                  dq = dq.substring(0, dq.length() - 1);
                }
                summary.append(dq);
              }
            }
          }
        }
      }
      answer = summary.toString();
    }
    return answer;
  }

  public void setExpanded(boolean expanded) {
    forced = expanded;
  }

  /**
   * Without an attached View, only the flag changes; with one, its R.id.complete child is shown or
   * hidden.
   */
  public void setComplete(boolean v) {
    complete = v;
    if (getView() instanceof View) {
      View ssView = ((View)getView()).findViewById(R.id.complete);
      if (ssView != null) {
        ssView.setVisibility(complete ? View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * These flags, like isNoHeader and isSummarized below, are true only for the exact attribute
   * value "1"; an absent or empty attribute gives false.
   */
  public boolean isDisplayAll() {
    return !AppUtils.isEmpty(displayAll) ? displayAll.equals("1") : false;
  }

  public boolean isNoHeader() {
    return !AppUtils.isEmpty(noHeader) ? noHeader.equals("1") : false;
  }

  public boolean isSummarized() {
    return !AppUtils.isEmpty(summarize) ? summarize.equals("1") : false;
  }

  /**
   * Returns false as soon as an active row has an unfilled required input. Otherwise it returns
   * true when the stored flag is set, when any row is active, or when the segment is allowed. For
   * example, with no active rows and complete false, the result depends only on isAllowed.
   */
  public boolean isComplete() {
    boolean active = complete;
    for (int row = 0; row < rows.size(); row++) {
      FormSection section = rows.get(row);
      if (section.isActive()) {
        if (!section.allRequiredFilled()) {
          return false;
        }
        active = true;
      }
    }
    return active || isAllowed();
  }

  /**
   * setExpanded(true) makes the question allowed regardless of the form helper.
   */
  public boolean isAllowed() {
    return forced || FormHelper.isQuestionAllowed(this);
  }

  /**
   * Applies the same rules as Section.isVisible but does not check enabling; setParentEnabled and
   * getSummary combine it with isEnabled.
   */
  public boolean isVisible()  {
    // Visibility
    if (visible != null) {
      if (FormHelper.spouse && visible.equals("taxpayer")) {
        return false;
      }
      if (!FormHelper.spouse && visible.equals("spouse")) {
        return false;
      }
      if (TaxReturnHelper.getFilingStatusCode().equals("1") && visible.equals("joint")) {
        return false;
      }
      if (TaxReturnHelper.getFilingStatusCode().equals("2") && visible.equals("single")) {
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
    return true;
  }

  /**
   * Same rules as Section.isEnabled: the enabled-by condition, then disabled-by, then
   * FormHelper.isAllowed(id).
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

  /**
   * Joins values from rows that have a non-empty label, separated by spaces, and skips empty
   * values and hidden inputs. True-like checkbox values show the input's display text, and list
   * types show item text unless "SUFFIX" occurs in the path after position 0. Money is formatted
   * as currency, secure values are masked, and other inputs apply a non-empty format mask.
   */
  public String getValueSummary() {
    int count = 0;
    StringBuilder summary = new StringBuilder();
    for (int j = 0; j < rows.size(); j++) {
      FormSection section = rows.get(j);
      if (!AppUtils.isEmpty(section.getLabel()))
      {
        ArrayList<FormField> list = section.getInputs();
        for (int k = 0; k < list.size(); k++) {
          FormField input = list.get(k);
          String value = input.getValue();
          if (!AppUtils.isEmpty(value)) {
            String type = input.getInputType();
            if (!type.equalsIgnoreCase("hidden")) {
              if (type.equalsIgnoreCase("checkbox")) {
                if (value.equalsIgnoreCase("true") ||
                        value.equalsIgnoreCase("1") ||
                        value.equalsIgnoreCase("y") ||
                        value.equalsIgnoreCase("yes") ||
                        value.equalsIgnoreCase("pin") ||
                        value.equalsIgnoreCase("signature") ||
                        value.equalsIgnoreCase("nosignature")) {
                  value = input.getDisplayText();
                }
              } else if (type.equalsIgnoreCase("selectlist") || type.equalsIgnoreCase("checklist")) {
                value = input.getPath().indexOf("SUFFIX") > 0 ? value : input.getItemText(value);
              } else if (type.equalsIgnoreCase("money")) {
                value = AppUtils.formatCurrency(value);
              } else {
                if (input.isSecure()) {
                  // The regex "." matches any character except line terminators, so "1234" becomes
                  // "****".
                  value = value.replaceAll(".", "*");
                } else if (!input.getMask().equalsIgnoreCase("")) {
                  value = AppUtils.applyFormatMask(value, input.getMask());
                }
              }
              // Unless displayAll is set, only two values are shown. The third appends " ..."
              // once, and break leaves that row's inputs. Later rows still run, but they add no
              // text: with A and B in one row, C in the next and D after that, the result is "A B
              // ...".
              if ((count >= 2) && !isDisplayAll()) {
                if (count < 3) {
                  summary.append(" ...");
                }
                count += 1;
                break;
              } else {
                count += 1;
                if (summary.length() > 0) {
                  summary.append(" ");
                }
                summary.append(value);
              }
            }
          }
        }
      }
    }
    return summary.toString();
  }

  public boolean hasMarkup() {
    return (markup != null);
  }

  public TypedText getMarkup() {
    return markup;
  }

  public String getTitle() {
    return title == null ? "" : title;
  }

  public String getHeading() {
    return heading == null ? "" : heading;
  }

  public String getLabel() {
    // Turns each literal backslash-n pair in the label into "<br>".
    return label == null ? "" : label.replace("\\n", "<br>");
  }

  public ArrayList<FormSection> getRows() {
    return rows;
  }

  public String getId() {
    return id;
  }

  public String getErrorMsg() {
    // errorMsg holds a string resource key, looked up on each call; the method returns null when
    // the attribute is absent or empty.
    return !AppUtils.isEmpty(errorMsg) ? AppUtils.getStringResource(errorMsg) : null;
  }

  public boolean isDisplayCombined() {
    return ((display != null) && display.equals("combined"));
  }

  public int countItems() {
    int length = 0;
    // Counts visible inputs in every row, whether or not the row is active.
    for (FormSection section : rows)
    {
      length += section.countVisibleInputs();
    }
    return length;
  }

  public void setView(Object v) {
    view = v;
  }

  public Object getView() {
    return view;
  }

  /**
   * With dispose true, the view reference is dropped, so later setComplete and label marking skip
   * the view. Row values are cleared either way.
   */
  public void reset(boolean dispose) {
    if (dispose) {
      view = null;
    }
    for (int row = 0; row < rows.size(); row++) {
      FormSection section = rows.get(row);
      section.clearValues();
    }
  }

  public void setParentEnabled(boolean v) {
    // The result is true only when this segment is visible, enabled and the parent passed true;
    // each row then updates its inputs with it.
    boolean parentState = isVisible() && isEnabled() && v;
    for (int row = 0; row < rows.size(); row++) {
      FormSection section = rows.get(row);
      section.updateInputs(parentState);
    }
  }

  /**
   * Calls resetInputs on every row with no visibility or enabling check.
   */
  public void update() {
    for (int row = 0; row < rows.size(); row++) {
      FormSection section = rows.get(row);
      section.resetInputs();
    }
  }

  /**
   * labelPending is set even when no View is attached. The shared error count rises only when
   * FormHelper.markError reports that it marked the label.
   */
  public void markLabelError() {
    labelPending = true;
    Object content = getView();
    if (content instanceof View) {
      View label = ((View)content).findViewById(R.id.label);
      if (label instanceof TextView) {
        if (FormHelper.markError((TextView) label)) {
          ErrorBanner.incrementErrorCount();
        }
      }
    }
  }

  /**
   * Returns the current error count, one lower when the label still starts with the "@ " marker,
   * which is then removed along with the error colour. labelPending stays true while no View is
   * attached, so a later call with a view can still clear it.
   */
  public int clearLabelError() {
    int errors = ErrorBanner.getErrorCount();
    if (labelPending) {
      Object content = getView();
      if (content instanceof View) {
        View label = ((View)content).findViewById(R.id.label);
        if (label instanceof TextView) {
          TextView tview = ((TextView)label);
          String ltext = tview.getText().toString();
          if (ltext.startsWith("@ ")) {
            tview.setText(ltext.substring(2));
            tview.setTextColor(label.getContext().getResources().getColor(R.color.form_item_text));
            errors = ErrorBanner.decrementErrorCount();
          }
        }
        labelPending = false;
      }
    }
    return errors;
  }

  public boolean isLabelMarked() {
    return labelPending;
  }

  /**
   * A null or empty list is ignored; otherwise the whole string is passed to every row.
   */
  public void setValues(String list) {
    if (!AppUtils.isEmpty(list)) {
      for (int row = 0; row < rows.size(); row++) {
        FormSection section = rows.get(row);
        section.setAllValues(list);
      }
    }
  }
}
