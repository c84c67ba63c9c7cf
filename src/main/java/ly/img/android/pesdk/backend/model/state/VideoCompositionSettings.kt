package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.floorMod

open class VideoCompositionSettings constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * This contains the current selected [CompositionPart].
     * */
    @Suppress("unused")
    var selectedVideo: CompositionPart? = null
        private set

    private val videoState: VideoState by stateHandlerResolve<VideoState>()
    private val trimSettings: TrimSettings by stateHandlerResolve<TrimSettings>()

    private var videosValue: DataSourceArrayList<CompositionPart> by ValueImp(
        DataSourceArrayList<CompositionPart>(fixed = true),
        DataSourceArrayList::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf(),
        null,
        readLockFunction = ::acquirePartListReadLock,
        readUnLockFunction = ::releasePartListReadLock,
        writeLockFunction = ::acquirePartListWriteLock,
        writeUnLockFunction = ::releasePartListWriteLock
    )

    /**
     * Fair mode hands the lock out roughly in arrival order. Every access to the part list and its
     * prev/next links goes through this lock.
     */
    private val videoLock = ReentrantReadWriteLock(true)

    private fun acquirePartListWriteLock() {
        videoLock.writeLock().lock()
    }

    private fun releasePartListWriteLock() {
        videoLock.writeLock().unlock()
    }

    fun acquirePartListReadLock() {
        videoLock.readLock().lock()
    }

    fun releasePartListReadLock() {
        videoLock.readLock().unlock()
    }

    /**
     * An empty list gives 0.
     */
    val durationInNanoseconds
        get() = (videos.lastOrNull()?.globalEndInNanoseconds ?: 0) -
            (videos.firstOrNull()?.globalStartInNanoseconds ?: 0)

    /**
     * An empty list gives 1, not 0.
     */
    val stopInNanoseconds
        get() = videos.lastOrNull()?.globalEndInNanoseconds ?: 1L

    val videos: List<CompositionPart>
        get() = videosValue

    /**
     * Return a [CompositionPart] at the nano time position or null
     * if there is no part for that position
     * */
    fun getPartAtNanoTime(
        timeInNanoseconds: Long,
        offsetToNextPart: Int = 0,
        loopPart: Boolean = false,
        ignoreTrim: Boolean = false
    ): CompositionPart? =
        videoLock.read {
            videos.getOrNull(
                internalIndexAtNanoTime(
                    timeInNanoseconds,
                    offsetToNextPart,
                    loopPart,
                    ignoreTrim
                )
            )
        }

    /**
     * Return a [CompositionPart] index at the nano time position or -1
     * if there is no part for that position
     * */
    fun getPartIndexAtNanoTime(
        timeInNanoseconds: Long,
        offsetToNextPart: Int = 0,
        loopPart: Boolean = false
    ): Int =
        videoLock.read {
            internalIndexAtNanoTime(timeInNanoseconds, offsetToNextPart, loopPart)
        }

    /**
     * Finds the index of the part at the given time inside the trimmed range.
     * With [loopPart] the time and the resulting index wrap around within that range.
     * */
    private fun internalIndexAtNanoTime(
        timeInNanoseconds: Long,
        offsetToNextPart: Int = 0,
        loopPart: Boolean = false,
        ignoreTrim: Boolean = false
    ): Int {
        // The public callers already hold this read lock. Nesting works because the read lock is
        // reentrant.
        videoLock.read {
            val startInNanoseconds =
                if (ignoreTrim) 0L else trimSettings.startTimeInNanoseconds
            // A negative trim end means no end trim, so the whole composition duration is used.
            // ignoreTrim also ignores the trim start.
            val trimEnd = trimSettings.endTimeInNanoseconds.takeIf { !ignoreTrim && it >= 0 }
            val stopInNanoseconds = trimEnd ?: durationInNanoseconds

            // With loopPart the time wraps into the trimmed range: start 2s, stop 10s, time 13s
            // gives (11 mod 8) + 2 = 5s, and time 0 gives (-2 mod 8) + 2 = 8s. butMin(1) keeps the
            // divisor above zero when the range is empty.
            val positionInNanoseconds = if (loopPart) {
                (timeInNanoseconds - startInNanoseconds)
                    .mod((stopInNanoseconds - startInNanoseconds).butMin(1L)) + startInNanoseconds
            } else if (startInNanoseconds <= timeInNanoseconds && stopInNanoseconds >= timeInNanoseconds) {
                timeInNanoseconds
            } else {
                return -1
            }

            var firstIndex = -1
            var lastIndex = -1
            var positionIndex = -1
            val size = videos.size
            for (i in 0 until size) {
                val part = videos[i]
                val start = part.globalStartInNanoseconds

                // First part whose end reaches the trim start.
                if (part.globalEndInNanoseconds >= startInNanoseconds && firstIndex < 0) {
                    firstIndex = i
                }
                if (start <= stopInNanoseconds) {
                    lastIndex = i
                }
                // Parts touch end to start, so a time equal to a part's end selects the following
                // part.
                if (start <= positionInNanoseconds) {
                    positionIndex = i
                }
            }

            // In loop mode the offset wraps inside firstIndex..lastIndex. With first 1, last 3 and
            // index 3, offset 1 gives (3 floorMod 3) + 1 = 1. floorMod also keeps negative offsets
            // in range: index 1, offset -1 gives 3.
            return positionIndex
                .let { index ->
                    if (index < 0) {
                        return -1
                    } else if (loopPart) {
                        (index + offsetToNextPart - firstIndex)
                            .floorMod((lastIndex - firstIndex + 1).butMin(1)) +
                            firstIndex
                    } else {
                        (index + offsetToNextPart)
                    }
                }
                .takeIf {
                    // Without looping, an index pushed past the parts overlapping the trimmed
                    // range gives -1.
                    firstIndex <= it && lastIndex >= it
                } ?: -1
        }
    }

    /**
     * Adds the clip at [index], by default after the last one.
     */
    @JvmOverloads
    fun addCompositionPart(part: CompositionPart, index: Int = videos.size) {
        changePartList { videosValue.add(index, part) }
    }

    fun removeCompositionPart(part: CompositionPart) {
        changePartList { videosValue.remove(part) }
    }

    fun moveCompositionPart(fromIndex: Int, toIndex: Int) {
        changePartList { videosValue.add(toIndex, videosValue.removeAt(fromIndex)) }
    }

    /**
     * Selects one clip to be shown alone, or none with null.
     */
    fun setSelected(part: CompositionPart?) {
        selectedVideo = part
        dispatchEvent("VideoCompositionSettings.VIDEO_SELECTED")
    }

    private fun onTrimChanged() {
        onPartsChanged()
        dispatchEvent("VideoCompositionSettings.VIDEO_START_TIME")
    }

    private fun changePartList(change: () -> Unit) {
        acquirePartListWriteLock()
        try {
            change()
        } finally {
            releasePartListWriteLock()
        }
        onPartsChanged()
        dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED")
    }

    /**
     * Links every part to these settings and takes the new total as the video duration.
     */
    private fun onPartsChanged() {
        for (part in videos) {
            part.settings = this
        }
        videoState.durationInNanoseconds = videos.lastOrNull()?.globalEndInNanoseconds ?: -1
    }

    override fun hasNonDefaults(): Boolean {
        // True when there is more than one part, or the single part differs from the loaded source
        // or is trimmed. An empty list gives false.
        val source = getStateModel(LoadState::class.java).videoSource
        val first = videos.firstOrNull()

        return videos.size > 1 ||
            first != null && (first.videoSource != source || first.isTrimmed)
    }

    final override val isAllowedWithLicensed: Boolean get() = hasFeature(Feature.COMPOSITION)

    override fun onCreate() {
        super.onCreate()
        val source = getStateModel(LoadState::class.java).videoSource

        // Seeds one untrimmed part from the loaded source only when the list is empty, so a list
        // restored from a parcel is kept.
        if (source != null && source.sourceType != VideoSource.SOURCE_TYPE.EMPTY && videos.size == 0) {
            videosValue.add(CompositionPart(VideoPart(source)))
        }

        // Parts need this settings reference for getPrevItem/getNextItem. Without it every part
        // reports a global start of 0. It is held through weak(). -1 marks that no parts exist.
        onPartsChanged()
    }

    class VideoPart constructor(
        val videoSource: VideoSource,
        val trimStartInNanoseconds: Long = 0,
        val trimEndInNanoseconds: Long = -1
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!,
            parcel.readLong(),
            parcel.readLong()
        )

        /**
         * The write order must match the read order in the parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(videoSource, flags)
            dest.writeLong(trimStartInNanoseconds)
            dest.writeLong(trimEndInNanoseconds)
        }

        override fun describeContents(): Int = 0

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<VideoPart> {
                override fun createFromParcel(source: Parcel): VideoPart {
                    return VideoPart(source)
                }

                override fun newArray(size: Int): Array<VideoPart?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class CompositionPart constructor(
        private val videoPart: VideoPart
    ) : DataSourceArrayList.ListInfo<CompositionPart>, Parcelable {
        /**
         * Throws if the parcel holds no VideoPart.
         */
        constructor(parcel: Parcel) : this(parcel.readParcelable<VideoPart>(VideoPart::class.java.classLoader)!!)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(videoPart, flags)
        }

        override fun describeContents(): Int = 0

        private var prevItem: CompositionPart? = null
        private var nextItem: CompositionPart? = null
        val videoSource = VideoSource.create(videoPart.videoSource)
        var trimStartInNanoseconds: Long = videoPart.trimStartInNanoseconds
            private set
        /**
         * Any trim end of 0 or less falls back to the full source duration.
         */
        var trimEndInNanoseconds: Long =
            videoPart.trimEndInNanoseconds.takeIf { it > 0 } ?: videoSource.durationInNanoseconds
            private set
        var settings: VideoCompositionSettings? by weak()

        /**
         * A local time of 3s in a part that starts globally at 5s, trimmed from 2s, maps to 3 + 5
         * - 2 = 6s.
         */
        fun getGlobalPresentationTimeInNano(timeInNanoseconds: Long) =
            timeInNanoseconds + globalStartInNanoseconds - trimStartInNanoseconds

        /**
         * Trims the clip to [startInNanoseconds] .. [endInNanoseconds] of its source; the clips
         * after it start earlier or later.
         */
        fun setTrim(startInNanoseconds: Long, endInNanoseconds: Long) {
            trimStartInNanoseconds = startInNanoseconds
            trimEndInNanoseconds = endInNanoseconds
            settings?.onTrimChanged()
        }

        val globalStartInNanoseconds: Long
            get() {
                // Walks the chain back to the first part, taking the read lock at each step. It is
                // 0 when there is no previous part or no settings are attached.
                return getPrevItem()?.globalEndInNanoseconds ?: 0
            }

        fun getInternalPresentationTimeInNano(timeInNanoseconds: Long, respectTrim: Boolean = false): Long {
            // Inverse of getGlobalPresentationTimeInNano: 6s maps back to 6 - 5 + 2 = 3s.
            // respectTrim clamps the result into the trim window.
            val t = timeInNanoseconds - globalStartInNanoseconds + trimStartInNanoseconds
            return if (respectTrim) {
                t.clamp(trimStartInNanoseconds, trimEndInNanoseconds)
            } else {
                t
            }
        }

        val lengthInNanoseconds: Long
            get() = videoSource.durationInNanoseconds

        val trimLengthInNanoseconds: Long
            get() = trimEndInNanoseconds - trimStartInNanoseconds

        val isLast: Boolean
            get() = getNextItem() == null

        /**
         * Compares against the same defaults the constructor derives, so an untouched part reports
         * false.
         */
        val isTrimmed: Boolean
            get() {
                val default = trimStartInNanoseconds == 0L &&
                    trimEndInNanoseconds == (videoPart.trimEndInNanoseconds.takeIf { it > 0 }
                        ?: videoSource.durationInNanoseconds)
                return !default
            }

        val globalEndInNanoseconds: Long
            get() {
                val globalStartInNanoseconds = globalStartInNanoseconds
                // Trimmed from 2s to 7s, a part spans 5s of the global timeline.
                val part =
                    if (trimEndInNanoseconds > 0) trimLengthInNanoseconds else lengthInNanoseconds

                return globalStartInNanoseconds + part
            }

        /**
         * Set the next [CompositionPart] in the list. This being null indicates the end of the
         * chain.
         *
         * @param nextItem the next [CompositionPart] to set or null to terminate
         */
        override fun setNextItem(nextItem: CompositionPart?) {
            this.nextItem = nextItem
        }

        /**
         * Set the previous [CompositionPart] in the list.
         *
         * @param prevItem the previous [CompositionPart] to set or null to indicate the start
         */
        override fun setPrevItem(prevItem: CompositionPart?) {
            this.prevItem = prevItem
        }

        /**
         * Get the next [CompositionPart] in the list. Returns null if this [CompositionPart]
         * is the last in the chain or has no settings attached.
         *
         * @return the next [CompositionPart] in the current chain or null
         */
        override fun getNextItem(): CompositionPart? {
            // Without attached settings this returns null, so a detached part acts as the last
            // part.
            return settings?.videoLock?.read { nextItem }
        }

        /**
         * Get the previous [CompositionPart] in the list. This will be null if this is the first
         * or has no settings attached.
         *
         * @return the previous [CompositionPart] in the current chain or null
         */
        override fun getPrevItem(): CompositionPart? {
            return settings?.videoLock?.read { prevItem }
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<CompositionPart> {
                override fun createFromParcel(source: Parcel): CompositionPart {
                    return CompositionPart(source)
                }

                override fun newArray(size: Int): Array<CompositionPart?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoCompositionSettings> {
            override fun createFromParcel(source: Parcel): VideoCompositionSettings {
                return VideoCompositionSettings(source)
            }

            override fun newArray(size: Int): Array<VideoCompositionSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
