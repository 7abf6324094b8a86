/*
 * Supplies the concrete database behind the public interface. Two extension functions on the
 * interface's class return the schema object and a new implementation. That implementation hands
 * one driver to both its transaction base and its query object.
 */
package com.brilefen.persistence.persistence

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.melmera.BrilefenQueries
import com.brilefen.persistence.PsDatabase
import kotlin.reflect.KClass

internal val KClass<PsDatabase>.schema: SqlSchema<QueryResult.AsyncValue<Unit>>
  get() = PsDatabaseImpl.Schema

internal fun KClass<PsDatabase>.newInstance(driver: SqlDriver): PsDatabase = PsDatabaseImpl(driver)

private class PsDatabaseImpl(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver), PsDatabase {
  public override val brilefenQueries: BrilefenQueries = BrilefenQueries(driver)

  public object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
    public override val version: Long
      get() = 1

    // Each statement is awaited before the next one starts, so the tables are created in this
    // order and a failing statement stops the rest. A null identifier leaves the statement
    // uncached, and 0 means no bound parameters.
    public override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      // AUTOINCREMENT keeps ids of deleted rows from being reused. data and tx_id may be null.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS ps_crud (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, tx_id INTEGER)""", 0).await()
      // Every counter defaults to 0, so a row can be inserted with only its name. name is the
      // primary key, so each name has at most one row.
      driver.execute(null, """
          |CREATE TABLE ps_buckets(
          |    name TEXT PRIMARY KEY,
          |    last_applied_op INTEGER NOT NULL DEFAULT 0,
          |    last_op INTEGER NOT NULL DEFAULT 0,
          |    target_op INTEGER NOT NULL DEFAULT 0,
          |    add_checksum INTEGER NOT NULL DEFAULT 0,
          |    pending_delete INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0).await()
      // hash and superseded are NOT NULL with no default, so every insert must supply them.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS ps_oplog(
          |    bucket TEXT NOT NULL,
          |    op_id INTEGER NOT NULL,
          |    op INTEGER NOT NULL,
          |    row_type TEXT,
          |    row_id TEXT,
          |    key TEXT,
          |    data TEXT,
          |    hash INTEGER NOT NULL,
          |    superseded INTEGER NOT NULL
          |)
          """.trimMargin(), 0).await()
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
    }
  }
}
