/*
 * Packs many unrelated roles into one class: each constructor stores a numeric type, fills the two
 * untyped slots primary and secondary, and sets flag. Each method then casts those slots to the
 * types its own role stored. Transport roles log subchannel events and post work on the
 * subchannel's executor. Other roles cover a recursion-guarded Glide registry supplier, an
 * activity tracker guarded by a lock on primary, a depth-sorted node set, request tracking with
 * pausing, protobuf extension writing, network callback registration and snapshot commit helpers.
 * Calls must match the role the instance was built for, or the casts fail at run time.
 */
package app.dispatch

import activityback.BackCallback
import adsconfig.AdConfig
import adsconfig.AdRequestError
import adutil.AdExecutors
import adutil.AdLog
import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Binder
import android.os.Trace
import android.util.Log
import backprogress.BackJob
import channelfactory.ChannelFactory
import channels.ChannelImpl
import channels.OverflowPolicy
import checks.Conditions
import collections.LongIndexMap
import collections.ScatterConstants
import collections.ScatterMap
import com.bumptech.glide.Glide
import com.bumptech.glide.module.AppGlideModule
import com.google.android.gms.internal.ads.C7_2
import com.google.android.gms.internal.ads.Fd
import com.google.android.gms.internal.ads.Fy
import com.google.android.gms.internal.ads.GA
import com.google.android.gms.internal.ads.It
import com.google.android.gms.internal.ads.Mt
import com.google.android.gms.internal.ads.P5
import com.google.android.gms.internal.ads.Q5_2
import com.google.android.gms.internal.ads.W3_2
import com.google.android.gms.internal.ads.c4_2
import com.google.android.gms.internal.ads.e4_2
import com.google.android.gms.internal.ads.n6_2
import com.google.android.gms.internal.ads.no
import com.google.android.gms.internal.ads.po
import connectivity.NetworkMonitor
import coroutines.CancellableJob
import coroutines.Launcher
import coroutines.Scope
import descriptors.CallableDeclaration
import descriptors.TypeParameterDeclaration
import equivalence.DescriptorEquivalence
import factories.ContextLambda
import functions.Action
import functions.SuspendBlock
import guards.Unreachable
import java.io.InputStream
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture
import kotlinx.coroutines.channels.Channel
import lambdas.DescriptorPairLambda
import layout.DepthMapInit
import layout.NodeComparator
import layout.NodeTreeSet
import layout.TreeNode
import lazy.LazyMode
import lazy.LazyValue
import memo.MemoizedSupplier
import pointer.PointerEvent
import pointer.PointerIds
import protobuf.CodedOutput
import protobuf.EntrySetView
import protobuf.ExtendableMessage
import protobuf.ExtensionDescriptor
import protobuf.ExtensionFields
import protobuf.FieldType
import protobuf.JavaType
import protobuf.LazyEntryIterator
import protobuf.LiteMessage
import request.LoadRequest
import rpc.CallStatus
import rpc.TransportAttributes
import runtime.SharedFunctions
import selection.SelectionInfo
import services.ServiceClient
import snapshot.SnapshotAccess
import snapshot.StateRecord
import snapshot.TrackedState
import streams.StreamState
import transport.ConnectionTransport
import transport.InUseTask
import transport.ManagedTransport
import transport.MessageSource
import transport.Subchannel
import transport.SubchannelTask
import transport.TransportListener
import transport.TransportRunnable
import typecheck.ConstructorEquality
import types.TypeConstructorRef
import util.SnapshotUtil
import util.ValueSupplier
import vectors.ObjectVector

/**
 * The type value drives toString for types 1, 3 and 18. The casts in the methods are unchecked, so
 * calling a method built for another role throws ClassCastException or NullPointerException.
 */
class TaskHolder(@JvmField val type: Int, @JvmField var primary: Any?, @JvmField var secondary: Any?, @JvmField var flag: Boolean) : ConstructorEquality, ValueSupplier, Fy, MessageSource, TransportListener {

