/*
 * Sends the fragment's captured photo and its mibiData to ItemLoader.queryItem on a background
 * thread, then handles the result on the UI thread. The photo is Base64 encoded. mibiData is
 * gzipped and Base64 encoded without newlines, and when that string reaches 2048 characters it is
 * rebuilt from the Parameters JSON with each UXP key removed. The CheckState result is stored in
 * the fragment's ocrResult, and onPostExecute uses it to choose between the failure view,
 * cancelTask and timeoutTask.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.os.AsyncTask;
import android.util.Base64;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.ItemLoader;
import com.fentafen.AtHome_1040EZ.type.CheckState;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task that submits the captured image and its data for OCR.
 */
class OcrSubmitTask extends AsyncTask<String, Void, CheckState> {

    final OcrTutorialFragment tutorialFragment;

    OcrSubmitTask(OcrTutorialFragment tutorialFragment){
        this.tutorialFragment = tutorialFragment;
    }

    @Override
    protected CheckState doInBackground(String... params) {

        CheckState formType = null;

        try {

            // base64 encoding of  the image
            String base64Image = new String(Base64.encode(tutorialFragment.photoData, Base64.DEFAULT));

            // mibiData's length only sets the buffer's starting capacity; the buffer still grows
            // if the gzip output is larger.
            ByteArrayOutputStream out = new ByteArrayOutputStream(tutorialFragment.mibiData.length());
            try {
                GZIPOutputStream gzipout = new GZIPOutputStream(out);
                gzipout.write(tutorialFragment.mibiData.getBytes());
                
                // Closing the gzip stream writes the remaining compressed data and trailer;
                // without it, out would hold an incomplete gzip stream.
                gzipout.close();
            } catch (IOException e) {

                ErrorLogger.logException(e);

            }

            // Base64.DEFAULT inserts line breaks, so they are stripped to send the value as a
            // single line.
            String final_String = new String(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).replace("\n", "");
            out.close();

            if(final_String.length() < 2048){
                if(ErrorLogger.debugEnabled){
                    AppUtils.writeExternalFile("/ocr_base64image.txt", base64Image);
                    AppUtils.writeExternalFile("/ocr_finalString.txt", final_String);
                }
                
                tutorialFragment.ocrResult = ItemLoader.queryItem(base64Image, final_String, tutorialFragment.taxpayerW2, tutorialFragment.getActivity());
            }else{
                // too large: resend the parameters without their "UXP" entry
                String X_MIBiRsp = "";
                try {
                    JSONObject obj = new JSONObject(tutorialFragment.mibiData);
                    JSONArray array = obj.getJSONArray("Parameters");
                    
                    // Every element loses its UXP key, but X_MIBiRsp keeps only the JSON of the
                    // last element; an empty array or a JSON error leaves it as the empty string.
                    for(int j = 0; j < array.length(); j++){
                        JSONObject mObject = array.getJSONObject(j);
                        mObject.remove("UXP");

                        X_MIBiRsp = mObject.toString();
                    }
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }

                ByteArrayOutputStream empty_out = new ByteArrayOutputStream();
                try {
                    GZIPOutputStream gzipout = new GZIPOutputStream(empty_out);
                    gzipout.write(X_MIBiRsp.getBytes());
                    gzipout.close();
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
                
                String empty_base64 = Base64.encodeToString(empty_out.toByteArray(), Base64.DEFAULT);
                empty_out.close();
    
                String empty_s = empty_base64.replace("\n", "");
                
                tutorialFragment.ocrResult = ItemLoader.queryItem(base64Image, empty_s, tutorialFragment.taxpayerW2, tutorialFragment.getActivity());
            }

            // Both branches set ocrResult, so the fragment holds the latest result before
            // onPostExecute runs.
            formType = tutorialFragment.ocrResult;
            return formType;

        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        // Any exception, including one from queryItem, ends here and yields null, which
        // onPostExecute treats as a failure.
        return null;
    }

    @Override
    protected void onPostExecute(CheckState formType) {
        // Runs on the UI thread. A null result and a disabled CheckState both hide loading, track
        // an ocr failure and show the failure view.
        if(formType == null) {
            tutorialFragment.hideLoading();
            AnalyticsTracker.trackImportComplete("ocr failure");
            tutorialFragment.showFailure();
        } else if(formType.getEnabled()) {
        	// On an enabled result the loading state stays up: a checked result is tracked as a
        	// smart import and starts cancelTask, while an unchecked one starts timeoutTask.
        	if(formType.getChecked()){
        		AnalyticsTracker.trackImportComplete("smart import success");
        		new Thread(tutorialFragment.cancelTask).start();
        	} else {
	            AnalyticsTracker.trackImportComplete("ocr success");
	            new Thread(tutorialFragment.timeoutTask).start();
        	}
        } else {
        	tutorialFragment.hideLoading();
            AnalyticsTracker.trackImportComplete("ocr failure");
        	tutorialFragment.showFailure();
        }
    }
}
