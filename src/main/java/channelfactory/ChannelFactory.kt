/*
 * Builds a ChannelImpl around a kotlinx Channel of the given capacity, taking the overflow
 * behaviour from the policy.
 */
package channelfactory

import channels.ChannelImpl
import channels.OverflowPolicy
import kotlinx.coroutines.channels.Channel

object ChannelFactory {
    @JvmStatic
    fun create(capacity: Int, flags: Int, overflow: OverflowPolicy): ChannelImpl = ChannelImpl(Channel(capacity, overflow.overflow))
}
