/*
 * Checks and looks up JasperReports parameters by name. parametersHaveValues calls
 * parameterHasValue for each required name, which uses findByName and then hasValue. A name counts
 * as present only when it matches a JRValueParameter whose value is non-null.
 */
package com.ixnebex.jasper.dss;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRValueParameter;

public class ParameterUtils {

  public static final Logger logger = Logger.getLogger(ParameterUtils.class.getName());

  /**
   * Does the incoming parameter array have values for 'files' 'paths' 'start' and 'end'?
   */
  public static boolean parametersHaveValues(JRParameter[] array) {
    boolean result = false;
    // A null or empty array yields false before any lookup, which also keeps findByName from
    // iterating over a null array.
    if(array != null && array.length > 0){
      String[] necessary = {"files","paths","start","end"};
      result = true;
      for(int i=0; i<necessary.length; i++){

        // Stops at the first missing name, so when 'files' is absent only that one warning is
        // logged.
        if(!parameterHasValue(necessary[i],array)){
          result = false;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Extracts a parameter from an array by name, logging the available names if none matches.
   */
  public static JRParameter findByName(String name, JRParameter[] array) {
    JRParameter r = null;
    for (JRParameter p : array) {
      if (name.equals(p.getName())) {
        r = p;
        break;
      }
    }
    // Lists every available name in the warning so spelling mismatches show up; matching uses
    // equals and is case-sensitive.
    if(r == null){
      List l = new ArrayList();
      for(JRParameter _p : array){
        l.add(_p.getName());
      }
      logger.warning("Could not find parameter named:" + name + " found:"+l);
    }
    return r;
  }

  public static boolean parameterHasValue(String name, JRParameter[] array) {
    JRParameter p = findByName(name, array);
    if (p == null) {
      return false;
    } else {
      return hasValue(p);
    }
  }

  static boolean hasValue(JRParameter p) {
    boolean r = false;

    if (p instanceof JRValueParameter) {
      JRValueParameter vp = (JRValueParameter) p;
      if (vp.getValue() != null) {
        r = true;
      }
    }

    return r;
  }
}
