/*
 * Polls a video player through the abstract position, playing-state and duration hooks, and turns
 * what it sees into ad events passed to the inherited dispatchEvent. updatePlayback moves a small
 * state machine from uninitialized to playing, paused or done, fires start, resume, pause and each
 * quartile at most once, and reports volume changes. prepareEventJson fills in a missing playhead
 * from the player or the last polled value, and keeps a complete event only when the playhead is
 * near the recorded duration; otherwise it sends a stopped event. startTracking schedules the
 * first poll, and stopTracking sends a complete event.
 */
package com.ixdenor.analytics.mobile.glft;

import android.view.View;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
abstract class VideoTracker extends BaseTracker {
    /**
     * Highest position seen so far; Integer.MIN_VALUE means no position has been recorded yet.
     */
    private int maxPosition = Integer.MIN_VALUE;
    /**
     * Taken once from the first poll whose position is nonzero and never overwritten;
     * Integer.MIN_VALUE means unknown, which makes prepareEventJson treat a complete event as
     * stopped.
     */
    int duration = Integer.MIN_VALUE;
    /**
     * Last polled position, used as the fallback playhead; it starts below zero, so the
     * negative-position stop check only applies once a real position exists.
     */
    private int lastPosition = Integer.MIN_VALUE;
    /**
     * NaN until the first full poll, so that poll never reports a volume change.
     */
    private double lastVolume = Double.NaN;
    /**
     * Count of consecutive failed polls; a successful poll resets it to zero.
     */
    private int errorCount = 0;
    private PlaybackState state = PlaybackState.UNINITIALIZED;

    VideoTracker(String adId) {
        super(adId);
    }

    // Polls the player again after 200 ms
    private void scheduleUpdate() {
        handler.postDelayed(new PlaybackUpdater(this), 200);
    }


    @Override
    protected JSONObject prepareEventJson(MoatAdEvent event) {
        // An event without a playhead gets the player's current position, or the last polled one
        // if the player throws.
        if (event.playheadPosition.equals(MoatAdEvent.UNSET)) {
            Integer position;
            try {
                position = getPosition();
            } catch (Exception pe) {
                position = lastPosition;
            }
            event.playheadPosition = position;
        }
        // A zero position on complete after real progress means the player has reset, so the last
        // polled position is used instead.
        if (event.playheadPosition < 0 ||
                (event.playheadPosition == 0 && event.type == MoatAdEventType.AD_EVT_COMPLETE && lastPosition > 0)) {
            event.playheadPosition = lastPosition;
        }

        // Only a playhead near the stored duration counts as completion; otherwise the event is
        // rewritten so a stopped event is reported instead.
        if (event.type == MoatAdEventType.AD_EVT_COMPLETE) {
            if (event.playheadPosition != Integer.MIN_VALUE && this.duration != Integer.MIN_VALUE && isNearDuration(event.playheadPosition, this.duration)) {
                this.state = PlaybackState.COMPLETED;
            } else {
                this.state = PlaybackState.STOPPED;
                event.type = MoatAdEventType.AD_EVT_STOPPED;
            }
        }

        return super.prepareEventJson(event);
    }

    @Override
    public boolean startTracking(Map metadata, Object ignored, View superAdView) {
        try {
            scheduleUpdate();
        } catch (Exception e) {
            Logger.log(e);
        }
        return super.startTracking(metadata, ignored, superAdView);
    }

    /**
     * @return int position/playhead of player
     */
    protected abstract Integer getPosition();

    protected abstract boolean isPlaying();

    /**
     * @return int video duration
     */
    protected abstract Integer getDuration();

    /**
     * @return boolean of whether tracking should continue
     */
    boolean updatePlayback() {
        // Check whether ad has finished or internal view ref has been GC'd
        if (viewRef.get() == null || isFinished()) {
            return false;
        }

        try {
            int position = getPosition();

            // Position went negative after a valid one was captured; stop tracking
            if(lastPosition>=0&&position<0){
                return false;
            }

            lastPosition = position;

            // This returns before duration and volume are read, so lastVolume and errorCount stay
            // as they were.
            if (position==0) {
                return true;  // Player is at the start. Nothing to do.
            }


            int duration = getDuration();
            boolean isPlaying = isPlaying();
            double quartileLen = duration / 4.0;
            double volume = VolumeProvider.getVolume();

            MoatAdEventType eventType = null;
            boolean eventTriggered = false;

            if (position > maxPosition) {
                maxPosition = position;
            }
            if (this.duration == Integer.MIN_VALUE) {
                this.duration = duration;
            }

            if (isPlaying) {
                if (state == PlaybackState.UNINITIALIZED) {
                    eventType = MoatAdEventType.AD_EVT_START;
                    state = PlaybackState.PLAYING;
                } else if (state == PlaybackState.PAUSED) {
                    eventType = MoatAdEventType.AD_EVT_PLAYING;
                    state = PlaybackState.PLAYING;
                } else {
                    // With duration 20000, quartileLen is 5000; position 10500 gives floor(2.1) -
                    // 1 = 1. Below 5000 the index is -1, and at the full duration it is 3, so both
                    // fall outside the range and fire nothing.
                    int quartileEventIndex = (int) Math.floor(position / quartileLen) - 1;
                    if (quartileEventIndex > -1 && quartileEventIndex < 3) {
                        eventType = VideoTracker.QUARTILE_EVENTS[quartileEventIndex];
                        // Recording the event in firedEvents makes each quartile fire at most
                        // once.
                        if (!firedEvents.containsKey(eventType)) {
                            firedEvents.put(eventType, 1);
                        } else {
                            eventType = null;
                        }
                    }
                }
            } else if (state != PlaybackState.PAUSED) {
                eventType = MoatAdEventType.AD_EVT_PAUSED;
                state = PlaybackState.PAUSED;
            }

            if (eventType != null) {
                eventTriggered = true;
            }

            // Volume is reported only when no other event fired on this poll and the level moved
            // by more than 0.05.
            if (!eventTriggered && !Double.isNaN(lastVolume) && Math.abs(lastVolume - volume) > 0.05d) {
                eventType = MoatAdEventType.AD_EVT_VOLUME_CHANGE;
                eventTriggered = true;
            }

            if (eventTriggered) {
                MoatAdEvent evt = new MoatAdEvent(eventType, position, volume);
                dispatchEvent(evt);
            }

            lastVolume = volume;
            errorCount = 0;
        } catch (Exception e) {
            // The first five consecutive failures (errorCount 0 to 4) keep tracking going, and the
            // sixth stops it.
            return (errorCount++ < 5); // After several errors give up.
        }

        return true;
    }

    @Override
    public void stopTracking() {
        // Errors are logged and not thrown, so stopTracking never throws from the dispatch.
        try {
            MoatAdEvent evt = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE);
            dispatchEvent(evt);
        } catch (Exception el) {
            Logger.log(el);
        }
    }
}
