/*
 * Collects form validation errors and draws them in a banner whose height is animated between
 * sizes. Counts, current height, cached collapsed height and the animation flag are static, so all
 * banners in the process share one state. saveCounts and restoreCounts stash the live counts and
 * zero them, then bring them back. showErrorList fills and expands the banner with every message.
 * showErrors later shrinks an expanded banner to its collapsed "view errors" form, and
 * ErrorBannerListener records the final height when that animation ends. Each error instance only
 * carries its message text after placeholder replacement.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.ui.animation.AnimationUtils2;

import java.util.ArrayList;

public class ErrorBanner
{
	/**
	 * Holding area for the live counts while saveCounts has them zeroed. restoreCounts copies them
	 * back and clears this area.
	 */
	private static int	savedErrorCount;
	private static int	savedErrorHeight;

	private static int	errorCount	= 0;
	static int			errorHeight	= 0;

	/**
	 * Height of the banner without error text, measured once and then reused. Zero means not yet
	 * measured.
	 */
	private static int	cachedHeight = 0;

	/**
	 * Set when showErrors starts a collapse and cleared by ErrorBannerListener at its end. While
	 * it is set, further showErrors calls do nothing.
	 */
	static boolean		animating	= false;

	public String		text;

	public ErrorBanner() {
	}

	public ErrorBanner(String text) {
		this.text = AppUtils.applyReplacements(text, FormHelper.buildDefaultReplacements());
	}
	
	/**
	 * Must be paired with restoreCounts, which also zeroes the saved values. Calling restoreCounts
	 * twice would therefore leave the counts at zero.
	 */
	public static void saveCounts() {
		savedErrorCount = ErrorBanner.errorCount;
		savedErrorHeight = ErrorBanner.errorHeight;
		ErrorBanner.errorCount = 0;
		ErrorBanner.errorHeight = 0;
	}
	
	public static void restoreCounts() {
		ErrorBanner.errorCount = savedErrorCount;
		ErrorBanner.errorHeight = savedErrorHeight;
		savedErrorCount = 0;
		savedErrorHeight = 0;
	}

    public static void resetCounts() {
        ErrorBanner.errorCount = 0;
        ErrorBanner.errorHeight = 0;
        savedErrorCount = 0;
        savedErrorHeight = 0;
    }

    public static boolean hasSavedErrors() {
        return savedErrorCount > 0;
    }

	public static boolean hasErrors()
	{
		return errorCount > 0;
	}

	public static int getErrorCount()
	{
		return errorCount;
	}

	public static int incrementErrorCount()
	{
		return ++ErrorBanner.errorCount;
	}
	
	/**
	 * Never drops below zero. At zero it returns 0 and leaves the count unchanged.
	 */
	public static int decrementErrorCount() {
		if (ErrorBanner.errorCount > 0) {
			return --ErrorBanner.errorCount;
		}
		else {
			return ErrorBanner.errorCount;
		}
	}

    public static int decrementSavedErrorCount() {
        if (ErrorBanner.savedErrorCount > 0) {
            return --ErrorBanner.savedErrorCount;
        }
        else {
            return ErrorBanner.savedErrorCount;
        }
    }

    public static void hideErrors(View view)
	{
		View errorContainer = view.findViewById(R.id.error_container);
		
		// animate height back to zero
		AnimationUtils2.animateHeight(errorContainer, ErrorBanner.errorHeight, 0, null);
		
		// The stored height is reset right away rather than when the animation ends, so the next
		// showErrorList grows from zero.
		ErrorBanner.errorHeight = 0;
	}

	public static void showErrors(View view)
	{
		if (!ErrorBanner.animating)
		{
			// With null text this yields the collapsed height, taken from the cache after the
			// first measurement.
			int dstHeight = ErrorBanner.measureErrorHeight(view, null);

			// only execute if heights differ
			if ((ErrorBanner.errorHeight > 0) && (ErrorBanner.errorHeight != dstHeight))
			{
				View errorContainer = view.findViewById(R.id.error_container);

				View errorsText = errorContainer.findViewById(R.id.errors_text);
				AnimationUtils2.fadeOut(errorsText, null, 200L, 500);

				View errorsLabel = errorContainer.findViewById(R.id.errors_label);
				AnimationUtils2.fadeOut(errorsLabel, null, 0L, 500);

				View viewErrors = errorContainer.findViewById(R.id.view_errors_label);
				AnimationUtils2.fadeIn(viewErrors, null, 0L, 500);

				// animate height from current height to new measured height
				AnimationUtils2.animateHeight(view.findViewById(R.id.error_container), ErrorBanner.errorHeight, dstHeight, new ErrorBannerListener(
                        errorContainer));

				// Collapse runs only from a banner that is already open, meaning a positive height
				// that differs from the collapsed size.
				ErrorBanner.animating = true;
			}
		}
	}
	
 	public static void showErrorList(ArrayList<ErrorBanner> errors, View view) 
 	{
		// Messages are joined as HTML lines, each with the same leading marker. An empty list
		// produces no text, and then the banner is left untouched.
		StringBuilder errtext = new StringBuilder();
		for (ErrorBanner error : errors)
		{
			if (errtext.length() > 0)
			{
				errtext.append("<br>");
			}
			errtext.append("&#149; ");
			errtext.append(error.text);
		}
		
		if (errtext.length() > 0) {
			View errorContainer = view.findViewById(R.id.error_container);

			TextView errorsText = (TextView) errorContainer.findViewById(R.id.errors_text);
			errorsText.setTypeface(AppUtils.getRegularFont());
			errorsText.setText(Html.fromHtml(errtext.toString()));
			
			if (errorsText.getVisibility() == View.GONE){
                AnimationUtils2.fadeIn(errorsText, null, 0L, 500);
			}

			TextView viewErrors = (TextView) errorContainer.findViewById(R.id.view_errors_label);
			viewErrors.setTypeface(AppUtils.getBoldFont());
			viewErrors.setVisibility(View.GONE);

			TextView errorsLabel = (TextView) errorContainer.findViewById(R.id.errors_label);
			errorsLabel.setTypeface(AppUtils.getBoldFont());
			errorsLabel.setVisibility(View.VISIBLE);

			// The target height is measured from the same HTML text that was just set, so the
			// animation ends at the height the wrapped text needs.
			int dstHeight = ErrorBanner.measureErrorHeight(view, Html.fromHtml(errtext.toString()));

			// animate height from current height to new measured height
			AnimationUtils2.animateHeight(errorContainer, ErrorBanner.errorHeight, dstHeight, new ViewHeightReader(errorContainer));
			
			// Clicks on the container go to a toggle listener that receives the view and the raw
			// HTML text.
			errorContainer.setOnClickListener(new ErrorsToggleListener(errorContainer,view,errtext));
		}
	}

	/**
	 * Measures the height the error container needs. The height without error
	 * text is cached after the first measurement.
	 */
	static int measureErrorHeight(View view, CharSequence errorText)
	{
		int dstHeight;
		
		// Only the no-text measurement is cached. A call with text always measures again, because
		// the height depends on the message.
		if (errorText == null && ErrorBanner.cachedHeight != 0){
			dstHeight = ErrorBanner.cachedHeight;
		}
		else {
			View errorContainer = view.findViewById(R.id.error_container);
			
			int width;
			// The height is built as 32dp of fixed padding, plus the wrapped text height and 16dp
			// when text is given, plus the label height. For example, a 40px text block at density
			// 1 with a 20px label gives 32+40+16+20 = 108px.
			dstHeight = AppUtils.dpToPx(32.0);
			if (errorText != null)
			{
				// Text wraps at the screen width less 64dp, which leaves room for the container's
				// side margins.
				width = AppUtils.getScreenWidth() - AppUtils.dpToPx(64.0);
				TextView errorsText = (TextView) errorContainer.findViewById(R.id.errors_text);
				StaticLayout textLayout = new StaticLayout(errorText, errorsText.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
				dstHeight += textLayout.getHeight() + AppUtils.dpToPx(16.0);
			}
				
			TextView errorsLabel = (TextView) errorContainer.findViewById(R.id.errors_label);
			width = AppUtils.getScreenWidth();
			StaticLayout labelLayout = new StaticLayout(errorsLabel.getText(), errorsLabel.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			dstHeight += labelLayout.getHeight();
			if (errorText == null) {
				ErrorBanner.cachedHeight = dstHeight;
			}
		}
		return dstHeight;
	}
 }
