/*
 * Resolves substitution variables against a wrapped bean, so a ${name} placeholder handled by
 * StrSubstitutor is read from that bean's name property.
 */
package com.ixnebex.jasper.beans;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.text.StrLookup;

public class BeanPropertyLookup extends StrLookup {
  public final static Logger logger = 
          Logger.getLogger(BeanPropertyLookup.class.getName());

  private Object bean;

  public BeanPropertyLookup(Object bean) {
    this.bean = bean;
  }

  @Override
  public String lookup(String key) {
    String value = null;
    try {
      // After logging, returns null when the property can't be read; StrSubstitutor then leaves
      // the placeholder as written.
      value = BeanUtils.getProperty(bean, key);
    } catch (IllegalAccessException ex) {
      logger.log(Level.SEVERE, "IllegalAccessException encountered attempting to find value for "+key, ex);
    } catch (InvocationTargetException ex) {
      logger.log(Level.SEVERE, "InvocationTargetException encountered attempting to find value for "+key, ex);
    } catch (NoSuchMethodException ex) {
      logger.log(Level.SEVERE, "NoSuchMethodException encountered attempting to find value for "+key, ex);
    }
    return value;
  }
}
