/*
 * Converts java.util.Date values to and from JSON strings for Gson and is registered through
 * FACTORY, which supplies an adapter only for Date. Reading tries each stored DateFormat in list
 * order. When every one throws, it falls back to a hand-written ISO 8601 parser whose failures are
 * wrapped first in a ParseException and then in k_2. Writing always formats with the first list
 * entry, the US-locale default date-time format, so output does not depend on the device locale.
 * Parsing and formatting share the list under the instance lock, because DateFormat objects are
 * not safe for concurrent use.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.JavaVersion;
import com.google.gson.k_2;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final TypeAdapter create(Gson gson, TypeToken typeToken) {
            // Returning null for any type other than Date lets Gson move on to other factories;
            // each call creates a fresh adapter with its own format list.
            return typeToken.a == Date.class ? new DateTypeAdapter() : null;
        }
    };
    public final ArrayList dateFormats = new ArrayList<>();

    /**
     * List order sets parse priority: the US default style comes first, then the device's
     * default-locale style only when that locale differs, so there is no duplicate, then a fixed
     * US pattern when JavaVersion.a is 9 or more.
     */
    public DateTypeAdapter() {
        Locale locale = Locale.US;
        dateFormats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, locale));
        if (!Locale.getDefault().equals(locale)) {
            dateFormats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
        }
        if (JavaVersion.a >= 9) {
            dateFormats.add(new SimpleDateFormat("MMM d, yyyy h:mm:ss a", locale));
        }
    }

    private Date deserializeToDate(String str) {
        // The first format whose parse succeeds wins; a ParseException from one format only moves
        // on to the next.
        synchronized (this) {
            Iterator it = dateFormats.iterator();
            while (it.hasNext()) {
                DateFormat dateFormat = (DateFormat) it.next();
                try {
                    return dateFormat.parse(str);
                } catch (ParseException e) {
                    // try the next format
                }
            }
            try {
                // Fallback: ISO 8601 date, optionally with time and a time zone indicator
                ParsePosition position = new ParsePosition(0);
                try {
                    int offset = position.getIndex();
                    // Fields come from fixed-width windows, four characters for the year and two
                    // each for month and day, and a separator is skipped only when present, so
                    // dashed and compact inputs reach the same offsets.
                    int year = va.a_2.b(offset, offset += 4, str);
                    if (va.a_2.a(str, offset, '-')) {
                        offset += 1;
                    }
                    int month = va.a_2.b(offset, offset += 2, str);
                    if (va.a_2.a(str, offset, '-')) {
                        offset += 1;
                    }
                    int day = va.a_2.b(offset, offset += 2, str);
                    int hour = 0;
                    int minutes = 0;
                    int seconds = 0;
                    int milliseconds = 0;
                    boolean hasTime = va.a_2.a(str, offset, 'T');
                    // With no 'T' and nothing left after the day, the result is midnight of that
                    // day in the default time zone, with the month shifted to zero-based by
                    // subtracting 1.
                    if (!hasTime && str.length() <= offset) {
                        Calendar calendar = new GregorianCalendar(year, month - 1, day);
                        position.setIndex(offset);
                        return calendar.getTime();
                    }
                    if (hasTime) {
                        // The first increment skips the 'T' and the second ends the two-character
                        // hour window.
                        hour = va.a_2.b(offset += 1, offset += 2, str);
                        if (va.a_2.a(str, offset, ':')) {
                            offset += 1;
                        }
                        minutes = va.a_2.b(offset, offset += 2, str);
                        if (va.a_2.a(str, offset, ':')) {
                            offset += 1;
                        }
                        // Seconds are optional: a sign or 'Z' right after the minutes means the
                        // time zone follows directly.
                        if (str.length() > offset) {
                            char c = str.charAt(offset);
                            if (c != 'Z' && c != '+' && c != '-') {
                                seconds = va.a_2.b(offset, offset += 2, str);
                                // leap seconds are clamped
                                if (seconds > 59 && seconds < 63) {
                                    seconds = 59;
                                }
                                if (va.a_2.a(str, offset, '.')) {
                                    offset += 1;
                                    int endOffset = str.length();
                                    // The scan starts one character past the dot, so the first
                                    // fraction character is not checked; endOffset stays at the
                                    // string end when no non-digit follows.
                                    for (int i = offset + 1; i < str.length(); i++) {
                                        char ch = str.charAt(i);
                                        if (ch < '0' || ch > '9') {
                                            endOffset = i;
                                            break;
                                        }
                                    }
                                    // at most three fraction digits are used as milliseconds
                                    int parseEndOffset = Math.min(endOffset, offset + 3);
                                    int fraction = va.a_2.b(offset, parseEndOffset, str);
                                    // Short fractions are scaled to milliseconds: one digit such
                                    // as 5 gives 500 and two digits such as 25 give 250, while
                                    // digits past the third are skipped because offset jumps to
                                    // endOffset.
                                    int digits = parseEndOffset - offset;
                                    if (digits == 1) {
                                        fraction *= 100;
                                    } else if (digits == 2) {
                                        fraction *= 10;
                                    }
                                    milliseconds = fraction;
                                    offset = endOffset;
                                }
                            }
                        }
                    }
                    // A time without a zone suffix is rejected; only the date-only case above may
                    // omit it.
                    if (str.length() <= offset) {
                        throw new IllegalArgumentException("No time zone indicator");
                    }
                    char indicator = str.charAt(offset);
                    // va.a_2.a stays the zone for 'Z' and for offsets written as +0000 or +00:00.
                    TimeZone timezone = va.a_2.a;
                    if (indicator == 'Z') {
                        offset += 1;
                    } else if (indicator == '+' || indicator == '-') {
                        String timezoneOffset = str.substring(offset);
                        // A short offset such as +05 is padded to +0500 before the zone id is
                        // built.
                        if (timezoneOffset.length() < 5) {
                            timezoneOffset = timezoneOffset + "00";
                        }
                        offset += timezoneOffset.length();
                        if (!"+0000".equals(timezoneOffset) && !"+00:00".equals(timezoneOffset)) {
                            String timezoneId = "GMT" + timezoneOffset;
                            timezone = TimeZone.getTimeZone(timezoneId);
                            String actualId = timezone.getID();
                            // For +0500 the id is GMT+0500; TimeZone.getTimeZone reports
                            // GMT+05:00, which matches once colons are removed, while an id it
                            // cannot understand resolves to GMT and is rejected here.
                            if (!actualId.equals(timezoneId) && !actualId.replace(":", "").equals(timezoneId)) {
                                throw new IndexOutOfBoundsException("Mismatching time zone indicator: "
                                        + timezoneId + " given, resolves to " + timezone.getID());
                            }
                        }
                    } else {
                        throw new IndexOutOfBoundsException("Invalid time zone indicator '" + indicator + "'");
                    }
                    Calendar calendar = new GregorianCalendar(timezone);
                    // With leniency off, an out-of-range field such as month 13 or seconds of 63
                    // makes getTime throw IllegalArgumentException, which the catch below turns
                    // into a ParseException.
                    calendar.setLenient(false);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minutes);
                    calendar.set(Calendar.SECOND, seconds);
                    calendar.set(Calendar.MILLISECOND, milliseconds);
                    position.setIndex(offset);
                    return calendar.getTime();
                } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                    // The input is quoted in the message, and a blank exception message is
                    // replaced by the exception's class name so the report always says something.
                    String input = str == null ? null : "\"" + str + "\"";
                    String message = e.getMessage();
                    if (message == null || message.isEmpty()) {
                        message = "(" + e.getClass().getName() + ")";
                    }
                    ParseException parseException = new ParseException("Failed to parse date [" + input + "]: " + message,
                            position.getIndex());
                    parseException.initCause(e);
                    throw parseException;
                }
            } catch (ParseException e2) {
                throw new k_2(str, e2);
            }
        }
    }

    @Override
    public final Object b(xa.a_2 reader) {
        // When reader.F() returns 9, the value is consumed with B() and null is returned;
        // otherwise the string from D() is parsed.
        if (reader.F() == 9) {
            reader.B();
            return null;
        }
        return deserializeToDate(reader.D());
    }

    @Override
    public final void c(xa.b_2 writer, Object obj) {
        Date date = (Date) obj;
        synchronized (this) {
            // A null date goes through writer.t() instead of being formatted.
            if (date == null) {
                writer.t();
            } else {
                writer.z(((DateFormat) dateFormats.get(0)).format(date));
            }
        }
    }
}
