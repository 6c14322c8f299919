package com.fentafen.AtHome_1040EZ.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.Chapter;
import com.fentafen.AtHome_1040EZ.type.ChoiceOption;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.FormSection;
import com.fentafen.AtHome_1040EZ.type.Section;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.type.TypedText;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.AtHome_1040EZ.util.input.MoneyFilter;
import com.fentafen.AtHome_1040EZ.util.a.PatternTextWatcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is a native implementation of the HTML FORM renderer. It converts a
 * Chapter object (section) into a series of Android views to display as a
 * series of forms.
 */
public class FormHelper {

	/**
	 * Set when the form is being shown for the spouse.
	 */
	public static boolean spouse = false;

	/**
	 * Registered reference to the parent container view.
	 */
	static View formView;

	/**
	 * Returns the type of item that this form is being used to render for.
	 */
	private static String calledFrom;

	/**
	 * Callback examines an item and may tell us that we should not display it.
	 */
	static FieldEventCallback callback;

	/**
	 * Reference to some markup that we are going to display.
	 */
	private static TypedText pendingMarkup;

	/**
	 * Set to true if a change has been made to a part of the form.
	 */
	static boolean changed = false;

	/**
	 * The first input view created on the current form.
	 */
	static View firstInput;

	/**
	 * Maintains a list of all available fields at the current level on the
	 * form.
	 */
	private static final HashMap<String, FormField> fields = new HashMap<String, FormField>();

	/**
	 * Contains references to any combined views that represent questions that
	 * can be updated to reflect user input (e.g. expense items).
	 */
	private static final HashMap<String, Segment> questions = new HashMap<String, Segment>();

	/**
	 * Maintains questions that sit on a stack. The top of the stack is the
	 * question currently being edited in a "sub" form.
	 */
	private static final ArrayList<Segment> questionStack = new ArrayList<Segment>();

	/**
	 * Reference to the currently displayed chapter.
	 */
	private static Chapter currentForm;

	/**
	 * Posted shortly after a form has been displayed.
	 */
	private static Runnable refreshTask = new FocusEditTextRunnable();

	/**
	 * Sets a callback for field update events.
	 * 
	 * @param callback
	 *            The object that will receive the notification events.
	 */
	public static void setCallback(FieldEventCallback callback) {
		FormHelper.callback = callback;
	}

	/**
	 * Set the type of item.
	 * 
	 * @param name
	 *            Name to indicate what type of item were are drawing for.
	 */
	public static void setCalledFrom(String name) {
		calledFrom = name;
	}

	/**
	 * Get the called from value.
	 * 
	 * @return String value.
	 */
	public static String getCalledFrom() {
		return calledFrom;
	}

	/**
	 * Pushes the change bit to indicate that a value has changed.
	 */
	public static void markChanged() {
		changed = true;
	}

	/**
	 * Pushes a question onto the internal stack and opens a screen to edit it.
	 * 
	 * @param activity
	 *            The activity to open the question screen from.
	 * @param question
	 *            Reference to the leaf node that we are going to work with.
	 */
	static void pushQuestion(Activity activity, Segment question) {
		// The stack's top is index 0, the same index that peekQuestion and popQuestion read.
		questionStack.add(0, question);

		// Launch a new activity.
		activity.startActivityForResult(new Intent(activity, BlockActivity.class).putExtra("classname",
				SegmentFormFragment.class.getName()).putExtra("calledFrom", calledFrom),
				201);
	}

	/**
	 * Opens a screen to display markup.
	 * 
	 * @param activity
	 *            The activity to open the markup page from.
	 * @param data
	 *            The object containing the markup to display.
	 * @param title
	 *            The title to display above the markup.
	 */
	public static void showMarkupScreen(Activity activity, TypedText data, String title) {
		// Held in a static until the new screen calls renderMarkup, which uses it once and then
		// clears it.
		pendingMarkup = data;

		// Launch a new activity.
		Intent intent = new Intent(activity, BlockActivity.class);
		intent.putExtra("classname", SegmentFormFragment.class.getName());
		intent.putExtra("showmarkup", true);

		if (!AppUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}

		activity.startActivity(intent);
	}

	/**
	 * Pops the top question off the internal stack. This is the same question
	 * that was edited via the form. It is returned to the caller so it can be
	 * provided to some callback that is going to perform an action.
	 * 
	 * @return Reference to the question that was on top of the stack.
	 */
	public static Segment popQuestion() {
		// Removes index 0, the most recent push. Calling this on an empty stack throws, so every
		// pop must match an earlier pushQuestion.
		Segment question = questionStack.remove(0);
		// Values are cleared as the question leaves the stack, before it is handed to the caller.
		question.reset(false);
		return question;
	}

