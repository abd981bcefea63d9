package com.ixnebex.jasper.dss;

/**
 * Only used to name the logger of TimeSeriesRecordIterator.
 */
class GFX2DRenderer {
  
}
