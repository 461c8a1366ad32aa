/*
 * Builds a fixed lookup table that maps a country name to a Country record holding one latitude,
 * one longitude and one default offset. For a few countries the record also holds an array of
 * per-region TimeZone entries. The whole table is filled in the constructor, so each new Countries
 * object carries its own map and nothing is loaded later. Callers look a record up by exact name
 * with getCountryByName and then read it through getters. No method changes the table after
 * construction. Country and TimeZone are inner classes, so their instances are tied to the
 * Countries object that created them.
 */
package com.fenrebex.moonwd.locator;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no static state: two Countries objects build two separate maps with equal contents, and
 * each one pays for the full constructor run.
 */
public class Countries {
    /**
     * Each key is the same string literal passed as the Country's name, so
     * getCountryByName(c.getName()) returns c. The map is never handed out, so getCountryByName is
     * the only way to reach its entries, and HashMap keeps no insertion order.
     */
    private Map<String,Country> countryMap = new HashMap<String,Country>();

    /**
     * Each put pairs a key with a freshly built Country. If a key were repeated, HashMap.put would
     * keep only the later value and silently drop the earlier record. The order of the puts has no
     * effect on lookups.
     */
    public Countries() {
        // Single-zone form: the four-argument constructor leaves timeZones null, so for
        // Afghanistan getTimeZones() returns null and the country-level latitude, longitude and
        // offset are its only location data.
        countryMap.put("Afghanistan", new Country("Afghanistan", 33.00000000, 65.00000000, 16200000));

        countryMap.put("Albania", new Country("Albania", 41.00000000, 20.00000000, 3600000));

        // An offset of 0 is stored like any other value, here and for Ghana, Ireland and the
        // United Kingdom. It is also the default of an unset long field, so nothing in this class
        // tells a zero offset apart from an unset one.
        countryMap.put("Algeria", new Country("Algeria", 28.00000000, 3.00000000, 0));

        countryMap.put("Andorra", new Country("Andorra", 42.50000000, 1.50000000, 3600000));

        countryMap.put("Angola", new Country("Angola", -12.50000000, 18.50000000, 3600000));

        // Fractional coordinates are written as decimals. For example, -62.8333333333333 is -(62 +
        // 50/60), and the double keeps only that rounded value.
        countryMap.put("Anguilla", new Country("Anguilla", 18.25000000, -62.8333333333333, -14400000));

        // Keys are abbreviated exactly as written, so a lookup must pass "Antigua and B." with the
        // trailing dot. "Antigua and Barbuda" finds nothing and returns null.
        countryMap.put("Antigua and B.", new Country("Antigua and B.", 17.05000000, -60.20000000, -14400000));

        countryMap.put("Argentina", new Country("Argentina", -34.00000000, -64.00000000, -10800000));

        countryMap.put("Armenia", new Country("Armenia", 40.00000000, 45.00000000, 14400000));

        countryMap.put("Aruba", new Country("Aruba", 12.50000000, -68.0333333333333, -14400000));

        // Multi-zone form. The first TimeZone repeats the country's own offset and coordinates
        // (36000000 at -27, 146), and the others add regions at 34200000/133 and 28800000/122. In
        // all eight entries built with an array, the first element equals the country-level
        // values. The int literals here widen to long and double.
        countryMap.put("Australia", new Country("Australia", -27.00000000, 146.00000000, 36000000,
                new TimeZone[] {
                    new TimeZone(36000000, -27, 146),
                    new TimeZone(34200000, -27, 133),
                    new TimeZone(28800000, -27, 122)
                }));

        countryMap.put("Austria", new Country("Austria", 47.3333333333333, 13.3333333333333, 3600000));

        countryMap.put("Azerbaijan", new Country("Azerbaijan", 40.50000000, 47.50000000, 14400000));

        countryMap.put("Bahamas", new Country("Bahamas", 24.25000000, -76.00000000, -18000000));

        countryMap.put("Bahrain", new Country("Bahrain", 26.00000000, 50.55000000, 10800000));

        countryMap.put("Bangladesh", new Country("Bangladesh", 24.00000000, 90.00000000, 21600000));

        countryMap.put("Barbados", new Country("Barbados", 13.1666666666667, -58.4666666666667, -14400000));

        countryMap.put("Belarus", new Country("Belarus", 53.00000000, 28.00000000, 10800000));

        countryMap.put("Belgium", new Country("Belgium", 50.8333333333333, 4.00000000, 3600000));

        countryMap.put("Belize", new Country("Belize", 17.25000000, -87.25000000, -21600000));

        countryMap.put("Benin", new Country("Benin", 9.50000000, 2.25000000, 3600000));

        countryMap.put("Bermuda", new Country("Bermuda", 32.3333333333333, -63.25000000, -14400000));

        countryMap.put("Bhutan", new Country("Bhutan", 27.50000000, 90.50000000, 19800000));

        countryMap.put("Bolivia", new Country("Bolivia", -17.00000000, -65.00000000, -14400000));

        countryMap.put("Bosnia", new Country("Bosnia", 44.00000000, 18.00000000, 3600000));

        countryMap.put("Botswana", new Country("Botswana", -22.00000000, 24.00000000, 7200000));

        // Brazil's zones run in descending offset order, -10800000, -14400000, -18000000, while
        // their longitudes move from -44 to -70. Each zone has its own latitude (-12, -6, -9),
        // unlike Canada's.
        countryMap.put("Brazil", new Country("Brazil", -12.00000000, -44.00000000, -10800000,
                new TimeZone[] {
                    new TimeZone(-10800000, -12, -44),
                    new TimeZone(-14400000, -6, -55),
                    new TimeZone(-18000000, -9, -70)
                }));

        countryMap.put("Brunei", new Country("Brunei", 4.50000000, 114.666666666667, 28800000));

        countryMap.put("Bulgaria", new Country("Bulgaria", 43.00000000, 25.00000000, 7200000));

        countryMap.put("Burkina Faso", new Country("Burkina Faso", 13.00000000, -2.00000000, 0));

        countryMap.put("Burundi", new Country("Burundi", -3.50000000, 30.00000000, 7200000));

        countryMap.put("Cambodia", new Country("Cambodia", 13.00000000, 105.00000000, 25200000));

        countryMap.put("Cameroon", new Country("Cameroon", 6.00000000, 12.00000000, 3600000));

        // All five Canadian zones share latitude 51 and differ only in longitude and offset. Any
        // choice between them therefore turns on longitude alone.
        countryMap.put("Canada", new Country("Canada", 51.00000000, -66.00000000, -14400000,
                new TimeZone[] {
                    new TimeZone(-14400000, 51, -66),
                    new TimeZone(-18000000, 51, -76),
                    new TimeZone(-21600000, 51, -94),
                    new TimeZone(-25200000, 51, -110),
                    new TimeZone(-28800000, 51, -120)
    }));

        countryMap.put("Cape Verde", new Country("Cape Verde", 16.00000000, -24.00000000, -3600000));

        countryMap.put("Cayman Isl.", new Country("Cayman Isl.", 19.50000000, -79.50000000, -18000000));

        countryMap.put("CAR", new Country("CAR", 7.00000000, 21.00000000, 3600000));

        countryMap.put("Chad", new Country("Chad", 15.00000000, 19.00000000, 3600000));

        countryMap.put("Chile", new Country("Chile", -30.00000000, -71.00000000, -14400000));

        countryMap.put("China", new Country("China", 35.00000000, 105.00000000, 28800000));

        countryMap.put("Columbia", new Country("Columbia", 4.00000000, -72.00000000, -18000000));

        countryMap.put("Comoros", new Country("Comoros", -12.1666666666667, 44.25000000, 10800000));

        // This key is separate from "Congo (Zaire)" below. Looking up "Congo" returns only this
        // single-zone record and never the two-zone one.
        countryMap.put("Congo", new Country("Congo", -1.00000000, 15.00000000, 3600000));

        countryMap.put("Cook Isl.", new Country("Cook Isl.", -21.2333333333333, -158.233333333333, -36000000));

        countryMap.put("Costa Rica", new Country("Costa Rica", 10.00000000, -84.00000000, -21600000));

        countryMap.put("Croatia", new Country("Croatia", 45.1666666666667, 15.50000000, 3600000));

        countryMap.put("Cuba", new Country("Cuba", 21.50000000, -80.00000000, -10800000));

        countryMap.put("Cyprus", new Country("Cyprus", 35.00000000, 33.00000000, 7200000));

        countryMap.put("Czech Rep.", new Country("Czech Rep.", 49.75000000, 15.50000000, 3600000));

        // Both zones keep latitude 0, which is a real coordinate and not a missing one. They
        // differ only in longitude (16 versus 26) and offset (7200000 versus 3600000).
        countryMap.put("Congo (Zaire)", new Country("Congo (Zaire)", 0.00000000, 16.00000000, 7200000,
                new TimeZone[] {
                        new TimeZone(7200000, 0, 16),
                        new TimeZone(3600000, 0, 26)
                }));

        countryMap.put("Denmark", new Country("Denmark", 56.00000000, 10.00000000, 3600000));

        countryMap.put("Djibouti", new Country("Djibouti", 11.50000000, 43.00000000, 10800000));

        countryMap.put("Dominica", new Country("Dominica", 15.4166666666667, -60.6666666666667, -14400000));

        countryMap.put("Dominican Rep.", new Country("Dominican Rep.", 19.00000000, -69.3333333333333, -14400000));

        countryMap.put("Ecuador", new Country("Ecuador", -2.00000000, -76.50000000, -18000000));

        countryMap.put("Egypt", new Country("Egypt", 27.00000000, 30.00000000, 7200000));

        // This entry sits out of alphabetical order after Egypt but is found by "Salvador" like
        // any other key, because HashMap lookups ignore listing order.
        countryMap.put("Salvador", new Country("Salvador", 13.8333333333333, -87.0833333333333, -21600000));

        countryMap.put("Equatorial Guinea", new Country("Equatorial Guinea", 2.00000000, 10.00000000, 3600000));

        countryMap.put("Eritrea", new Country("Eritrea", 15.00000000, 39.00000000, 10800000));

        countryMap.put("Estonia", new Country("Estonia", 59.00000000, 26.00000000, 10800000));

        countryMap.put("Ethiopia", new Country("Ethiopia", 8.00000000, 38.00000000, 10800000));

        countryMap.put("Falkland Isl.", new Country("Falkland Isl.", -51.75000000, -59.00000000, -14400000));

        countryMap.put("Fiji", new Country("Fiji", -18.00000000, 175.00000000, 43200000));

        countryMap.put("Finland", new Country("Finland", 64.00000000, 26.00000000, 7200000));

        countryMap.put("France", new Country("France", 48.8666666666667, 2.03333333333333, 3600000));

        countryMap.put("French Guiana", new Country("French Guiana", 4.00000000, -53.00000000, -14400000));

        countryMap.put("French Polynesia", new Country("French Polynesia", -15.00000000, -140.00000000, -36000000));

        countryMap.put("Gabon", new Country("Gabon", -1.00000000, 11.75000000, 3600000));

        countryMap.put("Georgia", new Country("Georgia", 42.00000000, 43.50000000, 14400000));

        countryMap.put("Germany", new Country("Germany", 51.00000000, 9.00000000, 3600000));

        countryMap.put("Ghana", new Country("Ghana", 8.00000000, -2.00000000, 0));

        countryMap.put("Gibraltar", new Country("Gibraltar", 36.1333333333333, -4.65000000, 3600000));

        countryMap.put("Greece", new Country("Greece", 39.00000000, 22.00000000, 7200000));

        countryMap.put("Greenland", new Country("Greenland", 72.00000000, -40.00000000, -10800000));

        countryMap.put("Grenada", new Country("Grenada", 12.1166666666667, -60.3333333333333, -14400000));

        countryMap.put("Guadeloupe", new Country("Guadeloupe", 16.25000000, -60.4166666666667, -14400000));

        countryMap.put("Guam", new Country("Guam", 13.4666666666667, 144.783333333333, 36000000));

        countryMap.put("Guatemala", new Country("Guatemala", 15.50000000, -89.75000000, -21600000));

        countryMap.put("Guinea Bissau", new Country("Guinea Bissau", 12.00000000, -15.00000000, -3600000));

        countryMap.put("Guinea", new Country("Guinea", 11.00000000, -10.00000000, 0));

        countryMap.put("Guyana", new Country("Guyana", 5.00000000, -59.00000000, -10800000));

        countryMap.put("Haiti", new Country("Haiti", 19.00000000, -71.5833333333333, -18000000));

        countryMap.put("Honduras", new Country("Honduras", 15.00000000, -85.50000000, -21600000));

        countryMap.put("Hong Kong", new Country("Hong Kong", 22.25000000, 114.166666666667, 28800000));

        countryMap.put("Hungary", new Country("Hungary", 47.00000000, 20.00000000, 3600000));

        countryMap.put("Iceland", new Country("Iceland", 65.00000000, -18.00000000, 0));

        countryMap.put("India", new Country("India", 20.00000000, 77.00000000, 19800000));

        // Zone coordinates need not match the country's. The third zone sits at latitude -1, while
        // the country and its first zone use 0.
        countryMap.put("Indonesia", new Country("Indonesia", 0.00000000, 127.00000000, 32400000,
                new TimeZone[] {
                    new TimeZone(32400000, 0, 127),
                    new TimeZone(28800000, 0, 113),
                    new TimeZone(25200000, -1, 102)
                }));

        // Offsets are not all whole multiples of 3600000. Iran's 12600000 is 3.5 × 3600000, and
        // Nepal, India, Burma and Norfolk also use half steps. Every offset in the table is a
        // whole multiple of 1800000.
        countryMap.put("Iran", new Country("Iran", 32.00000000, 53.00000000, 12600000));

        countryMap.put("Iraq", new Country("Iraq", 33.00000000, 44.00000000, 10800000));

        countryMap.put("Ireland", new Country("Ireland", 53.00000000, -8.00000000, 0));

        countryMap.put("Israel", new Country("Israel", 31.50000000, 34.75000000, 7200000));

        countryMap.put("Italy", new Country("Italy", 42.8333333333333, 12.8333333333333, 3600000));

        countryMap.put("Ivory Coast", new Country("Ivory Coast", 8.00000000, -5.00000000, 0));

        countryMap.put("Jamaica", new Country("Jamaica", 18.25000000, -76.50000000, -18000000));

        countryMap.put("Japan", new Country("Japan", 36.00000000, 138.00000000, 32400000));

        countryMap.put("Jordan", new Country("Jordan", 31.00000000, 36.00000000, 7200000));

        countryMap.put("Kazakhstan", new Country("Kazakhstan", 48.00000000, 68.00000000, 21600000));

        countryMap.put("Kenya", new Country("Kenya", 1.00000000, 38.00000000, 10800000));

        countryMap.put("Kiribati", new Country("Kiribati", 1.41666666666667, 173.00000000, 43200000));

        countryMap.put("Korea, North", new Country("Korea, North", 40.00000000, 127.00000000, 32400000));

        countryMap.put("Korea, South", new Country("Korea, South", 37.00000000, 127.50000000, 32400000));

        countryMap.put("Kuwait", new Country("Kuwait", 29.50000000, 45.75000000, 10800000));

        countryMap.put("Kyrgyzstan", new Country("Kyrgyzstan", 41.00000000, 75.00000000, 21600000));

        countryMap.put("Laos", new Country("Laos", 18.00000000, 105.00000000, 25200000));

        countryMap.put("Latvia", new Country("Latvia", 57.00000000, 25.00000000, 10800000));

        countryMap.put("Lebanon", new Country("Lebanon", 33.8333333333333, 35.8333333333333, 7200000));

        countryMap.put("Lesotho", new Country("Lesotho", -29.50000000, 28.50000000, 7200000));

        countryMap.put("Liberia", new Country("Liberia", 6.50000000, -8.50000000, 0));

        countryMap.put("Libya", new Country("Libya", 25.00000000, 17.00000000, 7200000));

        countryMap.put("Liechtenstein", new Country("Liechtenstein", 47.2666666666667, 9.53333333333333, 3600000));

        countryMap.put("Lithuania", new Country("Lithuania", 56.00000000, 24.00000000, 7200000));

        countryMap.put("Luxembourg", new Country("Luxembourg", 49.75000000, 6.16666666666667, 3600000));

        countryMap.put("Macau", new Country("Macau", 22.1666666666667, 113.55000000, 28800000));

        countryMap.put("Macedonia", new Country("Macedonia", 41.8333333333333, 22.00000000, 3600000));

        countryMap.put("Madagascar", new Country("Madagascar", -20.00000000, 47.00000000, 10800000));

        countryMap.put("Malawi", new Country("Malawi", -13.50000000, 34.00000000, 7200000));

        countryMap.put("Malaysia", new Country("Malaysia", 2.50000000, 112.50000000, 28800000));

        countryMap.put("Maldives", new Country("Maldives", 3.25000000, 73.00000000, 18000000));

        countryMap.put("Mali", new Country("Mali", 17.00000000, -4.00000000, 0));

        countryMap.put("Malta", new Country("Malta", 35.8333333333333, 14.5833333333333, 3600000));

        countryMap.put("Mariana Isl.", new Country("Mariana Isl.", 15.20000000, 145.75000000, 36000000));

        countryMap.put("Marshall Isl.", new Country("Marshall Isl.", 9.00000000, 168.00000000, 36000000));

        countryMap.put("Martinique", new Country("Martinique", 14.6666666666667, -61.00000000, -14400000));

        countryMap.put("Mauritania", new Country("Mauritania", 20.00000000, -12.00000000, 0));

        countryMap.put("Mayotte", new Country("Mayotte", -12.8333333333333, 45.1666666666667, 10800000));

        // Unlike Canada's, Mexico's three zones differ in latitude (23, 25, 30) as well as
        // longitude (-102, -108, -115).
        countryMap.put("Mexico", new Country("Mexico", 23.00000000, -102.00000000, -21600000,
                new TimeZone[] {
                    new TimeZone(-21600000, 23, -102),
                    new TimeZone(-25200000, 25, -108),
                    new TimeZone(-28800000, 30, -115)
        }));

        countryMap.put("Micronesia", new Country("Micronesia", 6.91666666666667, 158.25000000, 36000000));

        countryMap.put("Moldova", new Country("Moldova", 47.00000000, 29.00000000, 10800000));

        countryMap.put("Monaco", new Country("Monaco", 43.7333333333333, 7.40000000, 3600000));

        countryMap.put("Mongolia", new Country("Mongolia", 46.00000000, 105.00000000, 28800000));

        countryMap.put("Montserrat", new Country("Montserrat", 16.75000000, -61.80000000, -14400000));

        countryMap.put("Morocco", new Country("Morocco", 32.00000000, -5.00000000, 0));

        countryMap.put("Mozambique", new Country("Mozambique", -18.25000000, 35.00000000, 7200000));

        // The key is "Burma" and it sits after Mozambique. Lookups match the literal key only, so
        // no other spelling reaches this record.
        countryMap.put("Burma", new Country("Burma", 22.00000000, 98.00000000, 23400000));

        countryMap.put("Namibia", new Country("Namibia", -22.00000000, 17.00000000, 7200000));

        countryMap.put("Nauru", new Country("Nauru", -0.533333333333333, 166.916666666667, 43200000));

        countryMap.put("Nepal", new Country("Nepal", 28.00000000, 84.00000000, 19800000));

        countryMap.put("Netherlands", new Country("Netherlands", 52.50000000, 5.75000000, 3600000));

        countryMap.put("New Caledonia", new Country("New Caledonia", -21.50000000, 165.50000000, 39600000));

        countryMap.put("New Zealand", new Country("New Zealand", -41.00000000, 174.00000000, 43200000));

        countryMap.put("Nicaragua", new Country("Nicaragua", 13.00000000, -85.00000000, -21600000));

        countryMap.put("Niger", new Country("Niger", 16.00000000, 8.00000000, 3600000));

        countryMap.put("Nigeria", new Country("Nigeria", 10.00000000, 8.00000000, 3600000));

        countryMap.put("Niue", new Country("Niue", -19.0333333333333, -168.133333333333, -39600000));

        countryMap.put("Norfolk", new Country("Norfolk", -29.0333333333333, 167.95000000, 41400000));

        countryMap.put("Norway", new Country("Norway", 62.00000000, 10.00000000, 3600000));

        countryMap.put("Oman", new Country("Oman", 21.00000000, 57.00000000, 14400000));

        countryMap.put("Pakistan", new Country("Pakistan", 30.00000000, 70.00000000, 18000000));

        countryMap.put("Palau", new Country("Palau", 7.50000000, 134.50000000, 32400000));

        countryMap.put("Palestine", new Country("Palestine", 31.4166666666667, 34.3333333333333, 7200000));

        countryMap.put("Panama", new Country("Panama", 9.00000000, -80.00000000, -18000000));

        countryMap.put("Papua New Guinea", new Country("Papua New Guinea", -6.00000000, 147.00000000, 36000000));

        countryMap.put("Paraguay", new Country("Paraguay", -23.00000000, -58.00000000, -14400000));

        countryMap.put("Peru", new Country("Peru", -10.00000000, -76.00000000, -18000000));

        countryMap.put("Philippines", new Country("Philippines", 13.00000000, 122.00000000, 28800000));

        countryMap.put("Poland", new Country("Poland", 52.00000000, 20.00000000, 3600000));

        countryMap.put("Portugal", new Country("Portugal", 39.50000000, -8.00000000, 3600000));

        countryMap.put("Puerto Rico", new Country("Puerto Rico", 18.25000000, -65.50000000, -14400000));

        countryMap.put("Qatar", new Country("Qatar", 25.50000000, 51.25000000, 10800000));

        countryMap.put("Reunion", new Country("Reunion", -21.10000000, 55.60000000, 14400000));

        countryMap.put("Romania", new Country("Romania", 46.00000000, 25.00000000, 7200000));

        // Russia has ten zones listed in ascending offset order, from 10800000 up to 43200000. The
        // other seven multi-zone arrays all run in descending order, so code that reads meaning
        // into array position cannot assume one direction.
        countryMap.put("Russia", new Country("Russia", 55.00000000, 37.00000000, 10800000,
                new TimeZone[] {
                        new TimeZone(10800000, 55, 37),
                        new TimeZone(14400000, 56, 44),
                        new TimeZone(18000000, 57, 56),
                        new TimeZone(21600000, 61, 73),
                        new TimeZone(25200000, 63, 87),
                        new TimeZone(28800000, 64, 98),
                        new TimeZone(32400000, 67, 115),
                        new TimeZone(36000000, 56, 145),
                        new TimeZone(39600000, 64, 157),
                        new TimeZone(43200000, 59, 174)
                }));

        countryMap.put("Rwanda", new Country("Rwanda", -2.00000000, 30.00000000, 7200000));

        // Offsets and longitudes are stored independently, and nothing here checks one against the
        // other. Samoa pairs longitude -171.67 with the positive offset 39600000.
        countryMap.put("Samoa", new Country("Samoa", -13.5833333333333, -171.666666666667, 39600000));

        countryMap.put("San Marino", new Country("San Marino", 43.7666666666667, 12.4166666666667, 3600000));

        countryMap.put("Sao Tome and Principe", new Country("Sao Tome and Principe", 1.00000000, 7.00000000, 0));

        countryMap.put("Saudi Arabia", new Country("Saudi Arabia", 25.00000000, 45.00000000, 10800000));

        countryMap.put("Senegal", new Country("Senegal", 14.00000000, -14.00000000, 0));

        countryMap.put("Serbia", new Country("Serbia", 44.00000000, 21.00000000, 3600000));

        countryMap.put("Seychelles", new Country("Seychelles", -4.58333333333333, 55.6666666666667, 14400000));

        countryMap.put("Sierra Leone", new Country("Sierra Leone", 8.50000000, -10.50000000, 0));

        countryMap.put("Singapore", new Country("Singapore", 1.36666666666667, 103.80000000, 28800000));

        countryMap.put("Slovakia", new Country("Slovakia", 48.6666666666667, 19.50000000, 3600000));

        countryMap.put("Slovenia", new Country("Slovenia", 46.1166666666667, 14.8166666666667, 3600000));

        countryMap.put("Solomon Isl.", new Country("Solomon Isl.", -8.00000000, 159.00000000, 39600000));

        countryMap.put("Somalia", new Country("Somalia", 10.00000000, 49.00000000, 10800000));

        countryMap.put("South Africa", new Country("South Africa", -29.00000000, 24.00000000, 7200000));

        countryMap.put("Spain", new Country("Spain", 40.00000000, -4.00000000, 3600000));

        countryMap.put("Sri Lanka", new Country("Sri Lanka", 7.00000000, 81.00000000, 19800000));

        countryMap.put("St Helena", new Country("St Helena", -15.9333333333333, -4.30000000, 0));

        countryMap.put("St Kitts and Nevia", new Country("St Kitts and Nevia", 17.3333333333333, -62.75000000, -14400000));

        countryMap.put("St Lucia", new Country("St Lucia", 13.8833333333333, -59.0333333333333, -14400000));

        countryMap.put("Sudan", new Country("Sudan", 15.00000000, 30.00000000, 7200000));

        countryMap.put("Surinam", new Country("Surinam", 4.00000000, -56.00000000, -10800000));

        countryMap.put("Swaziland", new Country("Swaziland", -26.50000000, 31.50000000, 7200000));

        countryMap.put("Sweden", new Country("Sweden", 62.00000000, 15.00000000, 3600000));

        countryMap.put("Switzerland", new Country("Switzerland", 47.00000000, 8.00000000, 3600000));

        countryMap.put("Syria", new Country("Syria", 35.00000000, 38.00000000, 7200000));

        countryMap.put("Taiwan", new Country("Taiwan", 23.50000000, 121.00000000, 28800000));

        countryMap.put("Tajikistan", new Country("Tajikistan", 39.00000000, 71.00000000, 21600000));

        countryMap.put("Tanzania", new Country("Tanzania", -6.00000000, 35.00000000, 10800000));

        countryMap.put("Thailand", new Country("Thailand", 15.00000000, 100.00000000, 25200000));

        countryMap.put("Gambia", new Country("Gambia", 13.4666666666667, -15.4333333333333, 0));

        countryMap.put("Togo", new Country("Togo", 8.00000000, 1.16666666666667, 0));

        countryMap.put("Tonga", new Country("Tonga", -20.00000000, -175.00000000, 46800000));

        countryMap.put("Trinidad and Tobago", new Country("Trinidad and Tobago", 11.00000000, -61.00000000, -14400000));

        // This entry has the same coordinates and offset as "Trinidad and Tobago" but is a
        // separate Country object. The two keys return distinct records with equal values.
        countryMap.put("Mayaro", new Country("Mayaro", 11.00000000, -61.00000000, -14400000));

        countryMap.put("Tunisia", new Country("Tunisia", 34.00000000, 9.00000000, 3600000));

        countryMap.put("Turkey", new Country("Turkey", 39.00000000, 35.00000000, 7200000));

        countryMap.put("Turkmenistan", new Country("Turkmenistan", 40.00000000, 60.00000000, 18000000));

        countryMap.put("Turks and Caicos Isl.", new Country("Turks and Caicos Isl.", 21.75000000, -71.5833333333333, -18000000));

        // Tuvalu's 178 is the largest longitude in the table, and Wallis and Futuna's -175.8 is
        // the smallest. No stored longitude lies outside -180 to 180.
        countryMap.put("Tuvalu", new Country("Tuvalu", -8.00000000, 178.00000000, 43200000));

        countryMap.put("Uganda", new Country("Uganda", 1.00000000, 32.00000000, 10800000));

        countryMap.put("Ukraine", new Country("Ukraine", 49.00000000, 32.00000000, 7200000));

        countryMap.put("United Arab Emirates", new Country("United Arab Emirates", 24.00000000, 54.00000000, 14400000));

        countryMap.put("United Kingdom", new Country("United Kingdom", 54.00000000, -2.00000000, 0));

        countryMap.put("Uruguay", new Country("Uruguay", -33.00000000, -56.00000000, -10800000));

        // The USA holds six zones, from -18000000 down to -36000000. Their latitudes range from 19
        // to 65, so both coordinates matter when choosing among them.
        countryMap.put("USA", new Country("USA", 38.00000000, -76.00000000, -18000000,
                new TimeZone[] {
                        new TimeZone(-18000000, 38, -76),
                        new TimeZone(-21600000, 39, -94),
                        new TimeZone(-25200000, 40, -110),
                        new TimeZone(-28800000, 31, -119),
                        new TimeZone(-32400000, 65, -151),
                        new TimeZone(-36000000, 19, -155)
                }));

        countryMap.put("Uzbekistan", new Country("Uzbekistan", 41.00000000, 64.00000000, 21600000));

        countryMap.put("Vanuatu", new Country("Vanuatu", -16.00000000, 167.00000000, 39600000));

        countryMap.put("Venezuela", new Country("Venezuela", 8.00000000, -66.00000000, -14400000));

        countryMap.put("Vietnam", new Country("Vietnam", 16.00000000, 106.00000000, 25200000));

        countryMap.put("Wallis and Futuna", new Country("Wallis and Futuna", -13.30000000, -175.80000000, 43200000));

        countryMap.put("Western Sahara", new Country("Western Sahara", 24.50000000, -13.00000000, 0));

        countryMap.put("Yemen", new Country("Yemen", 15.00000000, 48.00000000, 10800000));

        countryMap.put("Zambia", new Country("Zambia", -15.00000000, 30.00000000, 7200000));

        // This last put completes the map. No later code in this class adds or removes entries.
        countryMap.put("Zimbabwe", new Country("Zimbabwe", -20.00000000, 30.00000000, 7200000));

     }

