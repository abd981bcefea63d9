/*
 * Renders the example report end to end. It copies the example templates, beans file and data file
 * into a temporary folder, writes a PDF from the beans, and reads the first page's text back.
 */
package com.ixnebex.jasper.report;

import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportPdfWriterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesSubreportBesideTemplateAndPdfOfBeans() throws Exception {
    File dir = tmp.getRoot();
    // The source folder "example" is relative to the working directory, so the test must run from
    // the folder that holds it.
    for (String name : new String[]{"report.jrxml", "stats.jrxml", "beans.xml", "flows.dss"}) {
      FileUtils.copyFileToDirectory(new File("example", name), dir);
    }
    File pdf = new File(dir, "out.pdf");
    ReportPdfWriter.writeToPDF(new File(dir, "beans.xml").getPath(), new File(dir, "report.jrxml").getPath(),
            pdf.getPath(), Collections.singletonMap("dir", dir.getPath()));
    // The subreport is expected to be compiled to stats.jasper in the same folder as report.jrxml.
    assertTrue(new File(dir, "stats.jasper").isFile());
    String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
    // the inflow's sum from 01JAN2000 2400 to 03JAN2000 2400, and its mean from 03JAN to 04JAN
    assertTrue(text, text.contains("375.5") && text.contains("120"));
  }
}