    /**
     * Type 6. Fills primary, flag and secondary from B, E and z of source, in that order, then
     * calls A on it and ignores the result.
     */
    constructor(source: W3_2) : this(6, null, null, false) {
        primary = source.B()
        flag = source.E()
        secondary = source.z()
        source.A()
    }

    /**
     * Also type 6. Keeps the string in primary and the result of c4_2.z() in secondary.
     */
    constructor(value: String?) : this(6, value, c4_2.z(), false) {
        // reading the field makes sure its class is initialized
        e4_2.zza
    }

    constructor(source: no?, callback: Fd?) : this(10, source, callback, false)

    /**
     * notify becomes flag, which zzb and O check before calling h on the tracker.
     */
    constructor(tracker: Mt?, future: It?, notify: Boolean) : this(11, tracker, future, notify)

    /**
     * The argument order is swapped: the first argument goes to secondary, the second to primary,
     * and kind becomes type without any further setup.
     */
    constructor(secondaryValue: Any?, primaryValue: Any?, kind: Int) : this(kind, primaryValue, secondaryValue, false)

    /**
     * Type 19. isFlagEnabled looks up pointer changes in the event kept in secondary.
     */
    constructor(map: LongIndexMap?, event: PointerEvent?) : this(19, map, event, false)

    /**
     * Kind 14 prepares the ScatterMap and the Action vector used by drainCallbacks and
     * commitTransaction. Kind 18 prepares the request sets. Any kind without its own branch,
     * including 1, gets a lazily built depth map and a NodeTreeSet for addNode, removeNode and
     * containsNode.
     */
    constructor(kind: Int) : this(kind, null, null, false) {
        when (kind) {
            7 -> { primary = Any(); secondary = null; flag = false }
            9 -> secondary = AdExecutors.background
            12 -> { primary = ArrayList<Any>(); secondary = GA.b; flag = false }
            14 -> {
                // reading the field makes sure the shared tables are initialized
                ScatterConstants.EMPTY_GROUP
                primary = ScatterMap(); secondary = ObjectVector(arrayOfNulls<Action>(16))
            }
            // primary is backed by a WeakHashMap, so a request that is not strongly held elsewhere
            // can drop out of it. The HashSet in secondary keeps paused requests strongly
            // reachable.
            18 -> { primary = Collections.newSetFromMap(WeakHashMap<Any?, Boolean>()); secondary = HashSet<Any>() }
            else -> { flag = false; primary = SharedFunctions.lazyValue(LazyMode.NONE, DepthMapInit.INSTANCE); secondary = NodeTreeSet(NodeComparator(1)) }
        }
    }

    /**
     * Kind 9 hands this holder and the context to a background task straight away. Any other kind
     * builds a NetworkMonitor whose supplier is later cast to ConnectivityManager by
     * registerNetworkCallback. That method also needs the HashSet in secondary to be non-empty.
     */
    constructor(context: Context, kind: Int) : this(kind, null, null, false) {
        when (kind) {
            8 -> secondary = Any()
            9 -> { val executor = AdExecutors.background; secondary = executor; executor.execute(com.google.android.gms.internal.ads.m_2(this@TaskHolder, context, 5)) }
            else -> { secondary = HashSet<Any>(); val managerFactory = ContextLambda(context, 12, false); val managerSupplier = MemoizedSupplier(managerFactory); val listener = NetworkChangeListener(this@TaskHolder); primary = NetworkMonitor(managerSupplier, listener) }
        }
    }

    /**
     * Type 5. The config argument is not stored; get builds the registry from glide and modules
     * alone.
     */
    constructor(glide: Glide, modules: ArrayList<*>, config: AppGlideModule) : this(5, glide, modules, false)

    /**
     * Type 13. The buffered channel goes in primary and the job launched with this holder goes in
     * secondary; cancelBackCallback tears both down. flag keeps the enabled argument.
     */
    constructor(scope: Scope, enabled: Boolean, handler: SuspendBlock, callback: BackCallback) : this(13, ChannelFactory.create(Channel.BUFFERED, 4, OverflowPolicy.DEFAULT), null, enabled) {
        secondary = Launcher.launch(scope, null, null, BackJob(callback, handler, this@TaskHolder, null), 3)
    }

