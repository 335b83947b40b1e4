/*
 * Gathers many unrelated callback, loader and helper roles into one class: each constructor stores
 * its own `kind` number and puts different objects into `owner` and `payload`, and each method
 * casts those two fields to the types it needs. As a result, a method only works on a holder built
 * by the constructor that stored matching types; any other holder fails with a ClassCastException.
 * The overrides O and zzb are the only methods that branch on `kind`; they form a failure/success
 * pair for kinds 16 to 21 plus a default branch, and w has a separate kind 14 branch. The
 * annotation loaders all use the same steps: read a repeated protobuf extension chosen from the
 * `ExtensionProtocol` payload, then turn each entry into a value with the `AnnotationReader`
 * owner. Other methods cache serializers, collect emoji spans, build a view-to-window matrix,
 * query work tags, parse a table of four-byte entries and forward HTTP, mediation and connection
 * results.
 */
package common

import adservices.ClientProvider
import adservices.RemoteErrors

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

import binder.ProxyBase

import client.ServiceConnector

import collections.CollectionsUtil
import collections.EmptyItems

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.ads.At
import com.google.android.gms.internal.ads.Bo
import com.google.android.gms.internal.ads.C7_2
import com.google.android.gms.internal.ads.Cm
import com.google.android.gms.internal.ads.D5_2
import com.google.android.gms.internal.ads.DF
import com.google.android.gms.internal.ads.Dd
import com.google.android.gms.internal.ads.FF
import com.google.android.gms.internal.ads.Fd
import com.google.android.gms.internal.ads.Fy
import com.google.android.gms.internal.ads.G_2
import com.google.android.gms.internal.ads.Gd
import com.google.android.gms.internal.ads.Hd
import com.google.android.gms.internal.ads.I7_2
import com.google.android.gms.internal.ads.Io
import com.google.android.gms.internal.ads.K3_2
import com.google.android.gms.internal.ads.L4_2
import com.google.android.gms.internal.ads.Na
import com.google.android.gms.internal.ads.Ne
import com.google.android.gms.internal.ads.Nm
import com.google.android.gms.internal.ads.Oo
import com.google.android.gms.internal.ads.Qm
import com.google.android.gms.internal.ads.Ui
import com.google.android.gms.internal.ads.Un
import com.google.android.gms.internal.ads.Wa
import com.google.android.gms.internal.ads.X2_2
import com.google.android.gms.internal.ads.Xw
import com.google.android.gms.internal.ads.Y2_2
import com.google.android.gms.internal.ads.Z2_2
import com.google.android.gms.internal.ads.a1_2
import com.google.android.gms.internal.ads.b0_2
import com.google.android.gms.internal.ads.b3_2
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.gk
import com.google.android.gms.internal.ads.ho
import com.google.android.gms.internal.ads.kh
import com.google.android.gms.internal.ads.kn
import com.google.android.gms.internal.ads.mJ
import com.google.android.gms.internal.ads.nx
import com.google.android.gms.internal.ads.og
import com.google.android.gms.internal.ads.tI
import com.google.android.gms.internal.ads.tz
import com.google.android.gms.internal.ads.xA
import com.google.android.gms.internal.ads.y9
import com.google.android.gms.internal.ads.zt
import com.google.android.gms.tasks.TaskCompletionSource

import connection.ConnectionFailureListener

import continuation.ResumeHandle

import coroutines.SuspendState

import deserialization.AnnotationLoader
import deserialization.ClassContainer
import deserialization.ClassDataEntry
import deserialization.ClassDataLookup
import deserialization.ProtoContainer

import drag.DragBlockLambda

import dynamic.WrappedObject

import emoji.DispatchTask
import emoji.EmojiCallback
import emoji.EmojiMarkerSpan
import emoji.EmojiMetadata
import emoji.EmojiSpannable

import emojiwidget.EmojiInputWatcher
import emojiwidget.SpanEditableFactory

import extensions.ProtoExtensions

import finder.ClassFinder

import flags.AdFlags

import functions.SingleArgFunction

import gestures.DragAction
import gestures.DragHandler

import http.ExecutorCallbacks
import http.HttpCall
import http.HttpResponse
import http.ResponseCallback

import ids.ClassIdentifier

import java.lang.ref.SoftReference
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kclass.TypeHandle

import kinds.CallableKinds

import lambdas.TargetLambda

import layout.LayoutSource

import logging.AdsLog

import matrix.MatrixConversions
import matrix.MatrixMath

