/*
 * Checks the tables that PsDatabase.Schema creates and how PsDatabase.transaction commits or rolls
 * back, each test on a fresh in-memory database from openDatabase.
 */
package com.brilefen.persistence

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class PsDatabaseTest {
  @Test
  fun schemaCreatesTheTablesAndBucketCountersDefaultToZero() {
    val (driver, _) = openDatabase()
    assertEquals(1, PsDatabase.Schema.version)
    val tables = driver.select("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'ps_%' ORDER BY name")
    assertEquals(listOf("ps_buckets", "ps_crud", "ps_oplog"), tables.flatten())

    // Inserting only a name leaves every counter column at its default, and select reads each one
    // back as the text "0".
    driver.execute(null, "INSERT INTO ps_buckets (name) VALUES (?)", 1) { bindString(0, "b") }
    val counters = driver.select("SELECT last_applied_op, last_op, target_op, add_checksum, pending_delete FROM ps_buckets", 5)
    assertEquals(listOf(List(5) { "0" }), counters)
  }

  @Test
  fun transactionCommitsAndRollsBackOnThrow() = runBlocking {
    val (driver, database) = openDatabase()
    database.transaction { driver.insertCrud("kept", 1) }
    // The error thrown inside the block leaves transaction as an IllegalStateException, and the
    // "dropped" row goes with it.
    assertFailsWith<IllegalStateException> {
      database.transaction {
        driver.insertCrud("dropped", 2)
        error("abort")
      }
    }
    assertEquals(listOf("kept"), database.brilefenQueries.getCrudEntries(-1).executeAsList().map { it.data_ })
  }
}
