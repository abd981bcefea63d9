/*
 * Tests of TimeSeriesRecordIterator against an in-memory H2 table whose columns match a
 * time-series query, read through a JRResultSetDataSource. One test checks that each row becomes
 * one record, in order; the other checks that a row which cannot be read ends the iteration.
 */
package com.ixnebex.jasper.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import net.sf.jasperreports.engine.JRResultSetDataSource;

import org.junit.Test;

public class TimeSeriesRecordIteratorTest {

  @Test
  public void oneRecordPerRowInOrder() throws Exception {
    // NON_KEYWORDS=VALUE lets H2 accept VALUE as a column name. Each test uses its own database
    // name, ts or bad, so the two in-memory tables never meet.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:ts;NON_KEYWORDS=VALUE");
         Statement st = c.createStatement()) {
      st.execute("CREATE TABLE TS (CWMS_TS_ID VARCHAR(80), UNIT_ID VARCHAR(8), DATE_TIME TIMESTAMP,"
              + " TS_CODE DECIMAL(10), QUALITY_CODE DECIMAL(10), OFFICE_ID VARCHAR(8), VALUE DOUBLE)");
      st.execute("INSERT INTO TS VALUES ('DAM.Flow-In', 'cfs', TIMESTAMP '2000-01-02 00:00:00', 1, 0, 'SWT', 100),"
              + " ('DAM.Flow-In', 'cfs', TIMESTAMP '2000-01-03 00:00:00', 1, 3, 'SWT', 125.5)");
      JRResultSetDataSource ds = new JRResultSetDataSource(st.executeQuery("SELECT * FROM TS ORDER BY DATE_TIME"));
      // The source is placed on its first row before the iterator is built; both tests expect the
      // iterator to start from that current row.
      ds.next();
      TimeSeriesRecordIterator it = new TimeSeriesRecordIterator(ds);
      TimeSeriesRecord first = it.next();
      assertEquals("DAM.Flow-In", TimeSeriesRecord.getTsId(first));
      assertEquals("cfs", TimeSeriesRecord.getUnitId(first));
      // Fields come back through TimeSeriesRecord's static getters: 100 from the first row, then
      // 125.5 with quality code 3 from the second.
      assertEquals(100.0, TimeSeriesRecord.getValue(first), 0);
      TimeSeriesRecord second = it.next();
      assertEquals(java.sql.Timestamp.valueOf("2000-01-03 00:00:00"), TimeSeriesRecord.getDateTime(second));
      assertEquals(3, TimeSeriesRecord.getQualityCode(second).intValue());
      assertEquals(125.5, TimeSeriesRecord.getValue(second), 0);
      // Two rows give exactly two records, after which hasNext is false.
      assertFalse(it.hasNext());
    }
  }

  @Test
  public void unreadableRowEndsTheRows() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:bad;NON_KEYWORDS=VALUE");
         Statement st = c.createStatement()) {
      // DATE_TIME is a VARCHAR here, so the row's "not a time" cannot be read as a timestamp.
      st.execute("CREATE TABLE TS (CWMS_TS_ID VARCHAR(80), UNIT_ID VARCHAR(8), DATE_TIME VARCHAR(20),"
              + " TS_CODE DECIMAL(10), QUALITY_CODE DECIMAL(10), OFFICE_ID VARCHAR(8), VALUE DOUBLE)");
      st.execute("INSERT INTO TS VALUES ('DAM.Flow-In', 'cfs', 'not a time', 1, 0, 'SWT', 100)");
      JRResultSetDataSource ds = new JRResultSetDataSource(st.executeQuery("SELECT * FROM TS"));
      ds.next();
      TimeSeriesRecordIterator it = new TimeSeriesRecordIterator(ds);
      // The unreadable row is expected to yield null rather than throw, and to leave nothing
      // further to iterate.
      assertNull(it.next());
      assertFalse(it.hasNext());
    }
  }
}
