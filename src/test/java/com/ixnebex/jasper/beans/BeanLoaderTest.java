/*
 * Tests of BeanLoader and XmlBeanReader. Each case writes a small beans document to its own
 * temporary file, loads it, and checks the DynaBean properties that result.
 */
package com.ixnebex.jasper.beans;

import static org.junit.Assert.assertEquals;

import com.ixnebex.jasper.dss.stat.StatRecord;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanLoaderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Only ${dir} has a value here, and it resolves to /data; the tests expect any other name, such
   * as ${missing}, to stay as literal text.
   */
  private final Map<String, Object> dir = Collections.singletonMap("dir", (Object) "/data");

  private String write(String beans) throws Exception {
    File file = tmp.newFile();
    // Wraps the fragment in the beans root so each test supplies only bean elements; every call
    // makes a new file, so tests share no data.
    FileUtils.writeStringToFile(file, "<beans>" + beans + "</beans>", "UTF-8");
    return file.getPath();
  }

  @Test
  public void readBeansFillsPlaceholdersAndTypesProperties() throws Exception {
    // The class attribute picks the property type: Integer gives 3, Double gives 1.5, and HecTime
    // gives an object whose toString prints the same text back. List gives nested beans in
    // document order, so index 1 is the second s element, label B.
    String path = write("<run><file>${dir}/flows.dss</file><other>${missing}</other>"
            + "<count class=\"Integer\">3</count><factor class=\"Double\">1.5</factor>"
            + "<start class=\"HecTime\">01JAN2000 2400</start>"
            + "<series class=\"List\"><s><label>A</label></s><s><label>B</label></s></series></run>");
    DynaBean run = (DynaBean) BeanLoader.readBeans(dir, path).get(0);
    assertEquals("/data/flows.dss", run.get("file"));
    assertEquals("${missing}", run.get("other"));
    assertEquals(3, run.get("count"));
    assertEquals(1.5, run.get("factor"));
    assertEquals("01JAN2000 2400", run.get("start").toString());
    assertEquals("B", ((DynaBean) ((List) run.get("series")).get(1)).get("label"));
  }

  @Test
  public void nestedBeanWithoutClassLoads() throws Exception {
    String path = write("<run><name>A</name><inner><a>1</a></inner></run>");
    // A null placeholder map is accepted, and an untyped nested element still becomes a DynaBean
    // whose leaf values stay strings, hence "1" and not 1.
    DynaBean run = (DynaBean) BeanLoader.readBeans(null, path).get(0);
    assertEquals("1", ((DynaBean) run.get("inner")).get("a"));
  }

  @Test
  public void readBeans2AndMapReaderSubstituteAtConversion() throws Exception {
    String path = write("<run><file>${dir}/flows.dss</file></run>");
    // readBeans2 and an XmlBeanReader built on the same map must give the same substituted path as
    // readBeans.
    assertEquals("/data/flows.dss", ((DynaBean) BeanLoader.readBeans2(dir, path).get(0)).get("file"));
    assertEquals("/data/flows.dss", ((DynaBean) new XmlBeanReader(dir).getBeans(path).get(0)).get("file"));
  }

  @Test
  public void describeGivesPropertiesUnderPrefixedKeys() throws Exception {
    StatRecord record = new StatRecord();
    record.setLabel("Flow");
    // describe keys each property by its name after the prefix, so label becomes stat.label.
    assertEquals("Flow", BeanLoader.describe(record, "stat.").get("stat.label"));
  }
}
