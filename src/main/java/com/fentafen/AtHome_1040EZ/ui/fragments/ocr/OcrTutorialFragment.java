/*
 * Plays a short W-2 capture tutorial, opens the MiSnap camera, shows the captured photo for
 * review, and routes the user to the W-2 income form. onCreateView schedules TutorialStepTask two
 * seconds later; that task starts the demo video and TutorialTextTask, and the two tasks enable
 * the take-photo button through enableSkip. The camera reply lands in onActivityResult, which
 * stores photoData and mibiData and slides in the review panel. The failed flag allows one retry:
 * the first showFailure call shows the failure panel, and a second call gives up and opens a blank
 * form.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.type.CheckState;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.ui.animation.AnimationUtils2;
import com.miteksystems.misnap.MiSnap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class OcrTutorialFragment extends BaseFragment
{
    /**
     * These codes equal the two cases handled by UploadResultHandler, 9 for success and 10 for
     * failure.
     */
    private final int                 uploadSuccessMessage = 9;
    private final int                 uploadFailMessage    = 10;
    /**
     * Read once when the fragment is built. After enableSkip has stored true, later instances
     * enable the take-photo button as soon as tutorial step two starts.
     */
    boolean                           canSkipTutorial      = AppUtils.getBooleanPref("canSkipTutorial", false);
    /**
     * Set from the MiSnap reply in onActivityResult. This field and photoData stay null until a
     * capture returns.
     */
    String                            mibiData;
    byte[]                            photoData;
    CheckState                        ocrResult;
    /**
     * When false, the skip button's label is changed to the continue-without-W-2 text in
     * onCreateView.
     */
    boolean                           fromIncome           = false;
    /**
     * Picks owner code "1" or "2" and whether taxpayer or spouse personal info is filled in
     * UploadResultHandler.
     */
    boolean                           taxpayerW2           = true;
    /**
     * Set by the first showFailure call. Afterwards, Back from review shows the failure panel, and
     * the next failure opens a blank form.
     */
    private boolean                   failed               = false;
    /**
     * Starts from the stored status. It is written back with setFilingStatus before either path
     * opens the income form.
     */
    String                            filingStatus         = TaxReturnHelper.getFilingStatus();
    String                            formOwner            = "taxpayer";
    private TextView                  takePhotoView;
    /**
     * Incremented by TutorialTextTask on each run. A value of 1 shows the lighting hint; any later
     * value shows the corners hint and enables skipping.
     */
    int                               tutorialTextStep     = 0;

    final Handler                     handler              = new UploadResultHandler(this);
    /**
     * Kept as fields so that onDestroyView can remove exactly these posted instances.
     */
    final Runnable                    tutorialStartTask    = new TutorialStepTask(this);
    final Runnable                    textCycleTask        = new TutorialTextTask(this);
    final Runnable                    timeoutTask          = new OcrPrepareRunnable(this);
    final Runnable                    cancelTask           = new OcrNotifyRunnable(this);

    @Override
    public String getTitle()
    {
        return "OcrTutorialFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.trackPage("myforms", "take a photo");

        // Extras override the field defaults; a missing filingStatus extra keeps the stored value,
        // and a missing form_owner extra leaves null, which the checks below turn back into defaults.
        if (getActivity() != null)
        {
            Bundle intentExtra = getActivity().getIntent().getExtras();
            if (intentExtra != null)
            {
                taxpayerW2 = intentExtra.getBoolean("taxpayerW2", true);
                fromIncome = intentExtra.getBoolean("fromIncome", false);
                filingStatus = intentExtra.getString("filingStatus", filingStatus);
                formOwner = intentExtra.getString("form_owner");
            }
            if (AppUtils.isEmpty(filingStatus)) filingStatus = "1";
            if (AppUtils.isEmpty(formOwner)) formOwner = "taxpayer";
        }
    }

    // Setup action bar title
    @Override
    public void configureActionBar(BaseActivity activity)
    {
        activity.getTitleBar().setTitle(R.string.ocr_take_photo_title);
        super.configureActionBar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_ocr_tutorial, container, false);

        takePhotoView = (TextView) rootView.findViewById(R.id.take_photo_layout);
        takePhotoView.setTypeface(AppUtils.getBoldFont());
        // Stays disabled, and does nothing on tap, until enableSkip colours it, enables it and
        // gives it a listener.
        takePhotoView.setEnabled(false);

        TextView takePhotoLine1Txt = (TextView) rootView.findViewById(R.id.take_photo_line1_txt);
        takePhotoLine1Txt.setTypeface(AppUtils.getRegularFont());
        String takePhotoLine1Text = getString(R.string.take_photo_w2_text);
        // Line breaks in the resource become spaces, so the line wraps only by the view's width.
        takePhotoLine1Text = takePhotoLine1Text.replace("\n", " ");
        takePhotoLine1Txt.setText(takePhotoLine1Text);

        TextView takePhotoLine2Txt = (TextView) rootView.findViewById(R.id.take_photo_line2_txt);
        takePhotoLine2Txt.setTypeface(AppUtils.getRegularFont());

        TextView tutorialNote = (TextView) rootView.findViewById(R.id.tutorial_txt);
        tutorialNote.setTypeface(AppUtils.getRegularFont());

        TextView skipView = (TextView) rootView.findViewById(R.id.no_thanks_layout);
        // Coming from the income screen keeps the layout's own label; any other entry offers
        // continuing without a W-2.
        if (!fromIncome)
        {
            skipView.setText(getString(R.string.continue_without_w2));
        }
        skipView.setTypeface(AppUtils.getBoldFont());
        skipView.setOnClickListener(new OcrNextClickListener(this));

        VideoView video = (VideoView) rootView.findViewById(R.id.ocr_video);
        // The video is only loaded here; TutorialStepTask starts playback.
        video.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131099650"));

        // Step two begins 2000 ms after the view is created. onDestroyView cancels it if the view
        // is destroyed first.
        TaxPrepMobileApplication.postDelayed(tutorialStartTask, 2000);

        return rootView;
    }

    @Override
    public void onPause()
    {
        // Show the first tutorial step again
        rootView.findViewById(R.id.ocr_tutorial_step1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ocr_tutorial_step2).setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // Removing both pending runnables keeps them from reaching rootView after the view is
        // gone.
        TaxPrepMobileApplication.removeCallbacks(tutorialStartTask);

        TaxPrepMobileApplication.removeCallbacks(textCycleTask);

        super.onDestroyView();
    }

    // On activity result from Mitek Camera SDK
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled reply or one without data leaves the current screen as it was. The request
        // code is not checked.
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            try
            {
                photoData = data.getByteArrayExtra("com.miteksystems.misnap.PICTURE");
                mibiData = data.getStringExtra("com.miteksystems.misnap.MIBI_DATA");
                AppUtils.applyLocale(getActivity());
                ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.ocr_review_photo_title);

                ImageView ocrImage = (ImageView) rootView.findViewById(R.id.ocr_image);
                // photoData holds encoded image bytes. A null extra makes photoData.length throw,
                // and the catch below logs it with no UI change.
                Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);

                if (ErrorLogger.debugEnabled) // Save pre-rotated image in Debug Mode
                {
                    File path = Environment.getExternalStorageDirectory();
                    File dir = new File(path.getPath() + "/ocr_use_photo.png");
                    dir.createNewFile();
                    FileOutputStream imageFile = new FileOutputStream(dir);
                    // A compress failure is only printed, and the stream is still closed in
                    // finally, so the review continues either way.
                    try
                    {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, imageFile);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            if (imageFile != null) imageFile.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // A 90 degree rotation swaps the sides, so a 1600x1200 capture is shown as
                // 1200x1600.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotatedBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // The original bitmap is recycled only after the rotated copy has been placed in
                // the ImageView.
                if (rotatedBitmap != null)
                {
                    ocrImage.setImageBitmap(rotatedBitmap);
                    bitmap.recycle();
                }

                TextView retake = (TextView) rootView.findViewById(R.id.review_retake);
                retake.setTypeface(AppUtils.getRegularFont());
                retake.setOnClickListener(new OcrActionClickListener(this));

                TextView usePhoto = (TextView) rootView.findViewById(R.id.review_usephoto);
                usePhoto.setTypeface(AppUtils.getRegularFont());
                usePhoto.setOnClickListener(new OcrSubmitClickListener(this));

                // Sliding in the review panel and hiding the failure panel produces the state that
                // handleBackPressed tests for.
                AnimationUtils2.slideInDefault(rootView.findViewById(R.id.ocr_review), null, 0L);
                rootView.findViewById(R.id.ocr_failure).setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public boolean handleBackPressed()
    {
        try
        {
            View review = rootView.findViewById(R.id.ocr_review);
            // Back while the review panel is visible slides it out and restores the panel beneath
            // it: the failure panel after a failure, otherwise the tutorial. Returning true
            // consumes the event.
            if (review.getVisibility() == View.VISIBLE)
            {
                if (failed)
                {
                    rootView.findViewById(R.id.ocr_failure).setVisibility(View.VISIBLE);
                }
                else
                {
                    rootView.findViewById(R.id.ocr_tutorial_container).setVisibility(View.VISIBLE);
                }
                AnimationUtils2.slideOut(review, null, 0L);
                return true;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        // In any other state, or after an exception, the default back behaviour runs.
        return super.handleBackPressed();
    }

    void enableSkip()
    {
        try
        {
            // The preference is saved first, so it persists even when the view is not there yet.
            // This makes later fragments start with canSkipTutorial true.
            AppUtils.putBooleanPref("canSkipTutorial", true);

            // takePhotoView is null before onCreateView has run, and in that case only the
            // preference changes.
            if (takePhotoView != null)
            {
                takePhotoView.setTextColor(getResources().getColor(R.color.white));
                takePhotoView.setEnabled(true);
                takePhotoView.setOnClickListener(new OcrRetryClickListener(this));
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    void closeRelatedActivities()
    {
        try
        {
            // Failures, such as a call with no activity attached, are logged and not thrown, so
            // callers still go on to start the next screen.
            getActivity().sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    void showFailure()
    {
        // A second failure gives up on the camera and opens a blank W-2 form.
        if (failed)
        {
            proceedToIncomeForm();
            return;
        }

        try
        {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.w2_error);
            rootView.findViewById(R.id.ocr_failure).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ocr_tutorial_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.ocr_review).setVisibility(View.GONE);
            // Set inside the try, so the next call takes the early return above only if this panel
            // setup got this far.
            failed = true;
            takePhotoView.setText(R.string.try_again);
            // Replaces the listener that enableSkip set, so Try Again reopens the camera directly.
            takePhotoView.setOnClickListener(new StartCameraListener(this));
            // The skip button now leads to a blank form through ContinueListener.
            rootView.findViewById(R.id.no_thanks_layout).setOnClickListener(new ContinueListener(this));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    void proceedToIncomeForm()
    {
        try
        {
            // Related activities are closed and the filing status is stored before the income form
            // starts. This activity then finishes, so Back does not return to the tutorial.
            closeRelatedActivities();
            TaxReturnHelper.setFilingStatus(filingStatus);
            // newForm is true here, and the mapping comes from the owner alone. The OCR path in
            // UploadResultHandler instead passes ocrSuccess, fromOCR and replacements built from a
            // record id.
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", IncomeFormFragment.class.getName())
                    .putExtra("form_owner", formOwner).putExtra("form", "W2")
                    .putExtra("mapping", FormHelper.buildReplacementsWithRecId(formOwner).toString()).putExtra("newForm",
                            true));
            getActivity().finish();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    void launchCamera()
    {
        try
        {
            // MiSnap job settings for capturing a W-2
            JSONObject jsonSetting = new JSONObject();
            // MiSnap reads its job settings as one JSON string, with every value given as text.
            jsonSetting.put("Name", "W2");
            jsonSetting.put("AnimationRectangleColor", "7fba00");

            jsonSetting.put("TutorialBrandNewUserDuration", "3000");

            jsonSetting.put("ButtonFirstTimeTutorialContinue", "");

            jsonSetting.put("CameraSharpness", "850");

            Intent miSnap = new Intent(getActivity(), MiSnap.class);
            miSnap.putExtra("com.miteksystems.misnap.JobSettings", jsonSetting.toString());
            // The visit flag is stored before the camera opens, so it is set even if the capture
            // is cancelled.
            ServiceFacade.saveIfChanged(getActivity(), "VISITEDOCRORMYTAXFORMS", "true");
            // onActivityResult acts on any RESULT_OK reply that carries data, whatever the request
            // code.
            startActivityForResult(miSnap, 3);
            AnalyticsTracker.trackImportStart();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
