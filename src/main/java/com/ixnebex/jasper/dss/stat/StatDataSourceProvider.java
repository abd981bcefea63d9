/*
 * Supplies JasperReports with a JRBeanArrayDataSource of StatRecord beans, one per DSS time
 * series, each holding the mean, maximum, minimum and sum over a start-to-end window. create takes
 * the series from the report parameters 'files', 'paths', 'start' and 'end' when all four have
 * values, and otherwise asks the user in a Swing dialog. Every route ends in computeStat. It gets
 * there either through statFromPaths, which reads the DSS record directly, or through statFromRef,
 * which lets a TimeSeriesRef read its own data. The provider keeps no fields besides the static
 * logger, so calls do not affect each other.
 */
package com.ixnebex.jasper.dss.stat;

import com.ixnebex.jasper.dss.DssTimeSeriesRef;
import com.ixnebex.jasper.dss.ParameterUtils;
import com.ixnebex.jasper.dss.TimeSeriesRef;
import com.ixnebex.jasper.dss.stat.ui.StatParamPanel;

import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.awt.HeadlessException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.engine.JRValueParameter;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseParameter;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;

import org.apache.commons.beanutils.DynaBean;

public class StatDataSourceProvider extends JRAbstractBeanDataSourceProvider {

  public static final Logger logger = Logger.getLogger(StatDataSourceProvider.class.getName());

  /**
   * Reads the String properties label, filepath and dsspath from the bean and joins the trimmed
   * file and pathname with a colon. For example, " data.dss " and "/A/B/C//1DAY/F/" give
   * "data.dss:/A/B/C//1DAY/F/". Both filepath and dsspath must be non-null.
   */
  private static TimeSeriesRef refFromBean(DynaBean dynabean) {
    TimeSeriesRef ref = null;

    String label = (String) dynabean.get("label");
    String file = (String) dynabean.get("filepath");
    String dsspath = (String) dynabean.get("dsspath");

    DSSPathAndFilename pathAndFilename = new DSSPathAndFilename(file.trim() + ":" + dsspath.trim());
    ref = new DssTimeSeriesRef(label, pathAndFilename);

    return ref;
  }

  /**
   * Passing StatRecord.class lets the base provider describe StatRecord's bean properties as the
   * report fields.
   */
  public StatDataSourceProvider() {
    super(StatRecord.class);
    logger.fine("ctor");
  }

  public JRDataSource create(JasperReport report) throws JRException {
    JRParameter[] params = report.getParameters();
    logger.finer("got parameters from report");
    JRDataSource retval = null;
    // An absent parameter, a parameter with no value and a null parameter array all lead to the
    // dialog, which needs a display.
    if (!ParameterUtils.parametersHaveValues(params)) {
      logger.info("Parameters from report don't have needed values - prompting " + SwingUtilities.isEventDispatchThread());
      retval = promptUserForDatasource();
    } else {
      logger.finer("Parameters from report had values");
      retval = buildDatasource(params);
    }

    logger.finer("built source " + retval);
    // May return null when the user dismisses the dialog.
    return retval;
  }

  // This method allows to dispose the data source after the report has been filled.
  public void dispose(JRDataSource ds) throws JRException {
    // We have no resources to dispose.
  }

  /**
   * Expects 'files' and 'paths' as parallel Lists, and 'start' and 'end' as strings that HecTime
   * can parse. create calls this only after all four are checked for values. No labels are
   * supplied, so each record gets an empty label.
   */
  public JRDataSource buildDatasource(JRParameter[] params) {
    JRParameter fileParam = null;
    List file_ = null;
    List paths_ = null;
    String start_ = null;
    String end_ = null;
    JRDataSource retval = null;

    fileParam = ParameterUtils.findByName("files", params);
    if (fileParam instanceof JRValueParameter) {
      file_ = (List) ((JRValueParameter) fileParam).getValue();
    } else if (fileParam instanceof JRBaseParameter) {
      JRBaseParameter bp = (JRBaseParameter) fileParam;
      logger.finer("baseparameter "+bp);
      JRPropertiesMap propertiesMap = bp.getPropertiesMap();
      logger.finer("propNames:"+Arrays.toString(propertiesMap.getPropertyNames()));
      logger.finer("valClasName:"+bp.getValueClassName());
      logger.finer("desc:"+bp.getDescription());
      logger.finer("nestedTypeName:"+bp.getNestedTypeName());
    } else {
      logger.warning(fileParam == null ? "parameter was null" : "parameter was a " + fileParam.getClass().getName());
    }

    JRParameter pathParam = ParameterUtils.findByName("paths", params);
    if (pathParam instanceof JRValueParameter) {
      paths_ = (List) ((JRValueParameter) pathParam).getValue();
    }

    JRParameter startParam = ParameterUtils.findByName("start", params);
    if (startParam instanceof JRValueParameter) {
      start_ = (String) ((JRValueParameter) startParam).getValue();
    }
    JRParameter endParam = ParameterUtils.findByName("end", params);
    if (endParam instanceof JRValueParameter) {
      end_ = (String) ((JRValueParameter) endParam).getValue();
    }

    //send the files and paths to the report
    logger.fine("building source");
    retval = buildDatasource(null, file_, paths_, start_, end_);


    return retval;
  }

