/*
 * Marker interface with a type parameter and no methods, implemented by the history DAO.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule.history.dao;

public interface Dao<T> {
}
