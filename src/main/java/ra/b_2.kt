/*
 * Holds a fixed version, 1.8.22, packed into one int so comparison, equality and hashing use a
 * single number.
 */
package ra

/**
 * Represents a three component version: major, minor, patch.
 * All components must be within [0...255] range.
 */
class b_2 : Comparable<b_2> {

  @JvmField
  val a: Int = 1

  @JvmField
  val b: Int = 8

  @JvmField
  val c: Int = 22

  init {
    require(a in 0..0xFF && b in 0..0xFF && c in 0..0xFF) {
      "Version components are out of range: $a.$b.$c"
    }
  }

  /**
   * Packs one byte per component: 1.8.22 gives 65536 + 2048 + 22 = 67606; since d stays below
   * 2^24, subtraction in compareTo cannot overflow.
   */
  @JvmField
  val d: Int = (a shl 16) or (b shl 8) or c

  override fun compareTo(other: b_2): Int {
    return d - other.d
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    val otherVersion = other as? b_2 ?: return false
    return d == otherVersion.d
  }

  override fun hashCode(): Int {
    return d
  }

  override fun toString(): String {
    return "$a.$b.$c"
  }

  companion object {
    @JvmField
    val e = b_2()
  }

}
