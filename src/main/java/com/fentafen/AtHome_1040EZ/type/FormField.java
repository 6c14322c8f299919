/*
 * Represents one input field of a form that is built from an XML node. The constructor reads the
 * node's attributes into string settings, resolves relative paths against the section path, and
 * builds the option list from a data-source XPath, the app's state list, or child item nodes. At
 * runtime, getValue and setValue read and write the answer store by path, and a static cache keyed
 * by id also receives the values. updateFromView pulls the current entry from the Android widget
 * bound through setView and saves it. resetIfDependent and clearIfDisabled blank answers, and
 * isVisible and isEnabled combine spouse mode, filing status, XPath queries and other answers
 * through FormHelper and TaxReturnHelper.
 */
package com.fentafen.AtHome_1040EZ.type;

import static com.fentafen.AtHome_1040EZ.util.AppUtils.getAttributeValue;
import static com.fentafen.AtHome_1040EZ.util.AppUtils.isEmpty;
import static com.fentafen.AtHome_1040EZ.util.AppUtils.parseFloatSafe;

import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormField extends Duplicable {
	/**
	 * Shared by every FormField and keyed by field id; setValue fills it for any field with an id,
	 * getValue reads it only for fields with an id but no path, and entries last until clearCache
	 * runs.
	 */
	private static final HashMap<String, String> valueCache = new HashMap<String, String>();

	/**
	 * After this, fields that are looked up by id fall back to their default value in getValue.
	 */
	public static void clearCache() {
		valueCache.clear();
	}

	// general properties
	private Duplicable parent;
	/**
	 * Widget bound to this field; every use checks its class with instanceof, so a widget of an
	 * unexpected type is simply ignored.
	 */
	private Object view;
	/**
	 * Parsed with Integer.parseInt, so a non-numeric colspan attribute throws out of the
	 * constructor.
	 */
	private int colspan = 1;
	/**
	 * Control type such as text, money, datepicker, checkbox, checklist, selectlist or button; the
	 * constructor rewrites "multitext" to text, so that value never remains after construction.
	 */
	private String type;
	/**
	 * Answer path resolved the same way as path; getValue reads it for hidden fields and as a
	 * fallback when the field's own answer is empty.
	 */
	private String src;
	private String secure;
	private String maxLength;
	private String minLength;
	private String visible; // hides/shows fields
	private String required; // indicates if the field is required
	private String readonly; // indicates if the field is readonly
	private String keyboard; // indicates which keyboard to use on mobile devices
	private String value; // value of the field
	private String uncheckedValue; // value of the field when it's unchecked
	private String path; // path of the answer
	private String id; // id of the field
	private String description; // field description
	private String gravity; // text gravity
	private String capitalize; // capitalize text
	private String errorMessage; // error message if required fails
	private String cssClass; // css class
	private String enabledBy; // path of the answer that enables this field
	private String disabledBy; // path of the answer that disables this field
	private String disabledClearsValue; // should be cleared if disabled
	private String validate; // indicates if the field can be validated
	private String enabledWithValue; // indicates if the field should be enabled
	// by a specific value
	private String dqFlag; // this answer is a dq flag
	private String dqValue; // this answer is a dq flag and maps to a particular
	// value
	private String action; // button action
	private String tag; // button tag
	private String nullItem; // null item
	private String multiline; // multiline text input type
	/**
	 * Set only from a value attribute without '{'; when a checkbox is checked, this value is
	 * saved, and it defaults to "1" if unset.
	 */
	private String constantValue;
	private String allowFutureDate; // allow future date for datepicker
	private String allowNegative; // allow negative values for money type

	// validation properties
	private String match;
	private String noMatch;
	private String minValue;
	private String maxValue;
	private String mask;

	// selectlist and checklist
	private ArrayList<ChoiceOption> items; // Items for selectlist/checklist
	private String dataSource; // Data source

	// selectlist, conditions mapped from the text and value attributes
	private String dataText;
	private String dataValue;

	// text and textarea
	private String placeholder;
	private String hint;
	private String hintText;

	// label and checkbox
	private String textContent;

	// runtime values
	private boolean refreshPending = false;

	/**
	 * XPath that must match at least one node for isVisible to return true.
	 */
	private String visibleXPath;
	/**
	 * XPath that must match no node for isVisible to return true.
	 */
	private String visibleXPathEmpty;

	/**
	 * When "1", setValue leaves the answer store untouched for an empty value, so the previous
	 * answer is kept.
	 */
	private String needsValueForSave;

	/**
	 * Attributes are read in a fixed order, and the order matters: maxlength is read after the
	 * money default, so it overrides it; paramXPathValue comes after value and replaces it;
	 * datasource, datatext and datavalue are read before the items are built.
	 */
	public FormField(Node node, String sectionPath, Duplicable parentObject) {
		NamedNodeMap attrs = node.getAttributes();

		this.parent = parentObject;

		// obtain the type
		String attrValue = getAttributeValue(attrs, "type");
		if (attrValue != null) {
			this.type = attrValue;
			// Money fields get a default maximum length of six characters unless a maxlength
			// attribute follows.
			if (type.equals("money")) {
				maxLength = "6";
			}
		}

		// obtain the path
		attrValue = getAttributeValue(attrs, "path");
		if (attrValue != null) {
			// A relative path is appended to the section path, while a leading slash marks a root
			// path, which is stored without the slash; for example, section "income/w2" with
			// "wages" gives "income/w2/wages", and "/filer/name" gives "filer/name".
			if (!attrValue.startsWith("/")) {
				this.path = sectionPath + "/" + attrValue;
			} else if (attrValue.startsWith("/")) {
				this.path = attrValue.substring(1);
			} else {
				this.path = sectionPath;
			}
		}

		// obtain the required
		attrValue = getAttributeValue(attrs, "required");
		if (attrValue != null) {
			this.required = attrValue;
		}

		// obtain the errorMessage
		attrValue = getAttributeValue(attrs, "errormsg");
		if (attrValue != null) {
			this.errorMessage = attrValue;
		}

		// obtain the gravity
		attrValue = getAttributeValue(attrs, "gravity");
		if (attrValue != null) {
			this.gravity = attrValue;
		}

		// obtain: class
		attrValue = getAttributeValue(attrs, "class");
		if (attrValue != null) {
			this.cssClass = attrValue;
		}

		// obtain: colspan
		attrValue = getAttributeValue(attrs, "colspan");
		if (attrValue != null) {
			this.colspan = Integer.parseInt(attrValue);
		}

		// datasource, need this one before items
		attrValue = getAttributeValue(attrs, "datasource");
		if (attrValue != null) {
			this.dataSource = attrValue;
		}

		// obtain the datatext
		attrValue = getAttributeValue(attrs, "datatext");
		if (attrValue != null) {
			// The leading @ is dropped so the name can be used directly as an attribute name when
			// reading data-source nodes below.
			this.dataText = attrValue.replace("@", ""); // convert @name to name
		}

		// obtain the datavalue
		attrValue = getAttributeValue(attrs, "datavalue");
		if (attrValue != null) {
			this.dataValue = attrValue.replace("@", ""); // convert @value to
			// value
		}
		// obtain: placeholder
		attrValue = getAttributeValue(attrs, "placeholder");
		if (attrValue != null) {
			this.placeholder = attrValue;
		}

		// obtain: hint
		attrValue = getAttributeValue(attrs, "hint");
		if (attrValue != null) {
			this.hint = attrValue;
		}

		// obtain: capitalize
		attrValue = getAttributeValue(attrs, "capitalize");
		if (attrValue != null) {
			this.capitalize = attrValue;
		}

		// obtain: description
		attrValue = getAttributeValue(attrs, "description");
		if (attrValue != null) {
			this.description = attrValue;
		}

		// obtain: visibleXPath
		attrValue = getAttributeValue(attrs, "visibleXPath");
		if (attrValue != null) {
			this.visibleXPath = attrValue;
		}

		// obtain: visibleXPathEmpty
		attrValue = getAttributeValue(attrs, "visibleXPathEmpty");
		if (attrValue != null) {
			this.visibleXPathEmpty = attrValue;
		}

		// obtain: needsValueForSave
		attrValue = getAttributeValue(attrs, "needsValueForSave");
		if (attrValue != null) {
			this.needsValueForSave = attrValue;
		}

		// obtain: enabledWithValue
		attrValue = getAttributeValue(attrs, "enabledWithValue");
		if (attrValue != null) {
			this.enabledWithValue = attrValue;
		}

		// obtain: value
		attrValue = getAttributeValue(attrs, "value");
		if (attrValue != null) {
			// it may be empty
			if (attrValue.length() == 0) {
				attrValue = " ";
			}
			// A value containing '{' is kept as the default but not as constantValue.
			if (!attrValue.contains("{")) { // values with '{' are not constant
				// set the constant value
				this.constantValue = attrValue;
			}
			this.value = attrValue;
		}

		// obtain: unchecked-value
		attrValue = getAttributeValue(attrs, "unchecked-value");
		if (attrValue != null) {
			this.uncheckedValue = attrValue;
		}

		// obtain: text content
		if (node.getTextContent() != null) {
			// Trimmed text becomes the label or checkbox text that getText2 returns.
			this.textContent = node.getTextContent().trim();
		}

		// obtain the enabled-by
		attrValue = getAttributeValue(attrs, "enabled-by");
		if (attrValue != null) {
			if (attrValue.startsWith("/")) {
				this.enabledBy = attrValue.substring(1);
			} else {
				this.enabledBy = sectionPath + "/" + attrValue;
			}
		}

		// obtain: disabled-by
		attrValue = getAttributeValue(attrs, "disabled-by");
		if (attrValue != null) {
			if (attrValue.startsWith("/")) {
				this.disabledBy = attrValue.substring(1);
			} else {
				this.disabledBy = sectionPath + "/" + attrValue;
			}
		}

		// obtain: id
		attrValue = getAttributeValue(attrs, "id");
		if (!isEmpty(attrValue)) {
			this.id = attrValue;
			// FormHelper receives the field under its id; isEnabled later passes the same id to
			// FormHelper.isAllowed.
			FormHelper.registerField(this.id, this);
		}

		// obtain: dq
		attrValue = getAttributeValue(attrs, "dq");
		if (attrValue != null) {
			this.dqFlag = attrValue;
		}

		// obtain: dq-value
		attrValue = getAttributeValue(attrs, "dq-value");
		if (attrValue != null) {
			this.dqValue = attrValue;
		}

		// obtain: src
		attrValue = getAttributeValue(attrs, "src");
		if (attrValue != null) {
			if (!attrValue.startsWith("/")) {
				this.src = sectionPath + "/" + attrValue;
			} else if (attrValue.startsWith("/")) {
				this.src = attrValue.substring(1);
			} else {
				this.src = attrValue;
			}
		}

		// obtain: secure
		attrValue = getAttributeValue(attrs, "secure");
		if (attrValue != null) {
			this.secure = attrValue;
		}

		// obtain: maxLength
		attrValue = getAttributeValue(attrs, "maxlength");
		if (attrValue != null) {
			this.maxLength = attrValue;
		}

		// obtain: minLength
		attrValue = getAttributeValue(attrs, "minlength");
		if (attrValue != null) {
			this.minLength = attrValue;
		}

		// obtain: visible
		attrValue = getAttributeValue(attrs, "visible");
		if (attrValue != null) {
			this.visible = attrValue;
		}

		// obtain: readonly
		attrValue = getAttributeValue(attrs, "readonly");
		if (attrValue != null) {
			this.readonly = attrValue;
		}

		// obtain: keyboard
		attrValue = getAttributeValue(attrs, "keyboard");
		if (attrValue != null) {
			this.keyboard = attrValue;
		}

		// obtain: nullItem
		attrValue = getAttributeValue(attrs, "null-item");
		if (attrValue != null) {
			this.nullItem = attrValue;
		}

		// obtain: match
		attrValue = getAttributeValue(attrs, "match");
		if (attrValue != null) {
			this.match = attrValue;
		}

		// obtain: noMatch
		attrValue = getAttributeValue(attrs, "nomatch");
		if (attrValue != null) {
			this.noMatch = attrValue;
		}

		// obtain: minValue
		attrValue = getAttributeValue(attrs, "min-value");
		if (attrValue != null) {
			this.minValue = attrValue;
		}

		// obtain: maxValue
		attrValue = getAttributeValue(attrs, "max-value");
		if (attrValue != null) {
			this.maxValue = attrValue;
		}

		// obtain: mask
		attrValue = getAttributeValue(attrs, "mask");
		if (attrValue != null) {
			this.mask = attrValue;
		}

		// obtain: disabled-clears-value
		attrValue = getAttributeValue(attrs, "disabled-clears-value");
		if (attrValue != null) {
			this.disabledClearsValue = attrValue;
		}

		// obtain: validate
		attrValue = getAttributeValue(attrs, "validate");
		if (attrValue != null) {
			this.validate = attrValue;
		}

		// obtain: allowfuturedate
		attrValue = getAttributeValue(attrs, "allowfuturedate");
		if (attrValue != null) {
			this.allowFutureDate = attrValue;
		}

		// obtain: allow-negative
		attrValue = getAttributeValue(attrs, "allow-negative");
		if (attrValue != null) {
			this.allowNegative = attrValue;
		}

		// obtain: paramXPathValue
		attrValue = getAttributeValue(attrs, "paramXPathValue");
		if (attrValue != null) {
			// Replaces any value attribute with the result of the XPath lookup; constantValue
			// still holds the attribute's value.
			this.value = TaxReturnHelper.getXPathValue2(attrValue);
		}

		// build the items from the data source
		if (dataSource != null && dataSource.contains("/") && dataText != null
				&& dataValue != null) {
			// walk up to the root chapter
			Duplicable clone = parent.copy();

			// copy() on each level returns its parent here, so this climbs until the top object,
			// whose copy() is null; that object must be a Chapter for the cast below.
			while (clone.copy() != null) {
				clone = clone.copy();
			}

			Document document = ((Chapter) clone).getDocument();

			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();

			NodeList nodeList;

			try {
				// The data source is evaluated as an absolute path by prefixing "/". Each matching
				// node yields one option, with its text taken from the dataText attribute and its
				// value from dataValue. For example, datatext "@name" names each option by its
				// node's name attribute.
				nodeList = (NodeList) xpath.evaluate("/" + dataSource,
						document, XPathConstants.NODESET);

				if (items == null) {
					items = new ArrayList<ChoiceOption>();
				}

				for (int count = 0; count < nodeList.getLength(); count++) {
					NamedNodeMap nodeAttrs = nodeList.item(count)
							.getAttributes();
					NameValue2 nameValue = new NameValue2();

					attrValue = getAttributeValue(nodeAttrs, dataText);
					if (attrValue != null) {
						nameValue.setName(attrValue);
					}

					attrValue = getAttributeValue(nodeAttrs, dataValue);
					if (attrValue != null) {
						nameValue.setValue(attrValue);
					}

					items.add(new ChoiceOption(nameValue));
				}
			} catch (XPathExpressionException e) {
				// If the expression fails, items stays null unless child item nodes add options
				// below.
				ErrorLogger.log(e);
			}

		} else if (dataSource != null
				&& dataSource.equalsIgnoreCase("states")) {
			ArrayList<NameValue2> nameValues;
			// Used for a "states" data source in any letter case; an option built from the
			// null-item text and an empty string is added first, ahead of the state entries.
			nameValues = AppState.getInstance().getAppData()
					.getStateList("states");

			if (items == null) {
				items = new ArrayList<ChoiceOption>();
			}

			ChoiceOption nullable = new ChoiceOption(getNullItem(), "");
			items.add(nullable);

			if (nameValues != null) {

				for (int index = 0; index < nameValues.size(); index++) {
					items.add(new ChoiceOption(nameValues.get(index)));
				}
			}
		}

		// The action and tag attributes are read only for button and flyoutbutton types.
		if (!isEmpty(type)
				&& (type.equals("button") || type.equals("flyoutbutton"))) {
			// obtain: action
			attrValue = getAttributeValue(attrs, "action");
			if (attrValue != null) {
				this.action = attrValue;
			}

			// obtain: tag
			attrValue = getAttributeValue(attrs, "tag");
			if (attrValue != null) {
				this.tag = attrValue;
			}
		}

		// Multitext becomes a text field with the multiline flag set, and it gets left gravity
		// unless a gravity attribute was given.
		if (!isEmpty(type) && type.equals("multitext")) {
			type = "text";
			multiline = "1";

			if (isEmpty(gravity)) {
				gravity = "left";
			}
		}

		// Child item elements are appended after any options produced by a data source, and each
		// one receives this field's path.
		NodeList nodelist = node.getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node currentNode = nodelist.item(i);
			if (currentNode.getNodeName().equalsIgnoreCase("item")) {

				if (items == null) {
					items = new ArrayList<ChoiceOption>();
				}

				items.add(new ChoiceOption(currentNode, this.path));
			}
		}
	}

	public void setView(Object view) {
		this.view = view;
	}

	public Object getView() {
		return this.view;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<ChoiceOption> getItems() {
		// Options from a data source are sorted by text, ignoring case, on every call. The sort
		// happens in place, so index lookups in updateFromView and getItemTexts afterward see the
		// sorted order. Options defined only by child nodes keep document order.
		if (items != null && !AppUtils.isEmpty(dataSource)) {
			Collections.sort(items, new ItemComparator(this));
		}
		return items;
	}

	/**
	 * Returns null when there are no options; otherwise it returns each option's text with
	 * surrounding spaces removed.
	 */
	public String[] getItemTexts() {
		if (items != null) {
			String[] itemTexts = new String[items.size()];

			ChoiceOption choiceOption;

			for (int index = 0; index < items.size(); index++) {
				choiceOption = items.get(index);
				itemTexts[index] = choiceOption.getText().trim(); // strip
				// leading and
				// trailing
				// spaces
			}

			return itemTexts;
		}
		return null;
	}

	/**
	 * The keyboard overrides the type except for money fields: "phone" maps to number, "email"
	 * maps to text, and any other keyboard name is returned as is. For example, type text with
	 * keyboard phone gives "number".
	 */
	public String getInputType() {
		String inputType = type;

		if (!isEmpty(keyboard) && !type.equalsIgnoreCase("money")) {
			inputType = keyboard;

			if (keyboard.equalsIgnoreCase("phone")) {
				inputType = "number";
			} else if (keyboard.equalsIgnoreCase("email")) {
				inputType = "text";
			}
		}

		return inputType;
	}

	/**
	 * Checks sources in this order: a hidden field's src answer, a hidden field's own value, the
	 * path answer, and then the id cache. An empty result then falls back to the src answer and
	 * then to the default value. The method returns "" when there is no answer store.
	 */
	public String getValue() {
		String value = "";
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		if (answerStore != null) {

			if ((getInputType()).equals("hidden") && !isEmpty(src)) {
				// hidden field with source
				value = answerStore.getValue(src);
			} else if (getInputType().equals("hidden") && !isEmpty(this.value)) {
				// hidden field with constant
				value = this.value;
			} else if (!isEmpty(this.path)) {
				// All regular fields
				value = answerStore.getValue(path);
			} else if (!isEmpty(id)) {
				// Global fields
				if (valueCache.containsKey(id)) {
					// The local value is still empty at this point, so the id falls back to the
					// default value whenever the cache has no entry for it.
					value = valueCache.get(id);
				} else if (isEmpty(value) && !isEmpty(this.value)) {
					// use the default value when it is empty
					value = this.value;
				}
			}

			if (isEmpty(value) && !isEmpty(src)) {
				// fall back to the source answer when it is empty
				value = answerStore.getValue(src);
			}

			// Checkboxes are excluded because their value is the checked value, and using it as a
			// default would make an unanswered box read as checked.
			if (isEmpty(value) && !isEmpty(this.value) && !type.equals("checkbox")) {
				// use the default value when it is empty
				value = this.value;
			}
		}

		return value;
	}

	public void setValue(String value) {
		// Masked values lose every dash; for example, "123-45-6789" is stored as "123456789".
		if (getMask().length() > 0) { // Remove dashes if masked
			value = value.replace("-", "");
		}

		// set in the answers
		if (!isEmpty(this.path)) {
			boolean valid = true;

			// An empty value is not saved when needsValueForSave is "1".
			if (needsValueForSave != null && needsValueForSave.equals("1")
					&& isEmpty(value)) {
				valid = false;
			}

			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (valid && answerStore != null) {
				answerStore.setValue(this.path, value);
			}
		}

		// set in cache
		if (!isEmpty(this.id)) {
			// A null value removes the cache entry, so getValue falls back to the default value
			// for this id.
			if (value != null) {
				// Cache the value in memory
				valueCache.put(this.id, value);
			} else {
				// Unset cache value
				valueCache.remove(this.id);
			}
		}
	}

	/**
	 * Missing attributes are returned as "" rather than null, both here and in the similar getters
	 * below.
	 */
	public String getId() {
		return id == null ? "" : id;
	}

	public String getPath() {
		return path == null ? "" : path;
	}

	/**
	 * This flag and the other boolean attributes count as true only when they are exactly "1"; any
	 * other text, including "true", means false.
	 */
	public boolean isValidate() {
		return this.validate != null ? this.validate.equals("1") : false;
	}

	public boolean isRequired() {
		return this.required != null ? this.required.equals("1") : false;
	}

	public boolean isMultiline() {
		return this.multiline != null ? this.multiline.equals("1") : false;
	}

	public boolean isReadonly() {
		return this.readonly != null ? this.readonly.equals("1") : false;
	}

	public boolean isAllowFutureDate() {
		return this.allowFutureDate != null ? this.allowFutureDate.equals("1") : false;
	}

	public boolean isAllowNegative() {
		return this.allowNegative != null ? this.allowNegative.equals("1") : false;
	}

	public boolean isDqFlag() {
		return this.dqFlag != null ? this.dqFlag.equals("1") : false;
	}

	public String getDqValue() {
		return this.dqValue;
	}

	public String getMaxLength() {
		return this.maxLength == null ? "" : this.maxLength;
	}

	public String getMinLength() {
		return this.minLength == null ? "" : this.minLength;
	}

	public int getColspan() {
		return this.colspan;
	}

	/**
	 * Turns the two-character sequence backslash-n from the XML into an HTML line break.
	 */
	public String getText2() {
		return textContent == null ? "" : textContent.replace("\\n", "<br>");
	}

	public String getPlaceholder() {
		return this.placeholder == null ? "" : this.placeholder;
	}

	/**
	 * The hint is resolved to a string resource on first use and cached in hintText; the method
	 * returns null when there is no hint.
	 */
	public String getHintText() {
		if (hint != null && hintText == null) {
			hintText = AppUtils.getStringResource(this.hint);
		}
		return hintText;
	}

	@Override
	public Duplicable copy() {
		// Returns the parent container instead of a new object; the data-source lookup in the
		// constructor depends on this to walk up to the Chapter.
		return parent;
	}

	public boolean isSecure() {
		return this.secure != null && this.secure.equals("1"); // 1 means, yes
	}

	/**
	 * Sources are tried in order: the description; for a selectlist, its placeholder or
	 * single-line text; the parent section label; the segment heading (combined display with
	 * exactly one item) or the segment label; and finally, for inline input types, getText2 unless
	 * it equals the mask. The parent must be a FormSection, and its copy() a Segment, once the
	 * section step is reached.
	 */
	public String getDisplayText() {

		String displayText = description;

		if (displayText == null) {
			if (!type.equals("checklist") && type.equals("selectlist")) {
				if (this.placeholder != null) {
					displayText = this.placeholder;
				} else {
					displayText = getText2();

					// Multi-line text is rejected so the section and segment fallbacks apply.
					if (displayText.contains("\n")) {
						displayText = null;
					}
				}
			}
		}

		// if still empty, use section label
		if (isEmpty(displayText)) {
			FormSection formSection = (FormSection) parent;
			displayText = formSection.getLabel();
			if (displayText.length() == 0) {
				Segment segment = (Segment) formSection.copy();
				if (segment.isDisplayCombined()) {
					if (segment.countItems() == 1) {
						displayText = segment.getHeading();
					}
				} else {
					displayText = segment.getLabel();
				}
			}
		}

		// if still empty and it's an inline field type, use text2
		if (isEmpty(displayText)
				&& FormHelper.isInlineInputType(getInputType())) {
			String text2 = getText2();
			// The text is skipped when it equals the mask, so the mask pattern itself is not used
			// as the label.
			if (mask == null || !mask.equalsIgnoreCase(text2)) {
				displayText = text2;
			}
		}

		return displayText;
	}

	/**
	 * Matches option values ignoring case and stops at the first match; for example, "ca" finds an
	 * option with value "CA". It returns "" when there is no match or no options.
	 */
	public String getItemText(String value) {
		String text = "";

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((items.get(i)).getValue()).equalsIgnoreCase(value)) {
					text = items.get(i).getText();
					break;
				}
			}
		}
		return text;
	}

	public String getNullItem() {
		return nullItem == null ? "" : nullItem;
	}

	public String getMatch() {
		return match == null ? "" : match;
	}

	public String getNoMatch() {
		return noMatch == null ? "" : noMatch;
	}

	public String getMinValue() {
		return minValue == null ? "" : minValue;
	}

	public String getMaxValue() {
		return maxValue == null ? "" : maxValue;
	}

	public String getMask() {
		return mask == null ? "" : mask;
	}

	public String getGravity() {
		return this.gravity == null ? "" : this.gravity;
	}

	public boolean isCapitalize() {
		return this.capitalize != null ? this.capitalize.equals("1") : false;
	}

	public String getCssClass() {
		return this.cssClass == null ? "" : this.cssClass;
	}

	public String getErrorMessage() {
		return this.errorMessage == null ? "" : this.errorMessage;
	}

	public String getErrorText() {
		return !isEmpty(errorMessage) ? AppUtils
				.getStringResource(this.errorMessage) : null;
	}

	public String getAction() {
		return this.action == null ? "" : this.action;
	}

	public String getTag() {
		return this.tag == null ? "" : this.tag;
	}

	// returns true if the flags and the visible-to attributes match
	@SuppressWarnings("UnusedAssignment")
	public boolean isVisible() {
		// The visible attribute hides the field in four cases: "taxpayer" in spouse mode, "spouse"
		// outside spouse mode, "joint" when the filing status code is "1", and "single" when it is
		// "2". Any other value leaves the decision to the two XPath checks.
		boolean visibility = false;

		if (visible != null) {
			if ((FormHelper.spouse && visible.equals("taxpayer"))
					|| (!FormHelper.spouse && visible.equals("spouse"))) {
				return visibility;
			} else if (TaxReturnHelper.getFilingStatusCode().equals("1")
					&& visible.equals("joint")) {
				return visibility;
			} else if (TaxReturnHelper.getFilingStatusCode().equals("2")
					&& visible.equals("single")) {
				return visibility;
			}
		}

		if (visibleXPath != null) {
			NodeList nodeList = TaxReturnHelper.evaluateXPath(visibleXPath);
			if (nodeList == null || nodeList.getLength() == 0)
				return visibility;
		}

		if (visibleXPathEmpty != null) {
			NodeList nodeList = TaxReturnHelper.evaluateXPath(visibleXPathEmpty);
			if (nodeList != null && nodeList.getLength() != 0)
				return visibility;
		}

		visibility = true;
		return visibility;
	}

	// returns true if the enabled-by and disabled-by conditions hold
	// and the field is allowed
	public boolean isEnabled() {
		// When enabledWithValue is set, the enabled-by answer must contain that value; otherwise
		// the enabled-by flag must be set. After that, a true disabled-by answer disables the
		// field, and FormHelper has the final say by id.
		if (enabledBy != null) {
			if (enabledWithValue != null) {
				if (!(FormHelper
						.answerContains(this.enabledBy, enabledWithValue))) {
					return false;
				}
			} else {
				if (!(FormHelper.isFlagSet(this.enabledBy))) {
					return false;
				}
			}
		}

		if ((disabledBy != null) && FormHelper.isAnswerTrue(this.disabledBy)) {
			return false;
		}

		// evaluate allowed
		return FormHelper.isAllowed(this.id);
	}

	// returns true if the enabled-by matches the given path
	// returns false if there is no enabled-by
	public boolean isEnabledBy(String path) {
		// The comparison uses the resolved enabled-by path, so callers must pass a path without a
		// leading slash.
		return this.enabledBy != null ? this.enabledBy.equals(path) : false;
	}

	/**
	 * Compares the displayed text of two bound widgets, ignoring case; a widget that is not a
	 * TextView counts as "", so two such fields compare equal.
	 */
	public boolean sameTextAs(FormField field) {
		return (field != null && getTextValue().equalsIgnoreCase(
				field.getTextValue()));
	}

	private String getTextValue() {
		return view instanceof TextView ? ((TextView) view).getText()
				.toString() : "";
	}

	/**
	 * Does not check whether the field is actually disabled; callers decide that, and this only
	 * blanks the stored answer for paths flagged with disabled-clears-value.
	 */
	public void clearIfDisabled() {
		if (this.disabledClearsValue != null
				&& this.disabledClearsValue.equals("1")
				&& !isEmpty(this.path)) {
			AppState.getInstance().getAppData().getAnswerStore()
					.setValue(this.path, "");
		}
	}

	public void resetIfDependent(String path) {
		// Runs when the given path is this field's own path or its enabled-by path. It blanks the
		// answer and resets the widget by type; for a selectlist, the reset goes to position 0.
		if (!isEmpty(this.getPath()) && (this.getPath().equals(path) || this.isEnabledBy(path))) {
			AppState.getInstance().getAppData().getAnswerStore()
					.setValue(this.getPath(), "");
			if (FormHelper.isInlineInputType(type) || type.equals("datepicker")) {
				if (view instanceof TextView) {
					((TextView) view).setText("");
				}
			} else if (type.equals("checklist")) {
				if (view instanceof RadioGroup) {
					((RadioGroup) view).clearCheck();
				}
			} else if (type.equals("selectlist")) {
				if (view instanceof Spinner) {
					((Spinner) view).setSelection(0);
				}
			} else if (type.equals("checkbox")) {
				if (view instanceof CheckBox) {
					((CheckBox) view).setChecked(false);
				}
			}
		}
	}

	/**
	 * Returns true only when setValue ran because the entry differed from getValue or force was
	 * set.
	 */
	public boolean updateFromView(boolean force) {
		boolean updated = false;

		try {

			// retrieve the data from the view
			String newValue = null;

			if (FormHelper.isInlineInputType(type)
					|| type.equals("datepicker")) {
				if (view instanceof TextView) {
					newValue = ((TextView) view).getText().toString();

					if (!isEmpty(newValue)) {
						// round money entries to whole numbers
						if (type.equals("money")) {
							// Money is rounded to a whole number; for example, "1234.56" becomes
							// "1235". A rounded "0" is cleared to "" unless min-value is "0" or
							// negatives are allowed, and the widget shows the rewritten text.
							newValue = Integer.toString(Math.round(parseFloatSafe(newValue)));
							if (newValue.equals("0") && !getMinValue().equals("0") && !isAllowNegative())
								newValue = "";
							((TextView) view).setText(newValue);
						}
					}
				}
			} else if (type.equals("checklist")) {
				if (view instanceof RadioGroup) {
					// Radio button ids are treated as 1-based option positions: id 1 selects
					// items[0], and -1 (nothing checked) gives -2, so no value is read.
					int checkedId = ((RadioGroup) view)
							.getCheckedRadioButtonId() - 1;
					if (checkedId >= 0 && checkedId < items.size()) {
						newValue = items.get(checkedId).getValue();
					}
				}
			} else if (type.equals("selectlist")) {
				if (view instanceof Spinner) {
					int selection = ((Spinner) view).getSelectedItemPosition();

					// With a null item, position 0 becomes -1 (Spinner.INVALID_POSITION), and the
					// else branch then saves the first option's value.
					if (nullItem != null) {
						if (selection < 1) {
							selection = -1;
						}
					}

					if (selection != Spinner.INVALID_POSITION) {
						newValue = items.get(selection).getValue();
					} else {
						newValue = items.get(0).getValue();
					}

				}
			} else if (type.equals("checkbox")) {
				if (view instanceof CheckBox) {
					if (((CheckBox) view).isChecked()) {
						// The defaults "1" and "" are stored in the fields, so later calls reuse
						// them.
						if (this.constantValue == null) {
							this.constantValue = "1";
						}
						newValue = this.constantValue;
					} else {
						if (this.uncheckedValue == null) {
							this.uncheckedValue = "";
						}
						newValue = this.uncheckedValue;
					}
				}
			}

			// update the answer
			if (newValue != null) {
				// try to update if changed or forced
				if (force || !this.getValue().equals(newValue)) {
					// An entry equal to the current value, default included, is not rewritten
					// unless forced. When the widget yields nothing, force re-saves whatever
					// getValue returns.
					setValue(newValue);
					updated = true;
				}
			} else if (force) {
				// grab the value (from the answer) and save the answer
				setValue(this.getValue());
			}
		} catch (Exception ex) {
			// Any failure, for example a selectlist with no options, is only logged, and the
			// method then returns false.
			ErrorLogger.log(ex);
		}

		return updated;
	}

	public void markRefreshPending() {
		// Sets the flag and asks a FormSection parent to mark its error; getPendingPosition
		// consumes the flag later.
		refreshPending = true;

		if (parent instanceof FormSection) {
			FormSection formSection = (FormSection) parent;
			formSection.markError();
		}
	}

	public int getPendingPosition() {
		// Returns the banner's error count unless a mark is pending under a FormSection parent. In
		// that case it returns the section's styleLabel result and clears the flag; under any
		// other parent, the flag stays set.
		int position = ErrorBanner.getErrorCount();

		if (refreshPending) {
			if (parent instanceof FormSection) {
				FormSection formSection = (FormSection) parent;
				position = formSection.styleLabel();
				refreshPending = false;
			}
		}

		return position;
	}

	public boolean hasRequiredMark() {
		// True from markRefreshPending until getPendingPosition consumes the mark.
		return refreshPending;
	}
}
