/*
 * Holds one ps_crud row; data_ and tx_id are nullable like their columns.
 */
package com.melmera

public data class Ps_crud(
  public val id: Long,
  public val data_: String?,
  public val tx_id: Long?,
)
