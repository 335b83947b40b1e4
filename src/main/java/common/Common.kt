/*
 * Shared types: the target that drag code scrolls, a recorder of class names that the module
 * cannot resolve, and holders that pair a Room database with a kind number.
 */
package common

import androidx.room.RoomDatabase
import continuation.ResumeHandle
import drag.DragBlockLambda
import ids.ClassIdentifier
import mutation.MutationPriority

/** What a drag scrolls: scroll runs the block at the priority, dragBy takes what it moves. */
interface ScrollTarget {
    fun scroll(priority: MutationPriority, block: DragBlockLambda, continuation: ResumeHandle): Any?
    fun dragBy(delta: Float)
}

/** The classes that annotations name and the module lacks, each kept by its name. */
class MissingClasses {
    @JvmField val names = LinkedHashSet<String>()

    /**
     * Records every requested name, and the LinkedHashSet keeps first-request order while dropping
     * repeats.
     */
    fun getClass(name: String): ClassIdentifier = ClassIdentifier(name).also { names.add(name) }
}

class AdOptions

/** The insert adapter of the work tag table. */
class EntityAdapter(@JvmField val database: RoomDatabase, @JvmField val kind: Int)

/** A statement shared over the database's uses. */
class SharedStatement(@JvmField val database: RoomDatabase, @JvmField val kind: Int)
