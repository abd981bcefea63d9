/*
 * Compiles a JasperReports XML template and compiles each subreport it references into a .jasper
 * file beside the template. It then fills the report from a data source and writes the result as a
 * PDF file. Subreports are compiled before filling, because templates can load them through the
 * SUBREPORT_DIR parameter, which holds the template's directory. The overload that takes a bean
 * path first builds a bean collection source through BeanLoader.
 */
package com.ixnebex.jasper.report;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRElementsVisitor;

import org.apache.commons.io.FileUtils;

import rma.util.RMAIO;

import com.ixnebex.jasper.beans.BeanLoader;

public class ReportPdfWriter {

  public static final Logger logger = Logger.getLogger(ReportPdfWriter.class.getName());

  public static JRDataSource buildDataSource(Object bean, String p) {
    List l = null;
    l = BeanLoader.readBeans(bean, p);
    JRDataSource ds = new JRBeanCollectionDataSource(l);
    return ds;
  }

  public static void writeToPDF(String reportTemplatePath, String destinationPdfPath, JRDataSource ds) throws IOException {

    try {
      JasperReport r;
      logger.fine("Compiling report...");
      r = JasperCompileManager.compileReport(reportTemplatePath);
      logger.fine("Compiled " + reportTemplatePath);

      String reportDir = RMAIO.getDirectoryFromPath(reportTemplatePath);
      // compile the subreports next to the main report template

      visitSubreports(r, reportDir);

      HashMap hm = new HashMap();
      // The trailing separator lets templates append a bare file name; for example, "/reports"
      // becomes "/reports/".
      hm.put("SUBREPORT_DIR", reportDir + File.separatorChar);

      byte[] data = JasperRunManager.runReportToPdf(r, hm, ds);
      logger.fine("Generated pdf");

      FileUtils.writeByteArrayToFile(new File(destinationPdfPath), data);
      logger.info("Wrote pdf report to " + destinationPdfPath);
    } catch (JRException ex) {
      // A JRException is only logged, so the method returns normally without writing a file. An
      // IOException from writing the bytes still propagates.
      logger.log(Level.SEVERE, null, ex);
    }
  }

  public static void writeToPDF(String beanPath, String xmlTemplate, String destinationPdfPath, Object bean) throws IOException {
    JRDataSource ds = buildDataSource(bean, beanPath);

    writeToPDF(xmlTemplate, destinationPdfPath, ds);

  }

  private static void visitSubreports(JasperReport r, String reportDir) {
    JRElementsVisitor.visitReport(r, new SubreportVisitor(reportDir));
  }

  static void processSubreports(JasperReport r, String reportDir) {
    visitSubreports(r, reportDir);
  }
}
