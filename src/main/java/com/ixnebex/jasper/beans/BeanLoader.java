/*
 * Loads lists of DynaBeans from XML through XmlBeanReader, filling ${...} placeholders from the
 * properties of a given bean, and flattens a bean's properties into a map with prefixed keys.
 * readBeans substitutes the whole file text, saves a copy to the temp directory, then parses that
 * text with a substituting converter. readBeans2 relies on the converter alone. Both log each
 * caught failure and return null instead of throwing.
 */
package com.ixnebex.jasper.beans;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rma.util.RMAIO;

public class BeanLoader {
  public final static Logger logger = 
          Logger.getLogger(BeanLoader.class.getName());

  public static Map<String, Object> describe(Object bean, String prefix) throws IllegalAccessException,
          InvocationTargetException,
          NoSuchMethodException {
    // PropertyUtils.describe maps each readable property name to its value; the raw map is then
    // passed to prefixKeys.
    Map map = PropertyUtils.describe(bean);
    return prefixKeys(map, prefix);
  }

  /**
   * Returns null, not an empty map, when the input is null or empty. Each key is turned into a
   * string with the prefix in front, so prefix "run." and key "start" give "run.start"; keys whose
   * toString results match collapse to the last one put.
   */
  public static Map<String, Object> prefixKeys(Map<Object, Object> map, String prefix) {
    Map<String, Object> newMap = null;
    if (map != null && !map.isEmpty()) {
      newMap = new HashMap<String, Object>();
      for (Map.Entry<Object, Object> entry : map.entrySet()) {
        Object k = entry.getKey();
        Object v = entry.getValue();
        String key = prefix + k.toString();
        newMap.put(key, v);
      }
    }
    return newMap;
  }

  public static List<Object> readBeans2(Object bean, String xmlBeanPath) {
    List<Object> beans = null;
    try {
    StrSubstitutor substitutor = new StrSubstitutor(new BeanPropertyLookup(bean));
    SubstitutingConvertUtilsBean cub = new SubstitutingConvertUtilsBean(substitutor);
    BeanUtilsBean bub = new BeanUtilsBean(cub);
      // The path form of getBeans wraps reflection failures in InvocationTargetException, so only
      // these three exception types need catching here.
      beans = new XmlBeanReader(bub).getBeans(xmlBeanPath);
    } catch (JDOMException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (InvocationTargetException ex) {
      logger.log(Level.SEVERE, null, ex);
    }
    return beans;
  }


  public static List<Object> readBeans(Object bean, String filePath) {
    List<Object> beans = null;
    try {
	  String crpt = FileUtils.readFileToString(new File(filePath));
      
	  BeanUtilsBean bub;
	  // With no bean there is nothing to look up, so the text is parsed unchanged with a plain
	  // BeanUtilsBean.
	  if(bean != null) {
	    final StrSubstitutor substitutor = new StrSubstitutor(
		new BeanPropertyLookup(bean));
	    crpt = substitutor.replace(crpt);
	    try {
	      // The substituted copy keeps the source file's name but goes in the system temp
	      // directory; a write failure is only logged, and loading continues from the in-memory
	      // text.
	      String origFileOut = RMAIO.getFileFromPath(filePath);
	      String fileOut = RMAIO.concatPath( 
		    new File(System.getProperty("java.io.tmpdir")).getAbsolutePath(), 
		    origFileOut);
	      FileUtils.writeStringToFile(new File(fileOut), crpt);
	      logger.fine("Wrote crpt file with replacements to:" + fileOut);
	    } catch (IOException ex) {
	      logger.log(Level.SEVERE, null, ex);
	    }
	    // The same substitutor is applied again to values as they are converted onto bean
	    // properties.
	    SubstitutingConvertUtilsBean cub = new SubstitutingConvertUtilsBean(substitutor);
	    bub = new BeanUtilsBean( cub );
	  }
	  else {
	    bub = new BeanUtilsBean();
	  }
          SAXBuilder sb = new SAXBuilder();
          // do not resolve external entities
          sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
          sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  Document doc = sb.build(new StringReader(crpt));
	  beans = new XmlBeanReader(bub).getBeans(doc);
    } catch (InstantiationException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (ClassNotFoundException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (JDOMException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
    } catch (InvocationTargetException ex) {
      logger.log(Level.SEVERE, null, ex);
    }
    return beans;
  }

}
