/*
 * Declares no methods; HistoryDaoImpl implements it and supplies all the queries.
 */
package app.util;

public interface HistoryDao {
}
