/*
 * Compiles each subreport a report references from its .jrxml source in baseDir and saves the
 * .jasper file beside it. It then recurses through ReportPdfWriter.processSubreports into that
 * subreport's own subreports. Compile errors are logged, and that subreport is skipped.
 */
package com.ixnebex.jasper.report;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRSubreport;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.engine.util.JRVisitorSupport;

import rma.util.RMAIO;

final class SubreportVisitor extends JRVisitorSupport {

  final String baseDir;

  SubreportVisitor(String baseDir) {
    this.baseDir = baseDir;
  }

  public void visitSubreport(JRSubreport subreport) {
    String textExp = subreport.getExpression().getText().replace(".jasper", ".jrxml");
    // Splitting on quotes and slashes keeps only the last token, which is the file name. For
    // example, $P{SUBREPORT_DIR} + "sub/x.jasper" gives x.jrxml, so directories in the expression
    // are ignored.
    StringTokenizer st = new StringTokenizer(textExp, "\"/");
    String res = null;
    while (st.hasMoreTokens()) {
      res = st.nextToken();
    }
    try {
      String path = RMAIO.concatPath(baseDir, res);

      String outpath = RMAIO.concatPath(baseDir, res.replace(".jrxml", ".jasper"));

      JasperReport r = JasperCompileManager.compileReport(path);
      JRSaver.saveObject(r, outpath);
      ReportPdfWriter.processSubreports(r, baseDir);
    } catch (JRException ex) {
      Logger.getLogger(ReportPdfWriter.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
}