	/**
	 * Returns a reference to the top question on the internal stack.
	 * 
	 * @return Reference to the top question or null if the stack is empty.
	 */
	private static Segment peekQuestion() {
		if (questionStack.size() > 0) {
			return questionStack.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Tests a value to see if it uses an inline input NOT to be confused with
	 * inline label (those are designated by type).
	 * 
	 * @param inputType
	 *            The type of data to examine.
	 * @return TRUE if the value is an inline entry field.
	 */
	public static boolean isInlineInputType(String inputType) {
		// Types listed here are drawn as an edit text; "hidden", "checkbox" and the rest are not.
		return inputType.equals("text") || inputType.equals("ssn") || inputType.equals("money")
				|| inputType.equals("phone") || inputType.equals("ein") || inputType.equals("zip")
				|| inputType.equals("number");
	}

	/**
	 * Tests a value to see if it is a numeric input type.
	 * 
	 * @param inputType
	 *            The type of data to examine.
	 * @return TRUE if the value is a numeric entry field.
	 */
	public static boolean isNumericInputType(String inputType) {
		// The same as the inline types without "text".
		return inputType.equals("ssn") || inputType.equals("money") || inputType.equals("phone")
				|| inputType.equals("ein") || inputType.equals("zip") || inputType.equals("number");
	}

	/**
	 * Tests a value to see if it counts as a checked/true value.
	 * 
	 * @param value
	 *            The value to examine.
	 * @return TRUE for true, 1, y, yes, pin, signature or nosignature.
	 */
	public static boolean isTrueValue(String value) {
		// The check is case-insensitive; a null value throws.
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1") || value.equalsIgnoreCase("y")
				|| value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("pin")
				|| value.equalsIgnoreCase("signature") || value.equalsIgnoreCase("nosignature");
	}

	/**
	 * This is UPDATE_TOTAL.
	 * 
	 * @param items
	 *            An array of items to use in the sum.
	 * @param target
	 *            The target to save the item to.
	 */
	public static void updateTotal(String[] items, String target) {
		FormField targetField = getField(target);

		if (targetField == null) {
			return;
		}

		// The sum is an int and fields that are blank or missing count as zero. For example,
		// "120", "" and "35" give a total of "155".
		int total = 0;
		for (String item : items) {
			total += getFieldNumber(item);
		}
		targetField.setValue(Integer.toString(total));

		// We also need to refresh the displayed value.
		Object child = targetField.getView();
		// Only text views are refreshed, using the parent so that the money display field beside
		// it is updated as well.
		if (child instanceof TextView) {
			updateDisplayValueImpl(targetField, (View) ((View) child).getParent());
		}
	}

	/**
	 * Tags a textview label with a red marker.
	 * 
	 * @param textView
	 *            Reference to a text view.
	 * @return TRUE of the label was marked, else FALSE if it was already
	 *         marked.
	 */
	public static boolean markError(TextView textView) {
		// Check to see if we have already marked the item.
		String label = textView.getText().toString();
		// The "@ " prefix marks a label that was already tagged, so calling this twice adds only
		// one marker.
		if (label.startsWith("@ ")) {
			return false;
		}

		// Replace the label tag.
		textView.setTextColor(textView.getContext().getResources().getColor(R.color.red));

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("@ ");
		Drawable icon = textView.getResources().getDrawable(R.drawable.filled_circle_red);
		// The marker is a 10 dp square.
		icon.setBounds(0, 0, AppUtils.dpToPx(10), AppUtils.dpToPx(10));
		// The image span covers only the "@" character, so the space after it stays as a gap
		// before the label text.
		builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(label);
		textView.setText(builder);
		return true;
	}

	/**
	 * Get the value of the field
	 * 
	 * @param path
	 *            String id/path built for the field.
	 * @return String empty if not found or the field is not assigned.
	 */
	public static String getFieldValue(String path) {
		FormField field = getField(path);
		return field != null ? field.getValue() : "";
	}

	/**
	 * Returns the numeric value of a field or zero if the value is blank.
	 * 
	 * @param path
	 *            String id/path built for the field.
	 * @return A numeric value or zero if the value is not set.
	 */
	public static int getFieldNumber(String path) {
		FormField field = getField(path);
		return field != null ? AppUtils.parseIntSafe(field.getValue()) : 0;
	}

	/**
	 * Returns the field reference.
	 * 
	 * @param path
	 *            String id/path built for the field.
	 * @return FormField or null if not found or the field is not assigned.
	 */
	public static FormField getField(String path) {
		// Returns null for an unknown path; registerField overwrites an earlier field with the
		// same path.
		return fields.containsKey(path) ? fields.get(path) : null;
	}

	/**
	 * Returns the field value. If it is not found we return the blank string.
	 * 
	 * @param path
	 *            String id/path built for the field.
	 * @return String path value or an empty string.
	 */
	public static String getFieldValueOrEmpty(String path) {
		return fields.containsKey(path) ? fields.get(path).getValue() : "";
	}

	/**
	 * We maintain a list of all active fields that are being rendered.
	 * 
	 * @param path
	 *            The full path to the field based on its parent section.
	 * @param field
	 *            The field view object.
	 */
	public static void registerField(String path, FormField field) {
		fields.put(path, field);
	}

	/**
	 * Returns a question item that is registered.
	 * 
	 * @param path
	 *            The id to use for the question.
	 * 
	 * @return null if not found, else the original question instance.
	 */
	public static Segment getQuestion(String path) {
		return questions.containsKey(path) ? questions.get(path) : null;
	}

	/**
	 * Registers a question with the data engine.
	 * 
	 * @param path
	 *            The id to use for the question.
	 * @param question
	 *            Reference to the original question object.
	 */
	public static void registerQuestion(String path, Segment question) {
		questions.put(path, question);
	}

	/**
	 * Opens the keyboard.
	 * 
	 * @param editText
	 *            Reference to an edittext field.
	 */
	public static void showKeyboard(View editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// A forced show; this does nothing when no view is given.
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Closes the keyboard.
	 * 
	 * @param context
	 *            The context used to look up the input method service.
	 * @param editText
	 *            Reference to an edittext field.
	 */
	public static void hideKeyboard(Context context, View editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view passes a null window token.
		imm.hideSoftInputFromWindow(editText != null ? editText.getWindowToken() : null, 0);
	}

	/**
	 * This is the REFRESH event.
	 * 
	 * @param chapter
	 *            Reference to the parent item that contains questions to update
	 */
	public static void updateFormState2(Chapter chapter) {
		if (ErrorLogger.debugEnabled) {
			Log.e("FormHelper", "updateFormState()");
		}

		for (int i = 0; i < chapter.getSections().size(); i++) {
			Section section = chapter.getSections().get(i);

			// Only sections whose data was set to a view by buildForm are toggled.
			if (section.getData() instanceof View) {
				((View) section.getData()).setVisibility(section.isVisible() ? View.VISIBLE : View.GONE);
			}

			for (int j = 0; j < section.getSegments().size(); j++) {
				Segment question = section.getSegments().get(j);

				if (question.isVisible()) {
					// If we are combining all menu options.
					if (question.isDisplayCombined()) {

						// Combined questions show or hide as a whole from their enabled flag;
						// their rows are not visited.
						if (question.getView() instanceof View) {
							((View) question.getView()).setVisibility(question.isEnabled() ? View.VISIBLE
									: View.GONE);
						}
					} else {
						updateQuestionState(question);
					}
				}
			}
		}
	}

	/**
	 * Refreshes the display state on a list of questions.
	 * 
	 * @param question
	 *            Reference to a form screen or leaf node that contains a list
	 *            of questions and input items.
	 */
	public static void updateQuestionState(Segment question) {
		for (int i = 0; i < question.getRows().size(); i++) {
			FormSection row = question.getRows().get(i);

			if (row.getBoundTarget() instanceof View) {
				View rowView = (View) row.getBoundTarget();
				int visibleCount = row.countVisibleInputs();

				if (visibleCount == 1) {
					FormField field = row.firstVisibleInput();
					if (field != null) {
						String inputType = field.getInputType();
						if (!inputType.equals("hidden")) {
							boolean shouldDisplay = field.isEnabled();
							boolean currentlyDisplayed = rowView.getVisibility() == View.VISIBLE;
							int visibility = shouldDisplay ? View.VISIBLE : View.GONE;

							// If we are updating from VISIBLE to GONE, we want
							// to clear the value (to avoid confusing the user
							// in case they click back.
							if (currentlyDisplayed && !shouldDisplay) {
								question.setValues(field.getPath());
							}

							// For each view type we will potentially have a
							// custom view that
							// displays one item. We set the visibility of the
							// item's parent layout.
							if (isInlineInputType(inputType)) {
								rowView.setVisibility(visibility);
							} else if (inputType.equals("checkbox")) {
								rowView.setVisibility(visibility);
							} else if (inputType.equals("selectlist")) {
								rowView.setVisibility(visibility);
							} else if (inputType.equals("datepicker")) {
								rowView.setVisibility(visibility);
							} else if (inputType.equals("checklist")) {
								rowView.setVisibility(visibility);
							} else if (inputType.equals("button") || inputType.equals("flyoutbutton")) {
								rowView.setVisibility(visibility);
							} else if (inputType.equals("label") || inputType.equals("html")) {
								rowView.setVisibility(visibility);
							}
						}
					}
				} else if (visibleCount > 0) {

					// Combined rows are not updated here.
					for (int j = 0; j < row.getInputs().size(); j++) {
						FormField field = row.getInputs().get(j);

						switch (field.getInputType()) {
						case "hidden":
						}
					}
				}
			}
		}
	}

	/**
	 * This is MARKUP.
	 * 
	 * @param view
	 *            The view to use for rendering the markup.
	 */
	public static void renderMarkup(View view) {
		if (pendingMarkup != null) {
			LinearLayout container = (LinearLayout) view.findViewById(R.id.form_container);
			container.removeAllViews();

			// Padding around the markup.
			int padding = AppUtils.dpToPx(16);

			// Use a WebView to format markup elements.
			WebView webView = new WebView(container.getContext());
			// Loading with a base URL keeps the markup as plain text, so percent and hash
			// characters are shown as written.
			webView.loadDataWithBaseURL(null, pendingMarkup.text, "text/html", "UTF-8", null);
			webView.setPadding(padding, padding, padding, padding);

			// Add to the container.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = AppUtils.dpToPx(16);
			container.addView(webView, params);
		}
		// Cleared even when nothing was rendered, so the same markup is never shown twice.
		pendingMarkup = null;
	}

	/**
	 * This is ASK_QUESTION.
	 * 
	 * @param view
	 *            The view to use for rendering the question.
	 * @return The question being rendered, or null if the stack is empty.
	 */
	public static Segment showQuestion(View view) {
		LinearLayout container = (LinearLayout) view.findViewById(R.id.form_container);
		container.removeAllViews();

		Segment question = peekQuestion();
		// formView and firstInput are reset before building, so firstInput ends up pointing at the
		// first input bound on this screen.
		formView = view;
		firstInput = null;

		// Update the title if applicable.
		if (question != null) {
			String title = question.getTitle();
			if (AppUtils.isEmpty(title)) {
				title = question.getLabel();
			}

			if (!AppUtils.isEmpty(title)) {
				Context context = container.getContext();
				if (context instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) context;
					// A single trailing ")" is dropped from the title. For example, "Wages (W-2)"
					// becomes "Wages (W-2".
					if (title.endsWith(")")) {
						title = title.substring(0, title.length() - 1);
					}
					baseActivity.getTitleBar().setTitle(title);
				}
			}

			// Create a section that represents the entire page.
			LinearLayout sectionLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(
					R.layout.form_section_container, null);
			container.addView(sectionLayout);

			// Add a spacer below.
			addSpacer(container);

			// Passing true means that, when the question has a title, the label is used as the
			// heading below it.
			buildQuestion(sectionLayout, question, true);

			// Set post delayed timeout to set the focus on the first edittext.
			TaxPrepMobileApplication.postDelayed(refreshTask, 250);
		}

		return question;
	}

	/**
	 * This is FORM_AddQuestionContainer and FORM_CreateQuestion.
	 * 
	 * @param sectionLayout
	 *            The section to add the question to.
	 * @param question
	 *            The question to build views for.
	 * @param singleColumn
	 *            If this is set to true this behaves like AddQuestionContainer
	 * @return The number of visible views that were added.
	 */
	private static int buildQuestion(LinearLayout sectionLayout, Segment question, boolean singleColumn) {
		int visibleValues = 0;
		boolean hideIcons = false;

		// If there is only one item, we are going to hide the icons.
		if (question.countItems() == 1) {
			// A single-item question uses its own label as the field label, as set below.
			hideIcons = true;
		}

		// Save reference to the original question so we can update the state.
		if (!AppUtils.isEmpty(question.getId())) {
			registerQuestion(question.getId(), question);
		}

		// Create the header for the question. When shown as a single column
		// with a title, the label is used as the heading.
		String heading;
		if (singleColumn && !AppUtils.isEmpty(question.getTitle())) {
			// Questions with the no-header flag get an empty heading, so no header row is added
			// and the visible count is not raised.
			heading = question.isNoHeader() ? "" : question.getLabel();
		} else {
			heading = question.getHeading();
		}

		// Add the heading text.
		if (!AppUtils.isEmpty(heading)) {
			addQuestionHeader(sectionLayout, question, heading);
			visibleValues++;
		}

		// Now process each group.
		for (int j = 0; j < question.getRows().size(); j++) {
			FormSection row = question.getRows().get(j);

			int visibleCount = row.countVisibleInputs();
			if (visibleCount == 1) {

				// Only show visible items.
				FormField field = row.firstVisibleInput();
				if (field != null) {
					String inputType = field.getInputType();
					// Read-only fields do not use the form title; labels and html fields also turn
					// it off below.
					boolean useFormTitle = !field.isReadonly();

					// Save reference the inner field so we can update values.
					if (!AppUtils.isEmpty(field.getId())) {
						registerField(field.getId(), field);
					}

					// Set the label.
					String text = hideIcons ? question.getLabel() : "";
					if (AppUtils.isEmpty(text)) {
						text = field.getPlaceholder();
					}

					if (AppUtils.isEmpty(text)) {
						text = field.getText2();
					}

					// Add a view for the specified input type.
					View view = null;
					if (isInlineInputType(inputType)) {
						view = addTextField(sectionLayout, field, text);
					} else if (inputType.equals("checkbox")) {
						view = addCheckbox(sectionLayout, field, text);
					} else if (inputType.equals("checklist")) {
						view = addChecklist(sectionLayout, field);
					} else if (inputType.equals("selectlist")) {
						view = addSelectList(sectionLayout, field, text);
					} else if (inputType.equals("datepicker")) {
						view = addDatePicker(sectionLayout, field, text);
					} else if (inputType.equals("button")) {
						view = addButton(sectionLayout, field, text);
					} else if (inputType.equals("flyoutbutton")) {
						view = addSegmentButton(sectionLayout, field, text);
					} else if (inputType.equals("label") || inputType.equals("html")) {
						view = addLabel(sectionLayout, field, text);
						useFormTitle = false;
					} else {
						if (ErrorLogger.debugEnabled) {
							Log.e("buildFormUI", "Unknown input type: " + inputType);
						}
					}

					// Connect up the form field view item.
					if (view != null) {
						if (view.getVisibility() == View.VISIBLE) {
							visibleValues++;
						}
						// The row keeps its view so that updateQuestionState can later toggle the
						// row's visibility.
						row.bind(view, useFormTitle);
					}
				}
			} else if (visibleCount > 0) {
				LayoutInflater inflater = LayoutInflater.from(sectionLayout.getContext());
				View rowLayout = inflater.inflate(R.layout.form_input_container, null);

				LinearLayout container = (LinearLayout) rowLayout.findViewById(R.id.input_container);

				// Create a view for each field in the row.
				for (int k = 0; k < row.getInputs().size(); k++) {
					FormField field = row.getInputs().get(k);
					String inputType = field.getInputType();
					View view = null;

					// Save reference to the inner field so we can update
					// values.
					if (!AppUtils.isEmpty(field.getId())) {
						// Hidden fields are still registered, so getFieldValue and updateTotal can
						// read them even though no view is made.
						registerField(field.getId(), field);
					}

					// For hidden fields we will not create any display items.
					if (!inputType.equals("hidden")) {
						if (isInlineInputType(inputType)) {
							// We are going to use special views that only
							// display the data portion of the field.
							LayoutInflater inflater2 = LayoutInflater.from(container.getContext());
							view = inflater2.inflate(R.layout.form_combined_edittext, null);
							bindTextField(field, (EditText) view, view);
						} else if (inputType.equals("checkbox")) {
							LayoutInflater inflater2 = LayoutInflater.from(container.getContext());
							view = inflater2.inflate(R.layout.form_combined_checkbox, null);
							bindCheckbox(field, (CheckBox) view, "", view);
						} else if (inputType.equals("selectlist")) {
							LayoutInflater inflater2 = LayoutInflater.from(container.getContext());
							view = inflater2.inflate(R.layout.form_combined_selectlist, null);
							bindSpinner(field, (Spinner) view, view);
						} else if (inputType.equals("datepicker")) {
							LayoutInflater inflater2 = LayoutInflater.from(container.getContext());
							view = inflater2.inflate(R.layout.form_combined_datepicker, null);
							bindDatePicker(field, (TextView) view, view);
						} else if (inputType.equals("label") || inputType.equals("html")) {
							LayoutInflater inflater2 = LayoutInflater.from(container.getContext());
							view = inflater2.inflate(R.layout.form_combined_label, null);
							styleLabel(field, field.getText2(), (TextView) view, null);
						} else {
							if (ErrorLogger.debugEnabled) {
								Log.e("buildFormUI", "Unknown input type: " + inputType);
							}
						}

						if (view != null) {

							// If we already have some UI, we will throw in a
							// line.
							if (container.getChildCount() > 0) {
								// A 1 px divider at 20% black is placed between columns, never
								// before the first one.
								View lineView = new View(container.getContext());
								lineView.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
								container
										.addView(lineView, new LinearLayout.LayoutParams(AppUtils.dpToPx(1),
												LinearLayout.LayoutParams.MATCH_PARENT));
							}

							// Columns are weighted by their colspan.
							int colspan = field.getColspan();
							// A zero or negative colspan counts as 1. The colspan is the layout
							// weight, so fields with colspans 2 and 1 get two thirds and one third
							// of the row width.
							if (colspan <= 0) {
								colspan = 1;
							}

							// Add a view to the container.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.WRAP_CONTENT, colspan);
							if (container.getChildCount() > 0) {
								params.leftMargin = AppUtils.dpToPx(16);
							}
							container.addView(view, params);
						}
					}
				}

				// Add the row to the section layout..
				if (rowLayout.getVisibility() == View.VISIBLE) {
					visibleValues++;
				}
				sectionLayout.addView(rowLayout);
			}
		}

		// Return the visible items.
		return visibleValues;
	}

	/**
	 * This is BUILD_FORM.
	 * 
	 * @param chapter
	 *            Reference to a chapter containing a list of sections and
	 *            questions to show.
	 * @param view
	 *            The view to use as the parent in the rendering process.
	 */
	public static void buildForm(Chapter chapter, View view) {
		LinearLayout container = (LinearLayout) view.findViewById(R.id.form_container);
		container.removeAllViews();

		// Save reference to the current chapter.
		currentForm = chapter;
		formView = view;

		for (int i = 0; i < chapter.getSections().size(); i++) {
			Section section = chapter.getSections().get(i);

			LayoutInflater inflater2 = LayoutInflater.from(container.getContext());
			LinearLayout sectionLayout = (LinearLayout) inflater2.inflate(R.layout.form_section_container,
					null);
			sectionLayout.setVisibility(section.isVisible() ? View.VISIBLE : View.GONE);
			// The section keeps its layout so that updateFormState2 can show or hide it later.
			section.setData(sectionLayout);

			// Add this to the container.
			container.addView(sectionLayout);

			// Add the heading for the layout.
			if (!AppUtils.isEmpty(section.getHeading())) {
				addSectionHeader(sectionLayout, section);
			}
			// We need to track the number of visible items in the section and
			// if we don't have any of
			// them, then we will hide the section.
			int visibleCount = 0;

			for (int j = 0; j < section.getSegments().size(); j++) {
				Segment question = section.getSegments().get(j);
				if (question.isVisible()) {
					// If we are combining all of the menu options.
					if (question.isDisplayCombined()) {
						// Add the question, but do not show a header.
						addQuestion(sectionLayout, question);
						// A combined question counts as one visible item even when its view is
						// later set to GONE because the question is disabled.
						visibleCount++;

					} else {

						// Build the questions.
						visibleCount += buildQuestion(sectionLayout, question, false);
					}
				}
			}

			// Hide if we do not have anything to show.
			if (visibleCount == 0) {
				// Sections with no visible items are hidden here even if the section itself is
				// marked visible.
				sectionLayout.setVisibility(View.GONE);
			}
		}

		// Add a spacer to the bottom
		addSpacer(container);
	}

	/**
	 * Loads the form from the specified XML string.
	 * 
	 * @param xml
	 *            String containing the XML of the form.
	 * @param xPath
	 *            The XPATH statement to use to locate the nodes in the file.
	 * @param args
	 *            Any arguments to replace the defaults with.
	 * @param view
	 *            A reference to the owner view control. This can be used for
	 *            things such as layout containers, etc...
	 * @param callback
	 *            The callback to notify when data is updated.
	 * @return The chapter node that is wrapped.
	 */
	public static Chapter loadForm(String xml, String xPath, Bundle args, View view, FieldEventCallback callback) {
		try {

			// Clear out any values that we might have from navigating forward
			// or backwards inside the forms.
			FormHelper.callback = callback;
			// Every new load resets the shared static state, because fields, questions and the
			// spouse flag from the previous form would otherwise still answer getField and
			// getQuestion lookups.
			changed = false;
			fields.clear();
			questions.clear();
			spouse = false;

			if (xPath == null) {
				// With no XPath the first form element anywhere in the document is used.
				xPath = "//form";
			}

			// Parse any arguments into the file.
			if (args != null) {
				String owner = args.getString("owner");
				if (owner != null) {
					// Any owner other than "spouse" (case ignored) leaves the flag false.
					spouse = owner.equalsIgnoreCase("spouse");
				}
			}

			// Load the XML data into a document so we can search for nodes.
			Document doc = null;
			if (!AppUtils.isEmpty(xml)) {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
				domFactory.setIgnoringElementContentWhitespace(true);
				// Namespace awareness must stay on so that the XPath query resolves element names
				// the same way the parser stored them.
				domFactory.setNamespaceAware(true); // never forget this!
				domFactory.setIgnoringComments(true);

				// Do not resolve external entities.
				try {
					// External general and parameter entities are switched off so the parser does
					// not fetch outside content named in the form XML.
					domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
					// The platform parser does not support these features.
				}

				DocumentBuilder builder = domFactory.newDocumentBuilder();
				doc = builder.parse(is);
				is.close();
			}

			// Make sure that we have the form that we are looking for.
			long now = System.currentTimeMillis();
			XPath xpathRecord = XPathFactory.newInstance().newXPath();
			Node tempNode;
			if (xpathRecord != null) {
				// When the XML is empty, doc stays null and the query runs against a null context.
				tempNode = (Node) xpathRecord.evaluate(xPath, doc, XPathConstants.NODE);
			} else {
				tempNode = null;
			}

			// Initialize the MODEL.
			if (tempNode != null) {
				Chapter form = new Chapter(tempNode, doc);
				Context context = view.getContext();
				firstInput = null;

				if (ErrorLogger.debugEnabled) {
					Log.e("FormHelper", "Form data model took " + (System.currentTimeMillis() - now) + "ms");
					now = System.currentTimeMillis();
				}

				// Update the form title if a parent activity is in use.
				String title = form.getTitle();
				if (!AppUtils.isEmpty(title)) {

					if (context instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) context;
						baseActivity.getTitleBar().setTitle(title);
					}
				}

				// Create the VIEWS.
				buildForm(form, view);

				// Output the time it took.
				if (ErrorLogger.debugEnabled) {
					Log.e("FormHelper", "Form create views took " + (System.currentTimeMillis() - now) + "ms");
				}

				// Set post delayed timeout to set the focus on the first edittext.
				TaxPrepMobileApplication.postDelayed(refreshTask, 250);
				// A form is returned only when the XPath matched a node.
				return form;
			}

		} catch (Exception ex) {
			// Any parse, XPath or view error is logged and the method falls through to the empty
			// chapter below instead of throwing.
			ErrorLogger.logException(ex);
		}

		// If we failed out, return an empty node.
		return new Chapter(null, null);
	}

	/**
	 * Returns a comma separated string of the question values in all visible
	 * sections.
	 * 
	 * @param chapter
	 *            Reference to a chapter containing the sections.
	 * @return A string of the question values to use for display.
	 */
	public static String describeSections(Chapter chapter) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chapter.getSections().size(); i++) {
			Section section = chapter.getSections().get(i);
			if (section.isVisible()) {
				for (int j = 0; j < section.getSegments().size(); j++) {
					Segment question = section.getSegments().get(j);

					String summary = question.getSummary();

					if (!AppUtils.isEmpty(summary)) {
						// A summary that already occurs anywhere in the text built so far, even as
						// part of another entry, is skipped.
						if (!builder.toString().contains(summary)) {
							if (builder.length() > 0) {
								builder.append(", ");
							}
							builder.append(summary);
						}
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Removes any focus that might be on the current view (e.g. text field).
	 * 
	 * @param container
	 *            Reference to a container.
	 */
	static void clearFocus(View container) {
		// The container's context must be an Activity or this cast fails.
		Activity activity = (Activity) container.getContext();
		View view = activity.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}
	}

	/**
	 * We have updated values so we want to forced the view to update.
	 */
	static void refreshForm() {
		Segment question = peekQuestion();
		if (question != null) {
			updateQuestionState(question);
		} else {
			// With no sub form open the whole chapter is refreshed, so currentForm must have been
			// set by buildForm.
			updateFormState2(currentForm);
		}
	}

	/**
	 * Asks the callback to resolve a value.
	 * 
	 * @param targetId
	 *            The id of the target item.
	 * @param value
	 *            The value to resolve.
	 * @param targetValue
	 *            The value of the target item.
	 * @return The resolved value, or null if no callback is set.
	 */
	public static String resolveValue(String targetId, String value, String targetValue) {
		return callback != null ? callback.formatValue(targetId, value, targetValue) : null;
	}

	/**
	 * Queries a value to see if it is allowed.
	 * 
	 * @param token
	 *            The token to query for.
	 * @return TRUE if the value is allowed, else FALSE.
	 */
	public static boolean isAllowed(String token) {
		if (callback != null && !AppUtils.isEmpty(token)) {
			return callback.isValueAllowed(token);
		} else {
			// A missing callback or an empty token counts as allowed.
			return true;
		}
	}

	/**
	 * Determines if a question should be allowed.
	 * 
	 * @param question
	 *            Reference to a question.
	 * @return TRUE if the question should be allowed.
	 */
	public static boolean isQuestionAllowed(Segment question) {
		// With no callback set, no question is applied.
		return callback != null ? callback.shouldApplyItem(question) : false;
	}

	/**
	 * Shrinks the text size 1 dp at a time until the text fits on one line at the given width or
	 * the minimum size is reached. Starting at 16 with a minimum of 15, it shrinks at most once,
	 * to 15.
	 */
	public static void fitText(TextView v, String text, int originalWidth, int originalTextSize, int minTextSize) {
		int startSize = originalTextSize;
		int minSize = minTextSize;
		int width = originalWidth;
		// for long labels make them smaller until it fits the display
		StaticLayout textLayout = new StaticLayout(text, v.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
				0.0f, true);

		int lineCount = textLayout.getLineCount();
		// displayed on single line
		if (lineCount > 1) {
			startSize--;
			v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, startSize);
			// The recursion stops at the minimum size even if the text still wraps.
			if (startSize > minSize) {
				fitText(v, text, width, startSize, minTextSize);
			}
		}
	}

	/**
	 * Adds a blank to the bottom of the form.
	 * 
	 * @param container
	 *            Reference to a container to add the link to.
	 */
	public static void addSpacer(LinearLayout container) {
		View view = new View(container.getContext());
		container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(16)));
	}

