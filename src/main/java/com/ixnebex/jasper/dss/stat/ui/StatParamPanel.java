/*
 * Swing panel that collects the series to summarise, one "file:pathname" per line, plus start and
 * end times in a two-by-two grid below it. Its getters read the widgets' current text when they
 * are called, so they should be called after editing ends.
 */
package com.ixnebex.jasper.dss.stat.ui;

import hec.heclib.dss.DSSPathAndFilename;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for the series, one "file:pathname" a line, and the start and end times of the statistics.
 */
public class StatParamPanel extends JPanel {

  private final JTextArea series = new JTextArea(6, 50);
  private final JTextField start = new JTextField(16);
  private final JTextField end = new JTextField(16);

  public StatParamPanel() {
    super(new BorderLayout(4, 4));
    add(new JLabel("Series, one file:pathname a line:"), BorderLayout.NORTH);
    add(new JScrollPane(series), BorderLayout.CENTER);
    JPanel times = new JPanel(new GridLayout(2, 2, 4, 4));
    times.add(new JLabel("Start (e.g. 01JAN2000 2400):"));
    times.add(start);
    times.add(new JLabel("End:"));
    times.add(end);
    add(times, BorderLayout.SOUTH);
  }

  /**
   * Blank lines are no series.
   */
  public List<DSSPathAndFilename> getDSSPathAndFilenames() {
    List<DSSPathAndFilename> list = new ArrayList<DSSPathAndFilename>();
    // Splitting on "\n" alone leaves a trailing "\r" on Windows-style lines; the trims below
    // remove it, so " a.dss:/A/B/C//1DAY/F/\r" gives one entry.
    for (String line : series.getText().split("\n")) {
      if (!line.trim().isEmpty()) {
        list.add(new DSSPathAndFilename(line.trim()));
      }
    }
    return list;
  }

  /**
   * Returned as typed, untrimmed and possibly empty; parsing the time is left to the caller.
   */
  public String getStart() {
    return start.getText();
  }

  public String getEnd() {
    return end.getText();
  }
}