    /**
     * Type 2. Prepares writeFields: primary holds the entry iterator, wrapped in a
     * LazyEntryIterator when some field is lazy. secondary holds the first entry, or stays null
     * when there are no extensions.
     */
    constructor(message: ExtendableMessage) : this(2, null, null, false) {
        val extensions = message.extensions
        val hasLazyField = extensions.hasLazyField
        val map = extensions.map
        val iterator: Iterator<*>
        if (hasLazyField) {
            val entries = (map.entries as EntrySetView).iterator()
            val lazyIterator = LazyEntryIterator()
            iterator = lazyIterator
            lazyIterator.source = entries
        } else {
            iterator = (map.entries as EntrySetView).iterator()
        }
        primary = iterator
        if (iterator.hasNext()) secondary = iterator.next() as Map.Entry<*, *>
        flag = false
    }

    constructor(value: Any?) : this(17, value, null, false)

    /**
     * Requires enterShutdown to have run first, since that method sets flag. The transport is
     * removed from the registry by its log id. Both the in-use update (false) and SubchannelTask
     * kind 1 are posted to the same executor, the update first.
     */
    override fun onTransportTerminated() {
        Conditions.checkState(flag, "transportShutdown() must be called before transportTerminated().")
        val subchannel = secondary as Subchannel
        val transport = primary as ConnectionTransport
        subchannel.channelLog.logFormatted(2, "{0} Terminated", arrayOf<Any?>(transport.logId()))
        subchannel.registry.transports.remove(transport.logId().id)
        val managed = transport as ManagedTransport
        val executor = subchannel.executor
        executor.execute(InUseTask(subchannel, managed, false))
        val iterator = subchannel.listeners.iterator()
        if (iterator.hasNext()) { Unreachable.check(iterator.next()); transport.getAttributes(); throw NullPointerException() }
        executor.execute(SubchannelTask(this@TaskHolder, 1))
    }

    /**
     * Follows the same steps as zzb, with three differences: it does nothing when zzk returns
     * false, it first passes the error to d, and it calls e with false.
     */
    override fun O(error: Throwable?) {
        val future = secondary as It
        if (future.zzk()) { future.d(error); future.e(false); val tracker = primary as Mt; tracker.a(future); if (flag) tracker.h() }
    }

    /**
     * flag works as a re-entry guard: a nested get during createRegistry throws. Because flag is
     * reset and the trace section ended in finally, a failed build still allows a later retry.
     */
    override fun get(): Any? = if (flag) throw IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!") else { Trace.beginSection("Glide registry"); flag = true; try { SharedFunctions.createRegistry(primary as Glide, secondary as List<*>) } finally { flag = false; Trace.endSection() } }

    /**
     * Setting flag here is what lets the state check in onTransportTerminated pass. The status
     * itself travels in a TransportRunnable of kind 19.
     */
    override fun enterShutdown(status: CallStatus) {
        val subchannel = secondary as Subchannel
        subchannel.channelLog.logFormatted(2, "{0} SHUTDOWN with {1}", arrayOf<Any?>((primary as ConnectionTransport).logId(), Subchannel.describeStatus(status)))
        flag = true
        subchannel.executor.execute(TransportRunnable(this@TaskHolder, status, 19))
    }

    /**
     * The tracker is created lazily while holding the lock on primary, then its list is changed
     * under tracker.c. removeListener takes the same two locks in the same order. primary must be
     * non-null, or the !! throws.
     */
    fun addListener(listener: Q5_2) {
        synchronized(primary!!) {
            if (secondary == null) { secondary = P5() }
            val tracker = secondary as P5
            synchronized(tracker.c) { tracker.f.add(listener) }
        }
    }

    /**
     * Returns null until addListener or initialize has created the tracker.
     */
    fun getCurrentActivity(): Activity? {
        synchronized(primary!!) {
            val tracker = secondary as P5? ?: return null
            return tracker.a
        }
    }