  /**
   * Builds a datasource from DynaBeans or TimeSeriesRefs.
   */
  public static JRDataSource buildDatasource(Collection ref, String s, String e) {
    // Each element becomes one record, in iteration order. A DynaBean is first turned into a
    // DssTimeSeriesRef by refFromBean, and a TimeSeriesRef is used as it is.
    logger.log(Level.FINE, "building datasource for pandf:{0}, s:{1}, e:{2}", new Object[]{ref, s, e});
    JRDataSource retval = null;
    StatRecord[] statRecords = new StatRecord[ref.size()];
    int i = 0;
    // Parsed once, so every record of this source shares the same start and end HecTime objects.
    HecTime start = new HecTime(s);
    HecTime end = new HecTime(e);
    TimeSeriesRef tsref;
    DynaBean dynaBean;
    for (Iterator it = ref.iterator(); it.hasNext();) {
      Object ob = it.next();
      tsref = null;
      if(ob instanceof DynaBean){
        dynaBean = (DynaBean) ob;
        tsref = refFromBean(dynaBean);
      } else if(ob instanceof TimeSeriesRef){
        tsref = (TimeSeriesRef) ob;
      }

      statRecords[i++] = statFromRef(tsref, start, end);
    }
    retval = new JRBeanArrayDataSource(statRecords);
    return retval;
  }

  /**
   * Record i gets label i, or an empty label when labels is null.
   */
  public static JRDataSource buildDatasource(List<String> labels, Collection<DSSPathAndFilename> ref, String s, String e) {
    // When labels is given, it must have at least as many entries as ref. i is incremented only
    // after the record is stored, so the third path gets labels.get(2).
    JRDataSource retval = null;
    StatRecord[] statRecords = new StatRecord[ref.size()];
    int i = 0;
    HecTime start = new HecTime(s);
    HecTime end = new HecTime(e);
    String l = "";
    for (Iterator<DSSPathAndFilename> it = ref.iterator(); it.hasNext();) {
      if(labels!=null){
        l = labels.get(i);
      }
      statRecords[i++] = statFromFile(l, it.next(), start, end);
    }
    retval = new JRBeanArrayDataSource(statRecords);
    return retval;
  }

  public static JRDataSource buildDatasource(List<String> labels, List<String> files, List<String> paths, String start, String end) {
    logger.log(Level.FINE, "building datasource for f:{0}, p:{1}, s:{2}, e:{3}", new Object[]{files, paths, start, end});
    JRDataSource retval = null;
    // files.size() fixes the record count. paths must be at least that long and pairs with files
    // by index; for example, files [a.dss, b.dss] with paths [p1, p2] read a.dss:p1 and then
    // b.dss:p2.
    StatRecord[] statRecords = new StatRecord[files.size()];
    HecTime s = new HecTime(start);
    HecTime e = new HecTime(end);
    String f;
    String p;
    String l;
    for (int i = 0; i < files.size(); i++) {
      f = files.get(i);
      p = paths.get(i);
      l = "";
      if(labels!=null){
        l = labels.get(i);
      }
      statRecords[i] = statFromPaths(l, f, p, s, e);
    }
    retval = new JRBeanArrayDataSource(statRecords);

    return retval;
  }

  private static StatRecord statFromFile(String label, DSSPathAndFilename dssf, HecTime s, HecTime e) {
    StatRecord statr = statFromPaths(label, dssf.filename(), dssf.getPathname(), s, e);
    return statr;
  }

