package com.ixnebex.jasper.dss;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.design.JRDesignField;

/**
 * Reads one TimeSeriesRecord per next() from a JRResultSetDataSource positioned on a row,
 * advancing the cursor afterwards.
 */
public class TimeSeriesRecordIterator implements Iterator<TimeSeriesRecord> {
  /**
   * Null means not yet advanced; it only becomes FALSE once the cursor runs out or a read fails,
   * so hasNext() is true before the first read.
   */
  private Boolean hasMoreRows = null;
  private final JRResultSetDataSource dataSource;

  public TimeSeriesRecordIterator(JRResultSetDataSource resultSetDataSource) throws JRException {
    this.dataSource = resultSetDataSource;
  }

  @Override
  public boolean hasNext() {
    return !(hasMoreRows == Boolean.FALSE);
  }

  @Override
  public TimeSeriesRecord next() {
    TimeSeriesRecord s = null;
    // Returns null once the rows are used up, if a read fails or if there is no data source,
    // instead of throwing NoSuchElementException.
    if (dataSource != null && !(hasMoreRows == Boolean.FALSE)) {
      try {

        JRField timeSeriesId = buildField("CWMS_TS_ID", String.class);
        JRField unitId = buildField("UNIT_ID", String.class);
        JRField dateTime = buildField("DATE_TIME", java.sql.Timestamp.class);
        JRField tsCode = buildField("TS_CODE", BigDecimal.class);
        JRField qualityCode = buildField("QUALITY_CODE", BigDecimal.class);
        JRField officeId = buildField("OFFICE_ID", String.class);
        // Declared as Object and cast to Double below, so a VALUE column of another numeric type
        // fails with ClassCastException.
        JRField value = buildField("VALUE", Object.class);


        s = new TimeSeriesRecord(
            (String) dataSource.getFieldValue(timeSeriesId),
            (String) dataSource.getFieldValue(unitId),
            (java.sql.Timestamp) dataSource.getFieldValue(dateTime),
            (BigDecimal) dataSource.getFieldValue(tsCode),
            (BigDecimal) dataSource.getFieldValue(qualityCode),
            (String) dataSource.getFieldValue(officeId),
            (Double) dataSource.getFieldValue(value), null);

        // Advances after reading, so the row read was the current one; a JRException ends the rows.
        hasMoreRows = dataSource.next();
      } catch (JRException ex) {
        hasMoreRows = Boolean.FALSE;
        Logger.getLogger(TimeSeriesRecordIterator.class.getName()).log(Level.SEVERE, null, ex);
      }
    }

    return s;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  protected static JRField buildField(String name, Class vclass) {

    JRDesignField field = new JRDesignField();
    field.setName(name);
    field.setValueClass(vclass);
    return field;
  }
}