    /**
     * Runs at most once per holder, because flag is set only after the body succeeds. If the
     * context is not an Application, a warning is logged and flag stays false, so a later call can
     * try again. tracker.J keeps the lifecycle callbacks from being registered twice on the same
     * tracker.
     */
    fun initialize(context: Context) {
        synchronized(primary!!) {
            if (!flag) {
                val applicationContext = context.applicationContext ?: context
                val application = applicationContext as? Application
                if (application == null) { AdLog.warn("Can not cast Context to Application"); return@synchronized }
                if (secondary == null) { secondary = P5() }
                val tracker = secondary as P5
                if (!tracker.J) {
                    application.registerActivityLifecycleCallbacks(tracker)
                    // When initialization starts from an Activity, that activity is passed to the
                    // tracker before registration finishes.
                    if (context is Activity) { tracker.a(context) }
                    tracker.b = application
                    tracker.K = (AdConfig.INSTANCE.flags.read(C7_2.T0) as Long)
                    tracker.J = true
                }
                flag = true
            }
        }
    }

    /**
     * Identical constructors are equal. Otherwise the result is true only when both declarations
     * are type parameters and DescriptorEquivalence accepts them. That check receives flag and a
     * kind-6 lambda over the two stored callables; any other pair of declarations gives false.
     */
    override fun areEqual(c1: TypeConstructorRef, c2: TypeConstructorRef): Boolean {
        val a = primary as CallableDeclaration; val b = secondary as CallableDeclaration
        return (c1 == c2) || run {
            val first = c1.declaration(); val second = c2.declaration()
            if (first is TypeParameterDeclaration && second is TypeParameterDeclaration) { DescriptorEquivalence.INSTANCE.typeParametersEquivalent(first, second, flag, DescriptorPairLambda(a, b, 6)) } else { false }
        }
    }

    /**
     * Once flag is set, new futures are ignored. The lock on primary orders this against other
     * code that holds the same lock.
     */
    fun setScheduledFuture(future: ScheduledFuture<*>) {
        synchronized(primary!!) { if (!flag) { secondary = future } }
    }

    /**
     * Only the first call sends an error, because flag flips inside the lock. For example, code 3
     * gives "Error from: <a of primary>, code: 3". sendAdError locks this holder again, which is
     * allowed because Java monitors are re-entrant.
     */
    fun reportError(code: Int) {
        synchronized(this@TaskHolder) {
            if (!flag) {
                flag = true
                sendAdError(AdRequestError(code, "Error from: " + (primary as no).a + ", code: " + code, "undefined", null, null))
            }
        }
    }

    /**
     * For type 3, getComparison maps 1 to CROSSED, 2 to NOT_CROSSED and 3 to COLLAPSED. For type
     * 18, the count is the size of the weak request set.
     */
    override fun toString(): String {
        return when (type) {
            1 -> (secondary as NodeTreeSet).toString()
            3 -> {
                val builder = StringBuilder("SingleSelectionLayout(isStartHandle=").append(flag).append(", crossed=")
                val comparison = getComparison()
                builder.append(if (comparison != 1) if (comparison != 2) if (comparison != 3) "null" else "COLLAPSED" else "NOT_CROSSED" else "CROSSED")
                    .append(", info=\n\t").append(secondary as SelectionInfo).append(')').toString()
            }
            18 -> super.toString() + "{numRequests=" + (primary as Set<*>).size + ", isPaused=" + flag + "}"
            else -> super.toString()
        }
    }

    /**
     * Works on a snapshot, so clearing requests does not change the set while it is being walked.
     * Complete and cleared requests are skipped. Each running request is cleared; while flag is
     * false it is begun again at once, otherwise it is parked in secondary.
     */
    fun pauseAllRequests() {
        val requests = SnapshotUtil.snapshot(primary as MutableSet<*>) as ArrayList<LoadRequest>
        requests.forEach { request: LoadRequest -> if (!request.isComplete() && !request.isCleared()) {
            request.clear()
            if (!flag) { request.begin() } else { (secondary as HashSet<LoadRequest>).add(request) }
        }}
    }

