/*
 * Row shape for getCrudEntries: a required id plus nullable tx_id and data.
 */
package com.melmera

public data class GetCrudEntries(
  public val id: Long,
  public val tx_id: Long?,
  public val data_: String?,
)
