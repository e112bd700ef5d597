/*
 * Static helpers that each do one thing: construct an Android framework builder (ad-services
 * measurement and topics requests, audio focus requests, playback error events), assign one field
 * of a BitmapFactory.Options, or forward styleable attribute data to a ViewPager2. No state is
 * kept between calls, so the methods may be called in any order.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.metrics.PlaybackErrorEvent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static DeletionRequest.Builder newDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }

    public static WebSourceParams.Builder newWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * focusGain must be one of the AudioManager AUDIOFOCUS_GAIN constants; the builder throws
     * IllegalArgumentException for other values.
     */
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    /**
     * The new builder starts with the settings of the given request, so a caller can change one
     * setting and build a variant.
     */
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    // Intentionally empty.
    public static void m_4() {
    }

    /**
     * The caller's options object is changed in place.
     */
    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    /**
     * This is the requested decode colour space; setOutColorSpace below writes outColorSpace, the
     * decoded result, instead.
     */
    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * All six arguments pass through unchanged, and nothing is returned or read back.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    // Intentionally empty.
    public static void m$1() {
    }

    /**
     * The colour space is written straight into the caller's options.
     */
    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }
}