    /**
     * Exact, case-sensitive lookup through HashMap.get. "USA" finds a record, but "usa" or "United
     * States" returns null. A null name also returns null, because no null key is stored. Callers
     * must check for null before reading fields.
     */
    public Country getCountryByName(String name) {
        return countryMap.get(name);
    }

    /**
     * As a non-static inner class, each Country holds a hidden reference to the Countries object
     * that built it. Code outside this class can create one only through an instance, as in
     * countries.new Country(...). The fields are set once in a constructor and have no setters.
     */
    public class Country {
        private String name;
        private double latitude;
        private double longitude;
        /**
         * This is the country-level offset. For the eight multi-zone countries it equals the
         * offset of the first TimeZone in the array.
         */
        private long defaultOffset;
        /**
         * This is null for every country built with the four-argument constructor and non-null
         * only for the eight entries given an array.
         */
        private TimeZone[] timeZones;

        /**
         * Leaves timeZones at its default of null rather than an empty array, so a loop over
         * getTimeZones() needs a null check first.
         */
        public Country(String name, double latitude, double longitude, long defaultOffset) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.defaultOffset = defaultOffset;
        }

        /**
         * Stores the array reference the caller passes, not a copy. The Countries constructor
         * passes a new literal array for each country, so no two countries share one.
         */
        public Country(String name, double latitude, double longitude, long defaultOffset, TimeZone[] timeZones) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.defaultOffset = defaultOffset;
            this.timeZones = timeZones;
        }

        /**
         * Returns the same string that serves as this record's map key.
         */
        public String getName() {
            return name;
        }

        /**
         * Latitudes in the table range from -51.75 (Falkland Isl.) to 72 (Greenland). Whole values
         * read back as, for example, 51.0.
         */
        public double getLatitude() {
            return latitude;
        }

        /**
         * Longitudes range from -175.8 (Wallis and Futuna) to 178 (Tuvalu). Minute-based values
         * carry repeating decimals such as 2.03333333333333.
         */
        public double getLongitude() {
            return longitude;
        }

        /**
         * Returns the country-level value whatever the zones hold. For Russia it is 10800000 even
         * though nine other zones are listed.
         */
        public long getDefaultOffset() {
            return defaultOffset;
        }

        /**
         * Returns the stored array itself, or null. Replacing an element through this reference
         * changes the array for every later caller of this Country.
         */
        public TimeZone[] getTimeZones() {
            return timeZones;
        }
    }

    /**
     * Also a non-static inner class. Inside Countries the simple name TimeZone always means this
     * class, because java.util.TimeZone is not imported. A zone has no name, so it is identified
     * only by its position in the owning Country's array.
     */
    public class TimeZone {
        private double latitude;
        private double longitude;
        private long defaultOffset;

        /**
         * The offset comes first here, then latitude and longitude, which is the reverse of
         * Country, where the offset comes last. A misordered call made with int literals still
         * compiles, because an int widens to both long and double.
         */
        public TimeZone(long defaultOffset, double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.defaultOffset = defaultOffset;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Returns the offset for this zone alone. In the first element of each array it matches
         * the owning Country's getDefaultOffset().
         */
        public long getDefaultOffset() {
            return defaultOffset;
        }
    }
}
