/*
 * Accepts only names ending in .report, so .report.tmp files are skipped.
 */
package com.dormeria;

import java.io.File;
import java.io.FilenameFilter;

class ReportFilter implements FilenameFilter{
    @Override
    public boolean accept(File dir, String name){
        return name.endsWith(".report");
    }
}