import mediation.MediationAdapter
import mediation.MediationCallback

import metadata.MetadataVersion

import modules.ModuleHandle

import mutation.MutationPriority

import naming.NameTable

import platform.ClassValueAccess
import platform.MatrixCalculator
import platform.MatrixOps

import proto.AnnotationProto
import proto.ConstantValueProto
import proto.ConstructorProto
import proto.EnumEntryProto
import proto.FunctionProto
import proto.PropertyProto
import proto.TypeParameterProto
import proto.TypeProto
import proto.ValueParameterProto

import protobuf.ProtoMessage

import protocol.ExtensionProtocol

import reader.AnnotationReader

import reflect.ClassIds

import resolve.DescriptorResolver

import result.ConnectionOutcome

import runtime.AdsRuntime

import serialization.CachedSerializer
import serialization.ClassCacheValue
import serialization.SerializerCache

import serializers.ValueSerializer

import state.StateFactory
import state.StatePolicies
import state.ValueState

import tasks.DeferredTask

import types.TypeRef

import unit.UnitValue

import values.StateValue

/**
 * Acts as a single object that can be registered under many interfaces at once. Its behaviour
 * depends on which constructor built it, because that choice fixes `kind`, `owner` and `payload`.
 * `payload` is a var because handleEmoji creates its span container lazily.
 */
