package com.music.easyplayerbest.database;

public class QueryBuilder {

    /**
     * All arguments are pasted into the SQL text; whereValue goes in unquoted, which lets callers
     * append clauses such as ORDER BY. Both joins select the first table's columns and the link
     * index of the second, so a column name that both tables hold reads the first table's value.
     */
    public static String buildInnerJoinQuery(String table1, String table2, String idTable1, String idTable2, String whereColumn, String whereValue) {
        String query = "select distinct t1.*, t2.indexPlaylist from %s t1 inner join %s t2 on t1.%s = t2.%s where t2.%s = %s";
        return String.format(query, table1, table2, idTable1, idTable2, whereColumn, whereValue);
    }

    public static String buildLeftJoinQuery(String table1, String table2, String idTable1, String idTable2) {
        String query = "select distinct t1.*, t2.indexPlaylist from %s t1 left join %s t2 on t1.%s = t2.%s";
        return String.format(query, table1, table2, idTable1, idTable2);
    }
}
