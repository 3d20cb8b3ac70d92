package o

/**
 * A role tile of the interest guide: the role's category id, its image and size, and whether the
 * user chose it.
 */
class RoleItem(val id: Int, val resId: Int, val width: Int, val height: Int, var isSelected: Boolean)
