@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
/*
 * Holds one of four unrelated roles, chosen by the constructor used: a call dispatcher, a parser
 * for a program-table section, a compiled GL shader program, or a holder for stream header data.
 * The four untyped fields keep different types in each role. Each method casts them to what its
 * own constructor stored, so it only works on an instance built that way. In the dispatcher role,
 * finish releases a call, finishCall takes it off the running deque, and promoteCalls moves
 * waiting calls into the running deque under the instance lock. It then submits them to the lazily
 * built pool outside the lock.
 */
package app.dispatch

import android.opengl.GLES20
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.media3.common.util.GlProgram
import androidx.media3.common.util.GlUtil
import androidx.media3.common.util.GlUtil.GlException
import androidx.media3.common.util.ParsableBitArray
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.Util as MediaUtil
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.VorbisUtil
import androidx.media3.extractor.ts.SectionPayloadReader
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.extractor.ts.TsPayloadReader
import app.threads.NamedDaemonThreadFactory
import okhttp3.internal.assertionsEnabled
import okhttp3.internal.okHttpName
import okhttp3.internal.connection.RealCall.AsyncCall
import java.nio.charset.StandardCharsets
import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class Dispatcher : SectionPayloadReader {
    // ATTRIBUTES
    var maxRequests: Int = 5
    /**
     * Dispatcher role: waiting, running-sync and running deques. Section role: key to handler, the
     * connection state, and key to PID. GL role: uniforms by index, uniforms by name and
     * attributes by name. Holder role: comments, settings and bytes.
     */
    val readyCalls: Any?
    val runningSyncCalls: Any?
    val runningCalls: Any?
    var executor: Any? = null

    /**
     * Dispatcher role: three empty deques. The pool is not created here.
     */
    constructor() {
        this.readyCalls = ArrayDeque<AsyncCall?>()
        this.runningCalls = ArrayDeque<AsyncCall?>()
        this.runningSyncCalls = ArrayDeque<AsyncCall?>()
    }

    /**
     * Section role: the 5-byte ParsableBitArray is reused as scratch space for every bit field that
     * onHeadersFrame reads.
     */
    constructor(state: TsExtractor, pid: Int) {
        this.runningSyncCalls = state
        this.executor = ParsableBitArray(ByteArray(5), 5)
        this.readyCalls = SparseArray<TsPayloadReader>()
        this.runningCalls = SparseIntArray()
        this.maxRequests = pid
    }

    /**
     * GL role: compiles and attaches both shaders, links the program and checks link status, then
     * makes the program current. Only after that does it index the active attributes and uniforms,
     * because the name queries need a linked program. The GL calls assume a current GL context on
     * the calling thread.
     */
    @Throws(GlException::class)
    constructor(vertexShaderSource: String, fragmentShaderSource: String) {
        val programId: Int = GLES20.glCreateProgram()
        this.maxRequests = programId
        GlUtil.checkGlError()
        attachCompiledShader(programId, 35633, vertexShaderSource)
        attachCompiledShader(programId, 35632, fragmentShaderSource)
        GLES20.glLinkProgram(programId)
        val linkedHolder: IntArray = intArrayOf(0)
        GLES20.glGetProgramiv(programId, 35714, linkedHolder, 0)
        val linked: Boolean = linkedHolder[0] == 1
        // The info log goes into the message, so a failed link reports the linker's own text.
        GlUtil.checkGlException(linked, "Unable to link shader program: \n" + GLES20.glGetProgramInfoLog(programId))
        GLES20.glUseProgram(programId)

        // Active attributes, by index and by name
        this.runningCalls = HashMap<String, GlProgram.Attribute?>()
        val attributeCount: IntArray = IntArray(1)
        GLES20.glGetProgramiv(programId, 35721, attributeCount, 0)
        // Attributes are kept twice: in this array by active index and in runningCalls by name.
        // Both point to the same object.
        this.executor = arrayOfNulls<GlProgram.Attribute>(attributeCount[0])
        for (index in 0 until attributeCount[0]) {
            val program: Int = this.maxRequests
            val maxLengthHolder: IntArray = IntArray(1)
            GLES20.glGetProgramiv(program, 35722, maxLengthHolder, 0)
            val maxLength: Int = maxLengthHolder[0]
            val nameBytes: ByteArray = ByteArray(maxLength)
            GLES20.glGetActiveAttrib(program, index, maxLength, IntArray(1), 0, IntArray(1), 0, IntArray(1), 0, nameBytes, 0)
            // The name buffer is sized to the longest active name. The scan stops at the first
            // zero byte, or at the buffer end if there is none. For example, with maxLength 9 and
            // the bytes "a_pos" followed by zeros, nameLength is 5.
            var nameLength = 0
            while (true) {
                if (nameLength >= maxLength) {
                    nameLength = maxLength
                    break
                }
                if (nameBytes[nameLength] == 0.toByte()) {
                    break
                }
                nameLength++
            }
            val name = String(nameBytes, 0, nameLength)
            val location = GLES20.glGetAttribLocation(program, name)
            val attribute = GlProgram.Attribute(name, location)
            (this.executor as Array<GlProgram.Attribute?>)[index] = attribute
            (this.runningCalls as HashMap<String, GlProgram.Attribute?>)[name] = attribute
        }

        // Active uniforms, by index and by name
        this.runningSyncCalls = HashMap<String, GlProgram.Uniform?>()
        val uniformCount: IntArray = IntArray(1)
        GLES20.glGetProgramiv(this.maxRequests, 35718, uniformCount, 0)
        // Uniforms mirror the attribute layout: this array by index, and runningSyncCalls by name.
        this.readyCalls = arrayOfNulls<GlProgram.Uniform>(uniformCount[0])
        for (index in 0 until uniformCount[0]) {
            val program: Int = this.maxRequests
            val maxLengthHolder: IntArray = IntArray(1)
            GLES20.glGetProgramiv(program, 35719, maxLengthHolder, 0)
            val typeHolder: IntArray = IntArray(1)
            val maxLength: Int = maxLengthHolder[0]
            val nameBytes: ByteArray = ByteArray(maxLength)
            GLES20.glGetActiveUniform(program, index, maxLength, IntArray(1), 0, IntArray(1), 0, typeHolder, 0, nameBytes, 0)
            var nameLength = 0
            while (true) {
                if (nameLength >= maxLength) {
                    nameLength = maxLength
                    break
                }
                if (nameBytes[nameLength] == 0.toByte()) {
                    break
                }
                nameLength++
            }
            val name = String(nameBytes, 0, nameLength)
            val location = GLES20.glGetUniformLocation(program, name)
            val uniform = GlProgram.Uniform(name, location, typeHolder[0])
            (this.readyCalls as Array<GlProgram.Uniform?>)[index] = uniform
            (this.runningSyncCalls as HashMap<String, GlProgram.Uniform?>)[name] = uniform
        }
        // A single error check here covers every query made in both loops.
        GlUtil.checkGlError()
    }

    /**
     * Holder role: stores its arguments as given and starts no work.
     */
    constructor(header: VorbisUtil.VorbisIdHeader?, comments: VorbisUtil.CommentHeader?, bytes: ByteArray, settings: Array<VorbisUtil.Mode?>, count: Int) {
        this.executor = header
        this.readyCalls = comments
        this.runningCalls = bytes
        this.runningSyncCalls = settings
        this.maxRequests = count
    }

    /**
     * Builds the pool once, under the instance lock. It has zero core threads, no thread cap, a
     * 60-second idle timeout and a SynchronousQueue. Each submitted call is therefore handed
     * straight to an idle or new thread and never waits in a queue.
     */
    @Synchronized
    fun executorService(): ExecutorService {
        if (this.executor == null) {
            val unit = TimeUnit.SECONDS
            this.executor = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, SynchronousQueue<Runnable>(),
                NamedDaemonThreadFactory(okHttpName + " Dispatcher", false))
        }
        return this.executor as ExecutorService
    }

    override fun init(headerBlock: TimestampAdjuster, flowControl: ExtractorOutput, settings: TsPayloadReader.TrackIdGenerator) {
    }

    /**
     * Removal happens under the lock. A call missing from the deque raises AssertionError before
     * any promotion. promoteCalls runs after the lock is released, because it submits to the pool
     * outside the lock.
     */
    fun finishCall(deque: ArrayDeque<Any?>, callToRemove: Any?) {
        synchronized(this) {
            if (!deque.remove(callToRemove)) throw AssertionError("Call wasn't in-flight!")
        }
        promoteCalls()
    }

    fun finish(asyncCall: AsyncCall) {
        // The per-host counter is decremented before the call leaves the running deque. This way
        // the promotion that follows already sees the freed slot.
        asyncCall.callsPerHost.decrementAndGet()
        finishCall(this.runningCalls as ArrayDeque<Any?>, asyncCall)
    }

    override fun consume(reader: ParsableByteArray) {
        // Only sections whose first byte is 2 are parsed. Anything else is ignored.
        if (reader.readUnsignedByte() != 2) {
            return
        }
        val state = this.runningSyncCalls as TsExtractor
        val mode = state.mode
        val headerBlocks = state.timestampAdjusters as MutableList<TimestampAdjuster>
        val headerBlock: TimestampAdjuster
        // Outside modes 1 and 2, with pendingCount other than 1, a new TimestampAdjuster is appended. It
        // starts from the first block's first-sample timestamp. In every other case the first block is reused.
        if (mode != 1 && mode != 2 && state.remainingPmts != 1) {
            headerBlock = TimestampAdjuster(headerBlocks[0].firstSampleTimestampUs)
            headerBlocks.add(headerBlock)
        } else {
            headerBlock = headerBlocks[0]
        }
        if ((reader.readUnsignedByte() and 128) == 0) return
        reader.skipBytes(1)
        val programNumber = reader.readUnsignedShort()
        reader.skipBytes(3)

        val bufferBuffer = this.executor as ParsableBitArray
        // Reads two bytes into the scratch buffer and skips 3 bits, leaving a 13-bit PID. For
        // example, bytes E1 00 give 0x0100, which is 256.
        reader.readBytes(bufferBuffer.data, 0, 2)
        bufferBuffer.setPosition(0)
        bufferBuffer.skipBits(3)
        state.pcrPid = bufferBuffer.readBits(13)
        // The next two bytes hold a 12-bit length after 4 skipped bits. That many program-level
        // bytes are skipped.
        reader.readBytes(bufferBuffer.data, 0, 2)
        bufferBuffer.setPosition(0)
        bufferBuffer.skipBits(4)
        reader.skipBytes(bufferBuffer.readBits(12))
        val factory = state.payloadReaderFactory
        val currentMode = state.mode
        // Mode 2 creates the stream-type-21 handler only once per connection state. It is attached
        // here, so the commit loop later skips it.
        if (currentMode == 2 && state.id3Reader == null) {
            val sharedHandler = factory.createPayloadReader(21, TsPayloadReader.EsInfo(21, null, 0, null, MediaUtil.EMPTY_BYTE_ARRAY))
            state.id3Reader = sharedHandler
            sharedHandler?.init(headerBlock, state.output, TsPayloadReader.TrackIdGenerator(programNumber, 21, 8192))
        }
        // These scratch maps are cleared on every section. Both always receive the same keys
        // together.
        val sparseArray = this.readyCalls as SparseArray<TsPayloadReader?>
        sparseArray.clear()
        val sparseArray2 = this.runningCalls as SparseIntArray
        sparseArray2.clear()
        var remaining = reader.bytesLeft()

        while (remaining > 0) {
            // Each entry header is 5 bytes: an 8-bit stream type, 3 skipped bits, a 13-bit PID, 4
            // skipped bits and a 12-bit info length. An entry with info length 6 therefore uses 11
            // bytes of remaining.
            reader.readBytes(bufferBuffer.data, 0, 5)
            bufferBuffer.setPosition(0)
            var streamType = bufferBuffer.readBits(8)
            bufferBuffer.skipBits(3)
            val elementaryPid = bufferBuffer.readBits(13)
            bufferBuffer.skipBits(4)
            val infoLength = bufferBuffer.readBits(12)
            val start = reader.position
            val end: Int = start + infoLength
            var detectedType: Int = -1
            var language: String? = null
            var headers: ArrayList<TsPayloadReader.DvbSubtitleInfo>? = null
            var languageType: Int = 0
            // Descriptors: one byte tag, one byte length, then the body
            while (reader.position < end) {
                val tag: Int = reader.readUnsignedByte()
                val length: Int = reader.readUnsignedByte()
                val next: Int = reader.position + length
                if (next > end) {
                    break
                }
                // Each recognised tag overwrites detectedType, so the last match wins. If nothing
                // matches, it stays -1. Tag 5 compares the 32-bit value at the start of its body.
                if (tag == 5) {
                    val long: Long = reader.readUnsignedInt()
                    if (long == 1094921523L) {
                        detectedType = 129
                    } else if (long == 1161904947L) {
                        detectedType = 135
                    } else if (long == 1094921524L) {
                        detectedType = 172
                    } else if (long == 1212503619L) {
                        detectedType = 36
                    }
                } else if (tag == 106) {
                    detectedType = 129
                } else if (tag == 122) {
                    detectedType = 135
                } else if (tag == 127) {
                    val extensionTag: Int = reader.readUnsignedByte()
                    if (extensionTag == 33) {
                        detectedType = 139
                    } else if (extensionTag == 14) {
                        detectedType = 136
                    } else if (extensionTag == 21) {
                        detectedType = 172
                    }
                } else if (tag == 123) {
                    detectedType = 138
                } else if (tag == 10) {
                    // Tag 10 gives a trimmed 3-character language and one type byte.
                    language = reader.readString(3, StandardCharsets.UTF_8).trim()
                    languageType = reader.readUnsignedByte()
                } else if (tag == 89) {
                    // Tag 89 repeats 7-byte records until the descriptor end. Each record is a
                    // 3-character language, one skipped byte and 4 data bytes.
                    headers = ArrayList<TsPayloadReader.DvbSubtitleInfo>()
                    while (reader.position < next) {
                        val string2: String = reader.readString(3, StandardCharsets.UTF_8).trim()
                        val type = reader.readUnsignedByte()
                        val array: ByteArray = ByteArray(4)
                        reader.readBytes(array, 0, 4)
                        headers.add(TsPayloadReader.DvbSubtitleInfo(string2, type, array))
                    }
                    detectedType = 89
                } else if (tag == 111) {
                    detectedType = 257
                }
                // Skips whatever part of the body the branch left unread, so the next tag always
                // starts at next.
                reader.skipBytes(next - reader.position)
            }
            reader.setPosition(end)
            // The frame keeps a copy of the raw descriptor bytes between start and end.
            val frame = TsPayloadReader.EsInfo(detectedType, language, languageType, headers, Arrays.copyOfRange(reader.data, start, end))
            // Stream types 6 and 5 take the type found in the descriptors
            if (streamType == 6 || streamType == 5) {
                streamType = detectedType
            }
            val consumed: Int = infoLength + 5
            remaining -= consumed
            // In mode 2, tracks are keyed by stream type, so there is one per type. Otherwise they
            // are keyed by PID.
            val key = if (currentMode == 2) {
                streamType
            } else {
                elementaryPid
            }
            // Keys already in trackIds are skipped, so repeating a section creates no new
            // handlers.
            if (!state.trackIds.get(key)) {
                val handler: TsPayloadReader? = if (currentMode == 2 && streamType == 21) {
                    state.id3Reader
                } else {
                    factory.createPayloadReader(streamType, frame)
                }
                // In mode 2 the lowest PID per stream type wins. The default of 8192 is above any
                // 13-bit PID, so the first entry always passes. For example, 0x101 followed by
                // 0x100 for the same type keeps 0x100, while the reverse order keeps 0x100 as
                // well.
                if (currentMode == 2 && elementaryPid >= sparseArray2.get(key, 8192)) {
                    continue
                }
                sparseArray2.put(key, elementaryPid)
                sparseArray.put(key, handler)
            }
        }
        // Both sparse arrays hold the same key set, and SparseArray keeps null values. Index i
        // therefore refers to the same key in each.
        val size = sparseArray2.size()
        var index = 0
        while (index < size) {
            val key: Int = sparseArray2.keyAt(index)
            val pid: Int = sparseArray2.valueAt(index)
            state.trackIds.put(key, true)
            state.trackPids.put(pid, true)
            val handler: TsPayloadReader? = sparseArray.valueAt(index)
            if (handler != null) {
                // The shared handler was attached when it was created, so attaching it again is
                // skipped.
                if (handler !== state.id3Reader) {
                    handler.init(headerBlock, state.output, TsPayloadReader.TrackIdGenerator(programNumber, key, 8192))
                }
                state.tsPayloadReaders.put(pid, handler)
            }
            index++
        }
        // Mode 2 finishes tracks once, on the first section. Mode 1 goes straight to zero pending.
        // Other modes count pendingCount down and finish tracks only when it reaches 0.
        if (currentMode == 2) {
            if (!state.tracksEnded) {
                state.output.endTracks()
                state.remainingPmts = 0
                state.tracksEnded = true
            }
        } else {
            state.tsPayloadReaders.remove(this.maxRequests)
            val pending = if (currentMode == 1) 0 else state.remainingPmts - 1
            state.remainingPmts = pending
            if (pending == 0) {
                state.output.endTracks()
                state.tracksEnded = true
            }
        }
    }

    /**
     * Looks up the name in the program held in maxRequests and enables it as a vertex attribute
     * array before returning its location.
     */
    @Throws(GlException::class)
    fun getAttribLocation(name: String): Int {
        val id: Int = GLES20.glGetAttribLocation(this.maxRequests, name)
        GLES20.glEnableVertexAttribArray(id)
        GlUtil.checkGlError()
        return id
    }

    /**
     * Walks the ready deque in order under the lock. The walk stops completely once 64 calls are
     * running. A call whose counter has reached maxRequests stays queued, while later calls may
     * still pass it. For example, with a limit of 5, a call at 5 waits and one at 2 runs and moves
     * to 3.
     */
    fun promoteCalls() {
        val assertLockNotHeld = assertionsEnabled

        val executableCalls = ArrayList<AsyncCall?>()
        synchronized(this) {
            val iterator: MutableIterator<AsyncCall?> = (this.readyCalls as ArrayDeque<AsyncCall?>).iterator()
            while (iterator.hasNext()) {
                val asyncCall = iterator.next()!!
                if ((this.runningCalls as ArrayDeque<AsyncCall?>).size >= 64) break
                if (asyncCall.callsPerHost.get() < this.maxRequests) {
                    iterator.remove()
                    asyncCall.callsPerHost.incrementAndGet()
                    executableCalls.add(asyncCall)
                    (this.runningCalls as ArrayDeque<AsyncCall?>).add(asyncCall)
                }
            }
            runningCallsCount()
        }
        var index: Int
        val length = executableCalls.size
        index = 0
        // Submission happens outside the lock, because executorService and finish both take the
        // lock themselves.
        while (index < length) {
            val asyncCall = executableCalls[index]!!
            val service = executorService()
            val realCall = asyncCall.call
            val dispatcher = realCall.client.dispatcher
            val assertLockNotHeld2 = assertionsEnabled

            var success = false
            try {
                service.execute(asyncCall)
                success = true
            } catch (e: RejectedExecutionException) {
                val ioException: InterruptedIOException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                realCall.noMoreExchanges(ioException)
                asyncCall.responseCallback.onFailure(realCall, ioException)
            } finally {
                if (!success) {
                    realCall.client.dispatcher.finished(asyncCall)
                }
            }
            index++
        }
    }

    @Synchronized
    fun runningCallsCount(): Int {
        // Counts both running async and running sync calls. It only works in the dispatcher role.
        return (this.runningCalls as ArrayDeque<AsyncCall?>).size + (this.runningSyncCalls as ArrayDeque<AsyncCall?>).size
    }

    fun setMaxRequestsPerHost(maxRequests: Int) {
        // The value is validated before taking the lock. Raising the limit from 5 to 8 lets
        // waiting calls at 5 to 7 start in the promotion that follows.
        if (maxRequests < 1) {
            throw IllegalArgumentException("max < 1: " + maxRequests)
        }
        synchronized(this) {
            this.maxRequests = maxRequests
        }
        promoteCalls()
    }

    companion object {
        @JvmStatic
        @Throws(GlException::class)
        fun attachCompiledShader(parentShaderProgramId: Int, type: Int, source: String?) {
            val shaderId: Int = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shaderId, source)
            GLES20.glCompileShader(shaderId)

            val compiledHolder: IntArray = intArrayOf(0)
            GLES20.glGetShaderiv(shaderId, 35713, compiledHolder, 0)
            val success: Boolean = compiledHolder[0] == 1
            GlUtil.checkGlException(success, GLES20.glGetShaderInfoLog(shaderId) + ", source: " + source)

            GLES20.glAttachShader(parentShaderProgramId, shaderId)
            GLES20.glDeleteShader(shaderId)
            GlUtil.checkGlError()
        }
    }
}
