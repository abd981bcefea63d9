/*
 * Runs each string through a StrSubstitutor before the usual ConvertUtilsBean conversion, so
 * "${x}" is first replaced by its looked-up value and then converted to the target class.
 */
package com.ixnebex.jasper.beans;

import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.lang.text.StrSubstitutor;

public class SubstitutingConvertUtilsBean extends ConvertUtilsBean {
  private StrSubstitutor substitutor;

  public SubstitutingConvertUtilsBean(StrSubstitutor substitutor) {
    super();
    this.substitutor = substitutor;
  }

  @Override
  public Object convert(String value, Class clazz) {
    value = substitutor.replace(value);
    return super.convert(value, clazz);
  }


}
