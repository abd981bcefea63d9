package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HEC library's HecTime, which no registry serves. Reads a HEC date-time such as
 * "01JAN2000 2400" or "02Jan2000 0600" (day, month name in any case, year, optional hhmm, where
 * 2400 is the end of that day), keeps it as an instant that compares, and prints it in that form.
 */
public class HecTime implements Comparable<HecTime> {

  private static final Pattern TEXT =
          Pattern.compile("\\s*(\\d{1,2}[A-Za-z]{3}\\d{4})(?:\\s+([01]\\d|2[0-4])([0-5]\\d))?\\s*");
  private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder()
          .parseCaseInsensitive().appendPattern("dMMMyyyy").toFormatter(Locale.ENGLISH);
  private static final DateTimeFormatter PRINTED = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH);

  private final LocalDateTime dateTime;

  public HecTime(String text) {
    Matcher m = TEXT.matcher(text);
    try {
      if (!m.matches()) {
        throw new IllegalArgumentException("Not a HEC time: " + text);
      }
      LocalDateTime day = LocalDate.parse(m.group(1), DATE).atStartOfDay();
      dateTime = m.group(2) == null ? day
              : day.plusHours(Integer.parseInt(m.group(2))).plusMinutes(Integer.parseInt(m.group(3)));
    } catch (DateTimeParseException ex) {
      throw new IllegalArgumentException("Not a HEC time: " + text, ex);
    }
  }

  @Override
  public int compareTo(HecTime other) {
    return dateTime.compareTo(other.dateTime);
  }

  /**
   * Midnight is printed as 2400 of the day before, as HEC writes the end of a day.
   */
  @Override
  public String toString() {
    boolean midnight = dateTime.toLocalTime().equals(LocalTime.MIDNIGHT);
    LocalDateTime shown = midnight ? dateTime.minusDays(1) : dateTime;
    int hhmm = midnight ? 2400 : shown.getHour() * 100 + shown.getMinute();
    return PRINTED.format(shown).toUpperCase(Locale.ENGLISH) + String.format(" %04d", hhmm);
  }
}
