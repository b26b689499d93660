/*
 * Column values are filled in by FinalDb's SQL queries as Long, Double, String or null, so the
 * getters convert from those.
 */
package com.gallafen.commonlibrary.afinal.db.sqlite;

import java.util.HashMap;

/**
 * One result row of a SQL query, read by column name.
 */
public class DbModel {

    private final HashMap<String, Object> values = new HashMap<>();

    void set(String column, Object value) {
        values.put(column, value);
    }

    public Object get(String column) {
        return values.get(column);
    }

    public String getString(String column) {
        // Numbers come back as their decimal text, e.g. a Long 5 as "5".
        Object value = values.get(column);
        return value == null ? null : value.toString();
    }

    public int getInt(String column) {
        Object value = values.get(column);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A missing or NULL column gives 0, a Double such as 2.7 is cut to 2, and non-numeric text
        // throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    public long getLong(String column) {
        Object value = values.get(column);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
