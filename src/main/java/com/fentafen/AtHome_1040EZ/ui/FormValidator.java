/*
 * Checks that a form's fields are filled in and meet their constraints, adds one ErrorBanner per
 * problem to the caller's list, and marks failing labels or fields. A validator built from a
 * Chapter sends every visible, enabled segment of each visible section through validateSection,
 * then checks extra question ids. A validator built from a single Segment checks only that segment
 * through validateSelf. Each field gets a required check first. It then gets at most one of the
 * match, no-match, mask, min-length, min-value, max-value and source checks, which run in that
 * order and stop at the first failure.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.res.Resources;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.type.Chapter;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.FormSection;
import com.fentafen.AtHome_1040EZ.type.Section;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;

public class FormValidator {
	/**
	 * Only the Chapter constructors set this, and only when the chapter is non-null; validate
	 * returns false while it is null.
	 */
	Chapter form;
	/**
	 * Only the Segment constructor sets this, and validateSelf checks it.
	 */
	Segment section;
	/**
	 * Optional question ids that are checked for completeness after the section walk; null skips
	 * that step.
	 */
	ArrayList<String> fieldIds;
	
	public FormValidator(Chapter form) {
		this(form,null);
	}
	
	public FormValidator(Chapter form, ArrayList<String> fieldIds) {
		if(form != null) {
			this.form = form;
			this.fieldIds = fieldIds;
			// Loads the chapter's sections up front so that validate can iterate them.
			form.loadSections();
		}
	}
	
	public FormValidator(Segment section) {
		this.section = section;
		this.section.setParentEnabled(true);
	}
	
	/**
	 * Returns true only when the errors list is empty afterwards, so entries the caller added
	 * earlier also make it fail; the per-segment results are not used directly.
	 */
	public boolean validate(ArrayList<ErrorBanner> errors) {
		boolean success = false;
		if(form != null) {
			Resources res = TaxPrepMobileApplication.getInstance().getResources();
			//Look at every section in the form and mark any field that is required but does not have a value
			for(int i = 0; i < form.getSections().size(); i++) {
				Section section = form.getSections().get(i);
				if(section.isVisible()) {
					for(int d = 0; d < section.getSegments().size(); d++) {
						Segment segment = section.getSegments().get(d);
						// Clears earlier label errors on every segment of a visible section,
						// including the ones skipped below, so marks from a previous run do not
						// remain.
						segment.clearLabelError();
						if(segment.isVisible() && segment.isEnabled()) {
							// Combined-display segments stop at the first empty required field and
							// give a single segment-level message; other segments report each
							// field.
							validateSection(segment,errors,segment.isDisplayCombined());
						}
					}
				}
			}
			//Look at given array of field Ids to mark field labels
			if(fieldIds != null) {
				for(String id : fieldIds) {
					Segment segment = FormHelper.getQuestion(id);
					// Fails any listed question whose segment is not complete. The segment's own
					// error message, if set, replaces the templated "is required" text, which uses
					// the segment label as {item}.
					if(segment != null && !segment.isComplete()) {
						String msg = !AppUtils.isEmpty(segment.getErrorMsg()) ? segment.getErrorMsg() :
							res.getString(R.string.form_error_is_required).replace("{item}",segment.getLabel());
						errors.add(new ErrorBanner(msg));
						segment.markLabelError();
					}
				}
			}
			if(errors.size() == 0) {
				success = true;
			}
		}
		return success;
	}
	
	//Validate only the segment given to the constructor
	public boolean validateSelf(ArrayList<ErrorBanner> errors) {
		Segment parent = section;
		// exitOnFail is false, so each failing field gets its own message and a full pass marks
		// the segment complete.
		return validateSection(parent,errors,false);
	}
	
	/**
	 * Returns false for a null segment. Otherwise it returns true unless a visible, enabled field
	 * in an active row fails a check. With exitOnFail, the first empty required field adds one
	 * segment-level error, marks the segment label and returns at once. Without it, every failure
	 * is collected and failing fields are flagged for refresh. A null errors list still validates
	 * and marks, but adds no messages.
	 */
	public boolean validateSection(Segment parent, ArrayList<ErrorBanner> errors, boolean exitOnFail) {
		boolean success = false;
		if(parent != null) {
			Resources res = TaxPrepMobileApplication.getInstance().getResources();
			success = true;
			//Iterate through every row looking for unfilled required fields
			for(int s = 0; s < parent.getRows().size(); s++) {	
				FormSection row = parent.getRows().get(s);
				//Style label to indicate validation error, or non-validation error
				row.styleLabel();
				// Every row's label is styled, but fields are checked only in active rows.
				if(row.isActive()) {
					//Iterate through every field, looking for unfilled required fields
					for(int i = 0; i < row.getInputs().size(); i++) {
						FormField field = row.getInputs().get(i);
						//Only validate visible and enabled fields
						if(field.isVisible() && field.isEnabled()) {
							String value = field.getValue();
							boolean emptyField = false;
							//Required validation
							if(field.isRequired()) {
								//Ensure that dates without values parse to an empty date rather than to 01/01/1970
								if(!AppUtils.isEmpty(value)) {
									if(field.getInputType().equals("datepicker") && AppUtils.parseDateMillis(value) == 0) {
										value = null;
									}
								}
								if(AppUtils.isEmpty(value)) {
									emptyField = true;
									success = false;
									if(exitOnFail) {
										if(errors != null) {
											String msg = null;
											//Check for error override text
											if(!AppUtils.isEmpty(parent.getErrorMsg())) {
												msg = parent.getErrorMsg();
											}
											else {
												String label = parent.getTitle();
												// The label falls back from title to heading to
												// label, and a trailing period is dropped, so a
												// title "Income." becomes "Income" in the message.
												if(label.length() == 0) label = parent.getHeading();
												if(label.length() == 0) label = parent.getLabel();
												if(label.endsWith(".")) {
													label = label.substring(0,label.length()-1);
												}
												msg = res.getString(R.string.form_error_is_required).replace("{item}",label);
											}
											errors.add(new ErrorBanner(msg));
										}
										parent.markLabelError();
										return success;
									}
									else {
										if(errors != null) {
											// One trailing colon is dropped from field labels, so
											// "Last name:" becomes "Last name"; the checks below
											// do the same.
											String label = field.getDisplayText();
											if(label.endsWith(":")) {
												label = label.substring(0,label.length()-1);
											}
											//Little bit of paranoia to prevent empty label
											if(AppUtils.isEmpty(label) && parent.isDisplayCombined()) {
												label = parent.getTitle();
												if(label.length() == 0) label = parent.getHeading();
												if(label.length() == 0) label = parent.getLabel();
											}
											String msg = null;
											//Check for error override text
											if(!AppUtils.isEmpty(field.getErrorText())) {
												msg = field.getErrorText();
											}
											else {
												msg = res.getString(R.string.form_error_is_required).replace("{item}",label);
											}
											errors.add(new ErrorBanner(msg));
										}
										field.markRefreshPending();
										success = false;
									}	//End of exitOnFail
								}	//End check against empty value
							}	//End required validation
							
							//Do not continue on to following validations if required validation has already failed
							if(!emptyField) {
								//Match validation
								if(field.getMatch().length() > 0) {
									// The target field is looked up by id across the form; if it
									// is not found, the check is skipped rather than failed.
									FormField match = FormHelper.getField(field.getMatch());
									if(match != null) {
										if(!field.sameTextAs(match)) {
											success = false;
											if(errors != null) {
												String label = field.getDisplayText();
												String matchLabel = match.getDisplayText();
												if(label.endsWith(":")) {
													label = label.substring(0,label.length()-1);
												}
												if(matchLabel.endsWith(":")) {
													matchLabel = matchLabel.substring(0,matchLabel.length()-1);
												}
												String msg = res.getString(R.string.form_error_must_match).replace("{item1}",label).replace("{item2}",matchLabel);
												errors.add(new ErrorBanner(msg));
											}
											field.markRefreshPending();
											continue;
										}
									}
								}	//End match validation
								
								//No-Match validation
								if(field.getNoMatch().length() > 0) {
									// This is the reverse of the match check: the field fails when
									// its text equals the referenced field's text.
									FormField match = FormHelper.getField(field.getNoMatch());
									if(match != null) {
										if(field.sameTextAs(match)) {
											success = false;
											if(errors != null) {
												String label = field.getDisplayText();
												String matchLabel = match.getDisplayText();
												if(label.endsWith(":")) {
													label = label.substring(0,label.length()-1);
												}
												if(matchLabel.endsWith(":")) {
													matchLabel = matchLabel.substring(0,matchLabel.length()-1);
												}
												String msg = res.getString(R.string.form_error_cannot_match).replace("{item1}",label).replace("{item2}",matchLabel);
												errors.add(new ErrorBanner(msg));
											}
											field.markRefreshPending();
											continue;
										}
									}
								}	//End No-Match validation
								
								//Mask validation
								if(field.getMask().length() > 0) {
									// A value is incomplete when masking gives a non-empty result
									// shorter than the mask; an empty masked result is not
									// reported here.
									String maskedValue = AppUtils.applyFormatMask(value,field.getMask());
									if(maskedValue.length() > 0) {
										if(maskedValue.length() < field.getMask().length()) {
											success = false;
											if(errors != null) {
												String label = field.getDisplayText();
												if(label.endsWith(":")) {
													label = label.substring(0,label.length()-1);
												}
												// The count leaves out dashes, so an 11-character
												// mask with two dashes gives 9 and the nine_text
												// word. Counts other than 5, 9 or 10 replace {count}
												// with an empty string.
												int maskCount = field.getMask().replace("-","").length();
												String maskLength = "";
												switch(maskCount) {
													case 5: maskLength = res.getString(R.string.five_text); break;
													case 9: maskLength = res.getString(R.string.nine_text); break;
													case 10: maskLength = res.getString(R.string.ten_text); break;
												}
												String msg = res.getString(R.string.form_error_mask_failure).replace("{item}",label).replace("{count}",maskLength);
												errors.add(new ErrorBanner(msg));
											}
											field.markRefreshPending();
											continue;
										}
									}
								}	//End Mask validation
								
								//Minlength validation
								if(field.getMinLength().length() > 0) {
									// Length is counted in characters, so a minlength of "4" fails
									// a three-character value.
									int minLen = AppUtils.parseIntSafe(field.getMinLength());
									if(value.length() < minLen) {
										success = false;
										if(errors != null) {
											String label = field.getDisplayText();
											if(label.endsWith(":")) {
												label = label.substring(0,label.length()-1);
											}
											String msg = res.getString(R.string.form_error_min_length).replace("{item}",label).replace("{minlength}",field.getMinLength());
											errors.add(new ErrorBanner(msg));
										}
										field.markRefreshPending();
										continue;
									}
								}	//End Minlength validation
								
								//Minvalue validation
								if(field.getMinValue().length() > 0 && !field.getInputType().equals("datepicker")) {
									// An empty value always fails. Otherwise the value fails when
									// its parsed integer is below the minimum, so a minvalue of
									// "18" rejects "17". Date pickers skip this check and the max
									// check.
									int minVal = AppUtils.parseIntSafe(field.getMinValue());
									int val = AppUtils.parseIntSafe(value);
									if(value.length() == 0 || val < minVal) {
										success = false;
										if(errors != null) {
											String label = field.getDisplayText();
											if(label.endsWith(":")) {
												label = label.substring(0,label.length()-1);
											}
											String msg = res.getString(R.string.form_error_min_value).replace("{item}",label).replace("{minvalue}",field.getMinValue());
											errors.add(new ErrorBanner(msg));
										}
										field.markRefreshPending();
										continue;
									}
								}
								
								//Maxvalue Validation
								if(field.getMaxValue().length() > 0 && !field.getInputType().equals("datepicker")) {
									int maxVal = AppUtils.parseIntSafe(field.getMaxValue());
									int val = AppUtils.parseIntSafe(value);		
									// Only values above the maximum fail, so a maxvalue of "100"
									// rejects "150" and the maximum itself passes.
									if(val > maxVal) {
										success = false;
										if(errors != null) {
											String label = field.getDisplayText();
											if(label.endsWith(":")) {
												label = label.substring(0,label.length()-1);
											}
											String msg = res.getString(R.string.form_error_max_value).replace("{item}",label).replace("{maxvalue}",field.getMaxValue());
											errors.add(new ErrorBanner(msg));
										}
										field.markRefreshPending();
										continue;
									}
								}
								
								//Field-level-defined source validation
								if(field.isValidate()) {
									// A non-empty string from resolveValue is treated as the error
									// message and shown unchanged.
									String msg = FormHelper.resolveValue(field.getId(),field.getPath(),value);
									if(!AppUtils.isEmpty(msg)) {
										success = false;
										if(errors != null) {
											errors.add(new ErrorBanner(msg));
										}
										field.markRefreshPending();
										continue;
									}
								}
							}	//End check for no failure on required validation (Match,No-Match,Mask,Minlength,FieldSource)
						}	//End check for visibility and enabled
					} //End Iterating through every field
				}	//End check for active row
			}	//End iterating through every row
			//A segment that passes validation is marked complete
			if(success && !exitOnFail) {
				// Segments validated with exitOnFail are never marked complete here, even when
				// they pass.
				parent.setComplete(true);
			}
		}	//End check for null segment
		return success;
	}
}