  /**
   *
   * @param ref The time series reference
   * @param s A hectime
   * @param e A hectime
   * @return A StatRecord populated from the time series containedin the ref
   */
  private static StatRecord statFromRef(TimeSeriesRef ref, HecTime s, HecTime e) {
    // The ref reads its own data for the window. file and dsspath are filled in only for a
    // DssTimeSeriesRef, so other refs leave them null in the record.
    StatRecord r = computeStat(ref.getLabel(), ref.getTimeSeriesContainer(s,e), s, e);

    if(ref instanceof DssTimeSeriesRef){
      DssTimeSeriesRef dref = (DssTimeSeriesRef) ref;
      r.setFile(dref.getFilepath());
      r.setDsspath(dref.getDssPath());
    }
    return r;
  }

  private static StatRecord statFromBean(DynaBean db, HecTime s, HecTime e){
    return statFromRef(refFromBean(db), s,e);
  }

  /**
   * Computes mean, max, min and sum of the container; throws IllegalStateException if the math
   * fails.
   */
  private static StatRecord computeStat(String l, TimeSeriesContainer tsc, HecTime s, HecTime e){
    // The file and dsspath logged here are always null because they are set later by callers.
    StatRecord r = null;

    TimeSeriesMath tsm;
    tsm= new TimeSeriesMath();
    try {
      // The container must be loaded into TimeSeriesMath before mean, max, min and sum are
      // requested, and the record is created only after setData succeeds.
      tsm.setData(tsc);
      r = new StatRecord();
      r.setLabel(l);
      r.setTsc(tsc);
      r.setStart(s);
      r.setEnd(e);
      r.setMean(tsm.mean());
      r.setMax(tsm.max());
      r.setMin(tsm.min());
      r.setCum(tsm.sum());
      logger.log(Level.FINE, "calculated mean:{0} max:{1} min:{2} cum:{3} file:{4} dsspath:{5}", new Object[]{r.getMean(), r.getMax(), r.getMin(), r.getCum(), r.getFile(), r.getDsspath()});
    } catch (HecMathException ex) {
      Logger.getLogger(StatDataSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
      // Wrapping the checked exception as an unchecked one lets it leave the data source builders.
      // One series that fails therefore aborts the whole source instead of yielding a partial
      // record.
      throw new IllegalStateException(ex);
    }
    return r;
  }

  private static StatRecord statFromPaths(String l, String dssfile, String dsspath, HecTime s, HecTime e) {
    // A new container per series keeps records from sharing data, since each StatRecord keeps its
    // container via setTsc.
    TimeSeriesContainer tsc = fillTimeSeriesContainer(dssfile, dsspath, new TimeSeriesContainer(), s, e);

    StatRecord r = computeStat(l, tsc, s, e);

    r.setDsspath(dsspath);
    r.setFile(dssfile);
    return r;
  }

  /**
   * Performs the same read as DssTimeSeriesRef.fillTimeSeriesContainer. It configures a
   * HecTimeSeries for the file, pathname and window, reads into the given container and returns
   * that container.
   */
  public static TimeSeriesContainer fillTimeSeriesContainer(String dssfile, String dsspath, TimeSeriesContainer tsc, HecTime s, HecTime e) {
    HecTimeSeries tss;

    tss = new HecTimeSeries();
    tss.setPathname(dsspath);

    tss.setDSSFileName(dssfile);
    tss.setRetrieveAllTimes(false);

    tss.setStartTime(s);
    tss.setEndTime(e);

    tss.read(tsc, false);
    return tsc;
  }

  /**
   * Asks the user for the series and time window; returns null if the dialog is not confirmed.
   */
  public JRDataSource promptUserForDatasource() throws HeadlessException {
    JRDataSource datasource = null;
    //prompt user for parameters
    StatParamPanel statpp = new StatParamPanel();
    // With DEFAULT_OPTION and no custom options, only confirming returns OK_OPTION; closing the
    // dialog gives another value, and the method then returns null. Without a display the dialog
    // throws HeadlessException, which create does not catch.
    int retval = JOptionPane.showOptionDialog(null, statpp, "Additional input needed.",
        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

    logger.fine("retval was " + retval);
    if (retval == JOptionPane.OK_OPTION) {
      //get the lists of files, paths, start, and end from the panel
      List<DSSPathAndFilename> dandp = statpp.getDSSPathAndFilenames();
      String start = statpp.getStart();
      String end = statpp.getEnd();
      // No labels are passed, so every record built from the dialog has an empty label.
      datasource = buildDatasource(null, dandp, start, end);
    }

    return datasource;
  }
}