    /**
     * The node must be attached. When flag is set, the depth map must agree with the tree set. If
     * the node was in the set, the removed map value must equal its depth (for example 4 and 4).
     * If it was not, the map must have had no entry.
     */
    fun removeNode(node: TreeNode): Boolean {
        if (!node.isAttached()) { throw IllegalStateException("DepthSortedSet.remove called on an unattached node") }
        val remove = (secondary as NodeTreeSet).remove(node)
        if (flag && ((primary as LazyValue).value as MutableMap<Any?, Any?>).remove(node) != (if (remove) node.depth else null)) { throw IllegalStateException("invalid node depth") }
        return remove
    }

    /**
     * With flag set, the tree set and the depth map must agree on membership, or this throws.
     */
    fun containsNode(node: TreeNode): Boolean {
        val contains = (secondary as NodeTreeSet).contains(node)
        if (flag && contains != ((primary as LazyValue).value as Map<Any?, Any?>).containsKey(node)) { throw IllegalStateException("inconsistency in TreeSet") }
        return contains
    }

    /**
     * A null request counts as removed. The request is taken out of both sets, and it is cleared
     * if it was found in either one.
     */
    fun removeRequest(request: LoadRequest?): Boolean {
        if (request == null) return true
        val remove = (primary as MutableSet<LoadRequest?>).remove(request)
        val recycled = (secondary as HashSet<LoadRequest?>).remove(request)
        if (recycled || remove) { request.clear(); return true }
        return false
    }

    /**
     * Only the first argument to po changes with the config: 3 when i5 is true, 1 otherwise.
     */
    @Synchronized
    fun sendAdError(error: AdRequestError) {
        (secondary as Fd).b(po(if (AdConfig.INSTANCE.flags.read(C7_2.i5) as Boolean) 3 else 1, error))
    }

    /**
     * Posts the in-use change to the subchannel's executor instead of running it on the caller's
     * thread.
     */
    override fun executeDeferred(inUse: Boolean) {
        val transport = primary as ManagedTransport; val subchannel = secondary as Subchannel
        subchannel.executor.execute(InUseTask(subchannel, transport, inUse))
    }

    // 1 = crossed, 2 = not crossed, 3 = collapsed
    fun getComparison(): Int { val info = secondary as SelectionInfo; val start = info.rawStart; val end = info.rawEnd; return if (start < end) 2 else if (start > end) 1 else 3 }

    /**
     * Logs READY and posts SubchannelTask kind 0, where termination posts kind 1.
     */
    override fun notifyReady() {
        val subchannel = secondary as Subchannel
        subchannel.channelLog.logMessage(2, "READY")
        subchannel.executor.execute(SubchannelTask(this@TaskHolder, 0))
    }

    /**
     * When the subchannel has no listeners, the attributes come back unchanged.
     */
    override fun assertNoneQueued(attributes: TransportAttributes): TransportAttributes {
        val iterator = (secondary as Subchannel).listeners.iterator()
        if (iterator.hasNext()) { Unreachable.check(iterator.next()); throw NullPointerException() }
        return attributes
    }

    /**
     * The node must be attached. With flag set, the first add records node.depth. A later add with
     * a different depth, for example 2 recorded and 3 now, throws before the tree set is touched.
     */
    fun addNode(node: TreeNode) {
        if (!node.isAttached()) { throw IllegalStateException("DepthSortedSet.add called on an unattached node") }
        if (flag) {
            val depths = primary as LazyValue; val depth = (depths.value as MutableMap<Any?, Any?>)[node] as Int?
            if (depth == null) { (depths.value as MutableMap<Any?, Any?>)[node] = node.depth
            } else { if (depth != node.depth) { throw IllegalStateException("invalid node depth") } }
        }
        (secondary as NodeTreeSet).add(node)
    }

    /**
     * The channel is closed with a CancellationException first, then the launched job is
     * cancelled.
     */
    fun cancelBackCallback() {
        (primary as ChannelImpl).closeOrCancel(CancellationException("onBack cancelled"), true)
        (secondary as CancellableJob).cancel(null)
    }