public class MultiTypeHolder(
    // Selects the behaviour of the shared methods; every constructor sets its own value.
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField var payload: Any?,
    flag: Boolean,
) : AnnotationLoader, MatrixCalculator, SerializerCache, EmojiCallback, DragHandler, ClassDataLookup, ResponseCallback, X2_2,
    ConnectionFailureListener, MediationCallback, Fy, zt, At, Xw {
    /**
     * Asks the `ClassFinder` payload for the binary class, using the fixed metadata version.
     * Returns null when the class is not found. Otherwise the `DescriptorResolver` owner reads the
     * class data.
     */
    fun findClassDescriptor(classId: ClassIdentifier): ClassDataEntry? {
        val resolver = owner as DescriptorResolver
        val version = MetadataVersion.INSTANCE

        val binaryClass = CollectionsUtil.findClass(payload as ClassFinder, classId, version) ?: return null

        ClassIds.classIdOf(binaryClass.loadedClass).equals(classId)
        return resolver.readClassData(binaryClass)
    }

    /**
     * Appends to the owner list. On a holder built with ownerCapacity 0, that list is
     * Collections.emptyList, and add throws UnsupportedOperationException.
     */
    fun addPending(df: DF) {
        (owner as MutableList<DF>).add(df)
    }

    /**
     * Appends to the payload list. A payloadCapacity of 0 gives the same immutable empty list as
     * addPending, so add throws UnsupportedOperationException.
     */
    fun addQueued(df: DF) {
        (payload as MutableList<DF>).add(df)
    }

    fun createFF(): FF {
        // Argument order is payload first, then owner. Swapping them would swap the queued and
        // pending lists passed to FF.
        return FF((payload as List<*>), (owner as List<*>))

    }
    /**
     * The CopyOnWriteArrayList is iterated over a snapshot, so listeners added or removed while
     * this loop runs do not affect it.
     */
    fun notifyListeners(ui: Ui) {
        for (listener in (owner as CopyOnWriteArrayList<tI>)) {
            val runnable =
                Bo(ui, listener.b, 15)
            val handler: Handler = listener.a
            // A listener whose looper thread has ended is skipped, because posting to a dead
            // looper would never run the task.
            if (handler.looper.thread.isAlive) {
                // If the caller is already on the listener's looper, the task runs at once;
                // otherwise it is queued on that handler, so listeners on other threads run later.
                if (handler.looper == Looper.myLooper()) {
                    runnable.run()
                } else {
                    handler.post(runnable)
                }
            }
        }
    }

    /**
     * Failure counterpart of zzb, with the same kinds. Kind 17 builds the same result as zzb but
     * passes null where zzb passes the received string. Kind 18 schedules the same L4_2 task as
     * zzb, then forwards the error instead of the value. Kinds 20 and 21 ignore the error.
     */
    override fun O(e: Throwable) {
        when (kind) {
            16 -> (owner as Gd).zza()
            17 -> {
                val c = owner as og
                val sink = c.I
                val list = c.f()
                sink.a(c.H.b(c.e, c.f, false, payload as String?, null, list))
            }
            18 -> {
                Dd.f.execute(L4_2((owner as DeferredTask), 23))
                (payload as Fy).O(e)
            }
            19 -> {
                // The error is only reported while the C7_2.a5 flag read from the registry is
                // true.
                if (AdFlags.registry.source.read(C7_2.a5) as Boolean) {
                    AdsRuntime.instance.errorReporter.report("omid native display exp", e)
                }
            }
            20 -> {
            }
            21 -> {
            }
            else -> {
                // The default branch clears e under the mJ monitor, the same lock zzb's default
                // branch takes, so the two never interleave.
                synchronized(owner as mJ) {
                    (owner as mJ).e = null
                }
            }
        }

    }
    override fun a(oo: Oo, g: G_2, b3: b3_2) {
    }

    /**
     * Both checks call w() separately, so each may read a different value. The method returns
     * without changes unless the first read is zero and the second has bit 0x80 set.
     */
    override fun b(data: kn) {
        if (data.w() != 0 || (data.w() and 0x80) == 0) {
            return
        }
        data.k(6)
        // Each entry takes four bytes, and the integer division drops any remainder. For example,
        // an o() of 14 gives 3 entries, and the last 2 bytes are not read as an entry.
        val entryCount: Int = data.o() / 4
        for (sectionNumber in 0 until entryCount) {
            val sectionData: b0_2 = (payload as b0_2)
            // The four bytes are copied into the payload's buffer, which is the ByteArray(4)
            // created by the Z2_2 constructor. u(0) then restarts reading at its start.
            data.f(sectionData.b, 0, 4)
            sectionData.u(0)
            val programNumber: Int = sectionData.g(16)
            sectionData.w(3)

            // When the number is zero, the remaining 13 are skipped rather than read as a pid, so
            // no entry is registered for it.
            if (programNumber == 0) {
                sectionData.w(13)
            } else {
                val pid: Int = sectionData.g(13)
                val reader = owner as Z2_2
                // A pid already present in reader.f keeps its existing Y2_2, so duplicate entries
                // do not replace earlier ones.
                if (reader.f.get(pid) == null) {
                    reader.f.put(pid, Y2_2(mJ(reader, pid)))
                }
            }

        }

        (owner as Z2_2).f.remove(0)
    }

    /**
     * A missing extension value becomes EmptyItems, so the result is empty rather than null.
     * sizeOrDefault presizes the list from the iterable, with 10 as the fallback. Each entry is
     * read with the caller's name table, not one from a container.
     */
    fun loadTypeAnnotations(proto: TypeProto, nameResolver: NameTable): ArrayList<Any?> {
        val extension = (payload as ExtensionProtocol).typeAnnotation
        val annotations = (proto.getExtension(extension) as List<AnnotationProto>?
            ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val destination: ArrayList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(annotations, 10))
        val iterator: Iterator<AnnotationProto> = annotations.iterator()
        while (iterator.hasNext()) {
            val item: AnnotationProto = iterator.next()
            destination.add((owner as AnnotationReader).readAnnotation(item, nameResolver))
        }
        return destination
    }

    /**
     * The parameter `kind` hides the `kind` field here, so it refers to the callable kind passed
     * in, not the constructor's number. Function receivers, and property receivers whose
     * CallableKinds index is 1, 2 or 3, are read from optional extensions; when the protocol does
     * not define that extension, the result is an empty list. Any other property index, and any
     * other message type, throws IllegalStateException.
     */
    fun loadReceiverAnnotations(container: ProtoContainer, proto: ProtoMessage, kind: Int): List<Any?> {
        val protocol: ExtensionProtocol = (payload as ExtensionProtocol)
        val annotations: List<AnnotationProto>?
        when (proto) {
            is FunctionProto -> {
                val extensionType = protocol.functionExtensionReceiverAnnotation
                annotations = if (extensionType != null) {
                    proto.getExtension(extensionType) as List<AnnotationProto>?
                } else {
                    null
                }
            }
            is PropertyProto -> when (CallableKinds.indexOf(kind)) {
                1, 2, 3 -> {
                    val extensionType = protocol.propertyExtensionReceiverAnnotation
                    annotations =
                        if (extensionType != null) (proto.getExtension(extensionType) as List<AnnotationProto>?) else null
                }
                else -> throw IllegalStateException(
                    "Unsupported callable kind with property proto for receiver annotations: " + when (kind) {
                        1 -> "FUNCTION"
                        2 -> "PROPERTY"
                        3 -> "PROPERTY_GETTER"
                        4 -> "PROPERTY_SETTER"
                        else -> "null"
                    }
                )
            }
            else -> throw IllegalStateException("Unknown message: $proto")
        }
        val items = (annotations ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val result: MutableList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(items, 10))
        for (element in items) {
            result.add((owner as AnnotationReader).readAnnotation(element, container.nameResolver))
        }
        return result
    }

    /**
     * Runs the drag as a scroll on the owner target with UserInput priority. If the scroll
     * suspends, the SUSPENDED marker is passed through so the coroutine machinery can resume
     * later; otherwise the result is Unit.
     */
    override fun drag(action: DragAction, continuation: ResumeHandle): Any? {
        val priority = MutationPriority.UserInput
        val block = DragBlockLambda(this, action, null)
        val result = (owner as ScrollTarget).scroll(priority, block, continuation)
        return if (result === SuspendState.SUSPENDED) result else UnitValue.INSTANCE
    }

    /**
     * Double-checked caching per class: a first read without the lock, then a second read under
     * the box's monitor, so only one thread creates the serializer. The factory result is wrapped
     * in CachedSerializer, so a null serializer is cached too. It is held by a SoftReference, so
     * it can be collected under memory pressure and will be rebuilt on the next call.
     */
    override fun serializerFor(key: TypeHandle): ValueSerializer? {
        val boxValue = ClassValueAccess.lookup((owner as ClassCacheValue), key.java)
        var cached: Any? = boxValue.reference.get()
        if (cached == null) {
            synchronized(boxValue) {
                cached = boxValue.reference.get()
                if (cached == null) {
                    val created = CachedSerializer((payload as SingleArgFunction).invoke(key) as ValueSerializer?)
                    cached = created
                    boxValue.reference = SoftReference(created)
                }
            }
        }
        return (cached as CachedSerializer).value
    }

    /**
     * The callback runs on the owner's callback executor, not the network thread. This method and
     * onResponse differ only in the value passed and the trailing number given to DispatchTask.
     */
    override fun onFailure(call: HttpCall, error: Throwable) {
        (owner as ExecutorCallbacks).callbackExecutor.execute(DispatchTask(this, (payload as ResponseCallback), error, 2))
    }

    override fun onResponse(call: HttpCall, response: HttpResponse) {
        (owner as ExecutorCallbacks).callbackExecutor.execute(DispatchTask(this, (payload as ResponseCallback), response, 1))
    }

    /**
     * Same steps as loadTypeAnnotations, but reads the class proto's extension and uses the
     * container's name resolver.
     */
    fun loadClassAnnotations(container: ClassContainer): ArrayList<Any?> {
        val extension = (payload as ExtensionProtocol).classAnnotation
        val annotations = (container.classProto.getExtension(extension) as List<AnnotationProto>?
            ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val destination: ArrayList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(annotations, 10))
        val iterator: Iterator<AnnotationProto> = annotations.iterator()
        while (iterator.hasNext()) {
            val item: AnnotationProto = iterator.next()
            destination.add((owner as AnnotationReader).readAnnotation(item, container.nameResolver))
        }
        return destination
    }

    /**
     * Returns null until handleEmoji has created the span container.
     */
    override fun getResult(): Any? {
        return (payload as EmojiSpannable?)
    }

    /**
     * Reads the enum entry's own extension. A missing value gives an empty list.
     */
    fun loadEnumEntryAnnotations(container: ProtoContainer, entry: EnumEntryProto): List<Any?> {
        val extension = (payload as ExtensionProtocol).enumEntryAnnotation
        val annotations = (entry.getExtension(extension) as List<AnnotationProto>?
            ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val destination: ArrayList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(annotations, 10))
        val iterator: Iterator<AnnotationProto> = annotations.iterator()
        while (iterator.hasNext()) {
            val item: AnnotationProto = iterator.next()
            destination.add((owner as AnnotationReader).readAnnotation(item, container.nameResolver))
        }
        return destination
    }

    /**
     * Annotations are read only from the parameter's own extension; callableProto, kind and index
     * do not affect the result.
     */
    fun loadParameterAnnotations(container: ProtoContainer, callableProto: ProtoMessage, kind: Int, index: Int, parameter: ValueParameterProto): List<Any?> {
        val extension = (payload as ExtensionProtocol).parameterAnnotation
        val annotations = (parameter.getExtension(extension) as List<AnnotationProto>?
            ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val destination: ArrayList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(annotations, 10))
        val iterator: Iterator<AnnotationProto> = annotations.iterator()
        while (iterator.hasNext()) {
            val item: AnnotationProto = iterator.next()
            destination.add((owner as AnnotationReader).readAnnotation(item, container.nameResolver))
        }
        return destination
    }

    /**
     * The delegated-field extension is optional in the protocol; when it is null, the result is
     * empty without touching the proto.
     */
    override fun loadDelegateFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<Any?> {
        val extension = (payload as ExtensionProtocol).propertyDelegatedFieldAnnotation
        val annotation = if (extension != null) proto.getExtension(extension) as List<AnnotationProto>? else null
        val items = (annotation ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val result: MutableList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(items, 10))
        for (element in items) {
            result.add((owner as AnnotationReader).readAnnotation(element, container.nameResolver))
        }
        return result
    }

    /**
     * Returns true on every path. When metadata.flags has the 4 bit set, no span is added.
     */
    override fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean {
        if (metadata.flags and 4 > 0) {
            return true
        }
        // The container is created on the first emoji only. It reuses the input when it is already
        // Spannable, and otherwise copies it into a SpannableString, so plain text without emoji
        // never allocates one.
        if (payload == null) {
            payload = EmojiSpannable(if (sequence is Spannable) sequence else SpannableString(sequence))
        }

        val markerSpan = EmojiMarkerSpan(metadata)
        (payload as EmojiSpannable).setSpan(markerSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Returns null for every input.
     */
    fun loadDefaultValue(container: ProtoContainer, proto: PropertyProto, expectedType: TypeRef): Any? {
        return null
    }

    /**
     * `kind` is the parameter here, as in loadReceiverAnnotations. Constructors and functions use
     * their own extension. For properties, CallableKinds index 1, 2 and 3 select the property,
     * getter and setter extensions. Any other index, or any other message type, throws
     * IllegalStateException. Unlike the receiver loader, these extensions are passed without a
     * null check.
     */
    fun loadCallableAnnotations(container: ProtoContainer, proto: ProtoMessage, kind: Int): List<Any?> {
        val protocol: ExtensionProtocol = payload as ExtensionProtocol
        val annotations: List<AnnotationProto>?
        when (proto) {
            is ConstructorProto -> {
                annotations = proto.getExtension(protocol.constructorAnnotation) as List<AnnotationProto>?
            }
            is FunctionProto -> {
                annotations = proto.getExtension(protocol.functionAnnotation) as List<AnnotationProto>?
            }
            is PropertyProto -> when (CallableKinds.indexOf(kind)) {
                1 -> {
                    annotations = proto.getExtension(protocol.propertyAnnotation) as List<AnnotationProto>?
                }
                2 -> {
                    annotations = proto.getExtension(protocol.propertyGetterAnnotation) as List<AnnotationProto>?
                }
                3 -> {
                    annotations = proto.getExtension(protocol.propertySetterAnnotation) as List<AnnotationProto>?
                }
                else -> throw IllegalStateException("Unsupported callable kind with property proto")
            }
            else -> throw IllegalStateException("Unknown message: $proto")
        }
        val items = (annotations ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val result: MutableList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(items, 10))
        for (element in items) {
            result.add((owner as AnnotationReader).readAnnotation(element, container.nameResolver))
        }
        return result
    }

    /**
     * The matrix is reset before transformMatrixToWindow multiplies into it, so values left from
     * an earlier call do not carry over.
     */
    override fun calculateMatrixToWindow(view: View, matrix: FloatArray) {
        MatrixMath.reset(matrix)
        transformMatrixToWindow(view, matrix)
    }

    /**
     * The backing-field extension is optional; when it is null, the list is empty.
     */
    override fun loadBackingFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<Any?> {
        val extension = (payload as ExtensionProtocol).propertyBackingFieldAnnotation
        val annotations = ((if (extension != null) proto.getExtension(extension) as List<AnnotationProto>? else null)
            ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val destination: ArrayList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(annotations, 10))
        val iterator: Iterator<AnnotationProto> = annotations.iterator()
        while (iterator.hasNext()) {
            val item: AnnotationProto = iterator.next()
            destination.add((owner as AnnotationReader).readAnnotation(item, container.nameResolver))
        }
        return destination
    }

    /**
     * Same steps as loadTypeAnnotations, using the type parameter's extension and the caller's
     * name table.
     */
    fun loadTypeParameterAnnotations(proto: TypeParameterProto, nameResolver: NameTable): ArrayList<Any?> {
        val extension = (payload as ExtensionProtocol).typeParameterAnnotation
        val annotations = (proto.getExtension(extension) as List<AnnotationProto>?
            ?: EmptyItems.INSTANCE) as Iterable<AnnotationProto>
        val destination: ArrayList<Any?> = ArrayList<Any?>(CollectionsUtil.sizeOrDefault(annotations, 10))
        val iterator: Iterator<AnnotationProto> = annotations.iterator()
        while (iterator.hasNext()) {
            val item: AnnotationProto = iterator.next()
            destination.add((owner as AnnotationReader).readAnnotation(item, nameResolver))
        }
        return destination
    }

    /**
     * Returns null when the property has no compile-time value extension. Otherwise the constant
     * is read against the expected type.
     */
    fun loadPropertyConstant(container: ProtoContainer, proto: PropertyProto, expectedType: TypeRef): Any? {
        val value = ProtoExtensions.getExtensionOrNull(proto, (payload as ExtensionProtocol).compileTimeValue) as ConstantValueProto?
        return if (value == null) null else (owner as AnnotationReader).readConstant(expectedType, value, container.nameResolver)
    }


    /**
     * Reads the state created by the LayoutSource constructor, which uses the structural policy.
     */
    fun currentValue(): StateValue {
        return (owner as ValueState).value as StateValue
    }

    /**
     * A null id is bound as SQL NULL, and `work_spec_id = NULL` matches no row, so null always
     * yields an empty list.
     */
    fun getTagsForWorkSpecId(workSpecId: String?): ArrayList<String?> {
        val statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }

        val database = payload as RoomDatabase
        // The query runs on the calling thread, and Room checks that the call is not inside a
        // suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = database.query(statement, null)
        return try {
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            tags
        } finally {
            cursor.close()
            statement.release()
        }

    }

    /**
     * Both branches report the same error to the Na payload; they differ only in where the class
     * name in the log comes from. A RemoteException from any of the three calls skips the
     * remaining calls and is logged.
     */
    override fun w(qm: Qm) {
        when (kind) {
            14 -> {
                val na = payload as Na
                val canonicalName = (owner as MediationAdapter).javaClass.canonicalName
                val errorCode = qm.b
                val errorString = qm.c
                try {
                    AdsLog.debug(
                        canonicalName + "failed to load mediation ad: ErrorCode = " + errorCode + ". ErrorMessage = " + errorString + ". ErrorDomain = " + qm.d
                    )
                    na.p1(qm.f())
                    na.p0(errorCode, errorString)
                    na.zzg(errorCode)
                } catch (e: RemoteException) {
                    AdsLog.error("", e)
                }
            }
            else -> {
                val na = payload as Na
                val canonicalName = (owner as Wa).a.javaClass.canonicalName
                val errorCode = qm.b
                val errorString = qm.c
                try {
                    AdsLog.debug(
                        canonicalName + "failed to load mediation ad: ErrorCode = " + errorCode + ". ErrorMessage = " + errorString + ". ErrorDomain = " + qm.d
                    )
                    na.p1(qm.f())
                    na.p0(errorCode, errorString)
                    na.zzg(errorCode)
                } catch (e: RemoteException) {
                    AdsLog.error("", e)
                }
            }
        }
    }

    /**
     * Recurses to the parent first, so the ancestors' transforms are in matrix before this view's
     * steps. Each view then adds its negated scroll, then its offset. For example, a view at left
     * 10, top 20 with scrollY 5 adds translations of (0, -5) and then (10, 20). The payload array
     * is shared scratch space, so concurrent calls on one holder would overwrite each other's
     * values.
     */
    fun transformMatrixToWindow(view: View, matrix: FloatArray) {
        val parent = view.parent
        val elements = payload as FloatArray

        if (parent is View) {

            transformMatrixToWindow(parent, matrix)
            val scrollX = -view.scrollX.toFloat()
            val scrollY = -view.scrollY.toFloat()
            MatrixMath.reset(elements)
            MatrixMath.translate(elements, scrollX, scrollY)
            MatrixOps.multiply(matrix, elements)

            val left = view.left.toFloat()
            val top = view.top.toFloat()
            MatrixMath.reset(elements)
            MatrixMath.translate(elements, left, top)
            MatrixOps.multiply(matrix, elements)
        } else {
            // The top view has no View parent, so its window position comes from
            // getLocationInWindow, written into the owner's two-element array, rather than from
            // left and top.
            val location = owner as IntArray
            view.getLocationInWindow(location)

            val scrollX = -view.scrollX.toFloat()
            val scrollY = -view.scrollY.toFloat()
            MatrixMath.reset(elements)
            MatrixMath.translate(elements, scrollX, scrollY)
            MatrixOps.multiply(matrix, elements)
            val left = location[0].toFloat()
            val top = location[1].toFloat()
            MatrixMath.reset(elements)
            MatrixMath.translate(elements, left, top)
            MatrixOps.multiply(matrix, elements)
        }
        val viewMatrix = view.matrix
        // The view's own transform, such as rotation or scale, is multiplied in only when it is
        // not the identity.
        if (!viewMatrix.isIdentity) {
            MatrixConversions.copyInto(viewMatrix, elements)
            MatrixOps.multiply(matrix, elements)
        }
    }

    /**
     * Fails the pending Fd under the connector's lock, so this does not race with other code
     * holding that lock.
     */
    override fun onConnectionFailed(outcome: ConnectionOutcome) {
        synchronized((owner as ServiceConnector).lock) {
            (payload as Fd).b(RuntimeException("Connection failed."))
        }
    }

    /**
     * Each map is copied under its own lock, and the copies are then iterated without holding
     * either lock. The constructor() holder uses synchronized WeakHashMaps, so entries disappear
     * once their keys are collected. Entries are acted on when force is true or when their Boolean
     * value is true. The task loop is reached only if no pending entry matched.
     */
    fun notifyStatus(force: Boolean, status: Status) {
        val pending: Map<Any?, Any?> = payload as Map<Any?, Any?>
        val pendingCopy = synchronized(pending) { HashMap(pending) }
        val pendingTasks: Map<Any?, Any?> = owner as Map<Any?, Any?>
        val tasksCopy = synchronized(pendingTasks) { HashMap(pendingTasks) }
        val iterator = pendingCopy.entries.iterator()


        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (force || entry.value as Boolean) {
                // Any matching entry fails with a NullPointerException.
                throw NullPointerException()
            }
        }
        val taskIterator = tasksCopy.entries.iterator()


        while (taskIterator.hasNext()) {
            val taskEntry = taskIterator.next()
            if (force || taskEntry.value as Boolean) {
                (taskEntry.key as TaskCompletionSource<*>).trySetException(ApiException(status))
            }
        }

    }
    /**
     * The payload is the application context stored by the Context constructor, and the owner is
     * the a1_2 created there.
     */
    override fun zza_2(): nx {
        return tz(
            payload as Context,
            xA(
                null,
                (owner as a1_2).a,
                (owner as a1_2).b,
                false,
                (owner as a1_2).c as AdOptions
            )
        )
    }

    /**
     * Success counterpart of O. Kinds 19 to 21 pass the value to other objects together with the
     * payload. In kind 21, O is set on the Cm before d.b is called.
     */
    override fun zzb(o: Any?) {
        when (kind) {
            16 -> {
                (payload as Hd).zza(o)
            }
            17 -> {
                val s = o as String?
                val c = owner as og
                val sink = c.I
                val list = c.f()
                sink.a(c.H.b(c.e, c.f, false, payload as String?, s, list))
            }
            18 -> {
                val kh1 = o as kh?
                Dd.f.execute(L4_2((owner as DeferredTask), 23))
                (payload as Fy).zzb(kh1)
            }
            19 -> {
                (owner as gk).m(payload as View, o as ho?)
            }
            20 -> {
                (o as Ne).B0(payload as String?, owner as y9)
            }
            21 -> {

                (o as Cm).O = true
                (owner as Nm).d.b(payload as String?)
            }


            else -> {
                // The default branch clears e and puts the payload at the front of queue d under
                // the mJ lock. It calls g() only when queue.a is 1.
                synchronized(owner as mJ) {
                    val queue = owner as mJ
                    queue.e = null
                    queue.d.addFirst(payload as fs)
                    if (queue.a == 1) {
                        queue.g()
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun forNameAndVersion(name: String?, version: String?): MultiTypeHolder {
            if (TextUtils.isEmpty(name)) {
                throw IllegalArgumentException("Name is null or empty")
            }
            if (TextUtils.isEmpty(version)) {
                throw IllegalArgumentException("Version is null or empty")
            }
            return MultiTypeHolder(
                name,
                version,
                25
            )
        }
    }

    /**
     * Runs with the SQLiteDatabase passed in: inserts one row built from the owner's fields, and
     * stores event_state as b minus one, so a b of 2 is stored as 1. The context is then wrapped
     * and attached to the client for it. No client means no attach, and a RemoteException is only
     * logged. Always returns null.
     */
    override fun zza_4(o: Any?): Any? {
        val database = o as SQLiteDatabase
        val source = payload as Un
        val contentValues = ContentValues()
        val pingEntry = (owner as K3_2)
        contentValues.put("timestamp", pingEntry.a)
        contentValues.put("gws_query_id", pingEntry.c)
        contentValues.put("url", pingEntry.d)
        contentValues.put("event_state", pingEntry.b - 1)
        database.insert("offline_buffered_pings", null, contentValues)
        val context = source.a
        ClientProvider.forContext(context)?.let { service ->
            try {
                service.attach(WrappedObject(context))
            } catch (e: RemoteException) {
                RemoteErrors.log()
            }
        }

        return null
    }

    /**
     * Writes the owner into a parcel from the payload's proxy and sends it as a one-way
     * transaction with code 1, so the call does not wait for a reply.
     */
    override fun zza() {
        val proxy: ProxyBase = (payload as Io).d
        val parcel: Parcel = proxy.obtainParcel()
        D5_2.e(parcel, (owner as I7_2))
        proxy.transactOneway(parcel, 1)

    }

    /**
     * Registers the EmojiInputWatcher owner on the EditText, then installs a shared
     * SpanEditableFactory.
     */
    constructor(editText: EditText) :
            this(6, EmojiInputWatcher(editText), editText, false) {
        editText.addTextChangedListener(owner as TextWatcher)
        // The factory is created once under SpanEditableFactory.LOCK with a second check inside.
        // If loading the ChangeWatcher class throws, the error is ignored and the factory is still
        // published, with watcherClass left unset.
        if (SpanEditableFactory.instance == null) {
            synchronized(SpanEditableFactory.LOCK) {
                if (SpanEditableFactory.instance == null) {
                    val factory = SpanEditableFactory()
                    try {
                        SpanEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            SpanEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    SpanEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(SpanEditableFactory.instance)
    }

    /**
     * Stores the four-byte buffer that b() fills for each table entry.
     */
    constructor(reader: Z2_2) :
            this(12, reader, b0_2(ByteArray(4), 4), false)

    /**
     * Argument order here is payload, owner, kind, unlike the primary constructor.
     */
    constructor(payload: Any?, owner: Any?, kind: Int) :
            this(kind, owner, payload, false)

    /**
     * Provides the two weak-keyed synchronized maps that notifyStatus reads.
     */
    constructor() :
            this(
                10,
                Collections.synchronizedMap(WeakHashMap<Any?, Any?>()),
                Collections.synchronizedMap(WeakHashMap<Any?, Any?>()),
                false
            )

    /**
     * A capacity of 0 gives an immutable empty list instead of an ArrayList.
     */
    constructor(payloadCapacity: Int, ownerCapacity: Int) :
            this(
                27,
                if (ownerCapacity == 0) Collections.emptyList<Any?>() else ArrayList<Any?>(ownerCapacity),
                if (payloadCapacity == 0) Collections.emptyList<Any?>() else ArrayList<Any?>(payloadCapacity),
                false
            )

    constructor(context: Context) :
            this(26, a1_2(5), context.applicationContext, false)

    constructor(source: LayoutSource, value: StateValue) :
            this(2, StateFactory.create(value, StatePolicies.structural), source, false)

    /**
     * The database payload is used by getTagsForWorkSpecId.
     */
    constructor(database: RoomDatabase) :
            this(0, EntityAdapter(database, 6), database, false) {
        SharedStatement(database, 20)
    }

    /**
     * Sets up the annotation loaders: the AnnotationReader owner reads entries, and the protocol
     * payload selects the extensions.
     */
    constructor(module: ModuleHandle, missingClasses: MissingClasses, protocol: ExtensionProtocol) :
            this(8, AnnotationReader(module, missingClasses), protocol, false)

    /**
     * Stores an empty class cache and the factory that serializerFor calls on a miss.
     */
    constructor(factory: SingleArgFunction) :
            this(4, ClassCacheValue(), factory, false)

    constructor(target: ScrollTarget) :
            this(7, target, TargetLambda(target, 1), false)

    /**
     * The IntArray(2) receives getLocationInWindow output, and the buffer is the scratch matrix
     * reused at every level of transformMatrixToWindow.
     */
    constructor(buffer: FloatArray) :
            this(3, IntArray(2), buffer, false)
}
