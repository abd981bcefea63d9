/*
 * Empty marker type that TimeSeriesRecord's package constructor takes and ignores.
 */
package com.ixnebex.jasper.dss;

class Placeholder {
  
}