    /**
     * Registers only while not yet registered and while secondary holds at least one entry.
     * isConnected is seeded from activeNetwork before the callback is added. If registration
     * throws a RuntimeException, flag stays false so a later call retries; the warning is logged
     * only when WARN is loggable.
     */
    fun registerNetworkCallback() {
        if (!flag && (secondary as HashSet<*>).isNotEmpty()) {
            val monitor = primary as NetworkMonitor
            val supplier = monitor.managerSupplier
            monitor.isConnected = (supplier.get() as ConnectivityManager).activeNetwork != null
            var registered = false
            try { (supplier.get() as ConnectivityManager).registerDefaultNetworkCallback(monitor.networkCallback); registered = true } catch (e: RuntimeException) { if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) { Log.w("ConnectivityMonitor", "Failed to register callback", e) } }
            flag = registered
        }
    }

    /**
     * Writes extension entries in iterator order until it reaches a field number at or above
     * limit. That entry stays in secondary for the next call. For example, with entries 5, 10 and
     * 20 and a limit of 15, it writes 5 and 10 and leaves 20.
     */
    fun writeFields(limit: Int, output: CodedOutput) {
        while (true) {
            val entry = secondary as Map.Entry<*, *>? ?: return
            if ((entry.key as ExtensionDescriptor).number >= limit) return
            val descriptor = entry.key as ExtensionDescriptor
            var size = 0
            // With flag set, a singular message field uses the message-set layout. That is a start
            // group on field 1, the type id as a varint on field 2, the message on field 3, and an
            // end group on field 1.
            if (flag && descriptor.fieldType.javaType == JavaType.MESSAGE && !descriptor.isRepeated) {
                val message = entry.value as LiteMessage
                output.writeTag(1, 3); output.writeTag(2, 0); output.writeRawVarint(descriptor.number); output.writeMessage(3, message); output.writeTag(1, 4)
            } else {
                val value = entry.value
                // reading the field makes sure its class is initialized
                ExtensionFields.EMPTY
                val fieldType = descriptor.fieldType; val repeated = descriptor.isRepeated; val number = descriptor.number
                if (repeated) {
                    val list = value as List<*>
                    // The packed form needs its length before its payload, so element sizes are
                    // summed in a first pass. For example, sizes 1, 2 and 1 give a length prefix
                    // of 4, and the elements are written in a second pass.
                    if (descriptor.isPacked) {
                        output.writeTag(number, 2)
                        list.forEach { element -> size += ExtensionFields.elementSize(fieldType, element) }
                        output.writeRawVarint(size)
                        list.forEach { element -> ExtensionFields.writeElement(output, fieldType, element) }
                    } else {
                        // Group elements sit between start and end tags (wire types 3 and 4) on
                        // the field's own number. Other types use the wire type of their field
                        // type.
                        list.forEach { element -> if (fieldType == FieldType.GROUP) { output.writeTag(number, 3); (element as LiteMessage).writeTo(output); output.writeTag(number, 4) } else { output.writeTag(number, fieldType.wireType); ExtensionFields.writeElement(output, fieldType, element) } }
                    }
                } else {
                    if (fieldType == FieldType.GROUP) { output.writeTag(number, 3); (value as LiteMessage).writeTo(output); output.writeTag(number, 4) } else { output.writeTag(number, fieldType.wireType); ExtensionFields.writeElement(output, fieldType, value) }
                }
            }
            // Moves on to the next entry; null once the iterator is exhausted, which ends the loop
            // on the next pass.
            val iterator = primary as Iterator<*>
            secondary = if (iterator.hasNext()) iterator.next() as Map.Entry<*, *> else null
        }
    }

    /**
     * The runnable in primary runs once, on the first call. After that, each call takes one frame
     * from the queue and returns null when the queue is empty.
     */
    override fun next(): InputStream? {
        if (!flag) { (primary as Runnable).run(); flag = true }
        return (secondary as StreamState).frames.queue.poll()
    }

    /**
     * Does nothing when no tracker was ever created.
     */
    fun removeListener(listener: Q5_2) {
        synchronized(primary!!) {
            val tracker = secondary as P5? ?: return
            synchronized(tracker.c) { tracker.f.remove(listener) }
        }
    }

    /**
     * Calls e with true and hands the future to the tracker. It calls h only when flag was set by
     * the constructor.
     */
    override fun zzb(result: Any?) {
        val future = secondary as It
        future.e(true)
        val tracker = primary as Mt
        tracker.a(future)
        if (flag) tracker.h()
    }

    /**
     * Uses the first change whose id matches through PointerIds.sameId. Returns false when no
     * change matches.
     */
    fun isFlagEnabled(id: Long): Boolean {
        return (secondary as PointerEvent).changes.find { PointerIds.sameId(it.id, id) }?.enabled ?: false
    }

    companion object {
        /**
         * The map and flag are reset before any action runs. The size is read once, so actions
         * added to the vector during the loop are not invoked in this pass.
         */
        @JvmStatic
        fun drainCallbacks(taskHolder: TaskHolder) {
            (taskHolder.primary as ScatterMap).clear()
            taskHolder.flag = false

            val callbacks = taskHolder.secondary as ObjectVector
            val size = callbacks.size
            if (size > 0) {
                val content = callbacks.content
                var i = 0
                while (size > i) {
                    (content[i] as Action).invoke()
                    i++
                }
            }
            callbacks.clear()
        }

        /**
         * Marked volatile so that a holder assigned on one thread is visible to readers on other
         * threads.
         */
        @JvmField
        @Volatile
        var instance: TaskHolder? = null

        @JvmStatic
        fun commitTransaction(taskHolder: TaskHolder) {
            // Each pending key is a TrackedState. Its record is replaced with the one its
            // transaction has modified, and then all pending state is cleared.
            val pending = taskHolder.primary as ScatterMap
            val keys = pending.keys
            val metadata = pending.metadata
            // Each metadata long covers a group of 8 one-byte slots, and only groups up to
            // lastIndex are scanned.
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var group = 0
                while (true) {
                    var word = metadata[group]
                    // skip groups whose slots are all empty or deleted
                    if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                        // Every group before lastIndex scans 8 slots. For example, with lastIndex
                        // 2, group 0 gives (-2).inv() = 1, ushr 31 = 0, so 8 slots; group 2 gives
                        // 0.inv() = -1, ushr 31 = 1, so 7 slots.
                        val slots = 8 - ((group - lastIndex).inv() ushr 31)
                        var slot = 0
                        while (slot < slots) {
                            // A slot byte below 128 has its high bit clear, which marks an
                            // occupied slot. The key index is group * 8 + slot, so group 2, slot 3
                            // reads key 19.
                            if ((word and 255L) < 128L) {
                                val state = keys[(group shl 3) + slot] as TrackedState
                                // Every pending state must have a record in its transaction's
                                // modified map; a missing record throws instead of committing
                                // stale data.
                                val record = SnapshotAccess.transactionOf(state).modified.get(state) as StateRecord?
                                    ?: throw IllegalStateException("committing a node that was not updated in the current transaction")
                                state.record = record
                            }
                            // Shifts the next slot's byte into the low 8 bits.
                            word = word shr 8

                            slot++
                        }
                        // Only the last group scans fewer than 8 slots, so this break ends the
                        // walk after it.
                        if (slots != 8) {
                            break
                        }
                    }
                    if (group == lastIndex) {
                        break
                    }
                    group++
                }
            }
            pending.clear()
            taskHolder.flag = false
            (taskHolder.secondary as ObjectVector).clear()
        }

        /**
         * Locks on secondary, so secondary must be non-null. The client is disconnected and
         * primary is cleared, so a repeated call finds null and does nothing.
         * Binder.flushPendingCommands runs only after a disconnect.
         */
        @JvmStatic
        fun releaseResources(taskHolder: TaskHolder) {
            synchronized(taskHolder.secondary!!) {
                val client: ServiceClient? = taskHolder.primary as n6_2?
                if (client != null) {
                    client.disconnect()
                    taskHolder.primary = null
                    Binder.flushPendingCommands()
                }
            }
        }
    }

}
