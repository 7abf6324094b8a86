/*
 * Exercises each query of brilefenQueries against rows written with insertCrud, then the core
 * functions after loadBrilefenCore. JUnit makes a new instance for each test, so the fields open a
 * fresh database every time and ids restart at 1.
 */
package com.melmera

import app.cash.sqldelight.Query
import com.brilefen.persistence.insertCrud
import com.brilefen.persistence.openDatabase
import com.brilefen.persistence.select
import BRILEFEN_CORE_STAND_IN_VERSION
import kotlinx.coroutines.runBlocking
import loadBrilefenCore
import kotlin.test.Test
import kotlin.test.assertEquals

class BrilefenQueriesTest {
  private val driverAndDatabase = openDatabase()
  private val driver = driverAndDatabase.first
  private val queries = driverAndDatabase.second.brilefenQueries

  /**
   * Gives ids 1 and 2 under tx 7 and id 3 with a null tx id, which the assertions below rely on.
   */
  private fun insertThreeRows() {
    driver.insertCrud("a", 7)
    driver.insertCrud("b", 7)
    driver.insertCrud("c", null)
  }

  @Test
  fun sqliteVersionIsTheLibraryVersion() {
    assertEquals(driver.getConnection().metaData.databaseProductVersion, queries.sqliteVersion().executeAsOne())
  }

  @Test
  fun getCrudEntriesLimitsOldestFirstAndHearsDeletes() = runBlocking {
    insertThreeRows()
    assertEquals(listOf(1L, 2L), queries.getCrudEntries(2).executeAsList().map { it.id })
    assertEquals(listOf("a", "b", "c"), queries.getCrudEntries(-1).executeAsList().map { it.data_ })
    // The mapper overload passes id, tx_id and data to the lambda in that order.
    assertEquals(Triple(1L, 7L, "a"), queries.getCrudEntries(1) { id, txId, data -> Triple(id, txId, data) }.executeAsOne())

    var heard = 0
    // Counts notifications: one delete must notify the getCrudEntries query exactly once.
    queries.getCrudEntries(-1).addListener(Query.Listener { heard++ })
    queries.deleteEntriesWithIdLessThan(1)
    assertEquals(1, heard)
  }

  @Test
  fun getCrudEntryByTxIdMatchesTheIdOrNull() {
    insertThreeRows()
    assertEquals(listOf(1L, 2L), queries.getCrudEntryByTxId(7).executeAsList().map { it.id })
    assertEquals(listOf(3L), queries.getCrudEntryByTxId(null).executeAsList().map { it.id })
  }

  @Test
  fun deleteEntriesWithIdLessThanIncludesTheId() = runBlocking {
    insertThreeRows()
    // Removes ids 1 and 2, so the bound id itself is deleted too.
    queries.deleteEntriesWithIdLessThan(2)
    assertEquals(listOf(3L), queries.getCrudEntries(-1).executeAsList().map { it.id })
  }

  @Test
  fun coreFunctionsAnswerThroughTheQueries() {
    loadBrilefenCore(driver)
    assertEquals(BRILEFEN_CORE_STAND_IN_VERSION, queries.brileFenVersion().executeAsOne())
    // Each call answers the schema held before it, so the second returns the first call's
    // argument.
    assertEquals("", queries.replaceSchema("a").executeAsOne())
    assertEquals("a", queries.replaceSchema("b").executeAsOne())

    insertThreeRows()
    driver.execute(null, "INSERT INTO ps_buckets (name) VALUES (?)", 1) { bindString(0, "b") }
    // Three crud rows plus one bucket make 4 rows deleted, answered as text.
    assertEquals("4", queries.brilefenClear("").executeAsOne())
    assertEquals(emptyList(), queries.getCrudEntries(-1).executeAsList())
    assertEquals(emptyList(), driver.select("SELECT name FROM ps_buckets"))
  }
}
