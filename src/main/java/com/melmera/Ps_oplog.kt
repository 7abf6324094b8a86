/*
 * Holds one ps_oplog row; NOT NULL columns become non-null properties, and data becomes data_.
 */
package com.melmera

public data class Ps_oplog(
  public val bucket: String,
  public val op_id: Long,
  public val op: Long,
  public val row_type: String?,
  public val row_id: String?,
  public val key: String?,
  public val data_: String?,
  public val hash: Long,
  public val superseded: Long,
)
