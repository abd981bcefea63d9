/*
 * Immutable row of a time series query holding identifier, unit, timestamp, codes, office and
 * value, all set once through the constructors. Values are read through static accessors that take
 * the record as their argument.
 */
package com.ixnebex.jasper.dss;

public class TimeSeriesRecord {
  private final String tsId;
  private final String unitId;
  private final java.sql.Timestamp dateTime;
  private final java.math.BigDecimal tsCode;
  private final java.math.BigDecimal qualityCode;
  private final String officeId;
  /**
   * Boxed, so a missing value can be held as null.
   */
  private final Double value;


  private TimeSeriesRecord(String tsId, String unitId, java.sql.Timestamp dateTime, java.math.BigDecimal tsCode, java.math.BigDecimal qualityCode, String officeId, Double value) {
    this.tsId = tsId;
    this.unitId = unitId;
    this.dateTime = dateTime;
    this.tsCode = tsCode;
    this.qualityCode = qualityCode;
    this.officeId = officeId;
    this.value = value;
  }

  /**
   * Delegates to the private constructor and ignores placeholder, so callers in this package may
   * pass null, as TimeSeriesRecordIterator does.
   */
  TimeSeriesRecord(String tsId, String unitId, java.sql.Timestamp dateTime, java.math.BigDecimal tsCode, java.math.BigDecimal qualityCode, String officeId, Double value, Placeholder placeholder) {
    this(tsId, unitId, dateTime, tsCode, qualityCode, officeId, value);
  }


  static java.sql.Timestamp getDateTime(TimeSeriesRecord instance) {
    return instance.dateTime;
  }


  static String getUnitId(TimeSeriesRecord instance) {
    return instance.unitId;
  }

  static String getTsId(TimeSeriesRecord instance) {
    return instance.tsId;
  }

  static Double getValue(TimeSeriesRecord instance) {
    return instance.value; }

  static java.math.BigDecimal getQualityCode(TimeSeriesRecord instance) {
    return instance.qualityCode;
  }
}
