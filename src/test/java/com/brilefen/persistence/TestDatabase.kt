/*
 * Shared test helpers: openDatabase gives a fresh in-memory database with the schema created,
 * insertCrud writes ps_crud rows directly, and select reads any query back as text.
 */
package com.brilefen.persistence

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlinx.coroutines.runBlocking

/** An in-memory driver with the tables made, as a caller opens it. */
fun openDatabase(): Pair<JdbcSqliteDriver, PsDatabase> {
  val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
  runBlocking { PsDatabase.Schema.create(driver).await() }
  return driver to PsDatabase(driver)
}

/** Writes a ps_crud row as the core would. */
fun SqlDriver.insertCrud(data: String?, txId: Long?) {
  // A null data or txId binds SQL NULL.
  execute(null, "INSERT INTO ps_crud (data, tx_id) VALUES (?, ?)", 2) {
    bindString(0, data)
    bindLong(1, txId)
  }
}

/** Every row of a plain SELECT, each as the text of its first `columns` columns. */
fun SqlDriver.select(sql: String, columns: Int = 1): List<List<String?>> = executeQuery(null, sql, { cursor ->
  QueryResult.Value(buildList { while (cursor.next().value) add(List(columns) { cursor.getString(it) }) })
}, 0).value
