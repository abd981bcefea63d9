/*
 * Tests of StatDataSourceProvider's buildDatasource variants. Each builds one StatRecord from a
 * small data file written before every test, and checks it with onlyRecord. The inputs differ:
 * parallel lists of labels, files and paths; beans loaded from XML; DSSPathAndFilename objects; or
 * report parameters. All of them name the same series and window, so every test expects the same
 * statistics.
 */
package com.ixnebex.jasper.dss.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnebex.jasper.beans.BeanLoader;
import com.ixnebex.jasper.dss.ParameterUtils;

import hec.heclib.dss.DSSPathAndFilename;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRValueParameter;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatDataSourceProviderTest {

  private static final String FLOW = "/BASIN/DAM/FLOW-IN//1DAY/OBS/";
  /**
   * The tests expect both ends of the window to count; 01JAN2000 2400 is the end of 1 January.
   */
  private static final String START = "01JAN2000 2400";
  private static final String END = "03JAN2000 2400";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String dss;

  @Before
  public void writeDss() throws Exception {
    File file = tmp.newFile("flows.dss");
    // Besides FLOW's three values in the window (10, 20 and 60), the file holds one FLOW value
    // before it (5000 at 0600), one after it (1000), and a STAGE value (700) inside it. None of
    // those may reach the statistics.
    FileUtils.writeStringToFile(file, FLOW + ",01JAN2000 0600,5000\n" + FLOW + ",01JAN2000 2400,10\n"
            + "/BASIN/DAM/STAGE//1DAY/OBS/,02JAN2000 2400,700\n" + FLOW + ",02JAN2000 2400,20\n"
            + FLOW + ",03JAN2000 2400,60\n" + FLOW + ",04JAN2000 2400,1000\n", "UTF-8");
    dss = file.getPath();
  }

  /** Only 10, 20 and 60 lie in the window, on the FLOW-IN path. */
  private StatRecord onlyRecord(JRDataSource ds, String label) {
    // The provider is expected to return a JRBeanArrayDataSource holding one record for the one
    // requested series.
    Object[] records = ((JRBeanArrayDataSource) ds).getData();
    assertEquals(1, records.length);
    StatRecord r = (StatRecord) records[0];
    assertEquals(label, r.getLabel());
    assertEquals(dss, r.getFile());
    assertEquals(FLOW, r.getDsspath());
    // Worked: mean (10+20+60)/3 = 30, max 60, min 10, cum 90; a leaked 5000, 1000 or 700 would
    // change these.
    assertEquals(30, r.getMean(), 1e-9);
    assertEquals(60, r.getMax(), 1e-9);
    assertEquals(10, r.getMin(), 1e-9);
    assertEquals(90, r.getCum(), 1e-9);
    return r;
  }

  @Test
  public void statisticsOfTheWindowFromFilesAndPaths() {
    onlyRecord(StatDataSourceProvider.buildDatasource(
            Arrays.asList("Inflow"), Arrays.asList(dss), Arrays.asList(FLOW), START, END), "Inflow");
  }

  @Test
  public void statisticsFromLoadedBeansLogTheWindow() throws Exception {
    File beans = tmp.newFile("beans.xml");
    FileUtils.writeStringToFile(beans, "<beans><s><label>Inflow</label><filepath>${dir}/flows.dss</filepath>"
            + "<dsspath>" + FLOW + "</dsspath></s></beans>", "UTF-8");
    // ${dir} becomes the temporary folder, so the bean's filepath points at the flows.dss written
    // in writeDss.
    List<Object> series = BeanLoader.readBeans(
            Collections.singletonMap("dir", tmp.getRoot().getPath()), beans.getPath());
    final List<String> messages = new ArrayList<String>();
    Handler handler = new Handler() {
      public void publish(LogRecord record) {
        messages.add(new SimpleFormatter().formatMessage(record));
      }
      public void flush() {
      }
      public void close() {
      }
    };
    // Level FINE and a capturing handler let the test read the provider's log; the finally block
    // removes the handler and resets the level to null so it inherits again.
    StatDataSourceProvider.logger.setLevel(Level.FINE);
    StatDataSourceProvider.logger.addHandler(handler);
    try {
      onlyRecord(StatDataSourceProvider.buildDatasource(series, START, END), "Inflow");
    } finally {
      StatDataSourceProvider.logger.removeHandler(handler);
      StatDataSourceProvider.logger.setLevel(null);
    }
    // The first logged message must end with the window, written as "s:START, e:END".
    assertTrue(messages.toString(), messages.get(0).endsWith("s:" + START + ", e:" + END));
  }

  @Test
  public void labelsOfPathAndFilenamesAreUsed() {
    // The text is split into the file and the pathname, while the label comes from the separate
    // list.
    List<DSSPathAndFilename> ref = Arrays.asList(new DSSPathAndFilename(dss + ":" + FLOW));
    onlyRecord(StatDataSourceProvider.buildDatasource(Arrays.asList("Inflow"), ref, START, END), "Inflow");
  }

  /**
   * Builds a JRValueParameter as a dynamic proxy that answers only getName and getValue; every
   * other method returns null.
   */
  private static JRParameter parameter(final String name, final Object value) {
    return (JRParameter) Proxy.newProxyInstance(JRValueParameter.class.getClassLoader(),
            new Class[]{JRValueParameter.class},
            (proxy, method, args) -> method.getName().equals("getName") ? name
            : method.getName().equals("getValue") ? value : null);
  }

  @Test
  public void reportParametersWithValuesGiveRecordsAndOneWithoutMeansPrompting() {
    JRParameter[] params = {parameter("files", Arrays.asList(dss)), parameter("paths", Arrays.asList(FLOW)),
      parameter("start", START), parameter("end", END)};
    assertTrue(ParameterUtils.parametersHaveValues(params));
    // No parameter supplies a label, and the record's label is expected to be the empty string.
    onlyRecord(new StatDataSourceProvider().buildDatasource(params), "");
    // Taking the value from one parameter is enough for parametersHaveValues to return false.
    params[3] = parameter("end", null);
    assertFalse(ParameterUtils.parametersHaveValues(params));
  }
}
