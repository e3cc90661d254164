/*
 * Defines the name, columns and create statement of a SQLite table of title and date text, with
 * the _ID key taken from BaseColumns.
 */
package com.ralribex.util.divisorcalculator.db;

import android.provider.BaseColumns;

public final class Divisor {
    public final static class divisors implements BaseColumns{
        public static final String _Divisor = "divisor";
        public static final String Title = "title";
        public static final String Date = "date";
        /**
         * Both text columns are not null, so an insert missing either one fails.
         */
        public static final String _CREATE = "create table " + _Divisor + "("
                + _ID + " integer primary key autoincrement, "
                + Title + " text not null, "
                + Date + " text not null);";
    }
}