	/**
	 * Adds the header row to the form.
	 * 
	 * @param container
	 *            Reference to a container to add the link to.
	 * @param heading
	 *            The text to us for the heading.
	 */
	public static View addHeader(LinearLayout container, String heading) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_header, null);
		TextView labelView = (TextView) view.findViewById(R.id.label);
		labelView.setTypeface(AppUtils.getBoldFont());
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The heading width is the screen width minus 64 dp for margins and the info icon.
		fitText(labelView, heading, AppUtils.getScreenWidth() - AppUtils.dpToPx(64), 16, 15);
		labelView.setText(heading);
		container.addView(view);
		return view;
	}

	/**
	 * Adds the header row to the form.
	 * 
	 * @param container
	 *            Reference to a container to add the link to.
	 * @param question
	 *            Reference to the question that is being rendered.
	 * @param heading
	 *            The text to us for the heading.
	 */
	private static View addQuestionHeader(LinearLayout container, Segment question, String heading) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_header, null);
		TextView labelView = (TextView) view.findViewById(R.id.label);
		labelView.setTypeface(AppUtils.getBoldFont());
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		fitText(labelView, heading, AppUtils.getScreenWidth() - AppUtils.dpToPx(64), 16, 15);
		labelView.setText(heading);

		if (question.hasMarkup()) {
			View link = view.findViewById(R.id.icon_info);
			link.setVisibility(View.VISIBLE);
			link.setOnClickListener(new ItemClickListener(question));
		}

		container.addView(view);
		return view;
	}

	/**
	 * Adds the header row to the form.
	 * 
	 * @param container
	 *            Reference to a container to add the link to.
	 * @param section
	 *            Reference to the section that is being rendered.
	 */
	private static View addSectionHeader(LinearLayout container, Section section) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_header, null);
		TextView labelView = (TextView) view.findViewById(R.id.label);
		labelView.setTypeface(AppUtils.getBoldFont());
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		int availableWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(64);
		fitText(labelView, section.getHeading(), availableWidth, 16, 15);
		labelView.setText(section.getHeading());

		// Add an info icon if the section has markup.
		if (section.hasMarkup()) {
			View link = view.findViewById(R.id.icon_info);
			link.setVisibility(View.VISIBLE);
			link.setOnClickListener(new LinkClickListener(section));
		}

		container.addView(view);
		return view;
	}

	/**
	 * Creates an inline button.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The text we are rendering.
	 */
	private static View addButton(LinearLayout container, FormField field, String text) {

		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_inline_button, null);

		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTypeface(AppUtils.getRegularFont());
		label.setText(Html.fromHtml(text));

		// Pick the button style.
		String scheme = field.getCssClass();
		if (AppUtils.isEmpty(scheme)) {
			// An empty or unknown css class uses the primary style.
			scheme = "primary";
		}

		// Apply styling
		if (scheme.equals("primary")) {
			label.setBackgroundResource(R.drawable.btn_primary);
		} else if (scheme.equals("secondary")) {
			label.setBackgroundResource(R.drawable.btn_secondary);
		} else if (scheme.equals("green-stroke")) {
			label.setBackgroundResource(R.drawable.btn_green_stroke);
		} else {
			label.setBackgroundResource(R.drawable.btn_primary);
		}

		// Apply a gravity option to the text.
		String gravity = field.getGravity();
		// Tokens are separated by "|" and unknown tokens are ignored. For example,
		// "center_vertical|right" combines both flags.
		if (gravity.length() > 0) {
			String[] tokens = gravity.split("\\|");

			// Loop through each section and test it.
			int set = 0;
			for (String token : tokens) {
				if (token.equals("center")) {
					set |= android.view.Gravity.CENTER;
				} else if (token.equals("left")) {
					set |= android.view.Gravity.LEFT;
				} else if (token.equals("right")) {
					set |= android.view.Gravity.RIGHT;
				} else if (token.equals("top")) {
					set |= android.view.Gravity.TOP;
				} else if (token.equals("bottom")) {
					set |= android.view.Gravity.BOTTOM;
				} else if (token.equals("center_vertical")) {
					set |= android.view.Gravity.CENTER_VERTICAL;
				} else if (token.equals("center_horizontal")) {
					set |= android.view.Gravity.CENTER_HORIZONTAL;
				}
			}

			// Set the gravity.
			label.setGravity(set);
		}

		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);
		label.setOnClickListener(new FormOpenClickListener(field));
		return view;
	}

	/**
	 * Creates a combined segment link.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The text we are rendering.
	 */
	private static View addSegmentButton(LinearLayout container, FormField field, String text) {

		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_combined_segment, null);
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTypeface(AppUtils.getRegularFont());
		label.setText(Html.fromHtml(text));

		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);
		view.setOnClickListener(new FormOpenTapListener(field));
		return view;
	}

	/**
	 * Creates an inline label.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The text we are rendering.
	 */
	private static View addLabel(LinearLayout container, FormField field, String text) {

		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_inline_label, null);
		TextView label = (TextView) view.findViewById(R.id.label);
		styleLabel(field, text, label, view);

		// Now add the view.
		LinearLayout.LayoutParams wrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view, wrapper);
		return view;
	}

	/**
	 * Applies styling to a label.
	 * 
	 * @param field
	 *            Reference to the data item.
	 * @param value
	 *            The text of the label.
	 * @param label
	 *            The label to style.
	 * @param view
	 *            The container whose background is set, or null.
	 */
	private static void styleLabel(FormField field, String value, TextView label, View view) {
		// Set the label.
		label.setTypeface(AppUtils.getRegularFont());
		label.setText(Html.fromHtml(value));

		// Apply a gravity option to the text.
		String gravity = field.getGravity();
		if (gravity.length() > 0) {
			String[] tokens = gravity.split("\\|");

			// Loop through each section and test it.
			int set = 0;
			for (String token : tokens) {
				if (token.equals("center")) {
					set |= android.view.Gravity.CENTER;
				} else if (token.equals("left")) {
					set |= android.view.Gravity.LEFT;
				} else if (token.equals("right")) {
					set |= android.view.Gravity.RIGHT;
				} else if (token.equals("top")) {
					set |= android.view.Gravity.TOP;
				} else if (token.equals("bottom")) {
					set |= android.view.Gravity.BOTTOM;
				} else if (token.equals("center_vertical")) {
					set |= android.view.Gravity.CENTER_VERTICAL;
				} else if (token.equals("center_horizontal")) {
					set |= android.view.Gravity.CENTER_HORIZONTAL;
				}
			}

			// Set the gravity.
			label.setGravity(set);
		}

		// Set a background color.
		if (view != null && !AppUtils.isEmpty(field.getCssClass())) {
			Context context = view.getContext();
			// Only the grey and white classes also change the label text colour; black and
			// dark_grey change the background only.
			if (field.getCssClass().equals("black")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.black));
			} else if (field.getCssClass().equals("dark_grey")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
			} else if (field.getCssClass().equals("medium_grey")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.medium_grey));
				label.setTextColor(context.getResources().getColor(R.color.form_label_text));
			} else if (field.getCssClass().equals("grey")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.grey));
				label.setTextColor(context.getResources().getColor(R.color.form_label_text));
			} else if (field.getCssClass().equals("light_grey")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
				label.setTextColor(context.getResources().getColor(R.color.form_label_text));
			} else if (field.getCssClass().equals("disabled_grey")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.disabled_grey));
				label.setTextColor(context.getResources().getColor(R.color.form_label_text));
			} else if (field.getCssClass().equals("white")) {
				view.setBackgroundColor(context.getResources().getColor(R.color.white));
				label.setTextColor(context.getResources().getColor(R.color.form_label_text));
			}
		}
	}



	/**
	 * This is INPUT_TEXT_USER.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The value we are rendering.
	 */
	private static View addTextField(LinearLayout container, FormField field, String text) {
		Context context = container.getContext();
		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.form_inline_edittext, null);

		TextView label = (TextView) view.findViewById(R.id.label);
		if (field.isReadonly()) {
			label.setTextColor(context.getResources().getColor(R.color.form_disabled_text));
		}

		label.setTypeface(AppUtils.getRegularFont());
		label.setText(Html.fromHtml(text));

		// mark error red
		if (field.hasRequiredMark()) {
			markError(label);
		}

		// Bind the text field an any filters.
		EditText editText = (EditText) view.findViewById(R.id.value);
		editText.setTypeface(AppUtils.getRegularFont());
		bindTextField(field, editText, view);

		// Scale the text field.
		StaticLayout textLayout = new StaticLayout(label.getText(), label.getPaint(),
				AppUtils.getScreenWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		StaticLayout hintLayout = new StaticLayout(editText.getHint().toString(), label.getPaint(),
				AppUtils.getScreenWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		// Only the first line's width is compared; both layouts use the full screen width, so
		// short texts fit on one line.
		float width1 = textLayout.getLineWidth(0);
		float width2 = hintLayout.getLineWidth(0);

		// Update the edittext scaling.
		int availableWidth = AppUtils.getScreenWidth() - ((AppUtils.dpToPx(16) * 4) + AppUtils.dpToPx(8));
		if (width2 > width1 || width2 > (availableWidth / 2)) {
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) editText.getLayoutParams();
			params2.width = availableWidth / 2;
		}

		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);
		return view;
	}

	/**
	 * Binds a text field.
	 * 
	 * @param field
	 *            The field we are using.
	 * @param editText
	 *            The edittext field to bind.
	 * @param view
	 *            The container that contains both the label and edittext.
	 */
	private static void bindTextField(FormField field, EditText editText, View view) {
		ArrayList<InputFilter> filters = new ArrayList<InputFilter>();
		String format = field.getMask();
		String hint = field.getHintText();
		String inputType = field.getInputType();

		// Attach to a second text view designed for display.
		View displayControl = view.findViewById(R.id.display_value);

		// With no hint text, the hint falls back to the lower-cased text2, or to the mask when
		// there is one, with one trailing colon removed. For example, "Amount:" becomes "amount".
		if (AppUtils.isEmpty(hint)) {
			hint = field.getText2().toLowerCase();
			if (format.length() > 0) {
				hint = format;
			}
			if (hint.endsWith(":")) {
				hint = hint.substring(0, hint.length() - 1);
			}
		}
		editText.setHint(hint);

		String value = field.getValue();
		if (format.length() > 0) {
			// The mask is applied to the stored value before it is shown.
			value = AppUtils.applyFormatMask(value, format);
		}

		// If we have a decimal value we need to clean it up.
		// These are DOLLAR values so we are going to round off the decimals
		// spaces!
		if (inputType.equals("money") && value.contains(".")) {
			double temp = Double.parseDouble(value);
			value = String.valueOf(Math.round(temp));
		}

		// Set the value.
		editText.setText(value);

		// Numeric fields get a numeric keyboard and optional filters.
		if (isNumericInputType(inputType)) {
			// Money.
			if (inputType.equals("money")) {
				filters.add(new MoneyFilter(field.isAllowNegative()));
				// Money uses the phone keypad so that a minus sign can be typed when negatives are
				// allowed; MoneyFilter limits the characters accepted.
				editText.setInputType(InputType.TYPE_CLASS_PHONE);

				// Update with output.
				if (displayControl instanceof TextView) {
					TextView displayText = (TextView) displayControl;
					displayText.setTypeface(AppUtils.getRegularFont());

					displayControl.setVisibility(View.VISIBLE);
					displayText.setText(AppUtils.formatCurrency(value));

					// Hide the edittext.
					editText.setVisibility(View.GONE);

					// Set up the hint text if we do not have a value.
					if (value.length() == 0) {
						displayText.setTextColor(editText.getContext().getResources().getColor(R.color.form_hint_text));
						displayText.setText(hint);
					}
				}

				// NUMBER.
			} else if (inputType.equals("number") && AppUtils.isEmpty(format)) {
				// Only number fields without a mask get the plain number keyboard. Masked numeric
				// fields use the phone keypad so that mask characters can be typed.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			// If we have a format mask we should attach an event listener.
			if (!AppUtils.isEmpty(format)) {
				// Each "N" in the mask is turned into "#" for PatternTextWatcher.
				format = format.replace("N", "#");
				editText.addTextChangedListener(new PatternTextWatcher(format));
			}
		} else {
			editText.setInputType(field.isCapitalize() ? InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		// Set the input type to password if the field requires it so the
		// characters will be hidden.
		if (field.isSecure()) {
			// The numeric input type set here replaces any keyboard class chosen above, so a
			// secure field never keeps the money, number or text settings.
			editText.setInputType(129);
		}

		// Apply a gravity option to the text.
		String gravity = field.getGravity();
		if (field.isMultiline()) {
			// IF OUR GRAVITY IS SET TO LEFT, THEN HIDE THE TITLE!
			if (gravity.equals("left")) {
				TextView tempLabel = (TextView) view.findViewById(R.id.label);
				if (tempLabel != null) {
					tempLabel.setVisibility(View.GONE);
				}
				editText.setMinLines(3);
			}
			editText.setSingleLine(false);
		}

		// If we are specifying a gravity apply it.
		if (gravity.length() > 0) {
			String[] tokens = gravity.split("\\|");

			// Loop through each section and test it.
			int set = 0;
			for (String token : tokens) {
				if (token.equals("center")) {
					set |= android.view.Gravity.CENTER;
				} else if (token.equals("left")) {
					set |= android.view.Gravity.LEFT;
				} else if (token.equals("right")) {
					set |= android.view.Gravity.RIGHT;
				} else if (token.equals("top")) {
					set |= android.view.Gravity.TOP;
				} else if (token.equals("bottom")) {
					set |= android.view.Gravity.BOTTOM;
				} else if (token.equals("center_vertical")) {
					set |= android.view.Gravity.CENTER_VERTICAL;
				} else if (token.equals("center_horizontal")) {
					set |= android.view.Gravity.CENTER_HORIZONTAL;
				}
			}

			// Set the gravity.
			editText.setGravity(set);
		}

		// Set the max length.
		if (!AppUtils.isEmpty(field.getMaxLength())) {
			// The max length must be a decimal integer string, or parseInt throws and the field is
			// not built.
			filters.add(new InputFilter.LengthFilter(Integer.parseInt(field.getMaxLength())));
		}

		// If we have any filters...
		if (filters.size() > 0) {
			InputFilter[] array = new InputFilter[filters.size()];
			for (int i = 0; i < filters.size(); i++) {
				array[i] = filters.get(i);
			}
			// Filters are set only when at least one exists, so an edit text with no filters keeps
			// its defaults.
			editText.setFilters(array);
		}

		// Attach ourself to the field and set the update event.
		field.setView(editText);

		// If we are not READONLY, then set the event handler.
		if (!field.isReadonly()) {

			// Only editable fields can become the first input that the delayed focus task targets.
			if (firstInput == null) {
				firstInput = editText;
			}

			if (displayControl != null) {
				displayControl.setOnFocusChangeListener(new FocusSwapListener(displayControl, editText));
			}

			editText.setOnFocusChangeListener(new FieldFocusListener(field, view));

			view.setOnClickListener(new EditTextClickListener(field, displayControl, editText));

		} else {

			// Gray out the value.
			if (displayControl instanceof TextView) {
				TextView displayText = (TextView) displayControl;
				displayText.setTextColor(editText.getContext().getResources()
						.getColor(R.color.form_disabled_text));
			}
			editText.setTextColor(editText.getContext().getResources().getColor(R.color.form_disabled_text));
			// Read-only text fields are disabled and greyed out, and no listeners are attached.
			editText.setEnabled(false);
		}
	}

	/**
	 * Updates a display value.
	 * 
	 * @param field
	 *            The field that we are going to update.
	 * @param view
	 *            The view to update.
	 */
	static void updateDisplayValue(FormField field, View view) {
		updateDisplayValueImpl(field, view);
	}

	/**
	 * Updates a display value.
	 * 
	 * @param field
	 *            The field that we are going to update.
	 * @param view
	 *            The view to update.
	 */
	private static void updateDisplayValueImpl(FormField field, View view) {
		// Get the value.
		String value = field.getValue();

		// If we have view, update the component as well.
		TextView textView;
		if (view instanceof TextView) {
			textView = (TextView) view;
		} else {
			textView = (TextView) view.findViewById(R.id.value);
		}

		if (textView != null) {
			textView.setText(value);
		}

		// Money fields show a formatted currency value, or the grey hint when the value is empty,
		// and keep the raw edit text hidden.
		if (field.getInputType().equals("money")) {
			TextView displayText = (TextView) view.findViewById(R.id.display_value);
			if (displayText != null) {
				String output;

				// Put the hint in.
				if (value.length() == 0) {
					output = field.getHintText();
					if (AppUtils.isEmpty(output)) {
						output = field.getText2().toLowerCase();
						if (output.endsWith(":")) {
							output = output.substring(0, output.length() - 1);
						}
					}
					displayText.setTextColor(textView.getContext().getResources()
							.getColor(R.color.form_hint_text));
				} else {
					int activeColor = textView.getContext().getResources().getColor(R.color.form_edit_text);
					displayText.setTextColor(field.isReadonly() ? textView.getContext().getResources()
							.getColor(R.color.form_disabled_text) : activeColor);
					output = AppUtils.formatCurrency(value);
				}

				// Save the value.
				textView.setVisibility(View.GONE);
				displayText.setVisibility(View.VISIBLE);
				displayText.setText(output);
			}
		}
	}

	/**
	 * This is INPUT_CHECKBOX_USER.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The value we are rendering.
	 */
	private static View addCheckbox(LinearLayout container, FormField field, String text) {
		String label = text.length() == 0 ? field.getText2() : text;

		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_inline_checkbox, null);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		// Add the bindings.
		bindCheckbox(field, checkBox, label, view);

		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);
		return view;
	}

	/**
	 * Binds a checkbox to a field.
	 * 
	 * @param field
	 *            The field that we are going to update.
	 * @param checkBox
	 *            The checkbox to bind.
	 * @param text
	 *            The text to wrap around the item.
	 * @param view
	 *            The view that receives clicks.
	 */
	private static void bindCheckbox(FormField field, CheckBox checkBox, String text, View view) {
		checkBox.setTypeface(AppUtils.getRegularFont());
		if (text != null) {
			checkBox.setText(Html.fromHtml(text));
			// mark error red
			if (field.hasRequiredMark()) {
				markError(checkBox);
			}
		}

		// Attach ourself to the field and set the update event.
		field.setView(checkBox);

		if (!field.isReadonly()) {
			// The checked state comes from isTrueValue, so "yes", "1", "pin" and similar values
			// tick the box.
			boolean checked = isTrueValue(field.getValue());
			checkBox.setChecked(checked);

			if (firstInput == null) {
				firstInput = checkBox;
			}

			view.setOnClickListener(new CheckBoxClickListener(checkBox, field));
		} else {
			// Readonly fields are shown disabled and checked.
			checkBox.setTextColor(checkBox.getContext().getResources().getColor(R.color.form_disabled_text));
			// Read-only checkboxes are always shown checked, whatever the stored value is.
			checkBox.setChecked(true);
		}
	}

	/**
	 * This is INPUT_DATE_USER.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The value we are rendering.
	 */
	private static View addDatePicker(LinearLayout container, FormField field, String text) {

		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_inline_datepicker, null);
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTypeface(AppUtils.getRegularFont());
		label.setText(Html.fromHtml(text));

		// mark error red
		if (field.hasRequiredMark()) {
			markError(label);
		}

		// Bind to the date picker.
		bindDatePicker(field, (TextView) view.findViewById(R.id.value), view);
		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);
		return view;
	}

	/**
	 * Binds a date picker.
	 * 
	 * @param field
	 *            The field we are using.
	 * @param textView
	 *            The textView to update.
	 * @param container
	 *            The container that contains both the label and textView.
	 */
	private static void bindDatePicker(FormField field, TextView textView, View container) {
		Context context = textView.getContext();
		String value = field.getValue();

		textView.setTypeface(AppUtils.getRegularFont());
		// An empty date shows the field's text2 as a grey placeholder.
		if (value.length() > 0) {
			textView.setTextColor(context.getResources().getColor(R.color.form_edit_text));
			textView.setText(value);
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.form_hint_text));
			textView.setText(field.getText2());
		}

		// Attach ourself to the field and set the update event.
		field.setView(textView);

		if (firstInput == null) {
			firstInput = textView;
		}

		container.setOnClickListener(new DatePickerClickListener(textView, field, context));
	}

	/**
	 * This is INPUT_CHECKLIST.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 */
	private static View addChecklist(LinearLayout container, FormField field) {

		// Set the label.
		Context context = container.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.form_inline_checklist, null);
		String selectedValue = field.getValue();

		ArrayList<ChoiceOption> options = field.getItems();
		RadioGroup group = (RadioGroup) view.findViewById(R.id.input_container);
		addRadioOptions(context, group, options, selectedValue, 0);
		group.setOnCheckedChangeListener(new RadioGroupChangeListener(field));

		// Attach ourself to the field and set the update event.
		if (firstInput == null) {
			firstInput = group;
		}

		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);

		field.setView(group);
		return view;
	}

	/**
	 * Adds up to 20 radio options to the RadioGroup container, starting at startId, and schedules the rest. We pass
	 * the startId as a way to resume updating, so long menus are built in chunks.
	 * 
	 * @param context
	 *            The context to use to create views in.
	 * @param group
	 *            The parent container.
	 * @param options
	 *            The options to add.
	 * @param currentValue
	 *            The current value of the item.
	 * @param startId
	 *            The index of the starting id.
	 */
	static void addRadioOptions(Context context, RadioGroup group, ArrayList<ChoiceOption> options,
			String currentValue, int startId) {
		// We make sure that we do not run past the end of the options.
		int endCount = Math.min(startId + 20, options.size());

		// Now we add the options to the list.
		for (int i = startId; i < endCount; i++) {
			addRadioOption(context, options.get(i), group, currentValue, i);
		}

		// We now have a trimmed list. We are going to execute one more update
		// cycle
		// if we are not done for the options.
		if (endCount < options.size()) {
			// Options past the first 20 are added by a posted task 100 ms later, which resumes at
			// startId + 20. With 45 options, this call adds 0-19, the next adds 20-39 and the last
			// adds 40-44 without posting again.
			TaxPrepMobileApplication.postDelayed(new DeferredRadioUpdate(context, group, options, currentValue, startId + 20), 100);
		}
	}

	/**
	 * Adds a radio option to the group.
	 * 
	 * @param context
	 *            The context to use when loading views.
	 * @param item
	 *            The input item to show as an option.
	 * @param group
	 *            The group to add the item to.
	 * @param selectedValue
	 *            The currently selected value.
	 * @param index
	 *            The index of the option, used for the button id.
	 */
	private static void addRadioOption(Context context, ChoiceOption item, RadioGroup group,
			String selectedValue, int index) {
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = LayoutInflater.from(context);
		RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_combined_radiobutton, null);
		radioButton.setTypeface(AppUtils.getRegularFont());
		radioButton.setText(item.getText());
		// Button ids are index + 1, so an option's id is one more than its position in the options
		// list. The group's change listener can map the checked id back to an option from this.
		radioButton.setId(index + 1);
		radioButton.setTag(item);

		if (selectedValue.equals(item.getValue())) {
			radioButton.setChecked(true);
		}

		// Add the radioButton to the container.
		group.addView(radioButton, layoutParams);

		// Now lets add a divider below.
		RadioGroup.LayoutParams lineParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(1));
		View view = new View(context);
		view.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
		group.addView(view, lineParams);
	}

	/**
	 * This is INPUT_LIST_USER.
	 * 
	 * @param container
	 *            Reference to the container to add the link to.
	 * @param field
	 *            Reference to the field that we are going to add.
	 * @param text
	 *            The value we are rendering.
	 */
	private static View addSelectList(LinearLayout container, FormField field, String text) {
		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_inline_selectlist, null);

		// Determine the text that has the longest string length.
		String textOption = "";
		String[] values = field.getItemTexts();
		if (values != null) {
			for (String item : values) {
				// Determine which one is longer?
				textOption = item.length() > textOption.length() ? item : textOption;
			}
		}

		// Bind the spinner.
		Spinner spinner = (Spinner) view.findViewById(R.id.value);
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTypeface(AppUtils.getRegularFont());
		label.setText(Html.fromHtml(text));

		// mark error red
		if (field.hasRequiredMark()) {
			markError(label);
		}

		StaticLayout textLayout = new StaticLayout(label.getText(), label.getPaint(),
				AppUtils.getScreenWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		StaticLayout hintLayout = new StaticLayout(textOption, label.getPaint(), AppUtils.getScreenWidth(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		float width1 = textLayout.getLineWidth(0);
		float width2 = hintLayout.getLineWidth(0);

		// Update the spinner scaling.
		int availableWidth = AppUtils.getScreenWidth() - ((AppUtils.dpToPx(16) * 4) + AppUtils.dpToPx(8));
		if (width2 > width1 || width2 > (availableWidth / 2)) {
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) spinner.getLayoutParams();
			params2.width = availableWidth / 2;
		}

		// Fill it up.
		bindSpinner(field, spinner, view);
		view.setVisibility(field.isEnabled() ? View.VISIBLE : View.GONE);
		container.addView(view);
		return view;
	}

	private static void bindSpinner(FormField field, Spinner spinner, View view) {
		Context context = spinner.getContext();
		String[] options = field.getItemTexts();
		if (options != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			// The stored value is mapped to its display text. An empty result selects the null
			// item instead, and a text missing from the adapter gives position -1.
			String currentValue = field.getItemText(field.getValue());
			// Position lookup uses the adapter's equality on the display texts.
			spinner.setSelection(adapter.getPosition(currentValue.length() == 0 ? field.getNullItem() : currentValue));
		}

		// Attach ourself to the field and set the update event.
		field.setView(spinner);

		if (firstInput == null) {
			firstInput = spinner;
		}

		spinner.setOnItemSelectedListener(new SpinnerItemSelectListener(field));

		// When the spinner is itself the row view, no extra click listener is added, because a tap
		// already opens it.
		if (!(view instanceof Spinner)) {
			view.setOnClickListener(new SpinnerOpenClickListener(spinner));
		}
	}

	/**
	 * This is FORM_AddQuestionsCombined.
	 * 
	 * @param container
	 *            Reference to a container to add the question to.
	 * @param question
	 *            Reference to the question that we are going to display.
	 */
	private static View addQuestion(LinearLayout container, Segment question) {

		// Set the label.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View view = inflater.inflate(R.layout.form_combined_segment, null);

		// Register the question.
		if (!AppUtils.isEmpty(question.getId())) {
			registerQuestion(question.getId(), question);
		}
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTypeface(AppUtils.getRegularFont());
		label.setText(question.getLabel());
		if (question.isLabelMarked()) {
			markError(label);
		}

		// Update the summary (this is a combo question so this is like a summary).
		if (question.isSummarized()) {
			String summary = question.getValueSummary();
			TextView valueLabel = (TextView) view.findViewById(R.id.value);
			valueLabel.setTypeface(AppUtils.getRegularFont());

			// Hide the value component.
			if (AppUtils.isEmpty(summary)) {
				valueLabel.setVisibility(View.GONE);
			} else {
				valueLabel.setVisibility(View.VISIBLE);
				valueLabel.setText(summary);
			}
			// If we have completed all of the line items of the
			// question, we will update the status.
		} else if (question.isComplete()) {
			view.findViewById(R.id.complete).setVisibility(View.VISIBLE);
		}

		// Add the view and bind events.
		container.addView(view);
		// TagClickListener reads the question back from this tag.
		view.setTag(question);
		question.setView(view);

		// Attach ourself to the field and set the update event.
		if (firstInput == null) {
			firstInput = view;
		}

		view.setVisibility(question.isEnabled() ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new TagClickListener());

		return view;
	}

	/**
	 * Tests a stored answer to see if it is TRUE.
	 * 
	 * @param name
	 *            The name of the value to query for.
	 * @return FALSE if the answer is blank, false, 0, n or no; TRUE on any other result or if no answers are
	 *         loaded.
	 */
	public static boolean isAnswerTrue(String name) {
		AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
		if (store != null) {
			String value = store.getValue(name);
			// Any answer other than blank, false, 0, n or no counts as true, so unknown words such
			// as "maybe" return true.
			return !(value.length() == 0 || value.equalsIgnoreCase("false") || value.equals("0")
					|| value.equalsIgnoreCase("n") || value.equalsIgnoreCase("no"));
		}
		// Returns true when no answer store is loaded.
		return true;
	}

	/**
	 * Tests a stored answer to see if it is TRUE.
	 * 
	 * @param name
	 *            The name of the value to query for.
	 * @return FALSE if the answer is blank, false, 0, n or no; TRUE on any other result or if no answers are
	 *         loaded.
	 */
	public static boolean isFlagSet(String name) {
		AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
		if (store != null) {
			String value = store.getValue(name);
			if (value.length() == 0 || value.equalsIgnoreCase("false") || value.equals("0")
					|| value.equalsIgnoreCase("n") || value.equalsIgnoreCase("no")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This is ANSWER_CONTAINS.
	 * 
	 * @param name
	 *            The name of the value to query for.
	 * @param value
	 *            The value to compare against. Several values may be separated by commas.
	 * @return TRUE if the value exists and it matches at least one of the supplied values.
	 */
	public static boolean answerContains(String name, String value) {
		AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
		if (store != null) {
			String[] items = value.split(",");
			String otherValue = store.getValue(name);
			for (String item : items) {
				// Matching is exact and case-sensitive per comma-separated item, with no trimming.
				// Against "a, b" the answer "b" fails because that item is " b".
				if (otherValue.equals(item)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the replacements to use.
	 * 
	 * @return The replacements to use.
	 */
	@SuppressLint("SimpleDateFormat")
	public static HashMap<String, String> buildReplacements(int id, String ownerInfo) {

		HashMap<String, String> list = new HashMap<String, String>();

		// Parse the owner as a string or int value.
		if (ownerInfo.equalsIgnoreCase("Taxpayer") || ownerInfo.equals("1")) {
			list.put("{ownerName}", "Taxpayer");
			list.put("{owner}", "TAXPAYER");
			list.put("{ownerType}", "1");
			list.put("{ownerLetter}", "T");
		} else if (ownerInfo.equalsIgnoreCase("Spouse") || ownerInfo.equals("2")) {
			list.put("{ownerName}", "Spouse");
			list.put("{owner}", "SPOUSE");
			list.put("{ownerType}", "2");
			list.put("{ownerLetter}", "S");
		} else if (ownerInfo.equalsIgnoreCase("Joint") || ownerInfo.equals("3")) {
			list.put("{ownerName}", "Joint");
			list.put("{owner}", "JOINT");
			list.put("{ownerType}", "3");
			list.put("{ownerLetter}", "J");
		} else {
			list.put("{ownerName}", "Taxpayer");
			list.put("{owner}", "TAXPAYER");
			list.put("{ownerType}", "1");
			list.put("{ownerLetter}", "T");
		}

		list.put("{taxpayer}", TaxReturnHelper.getDisplayName("taxpayer"));
		list.put("{spouse}", TaxReturnHelper.getDisplayName("spouse"));
		list.put("{filingStatus}", TaxReturnHelper.getFilingStatusCode());
		// Always "False" in this build.
		list.put("{usingIPhone}", "False");

		// Add tax year information.
		ApplicationSettings settings = AppState.getInstance().getSettings();
		if (settings != null) {
			int year = settings.getTaxYear();
			list.put("{CurrentYear}", Integer.toString(year));
			// All year placeholders derive from one year. For example, 2020 gives Previous 2019,
			// next 2021 and previous-previous-previous 2017.
			list.put("{PreviousYear}", Integer.toString(year - 1));
			list.put("{nextTaxYear}", Integer.toString(year + 1));
			list.put("{currentTaxYear}", Integer.toString(year));
			list.put("{previousTaxYear}", Integer.toString(year - 1));
			list.put("{previousPreviousTaxYear}", Integer.toString(year - 2));
			list.put("{previousPreviousPreviousTaxYear}", Integer.toString(year - 3));

			list.put("{minBirthDate}", settings.getBirthDate());
			list.put("{maxBirthDate}", settings.getStartDate());
		}

		// Add date information.
		list.put("{date}", new SimpleDateFormat("MM/dd/yyyy").format(new Date()));

		// Here the record id comes from the caller and the stored count is not changed.
		list.put("{recId}", "" + String.valueOf(id));

		return list;
	}

	/**
	 * @param ownerInfo
	 *            Reference to owner information.
	 * @return The replacements to use.
	 */
	@SuppressLint("SimpleDateFormat")
	public static HashMap<String, String> buildReplacementsWithRecId(String ownerInfo) {

		HashMap<String, String> list = new HashMap<String, String>();

		// Parse the owner as a string or int value.
		if (ownerInfo.equalsIgnoreCase("Taxpayer") || ownerInfo.equals("1")) {
			list.put("{ownerName}", "Taxpayer");
			list.put("{owner}", "TAXPAYER");
			list.put("{ownerType}", "1");
			list.put("{ownerLetter}", "T");
		} else if (ownerInfo.equalsIgnoreCase("Spouse") || ownerInfo.equals("2")) {
			list.put("{ownerName}", "Spouse");
			list.put("{owner}", "SPOUSE");
			list.put("{ownerType}", "2");
			list.put("{ownerLetter}", "S");
		} else if (ownerInfo.equalsIgnoreCase("Joint") || ownerInfo.equals("3")) {
			list.put("{ownerName}", "Joint");
			list.put("{owner}", "JOINT");
			list.put("{ownerType}", "3");
			list.put("{ownerLetter}", "J");
		} else {
			list.put("{ownerName}", "Taxpayer");
			list.put("{owner}", "TAXPAYER");
			list.put("{ownerType}", "1");
			list.put("{ownerLetter}", "T");
		}

		list.put("{taxpayer}", TaxReturnHelper.getDisplayName("taxpayer"));
		list.put("{spouse}", TaxReturnHelper.getDisplayName("spouse"));
		list.put("{filingStatus}", TaxReturnHelper.getFilingStatusCode());
		list.put("{usingIPhone}", "False");

		// Add tax year information.
		ApplicationSettings settings = AppState.getInstance().getSettings();
		if (settings != null) {
			int year = settings.getTaxYear();
			list.put("{CurrentYear}", Integer.toString(year));
			list.put("{PreviousYear}", Integer.toString(year - 1));
			list.put("{nextTaxYear}", Integer.toString(year + 1));
			list.put("{currentTaxYear}", Integer.toString(year));
			list.put("{previousTaxYear}", Integer.toString(year - 1));
			list.put("{previousPreviousTaxYear}", Integer.toString(year - 2));
			list.put("{previousPreviousPreviousTaxYear}", Integer.toString(year - 3));

			list.put("{minBirthDate}", settings.getBirthDate());
			list.put("{maxBirthDate}", settings.getStartDate());
		}

		// Add date information.
		list.put("{date}", new SimpleDateFormat("MM/dd/yyyy").format(new Date()));

		// add unique id {recId}
		int id = AppState.getInstance().getAppData().getRecordCount() + 1;
		AppState.getInstance().getAppData().setRecordCount(id);
		list.put("{recId}", "" + String.valueOf(id));

		return list;
	}

	/**
	 * @return The replacements to use.
	 */
	@SuppressLint("SimpleDateFormat")
	public static HashMap<String, String> buildDefaultReplacements() {

		HashMap<String, String> list = new HashMap<String, String>();

		list.put("{ownerName}", "Taxpayer");
		list.put("{owner}", "TAXPAYER");
		list.put("{ownerType}", "1");
		list.put("{ownerLetter}", "T");

		list.put("{taxpayer}", TaxReturnHelper.getDisplayName("taxpayer"));
		list.put("{spouse}", TaxReturnHelper.getDisplayName("spouse"));
		list.put("{filingStatus}", TaxReturnHelper.getFilingStatusCode());
		list.put("{usingIPhone}", "False");

		// Add tax year information.
		ApplicationSettings settings = AppState.getInstance().getSettings();
		if (settings != null) {
			int year = settings.getTaxYear();
			list.put("{CurrentYear}", Integer.toString(year));
			list.put("{PreviousYear}", Integer.toString(year - 1));
			list.put("{nextTaxYear}", Integer.toString(year + 1));
			list.put("{currentTaxYear}", Integer.toString(year));
			list.put("{previousTaxYear}", Integer.toString(year - 1));
			list.put("{previousPreviousTaxYear}", Integer.toString(year - 2));
			list.put("{previousPreviousPreviousTaxYear}", Integer.toString(year - 3));

			list.put("{minBirthDate}", settings.getBirthDate());
			list.put("{maxBirthDate}", settings.getStartDate());
		}

		// Add date information.
		list.put("{date}", new SimpleDateFormat("MM/dd/yyyy").format(new Date()));

		// add unique id {recId}
		int id = AppState.getInstance().getAppData().getRecordCount() + 1;
		AppState.getInstance().getAppData().setRecordCount(id);
		list.put("{recId}", "" + String.valueOf(id));

		return list;
	}


}
