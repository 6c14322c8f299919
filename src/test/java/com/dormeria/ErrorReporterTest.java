package com.dormeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.Wait;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReportReceiver;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    static ReportReceiver receiver;

    static ReportReceiver receiver() throws IOException {
        if (receiver == null) {
            receiver = ReportReceiver.start();
        }
        return receiver;
    }

    /** The saved report of the exception with this message, if one is pending. */
    static String pending(String message) {
        File[] files = ReportConfig.reportDir.listFiles(new ReportFilter());
        for (File file : files == null ? new File[0] : files) {
            try {
                String report = ReportFiles.readText(file);
                if (report.contains(message)) {
                    return report;
                }
            } catch (IOException sentMeanwhile) {
                // deleted by the sender between the listing and the read
            }
        }
        return null;
    }

    static Map<String, String> received(String message) {
        Wait.until(() -> receiver.reports.stream().anyMatch(r -> r.get("data").contains(message)));
        return receiver.reports.stream().filter(r -> r.get("data").contains(message)).findFirst().get();
    }

    @Test
    public void loggedExceptionIsKeptWhenThePostFailsOrIsRefusedAndSentWithTheNext() throws Exception {
        // The app started the reporter; dormeria.reportUrl points it at a closed port.
        ErrorLogger.log(new IllegalStateException("first logged"));
        ReportSender.sendAllReports();
        String report = pending("first logged");
        assertNotNull(report);
        assertTrue(report, report.contains("package_name:\"com.fentafen.AtHome_1040EZ\""));
        assertTrue(report, report.contains("force_close:0"));
        assertTrue(report, report.contains("name:\"java.lang.IllegalStateException\",message:\"first logged\""));

        // A server error keeps it as well.
        ReportConfig.REPORT_URL = receiver().url();
        receiver.refusing = true;
        ReportSender.sendAllReports();
        assertNotNull(pending("first logged"));

        receiver.refusing = false;
        ErrorLogger.log(new IllegalArgumentException("second logged"));
        assertEquals("1", received("first logged").get("project_id"));
        received("second logged");
        Wait.until(() -> pending("first logged") == null && pending("second logged") == null);
    }

    @Test
    public void uncaughtExceptionIsSavedAsForceCloseAndSent() throws Exception {
        ReportConfig.REPORT_URL = receiver().url();
        // Robolectric's main thread is the test's own, so a thread of the app dies of it instead:
        // the runtime hands it to the default handler the app's start installed, as on the main thread.
        Thread crashing = new Thread(() -> {
            throw new RuntimeException("crashed", new ArithmeticException("cause"));
        });
        crashing.start();
        crashing.join();
        String data = received("crashed").get("data");
        assertTrue(data, data.contains("force_close:1"));
        assertTrue(data, data.contains("name:\"java.lang.ArithmeticException\",message:\"cause\""));
    }
}
