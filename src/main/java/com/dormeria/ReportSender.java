/*
 * Uploads each stored .report file as one form POST carrying the report text and project id, and
 * deletes each file the server accepts. Every sendInBackground call starts a new thread, and the
 * shared lock makes their passes run one at a time.
 */
package com.dormeria;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ReportSender {
	static Object lock = new Object();
	static FilenameFilter REPORT_FILTER = new ReportFilter();

	public static void sendInBackground() {
		new SenderThread().start();
	}


	public static void sendAllReports() {
		synchronized (lock) {
			sendReportFiles();
		}
	}

	private static void sendReportFiles() {
		try {
			ReportConfig.reportDir.mkdirs();
			File allFiles[] = ReportConfig.reportDir.listFiles(REPORT_FILTER);
			// listFiles returns null when the directory is missing or unreadable, which is handled
			// like an empty one.
			if (allFiles == null || allFiles.length == 0)
				return;

			for (File file : allFiles) {
				String content = ReportFiles.readText(file);
				Log.d("Sender", "Sending report " + file.getName());
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(ReportConfig.REPORT_URL);
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("data", content));
					pairs.add(new BasicNameValuePair("project_id", Long.toString(ReportConfig.projectId)));
					httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					if (entity != null)
						entity.consumeContent();
					int status = response.getStatusLine().getStatusCode();
					// A status outside 200–299, such as 404, skips the delete below, so the file
					// is retried on a later pass; the finally block still shuts the client down.
					if (status < 200 || status >= 300) {
						Log.d("Sender", "Report not sent " + file.getName() + ", status " + status);
						continue;
					}
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				file.delete();
				Log.d("Sender", "Report sent " + file.getName());
			}

		} catch (Throwable t) {
			// The catch sits outside the loop, so any failure ends the pass and leaves the
			// remaining files for a later one.
			t.printStackTrace();
		}
	}
}
