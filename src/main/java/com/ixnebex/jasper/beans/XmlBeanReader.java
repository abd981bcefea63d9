/*
 * Turns XML elements into DynaBeans. Each child of the document root becomes one bean, whose class
 * is named after the element and whose properties are the element's children. A child's type comes
 * from its class attribute; without one, children make a nested bean, text makes a String, and an
 * empty element gives Object and a null value. Values are read recursively and set through the
 * injected BeanUtilsBean, so a substituting converter given to a constructor acts on the values it
 * converts.
 */
package com.ixnebex.jasper.beans;

import hec.heclib.util.HecTime;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlBeanReader {
  public final static Logger logger = 
          Logger.getLogger(XmlBeanReader.class.getName());

  public XmlBeanReader() {
    this(new BeanUtilsBean());
  }
  
  public XmlBeanReader( BeanUtilsBean beanUtils) {
    this.beanUtils = beanUtils;
  }

  /**
   * Placeholders in converted values are filled from the given map, e.g. {"site"="A"} turns
   * "${site}-1" into "A-1".
   */
  public XmlBeanReader(Map<String, Object> properties) {
    this(
            new BeanUtilsBean(
            new SubstitutingConvertUtilsBean(
            new StrSubstitutor(
            StrLookup.mapLookup(properties)))));
  }
  /**
   * Short names accepted in a class attribute; "List" maps to ArrayList, which the List branch of
   * readValue then picks up.
   */
  private static Map<String, Class> typesByName = new HashMap<String, Class>();

  static {
    typesByName.put("String", String.class);
    typesByName.put("Double", Double.class);
    typesByName.put("List", ArrayList.class);
    typesByName.put("Integer", Integer.class);
    typesByName.put("HecTime", HecTime.class);
  }
  private BeanUtilsBean beanUtils;

  /**
   * Create a new DynaBean whose class is built from {@code element}, populating
   * its properties with values from the element's children
   * @param element The element to be evaluated
   * @return a new DynaBean populated with values from the element
   * @throws IllegalAccessException
   * @throws InstantiationException
   * @throws InvocationTargetException
   * @throws ClassNotFoundException
   */
  public DynaBean readBean(Element element) throws ClassNotFoundException,
          IllegalAccessException,
          InstantiationException,
          InvocationTargetException {
    // The class is built first, so every child name is a declared property before populateBean
    // sets any value on the new instance.
    DynaClass dClass = buildDynaClass(element);
    DynaBean dBean = dClass.newInstance();
    this.populateBean(dBean, element.getChildren());
    return dBean;
  }

  private static DynaClass buildDynaClass(Element element) throws ClassNotFoundException {
    String name = element.getName();
    List<Element> children = element.getChildren();
    List<DynaProperty> ops = toPropertyList(children);
    DynaProperty[] propArray = ops.toArray(new DynaProperty[ops.size()]);
    // With a null bean class, BasicDynaClass uses its default DynaBean implementation.
    DynaClass dyn = new BasicDynaClass(name, null, propArray);
    return dyn;
  }

  private void populateBean(Object bean, List<Element> children) throws IllegalAccessException, InstantiationException, ClassNotFoundException, InvocationTargetException {
    if (children != null && !children.isEmpty()) {
      for (Element property : children) {
        if (property == null) {
          continue;
        }
        String propertyName = property.getName();

        // Children are set in document order, so a repeated element name overwrites the value set
        // by an earlier one.
        Object value = readValue(typeOf(property), property);
        beanUtils.setProperty(bean, propertyName, value);
      }
    }
  }

  /**
   * Chooses how to read by the resolved type: class="Integer" with text 12 gives Integer 12, and
   * class="List" reads each child as a list item. An Object type, or any class not matched here
   * such as java.lang.Long, yields null.
   */
  private Object readValue( Class clazz, Element property) throws IllegalAccessException, InstantiationException, ClassNotFoundException, InvocationTargetException {
    Object value = null;
    if (property != null) {
      if (String.class.equals(clazz)) {
        value = property.getValue();
      } else if (Integer.class.equals(clazz)) {
        value = Integer.parseInt(property.getValue());
      } else if (Double.class.equals(clazz)) {
        value = Double.parseDouble(property.getValue());
      } else if (HecTime.class.equals(clazz)) {
        value = new HecTime(property.getValue());
      } else if (List.class.isAssignableFrom(clazz)) {
        value = readValues(property);
      } else if (DynaBean.class.isAssignableFrom(clazz)) {
        // DynaBean and DynaClass types both read the element as a nested bean built from its own
        // children.
        value = readBean(property);
      } else if (DynaClass.class.isAssignableFrom(clazz)) {
        value = readBean(property);
      }
    }
    return value;
  }

  private List readValues(Element property) throws IllegalAccessException, ClassNotFoundException, InstantiationException, InvocationTargetException {
    List items = new ArrayList();
    @SuppressWarnings("unchecked")
    List<Element> l = property.getChildren();
    // Each item is typed on its own, so one list can mix strings, numbers and nested beans; a list
    // element with no children gives an empty list.
    for (Element el : l) {
      Class typeOf = typeOf(el);
      Object item = readValue(typeOf, el);
      items.add(item);
    }
    return items;
  }

  private static List<DynaProperty> toPropertyList(List<Element> elementList) throws ClassNotFoundException {
    List<DynaProperty> properties = new ArrayList<DynaProperty>();
    for (Element el : elementList) {
      properties.add(toProperty(el));
    }
    return properties;
  }

  /**
   * Create a new DynaProperty from {@code element}
   * @param element The element to composed the DynaProperty
   * @return a new DynaProperty created from element
   * @throws ClassNotFoundException
   */
  private static DynaProperty toProperty(Element element) throws ClassNotFoundException {
    DynaProperty dp = null;
    if (element != null) {
      String propertyName = element.getName();
      Class propertyType = typeOf(element);
      // The declared type and the value read later both come from typeOf, so they agree for the
      // kinds readValue handles.
      dp = new DynaProperty(propertyName, propertyType);
    }
    return dp;
  }

  /**
   * Resolves the type of an element from its "class" attribute, or else from
   * whether it has children or a value.
   */
  private static Class typeOf(Element element) throws ClassNotFoundException {
    Class clazz = null;
    if (element != null) {
      Attribute clazzAttr = element.getAttribute("class");
      String clazzName = null;
      if (clazzAttr != null) {
        clazzName = clazzAttr.getValue();
      }
      if (clazzName != null && !clazzName.isEmpty()) {
        // A class attribute takes precedence over the element's shape, even when the element has
        // children.
        clazz = classForName(clazzName);
      } else {
        // An element with children is typed DynaBean, which readValue then reads as a nested bean.
        if(hasChildren(element)) {
          clazz = DynaBean.class;
        }
        else if(hasValue(element)) {
          // Whitespace-only text still counts as a value here.
          clazz = String.class;
        }
        else {
          clazz = Object.class;
        }

      }
    }
    return clazz;
  }

  public static boolean hasChildren(Element element) {
    boolean hasChildren = false;
    if (element != null) {
      List children = element.getChildren();
      if (children != null && !children.isEmpty()) {
        hasChildren = true;
      } 
    }
    return hasChildren;
  }

  public static boolean hasValue(Element element) {
    boolean hasValue = false;
    if (element != null) {
      String value = element.getValue();
      if (value != null && !value.isEmpty()) {
        hasValue = true;
      } 
    }
    return hasValue;
  }

  /**
   * Short names without a package are looked up among the known types first.
   */
  private static Class classForName(String name) throws ClassNotFoundException {
    Class clazz = null;
    // A dotted name skips the table and goes straight to Class.forName; the table lookup uses the
    // trimmed name, but Class.forName receives it untrimmed.
    if (!name.contains(".")) {
      String trimmed = name.trim();
      clazz = typesByName.get(trimmed);
    }
    if (clazz == null) {
      clazz = Class.forName(name);
    }
    return clazz;
  }

  public List<Object> getBeans(String path) throws IOException, JDOMException, InvocationTargetException {
    List<Object> beans = null;
    SAXBuilder builder = new SAXBuilder();
    // do not resolve external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // build(String) treats the argument as a system id, that is, a file path or URI.
    Document document = builder.build(path);
    try {
      beans = getBeans(document);
    }
    catch (ClassNotFoundException ex) {
      // The three reflection failures are wrapped, so callers of the path form only deal with IO,
      // parse and InvocationTargetException.
      throw new InvocationTargetException(ex, "Error deserializing beans from " + path);
    }
    catch (IllegalAccessException ex) {
      throw new InvocationTargetException(ex, "Error deserializing beans from " + path);
    }
    catch (InstantiationException ex) {
      throw new InvocationTargetException(ex, "Error deserializing beans from " + path);
    }
    return beans;
  }

  public List<Object> getBeans(Document document) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {
    // The root element itself is not a bean; only its direct children are read.
    Element topEl = document.getRootElement();
    @SuppressWarnings("unchecked")
    List<Element> children = topEl.getChildren();
    return getBeans(children);
  }

  public List<Object> getBeans(List<Element> children) throws IOException, InvocationTargetException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    List<Object> beans = null;
    // Returns null, not an empty list, when there are no elements.
    if(children != null && !children.isEmpty()) {
    beans = new ArrayList<Object>(children.size());
    for (Element element : children) {
      Object bean = readBean(element);
      beans.add(bean);
    }
    }
    return beans;
  }

}
