package example;

import com.ixnebex.jasper.dss.stat.StatDataSourceProvider;
import com.ixnebex.jasper.report.ReportPdfWriter;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Does a report designer's part, with no designer here. "TEMPLATE PDF" asks StatDataSourceProvider
 * for the rows, as a designer does (it opens its dialog); "TEMPLATE PDF BEANS key=value..." takes
 * the rows from a beans file whose ${key} placeholders the pairs fill.
 */
public class ReportExample {

  public static void main(String[] args) throws Exception {
    // Exactly two arguments use the provider's rows. Any other count reads args[2] as the beans
    // file, so one or no argument throws.
    if (args.length == 2) {
      JasperReport report = JasperCompileManager.compileReport(args[0]);
      JRDataSource ds = new StatDataSourceProvider().create(report);
      ReportPdfWriter.writeToPDF(args[0], args[1], ds);
    } else {
      Map<String, String> bean = new HashMap<String, String>();
      for (int i = 3; i < args.length; i++) {
        // Splits at the first "=" only, so a value may hold "=". A pair without "=" has no pair[1]
        // and throws.
        String[] pair = args[i].split("=", 2);
        bean.put(pair[0], pair[1]);
      }
      // The beans file comes first here, unlike on the command line.
      ReportPdfWriter.writeToPDF(args[2], args[0], args[1], bean);
    }
  }
}
