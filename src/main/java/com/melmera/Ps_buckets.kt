/*
 * Row shape with a required name and five required Long columns.
 */
package com.melmera

public data class Ps_buckets(
  public val name: String,
  public val last_applied_op: Long,
  public val last_op: Long,
  public val target_op: Long,
  public val add_checksum: Long,
  public val pending_delete: Long,
)
