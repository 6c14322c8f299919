/*
 * Stand-in for the MiSnap camera capture SDK, which no registry serves. It is not the SDK: it opens
 * no camera. It takes the job settings the app passes, draws a small form-like picture as the
 * "capture", and hands it back as a JPEG together with a MIBI data JSON whose "Parameters" entry
 * echoes the job settings plus a "UXP" trail, under the result extras the app reads.
 */
package com.miteksystems.misnap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class MiSnap extends Activity {

    static final String JOB_SETTINGS = "com.miteksystems.misnap.JobSettings";
    static final String PICTURE = "com.miteksystems.misnap.PICTURE";
    static final String MIBI_DATA = "com.miteksystems.misnap.MIBI_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject job;
        try {
            String settings = getIntent().getStringExtra(JOB_SETTINGS);
            job = new JSONObject(settings == null ? "{}" : settings);
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(PICTURE, capture(job.optString("Name", "")));
        result.putExtra(MIBI_DATA, mibiData(job));
        setResult(RESULT_OK, result);
        finish();
    }

    /** A 320x240 white sheet with a border and text lines, compressed as JPEG. */
    private static byte[] capture(String documentName) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(8, 8, 312, 232, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(20);
        canvas.drawText(documentName, 20, 36, paint);
        for (int y = 60; y < 220; y += 30) {
            canvas.drawLine(20, y, 300, y, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Device details plus one "Parameters" entry: the job settings and the "UXP" event trail. */
    private static String mibiData(JSONObject job) {
        try {
            JSONObject parameters = new JSONObject(job.toString());
            parameters.put("UXP", "ST,CA,CP");
            JSONObject mibi = new JSONObject();
            mibi.put("Device", Build.MODEL);
            mibi.put("OS", Build.VERSION.RELEASE);
            mibi.put("Parameters", new JSONArray().put(parameters));
            return mibi.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
