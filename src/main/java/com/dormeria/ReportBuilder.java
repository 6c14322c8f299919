/*
 * Builds one crash report as JSON-like text with unquoted keys: app and device fields, optional
 * info, the force-close flag and time, then every exception in the cause chain with its stack
 * frames. Only the info and message strings are escaped.
 */
package com.dormeria;

import android.os.Build;

public class ReportBuilder{
    public static String buildReport(Throwable t, boolean forceClose, String info) {
        StringBuilder s = new StringBuilder(300);
        s.append("{package_name:\"").append(ReportConfig.packageName).append("\",");
        s.append("package_version:\"").append(ReportConfig.versionName).append("\",");
        s.append("model:\"").append(Build.MODEL).append("\",");
        s.append("version:\"").append(Build.VERSION.RELEASE).append("\",");
        s.append("protocol_version:").append(1).append(",");

        // A null info leaves the key out entirely, while an empty one writes info:"".
        if(info != null){
            s.append("info:\"");
            appendEscaped(info, s);
            s.append("\",");
        }

        s.append("force_close:").append(forceClose ? "1" : "0");
        s.append(",date:").append(System.currentTimeMillis());

        s.append(",exceptions:");
        appendExceptionChain(t, s);
        s.append("}");
        return s.toString();
    }

    public static void appendException(Throwable t, StringBuilder s) {
        s.append("{name:\"").append(t.getClass().getName()).append("\",");
        s.append("message:\"");
        // A null message gives an empty string, since appendEscaped writes nothing for it.
        appendEscaped(t.getMessage(), s);
        s.append("\",");
        s.append("stacktrace:[");

        StackTraceElement stack[] = t.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            StackTraceElement trace = stack[i];
            appendStackFrame(trace, s);
            // Commas go only between frames, so an empty stack gives stacktrace:[].
            if (i != stack.length - 1)
                s.append(',');
        }
        s.append("]}");
    }

    private static void appendStackFrame(StackTraceElement trace, StringBuilder s){
        s.append("{");
        s.append("method_name:\"").append(trace.getMethodName()).append("\",");
        s.append("file_name:\"").append(trace.getFileName()).append("\",");
        s.append("class_name:\"").append(trace.getClassName()).append("\",");
        s.append("line_number:").append(trace.getLineNumber()).append("}");
    }

    public static void appendExceptionChain(Throwable t, StringBuilder s) {
        s.append("[");
        // Follows getCause until null, so an exception with one cause yields [{outer},{cause}]; t
        // must not be null because the first entry is written before any check.
        do {
            appendException(t, s);
            t = t.getCause();
            if(t != null)
                s.append(',');
        } while (t != null);
        s.append("]");
    }

    /**
     * Quote and backslash get a leading backslash, and backspace, newline, carriage return and tab
     * become two-character escapes, so a"b plus a newline turns into a\"b\n; null or empty input
     * adds nothing.
     */
    private static void appendEscaped(String s, StringBuilder o)
    {
        if(s == null || s.length() == 0)
            return;

        final int N = s.length();
        for (int i = 0; i < N; i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '"':
            case '\\':
                o.append('\\').append(c); break;
            case '\b': o.append("\\b"); break;
            case '\n': o.append("\\n"); break;
            case '\r': o.append("\\r"); break;
            case '\t': o.append("\\t"); break;
            default: o.append(c);
            }
        }
    }
}
