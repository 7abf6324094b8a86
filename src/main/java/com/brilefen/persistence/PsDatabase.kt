/*
 * Public entry point to the database: callers read the schema from the companion and call the
 * companion like a function with a driver to get an instance.
 */
package com.brilefen.persistence

import app.cash.sqldelight.SuspendingTransacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.melmera.BrilefenQueries
import com.brilefen.persistence.persistence.newInstance
import com.brilefen.persistence.persistence.schema

public interface PsDatabase : SuspendingTransacter {
  public val brilefenQueries: BrilefenQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.AsyncValue<Unit>>
      get() = PsDatabase::class.schema

    public operator fun invoke(driver: SqlDriver): PsDatabase = PsDatabase::class.newInstance(driver)
  }
}
