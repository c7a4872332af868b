/*
 * Wraps one android MediaPlayer, mirrors its state machine in the state field, and plays items
 * from a playlist the caller sets. play(index) recreates the player when it is missing, released
 * or broken, then runs reset, setDataSource and prepare in that order; every step checks isInState
 * first and, when refused or failing, logs and records pendingState instead of throwing.
 * setDisplayView hands a SurfaceView holder or TextureView surface to the player through callbacks
 * that also record the view's layout size, which the setVideoMode methods later use to resize or
 * crop the view. start, pause, stop and reset switch setMonitoring, which drives the progress
 * handler, the noisy-audio receiver and the wake, wifi and screen locks. onPlaybackCompleted picks
 * the next item according to playMode.
 */
package com.belribex.lolicam;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Player, views, playlist and locks all live in public fields; the listener objects built in
 * createMediaPlayer and setMonitoring receive this controller as their constructor argument.
 */
@SuppressLint("Wakelock")
public class MediaPlayerController {
    /**
     * Passed both as the log tag and as the prefix handed to LogUtil.
     */
    private static final String TAG = "com.belribex.lolicam.MediaPlayerController";

    /**
     * Mirrors the MediaPlayer state machine. The values are distinct bits (ERROR 0, IDLE 1,
     * INITIALIZED 2 and so on up to END 256), but isInState compares the enum constants
     * themselves.
     */
    public enum PlayerState {
        ERROR(0),
        IDLE(1 << 0),
        INITIALIZED(1 << 1),
        PREPARING(1 << 2),
        PREPARED(1 << 3),
        STARTED(1 << 4),
        PAUSED(1 << 5),
        STOPPED(1 << 6),
        PLAYBACK_COMPLETED(1 << 7),
        END(1 << 8);

        public final int state;

        PlayerState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Read by onPlaybackCompleted after a completion without error; SHUFFLE also makes setPlaylist
     * and setPlayMode rebuild shuffleOrder.
     */
    public enum PlayMode {
        ONCE,        // 播放一次停止
        ONCE_REPEAT, // 单曲循环
        ORDER,       // 顺序播放到尾停止
        ALL_REPEAT,  // 顺序播放并从头开始循环
        SHUFFLE,     // 随机播放
    }

    /**
     * Remembers which setVideoMode method ran last; each of them assigns it only after resizing
     * the view.
     */
    public enum VideoMode {
        LAYOUT, // MATCH_PARENT | WRAP_CONTENT 或者具体的值
        FIXED,  // 由 setVideoModeFixed() 指定的固定宽高
        VIDEO,  // 视频实际宽高
        RATIO,  // 由 setVideoModeRatio() 指定的区域内按视频宽高比计算出来的宽高
    }

    /**
     * Created lazily by updateScreenLock only when the screen must stay on, and set back to null
     * on release when screenOnAllowed is false.
     */
    public PowerManager.WakeLock screenWakeLock;

    /**
     * When non-null, setMonitoring starts the position handler, and onPlaybackCompleted fills it
     * to its maximum.
     */
    public SeekBar seekBar;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * start, pause and stop cast this to ControlsViewListener, so any object set here must be of
     * that class.
     */
    public ControlsListener controls;

    /**
     * The view passed most recently to either setDisplayView overload. The surface callbacks
     * compare against it so that a view that has been replaced does not clear the output of the
     * current one.
     */
    public View displayView;
    public TextureView textureView;
    public SurfaceView surfaceView;

    // Only for SurfaceView
    public SurfaceHolder.Callback surfaceCallback;
    // Only for TextureView
    public TextureView.SurfaceTextureListener textureListener;
    // The Surface wrapped around the TextureView's texture, released when it is replaced or destroyed
    public Surface textureSurface;

    /**
     * Set once by the constructor and returned by toString.
     */
    public String tag;
    /**
     * Read by createMediaPlayer to decide whether a new player starts at zero volume or at the
     * stored volumes.
     */
    public boolean muted;
    /**
     * The screen is kept on only while both this and stayAwake are true.
     */
    public boolean screenOnAllowed;
    public boolean simulateRendering;
    /**
     * Stored volumes, updated only by setVolume calls with temporary false, and reapplied to each
     * new MediaPlayer.
     */
    public float leftVolume = 1f;
    public float rightVolume = 1f;

    // Set when the MediaPlayer can not be reset and has to be recreated.
    public boolean mediaPlayerBroken;

    public StartRenderingListener startRenderingListener;

    public ProgressCallback progressCallback;

    public PlaybackCallback playbackCallback;

    /**
     * Set to null after a successful release; play() then calls createMediaPlayer again.
     */
    public MediaPlayer mediaPlayer;

    /**
     * stayAwake acquires and releases it only while it is non-null.
     */
    public PowerManager.WakeLock wakeLock;

    // Only acquired while playing from a url.
    public WifiManager.WifiLock wifiLock;

    /**
     * Each listener is built once per controller, on the first createMediaPlayer, and reattached
     * to every later MediaPlayer.
     */
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    public MediaPlayer.OnBufferingUpdateListener bufferingListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /**
     * Starts as END so the state is defined before the constructor's createMediaPlayer sets IDLE;
     * release sets END again, which makes play() recreate the player.
     */
    public PlayerState state = PlayerState.END;

    // This is only the list that is set by user.
    public final List<PlaylistItem> playlist = new ArrayList<>();

    // The size of playlist
    public int playlistSize = 0;

    /**
     * The constructor stores the application context rather than the one passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public Context context;

    /**
     * Set by setDataSource; play() compares it with the requested item to choose between resuming
     * and reloading.
     */
    public PlaylistItem currentItem = null;

    // This action when playback completed automatically.
    public PlayMode playMode = PlayMode.ORDER;

    /**
     * Stays -1 until setDataSource records an index; onPlaybackCompleted advances from it.
     */
    public int currentIndex = -1;

    /**
     * Created on the main looper by setMonitoring; message code 100 is the only one it queues and
     * removes.
     */
    public Handler handler;
    /**
     * setMonitoring(true) registers the noisy receiver only while this is non-null and unregisters
     * it otherwise.
     */
    public Runnable pendingTask;

    /**
     * A permutation of the indices 0 to playlistSize - 1, rebuilt by createShufflePlaylist.
     */
    public List<Integer> shuffleOrder;

    /**
     * Integer.MIN_VALUE means not recorded yet; updateDisplaySize fills these in and
     * resizeDisplayView skips the marker.
     */
    public int layoutWidth = Integer.MIN_VALUE;
    public int layoutHeight = Integer.MIN_VALUE;
    /**
     * The last arguments given to setVideoModeRatio.
     */
    public int ratioWidth;
    public int ratioHeight;
    public int fixedWidth;
    public int fixedHeight;
    /**
     * Integer.MIN_VALUE until the video size is known; scaleTexture and setVideoModeRatio act on
     * them only when both are positive.
     */
    public int videoWidth = Integer.MIN_VALUE;
    public int videoHeight = Integer.MIN_VALUE;
    /**
     * The last value passed to stayAwake(boolean); updateScreenLock combines it with
     * screenOnAllowed.
     */
    public boolean stayAwake;
    /**
     * Receiver and filter are created lazily by setMonitoring and reused across register and
     * unregister calls.
     */
    public BroadcastReceiver noisyReceiver;
    public IntentFilter noisyFilter;
    public VideoMode videoMode = VideoMode.LAYOUT;

    // 指定该 MediaPlayer 期望变到的状态
    public PlayerState pendingState;

    /**
     * Scanned by pauseOthers. Weak references let registered controllers be collected; entries
     * whose referent is gone are skipped, not removed.
     */
    public static List<WeakReference<MediaPlayerController>> instances = new ArrayList<>();

    /**
     * Rejects a null context. The tag becomes, for example, MediaPlayerController[main]@ followed
     * by the hashCode in hex for tag "main", or drops the bracket part when tag is null.
     */
    public MediaPlayerController(Context context, String tag) {
        if (context == null) {
            throw new IllegalArgumentException(LogUtil.text(TAG, " context can not be null."));
        }

        this.context = context.getApplicationContext();

        if (tag == null) {
            this.tag = MediaPlayerController.class.getSimpleName() + "@"
                       + Integer.toHexString(this.hashCode());
        }
        else {
            this.tag = MediaPlayerController.class.getSimpleName() + "[" + tag + "]@"
                       + Integer.toHexString(this.hashCode());
        }
        LogUtil.message(TAG, " new instance ").append(this.tag).toString();

        // Leaves the controller in IDLE with all listeners attached, ready for setDataSource.
        createMediaPlayer();
    }

    /**
     * Static route to setState, which also clears pendingState.
     */
    public static void applyState(MediaPlayerController controller, PlayerState state) {
        controller.setState(state);
    }

    @Override
    public String toString() {
        return tag;
    }

    /**
     * A null array becomes an empty playlist. Elements, including any nulls, are copied in order
     * and passed to the List overload.
     */
    public synchronized void setPlaylist(final PlaylistItem... playlist) {
        PlaylistItem[] tmp = playlist;
        if (tmp == null) {
            tmp = new PlaylistItem[0];
        }
        List<PlaylistItem> list = new ArrayList<>();
        for (PlaylistItem element : tmp) {
            list.add(element);
        }
        setPlaylist(list);
    }

    //播放列表
    public synchronized void setPlaylist(List<PlaylistItem> list) {
        // A null list clears the playlist. The elements are copied into the final playlist field,
        // so later changes to the caller's list do not reach it.
        if (list == null) {
            list = new ArrayList<PlaylistItem>(0);
        }

        playlist.clear();
        playlist.addAll(list);
        playlistSize = playlist.size();

        // Does nothing unless playMode is SHUFFLE and the list is non-empty, so otherwise the
        // previous shuffleOrder is left as it was.
        createShufflePlaylist();
    }

    /**
     * Rebuilds the shuffle order right away so that switching to SHUFFLE has an order before the
     * next completion.
     */
    public synchronized void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;

        createShufflePlaylist();
    }

    /** Start play a playlist item. */
    public synchronized void play(int index) {
        // Only the upper bound is checked here; the index goes straight to playlist.get.
        if (index >= playlistSize) {
            Log.e("MediaPlayerController", "MediaPlayerController play an invalid index " + index + " which out of size " + playlistSize);
            return;
        }

        // Recreate the MediaPlayer if it is missing, released or broken.
        if (mediaPlayer == null || state == PlayerState.END || mediaPlayerBroken) {
            if (mediaPlayerBroken) {
                Log.e("MediaPlayerController", "MediaPlayerController" + " release MediaPlayer because of un-resetable error.");
                // release clears the listeners and frees the broken player before
                // createMediaPlayer builds the new one.
                release();
            }

            // Recreate it.
            Log.e("MediaPlayerController", "MediaPlayerController" + " recreate MediaPlayer.");
            createMediaPlayer();

            // Keep DisplayView updated, or just nothing when user not set.
            if (displayView != null) {
                // Reattaching the current view gives the new player its surface; both overloads
                // call the surface callback themselves when the surface already exists.
                if (displayView instanceof SurfaceView) {
                    setDisplayView(surfaceView);
                }
                else {
                    setDisplayView(textureView);
                }
            }
        }

        PlaylistItem newItem = playlist.get(index);

        // Do same thing to the one as current item and it is really to play something.
        if (currentItem != null && currentItem.equals(newItem)) {
            // Same item means the same type and the same source object (see PlaylistItem.equals).
            // STARTED and PREPARING return at once, PAUSED and PREPARED just resume, and
            // PLAYBACK_COMPLETED restarts in place; STOPPED, IDLE, INITIALIZED and ERROR fall
            // through to a full reload.
            if (state == PlayerState.STARTED) {
                return;
            }
            else if (state == PlayerState.PAUSED) {
                start();
                return;
            }
            else if (state == PlayerState.PREPARING) {
                return;
            }
            else if (state == PlayerState.PREPARED) {
                start();
                return;
            }
            else if (state == PlayerState.PLAYBACK_COMPLETED) {
                start();
                // After starting a completed item the position should be back near zero. With
                // duration 30000 and position 40 the restart counts as working and the method
                // returns; with position 30000 it falls through and the item is loaded again.
                long duration = getDuration();
                long position = getCurrentPosition();
                if (duration <= 0 || position < 0 || position > 100 || position >= duration) {
                    Log.e("MediaPlayerController", "MediaPlayerController play() restart a completed media not work : " + position + ", " + duration);
                }
                else {
                    if (startRenderingListener != null) {
                        Log.e("MediaPlayerController", "MediaPlayerController simulate onPlaybackStartRendering() in state " + state);
                        ((RenderStartListener) startRenderingListener).onStartRendering();
                    }
                    return;
                }
            }
        }
        // Do something to the old one or do something to a new one.
        else {
            // If the old one is playing
            if (currentItem != null && state == PlayerState.STARTED) {
                // The old item is stopped before reset so that it no longer plays while the new
                // one loads.
                stop();
            }
        }

        // Reset at first for common use.
        reset();

        // Each later step runs only if the step before it reached its state; a refused or failed
        // step leaves pendingState set and play() ends there.
        if (!isInState(PlayerState.IDLE)) {
            return;
        }

        // Records index and item, then moves to INITIALIZED when the source loads.
        setDataSource(index, newItem);

        if (!isInState(PlayerState.INITIALIZED)) {
            return;
        }

        // prepareAsync returns at once; the rest arrives through the prepared listener attached in
        // createMediaPlayer.
        prepare();
    }

    /**
     * Allowed in PREPARED, STARTED, PAUSED and PLAYBACK_COMPLETED, the states in which
     * MediaPlayer.start is valid; anything else only records STARTED as the pending state.
     */
    public void start() {
        if (!isInState(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
                PlayerState.PLAYBACK_COMPLETED)) {
            Log.e(TAG, LogUtil.message(TAG, " start() in invalid state ").append(state).toString());
            pendingState = PlayerState.STARTED;
            return;
        }

        LogUtil.message(TAG, " start() in state ").append(state).toString();

        try {
            mediaPlayer.start();

            // Called only once start succeeds, so other registered controllers are paused only
            // when this one really plays.
            pauseOthers(this);

            setState(PlayerState.STARTED);

            if (controls != null) {
                ((ControlsViewListener) controls).hide();
            }
        }
        catch (Exception e) {
            LogUtil.error(TAG, " start() failed.", TAG, e);
            pendingState = PlayerState.STARTED;
        }

        // Starts the progress ticks, the noisy receiver and the locks for playback.
        setMonitoring(true);
    }

    public void pause() {
        // PAUSED is accepted too, so calling pause twice just pauses again.
        if (!isInState(PlayerState.STARTED, PlayerState.PAUSED)) {
            Log.e(TAG, LogUtil.message(TAG, " pause() in invalid state ").append(state).toString());
            pendingState = PlayerState.PAUSED;
            return;
        }

        LogUtil.message(TAG, " pause() in state ").append(state).toString();
        try {
            // On success the controls show the play button and the cover view again.
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);

            if (controls != null) {
                //显示小屏幕播放按钮
                ControlsViewListener listener = (ControlsViewListener) controls;
                View playButton = listener.playButton;
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                View coverView = listener.host.coverView;
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e) {
            LogUtil.error(TAG, " pause() failed.", TAG, e);
            pendingState = PlayerState.PAUSED;
        }

        // Turning monitoring off removes the progress ticks and releases the locks while paused.
        setMonitoring(false);
    }

    public void stop() {
        // After stop, prepare is needed before the item can start again; prepare accepts STOPPED
        // for this.
        if (isInState(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.ERROR,
                PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " stop() in invalid state ").append(state).toString());
            pendingState = PlayerState.STOPPED;
            return;
        }

        LogUtil.message(TAG, " stop() in state ").append(state).toString();
        try {
            mediaPlayer.stop();
            setState(PlayerState.STOPPED);

            if (controls != null) {
                //显示小屏幕播放按钮
                ControlsViewListener listener = (ControlsViewListener) controls;
                View playButton = listener.playButton;
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                View coverView = listener.host.coverView;
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e) {
            LogUtil.error(TAG, " stop() failed.", TAG, e);
            pendingState = PlayerState.STOPPED;
        }

        setMonitoring(false);
    }

    /**
     * A null view detaches the output with setDisplay(null). The callback is created once and
     * reused for every SurfaceView set later.
     */
    public synchronized void setDisplayView(SurfaceView surfaceView) {
        displayView = surfaceView;
        this.surfaceView = surfaceView;

        if (this.surfaceView == null) {
            setDisplay(null);
            return;
        }
        // surfaceCreated hands the holder to the player and records the view size;
        // surfaceDestroyed detaches only while this SurfaceView is still the current display view.
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setDisplay(holder);
                    updateDisplaySize(MediaPlayerController.this.surfaceView);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    updateDisplaySize(MediaPlayerController.this.surfaceView);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.e(getTag(), TAG + " SurfaceView surfaceDestroyed().");

                    if (displayView == MediaPlayerController.this.surfaceView) {
                        setDisplay(null);
                    }
                }
            };
        }

        SurfaceHolder holder = this.surfaceView.getHolder();
        if (holder == null) {
            Log.e("MediaPlayerController", "MediaPlayerController" + " SurfaceView.getHolder() returns null.");
            return;
        }

        Surface surface = holder.getSurface();
        // Checked before addCallback, because a surface that already exists does not trigger
        // surfaceCreated again.
        boolean available = surface != null && surface.isValid();

        // Ignored by the platform since API 11; older releases needed push buffers for video
        // output.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        holder.addCallback(surfaceCallback);

        // The surface already exists, so surfaceCreated() is called here.
        if (available) {
            surfaceCallback.surfaceCreated(holder);
        }
    }

    /**
     * A null view detaches the output with setSurface(null). The listener is created once and
     * reused for later TextureViews.
     */
    public synchronized void setDisplayView(TextureView textureView) {
        displayView = textureView;
        this.textureView = textureView;

        if (this.textureView == null) {
            setSurface(null);
            return;
        }

        if (textureListener == null) {
            textureListener = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width,
                        int height) {
                    // A new Surface is wrapped around the texture each time it becomes available,
                    // and the one it replaces is released.
                    Surface oldSurface = textureSurface;
                    // The new Surface goes to the player before the old one is released, so the
                    // player is never left holding a released Surface.
                    textureSurface = new Surface(surfaceTexture);
                    setSurface(textureSurface);
                    if (oldSurface != null) {
                        oldSurface.release();
                    }
                    updateDisplaySize(MediaPlayerController.this.textureView);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    Log.e(getTag(), TAG + " TextureView onSurfaceTextureDestroyed().");

                    if (displayView == MediaPlayerController.this.textureView) {
                        setSurface(null);
                    }
                    if (textureSurface != null) {
                        textureSurface.release();
                        textureSurface = null;
                    }

                    // Let the TextureView release the SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                        int height) {
                    updateDisplaySize(MediaPlayerController.this.textureView);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    // We do nothing for frequently calls.
                }
            };
        }


        // Replaces any listener the view had; onSurfaceTextureAvailable fires only for textures
        // created after this call.
        this.textureView.setSurfaceTextureListener(textureListener);

        // The surface texture already exists, so onSurfaceTextureAvailable() is called here.
        if (this.textureView.isAvailable()) {
            SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();

            // The view's current size is passed along so the listener receives the same arguments
            // a platform callback would.
            int width = this.textureView.getWidth();
            int height = this.textureView.getHeight();
            textureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    /** 把 View 的大小恢复为 layout 的宽高 */
    public void setVideoModeLayout() {
        // Restores the size recorded by updateDisplaySize. While it is still Integer.MIN_VALUE the
        // resize is skipped with a log and scaleTexture returns on the negative size.
        LogUtil.message(TAG, " setVideoModeLayout from ").append(videoMode).append(" to ").append(VideoMode.LAYOUT)
                .toString();

        resizeDisplayView(displayView, layoutWidth, layoutHeight);

        // Crops the texture to the video's aspect ratio inside the restored size; see scaleTexture
        // for a worked example.
        scaleTexture(layoutWidth, layoutHeight);

        videoMode = VideoMode.LAYOUT;
    }

    /**
     * The fixed size is stored first, so it remains the recorded value even when the view is null
     * and nothing is resized.
     */
    public void setVideoModeFixed(int width, int height) {
        LogUtil.message(TAG, " setVideoModeFixed from ").append(videoMode).append(" to ").append(VideoMode.FIXED)
                .toString();

        fixedWidth = width;
        fixedHeight = height;

        resizeDisplayView(displayView, fixedWidth, fixedHeight);

        scaleTexture(fixedWidth, fixedHeight);

        videoMode = VideoMode.FIXED;
    }

    public void setVideoModeRatio(int width, int height) {
        LogUtil.message(TAG, " setVideoModeRatio from ").append(videoMode).append(" to ").append(VideoMode.RATIO)
                .toString();

        ratioWidth = width;
        ratioHeight = height;

        // 在给定的宽高内按视频宽高比缩小其中一边
        int currentVideoWidth = videoWidth;
        int currentVideoHeight = videoHeight;
        int[] size = {ratioWidth, ratioHeight};
        // With an unknown video size the given area is used as it is. Example: area 1080x1080 and
        // video 1920x1080 give 2073600 against 1166400, so the height becomes 1166400 / 1920 = 607
        // and the view is sized 1080x607; equal products leave the area unchanged.
        if (currentVideoWidth > 0 && currentVideoHeight > 0) {
            int heightByVideoWidth = ratioHeight * currentVideoWidth;
            int widthByVideoHeight = ratioWidth * currentVideoHeight;
            if (heightByVideoWidth > widthByVideoHeight) {
                size[1] = widthByVideoHeight / currentVideoWidth;
            }
            else if (heightByVideoWidth < widthByVideoHeight) {
                size[0] = heightByVideoWidth / currentVideoHeight;
            }
        }

        // Unlike LAYOUT and FIXED this changes only the view size, so the texture needs no crop.
        resizeDisplayView(displayView, size[0], size[1]);

        // The view takes the video's aspect ratio, so the crop that LAYOUT and FIXED set is undone.
        if (textureView != null) {
            textureView.setTransform(null);
        }

        videoMode = VideoMode.RATIO;
    }

    public void setVideoModeVideo() {
        LogUtil.message(TAG, " setVideoModeVideo from ").append(videoMode).append(" to ").append(VideoMode.VIDEO)
                .toString();

        // Before the video size is known both values are Integer.MIN_VALUE and resizeDisplayView
        // only logs.
        resizeDisplayView(displayView, videoWidth, videoHeight);

        // The view takes the video's own size, so the crop that LAYOUT and FIXED set is undone.
        if (textureView != null) {
            textureView.setTransform(null);
        }

        videoMode = VideoMode.VIDEO;
    }

    /**
     * Monitoring is stopped first so the locks and receiver are let go even when the player is
     * already released.
     */
    public void release() {
        // Stop monitoring and release the locks.
        setMonitoring(false);

        if (isInState(PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " release() in invalid state ").append(state).toString());
            pendingState = PlayerState.END;
            return;
        }

        Log.e(TAG, LogUtil.message(TAG, " release() in state ").append(state).toString());

        try {
            // Clearing every listener keeps callbacks from reaching this controller after release.
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);

            // The player is reset before it is released, then the state becomes END.
            mediaPlayer.reset();
            mediaPlayer.release();
            setState(PlayerState.END);

            // The surface callback and texture listener are detached so later surface events do
            // not call setDisplay or setSurface on this controller.
            if (surfaceView != null) {
                SurfaceHolder holder = surfaceView.getHolder();
                if (holder != null && surfaceCallback != null) {
                    holder.removeCallback(surfaceCallback);
                }
            }
            if (textureView != null) {
                textureView.setSurfaceTextureListener(null);
            }

            // With mediaPlayer null, play() recreates the player on its next call.
            mediaPlayer = null;
        }
        catch (Exception e) {
            LogUtil.error(TAG, " release() failed.", TAG, e);
            pendingState = PlayerState.END;
        }
    }

    /**
     * Returns 0 in ERROR or END, or when the call throws.
     */
    public int getCurrentPosition() {
        if (isInState(PlayerState.ERROR, PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " getCurrentPosition() in invalid state ").append(state).toString());
            return 0;
        }

        try {
            return mediaPlayer.getCurrentPosition();
        }
        catch (Exception e) {
            LogUtil.error(TAG, " getCurrentPosition() failed.", TAG, e);
            return 0;
        }
    }

    /**
     * Returns -1 when no source is loaded (ERROR, IDLE, INITIALIZED, END) or on failure; play()
     * treats any duration of zero or less as a failed restart.
     */
    public int getDuration() {
        if (isInState(PlayerState.ERROR, PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " getDuration() in invalid state ").append(state).toString());
            return -1;
        }

        try {
            return mediaPlayer.getDuration();
        }
        catch (Exception e) {
            LogUtil.error(TAG, " getDuration() failed.", TAG, e);
            return -1;
        }
    }

    /**
     * Called by the constructor and by play(); the caller releases the previous player first when
     * there is one.
     */
    public final void createMediaPlayer() {
        mediaPlayerBroken = false;
        mediaPlayer = new MediaPlayer();

        // IDLE is set before setVolume because setVolume refuses END, the initial state, and would
        // skip the volume.
        setState(PlayerState.IDLE);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Volumes are applied with temporary true so that a mute does not overwrite the stored
        // leftVolume and rightVolume.
        if (muted) {
            LogUtil.debug(TAG, " mute(0.0, 0.0)");
            setVolume(0.0f, 0.0f, true);
            muted = true;
        }
        else {
            LogUtil.message(TAG, " unmute(").append(leftVolume).append(", ").append(rightVolume).append(")")
                    .toString();
            setVolume(leftVolume, rightVolume, true);
            muted = false;
        }

        // Looping stays off so every completion reaches the completion listener and playMode
        // decides what repeats.
        mediaPlayer.setLooping(false);

        if (preparedListener == null) {
            preparedListener = new PreparedListener(this);
        }
        // Each listener setter has its own try, so one failure does not stop the others from being
        // attached.
        try {
            mediaPlayer.setOnPreparedListener(preparedListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnPreparedListener() failed.", TAG, e);
        }

        if (completionListener == null) {
            completionListener = new CompletionListener(this);
        }
        try {
            mediaPlayer.setOnCompletionListener(completionListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnCompletionListener() failed.", TAG, e);
        }

        if (errorListener == null) {
            errorListener = new ErrorListener(this);
        }
        try {
            mediaPlayer.setOnErrorListener(errorListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnErrorListener() failed.", TAG, e);
        }

        if (infoListener == null) {
            infoListener = new InfoListener(this);
        }
        try {
            mediaPlayer.setOnInfoListener(infoListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnInfoListener() failed.", TAG, e);
        }

        if (videoSizeListener == null) {
            videoSizeListener = new VideoSizeListener(this);
        }
        try {
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnVideoSizeChangedListener() failed.", TAG, e);
        }

        if (bufferingListener == null) {
            bufferingListener = new BufferingListener(this);
        }
        try {
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnBufferingUpdateListener() failed.", TAG, e);
        }

        if (seekCompleteListener == null) {
            seekCompleteListener = new SeekCompleteListener(this);
        }
        try {
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setOnSeekCompleteListener() failed.", TAG, e);
        }
    }

    public final void setDataSource(int index, PlaylistItem playlistItem) {
        // Only from IDLE, which play() reaches through reset.
        if (!isInState(PlayerState.IDLE)) {
            Log.e(TAG, LogUtil.message(TAG, " setDataSource() in invalid state ").append(state).toString());
            pendingState = PlayerState.INITIALIZED;
            return;
        }

        LogUtil.message(TAG, " setDataSource() in state ").append(state).toString();

        // Fall back to the current application when no context is kept.
        if (context == null) {
            // Used only when the context field is null; the current application is looked up by
            // reflection, and both Exception and Error are caught so a failed lookup only logs.
            try {
                context = ((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null, (Object[]) null)).getApplicationContext();
            }
            catch (Exception e) {
                Log.e(TAG, "ActivityThread.currentApplication() failed.", e);
            }
            catch (Error e) {
                Log.e(TAG, "ActivityThread.currentApplication() error.", e);
            }
        }

        // Recorded before the source is opened, so index and item name the requested entry even
        // when loading fails.
        this.currentIndex = index;
        this.currentItem = playlistItem;

        try {
            // The type codes are those listed on PlaylistItem.type; the source is cast to the type
            // each case expects.
            switch (currentItem.type) {
                case 0: { // url
                    String url = (String) currentItem.source;

                    // setDataSource(XXX) 需要在 idle 状态下
                    mediaPlayer.setDataSource(url);
                    break;
                }
                case 1: { // path
                    String path = (String) currentItem.source;

                    mediaPlayer.setDataSource(path);
                    break;
                }
                case 2: { // raw resource id
                    int rawResId = (Integer) currentItem.source;

                    // A raw resource is stored inside the APK, so its start offset and length are
                    // passed along with the descriptor.
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);
                    if (afd != null) {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                afd.getLength());
                        // The descriptor can be closed as soon as setDataSource returns.
                        afd.close();
                    }
                    else {
                        Uri rawResIdUri = Uri
                                .parse("android.resource://" + context.getPackageName() + "/" + rawResId);
                        mediaPlayer.setDataSource(context, rawResIdUri);
                    }
                    break;
                }
                case 3: { // raw resource name
                    String rawResName = (String) currentItem.source;

                    Uri rawResNameUri = Uri
                            .parse("android.resource://" + context.getPackageName() + "/raw/" + rawResName);

                    mediaPlayer.setDataSource(context, rawResNameUri);
                    break;
                }
                case 4: { // assets file
                    String assetsFile = (String) currentItem.source;

                    // Asset files are also opened through a descriptor with offset and length,
                    // since they live inside the APK.
                    AssetFileDescriptor afd = context.getAssets().openFd(assetsFile);
                    if (afd != null) {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                afd.getLength());
                        afd.close();
                    }
                    else {
                        // Usually, will not go here.
                        Log.e(TAG, TAG + " can not open " + assetsFile);

                        // Try a different way.
                        String assetsFileUrl = "/android_asset/" + assetsFile;
                        // Fallback path built from the asset name, used only when openFd returns
                        // null.
                        mediaPlayer.setDataSource(assetsFileUrl);
                    }
                    break;
                }
            }

            // Set to INITIALIZED, can prepare() success.
            setState(PlayerState.INITIALIZED);
        }
        catch (Exception e) {
            // On failure the state stays IDLE, so play() stops at its INITIALIZED check.
            LogUtil.error(TAG, " setDataSource() failed", TAG, e);
            pendingState = PlayerState.INITIALIZED;
        }
    }

    /**
     * Accepts INITIALIZED for a first load and STOPPED for replay after stop.
     */
    public final void prepare() {
        if (!isInState(PlayerState.INITIALIZED, PlayerState.STOPPED)) {
            Log.e(TAG, LogUtil.message(TAG, " prepare() in invalid state ").append(state).toString());
            pendingState = PlayerState.PREPARING;
            return;
        }

        LogUtil.message(TAG, " prepare() in state ").append(state).toString();
        try {
            // The state stays PREPARING until the prepared listener reports back.
            mediaPlayer.prepareAsync();
            setState(PlayerState.PREPARING);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " prepare() failed", TAG, e);
            pendingState = PlayerState.PREPARING;
        }
    }

    /**
     * Allowed from every state except END, including ERROR, which returns the player to IDLE.
     */
    public final void reset() {
        if (isInState(PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " reset() in invalid state ").append(state).toString());
            pendingState = PlayerState.IDLE;
            return;
        }

        LogUtil.message(TAG, " reset() in state ").append(state).toString();
        try {
            // On failure the state stays as it was, so play() stops at its IDLE check.
            mediaPlayer.reset();
            setState(PlayerState.IDLE);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " reset() failed.", TAG, e);
            pendingState = PlayerState.IDLE;
        }

        setMonitoring(false);
    }

    /**
     * Synchronized so the state and its pending target change together.
     */
    public final synchronized void setState(PlayerState state) {
        this.state = state;
        // pendingState therefore holds only a target recorded after the last successful
        // transition.
        this.pendingState = null;
    }

    public final void updateScreenLock() {
        // Screen-on needs both the permission and playback asking to stay awake.
        boolean keeping = screenOnAllowed && stayAwake;
        // A TextureView keeps the screen on through the view itself, a SurfaceView through its
        // holder.
        if (displayView != null) {
            if (displayView instanceof TextureView) {
                displayView.setKeepScreenOn(keeping);
            }
            else if (surfaceView != null) {
                SurfaceHolder holder = surfaceView.getHolder();
                if (holder != null) {
                    holder.setKeepScreenOn(keeping);
                }
            }
        }

        // The wake lock is built only when it is first needed to stay on.
        if (screenWakeLock == null) {
            if (!keeping) {
                return;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MediaPlayerController" + "-ScreenLock");
        }

        if (keeping && !screenWakeLock.isHeld()) {
            screenWakeLock.acquire();
        }
        else if (!keeping && screenWakeLock.isHeld()) {
            screenWakeLock.release();

            // The lock object is kept while screen-on is still allowed, so the next acquire reuses
            // it; otherwise it is dropped.
            if (!screenOnAllowed) {
                screenWakeLock = null;
            }
        }
    }

    public final void setDisplay(SurfaceHolder holder) {
        // After release the player is null, so END returns before any call reaches it.
        if (isInState(PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " setDisplay() in state ").append(state).toString());
            return;
        }
        if (holder == null) {
            LogUtil.message(TAG, " setDisplay(null) in state ").append(state).toString();
        }
        else {
            LogUtil.message(TAG, " setDisplay() in state ").append(state).toString();
        }

        try {
            mediaPlayer.setDisplay(holder);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setDisplay() failed.", TAG, e);
        }

        updateScreenLock();
    }

    /**
     * temporary true applies the volume without storing it, as createMediaPlayer does for muting.
     */
    public final void setVolume(float leftVolume, float rightVolume, boolean temporary) {
        if (isInState(PlayerState.ERROR, PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " setVolume() in invalid state ").append(state).toString());
            return;
        }

        if (!temporary) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
        }

        try {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setVolume() failed.", TAG, e);
        }
    }

    public final boolean isInState(PlayerState... expectState) {
        // A null state or an empty or null list of states gives false; isInState() with no
        // arguments is false.
        if (state == null || expectState == null || expectState.length == 0) {
            return false;
        }

        for (PlayerState expected : expectState) {
            if (state == expected) {
                return true;
            }
        }

        return false;
    }

    /** Records the display view's layout size, falling back to its measured size. */
    public final void updateDisplaySize(View displayView) {
        // Layout params of -1 (MATCH_PARENT) or -2 (WRAP_CONTENT) are kept as they are; only 0 is
        // replaced by the measured size, so a 0 width with a measured width of 720 records 720.
        if (displayView == null) {
            return;
        }

        this.layoutWidth = displayView.getLayoutParams().width;
        if (layoutWidth == 0) {
            layoutWidth = displayView.getWidth();
        }
        this.layoutHeight = displayView.getLayoutParams().height;
        if (layoutHeight == 0) {
            layoutHeight = displayView.getHeight();
        }

        LogUtil.message(TAG, " setDisplayViewSize(), width = ").append(layoutWidth).append(", height = ")
                .append(layoutHeight).toString();
    }

    /** Applies the given size to the view's layout params, skipped while the size is unknown. */
    public final void resizeDisplayView(View view, int width, int height) {
        // Both sizes must be known; a single Integer.MIN_VALUE skips the resize.
        if (view == null) {
            return;
        }

        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Unchanged params are not set again, so no extra layout pass is requested.
            if (layoutParams.width == width && layoutParams.height == height) {
                return;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            return;
        }

        Log.e("MediaPlayerController", "MediaPlayerController" + " resizeDisplayView() failed : video size not known.");
    }

    /**
     * Only LAYOUT and FIXED call this. Negative sizes, including MATCH_PARENT (-1), WRAP_CONTENT
     * (-2) and the Integer.MIN_VALUE "unknown" marker, leave the transform untouched, as does a
     * video size that is not known yet.
     */
    public final void scaleTexture(int width, int height) {
        // This method is only for TextureView
        if (textureView == null) {
            // SurfaceView output is never transformed here.
            return;
        }

        /** scale to width and height */
        if (width < 0 || height < 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        // Example: a 1080x1080 view with 1920x1080 video gives sx 0.5625 and sy 1.0, so ss is 1.0.
        float sx = (float) width / (float) videoWidth;
        float sy = (float) height / (float) videoHeight;

        // 按比例更大的一边缩放，填充整个 View
        float ss = Math.max(sx, sy);

        // TextureView stretches the video to fill the view. Scaling x by ss/sx (about 1.78) and y
        // by ss/sy (1.0) around the centre (540, 540) restores the video's aspect ratio and crops
        // the sides.
        Matrix matrix = new Matrix();
        // 以 View 中心为缩放中心
        matrix.setScale(ss / sx, ss / sy, width / 2f, height / 2f);

        textureView.setTransform(matrix);
    }

    public final void setSurface(Surface surface) {
        // The same END guard as setDisplay, because the player is null after release.
        if (isInState(PlayerState.END)) {
            Log.e(TAG, LogUtil.message(TAG, " setSurface() in state ").append(state).toString());
            return;
        }
        if (surface == null) {
            LogUtil.message(TAG, " setSurface(null) in state ").append(state).toString();
        }
        else {
            LogUtil.message(TAG, " setSurface() in state ").append(state).toString();
        }

        try {
            mediaPlayer.setSurface(surface);
        }
        catch (Exception e) {
            LogUtil.error(TAG, " setSurface() failed.", TAG, e);
        }

        updateScreenLock();
    }

    public final void setMonitoring(boolean monitoring) {
        // true is passed by start, false by pause, stop, reset and release, and after a
        // completion.
        if (monitoring) {
            // Start monitoring actual progress.
            if (seekBar == null) {
                if (handler != null) {
                    handler.removeMessages(100);
                }
            }
            else {
                // Without a seek bar any queued ticks are removed instead.
                if (handler == null) {
                    Looper looper = Looper.getMainLooper();
                    handler = new PositionHandler(this, looper);
                }
                // The hasMessages check keeps repeated start calls from queueing a second tick.
                if (!handler.hasMessages(100)) {
                    handler.sendEmptyMessage(100);
                }
            }

            // Listen for audio becoming noisy.
            if (pendingTask == null) {
                if (noisyReceiver != null) {
                    try {
                        // Unregistering a receiver that was never registered throws, so the
                        // exception is swallowed.
                        context.unregisterReceiver(noisyReceiver);
                    }
                    catch (Exception e) {
                        // The receiver may not be registered.
                    }
                }
            }
            else {
                if (noisyReceiver == null) {
                    noisyReceiver = new NoisyReceiver(this);
                }
                if (noisyFilter == null) {
                    noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                }
                try {
                    // A registration failure is logged and playback goes on without the receiver.
                    context.registerReceiver(noisyReceiver, noisyFilter);
                }
                catch (Exception e) {
                    Log.e(TAG, TAG + " registerReceiver failed : " + e);
                }
            }

            // Acquires the locks for playback and updates the screen lock.
            stayAwake(true);
        }
        else {
            // Stop monitoring actual progress.
            if (handler != null) {
                // Removing message 100 stops the ticks until the next setMonitoring(true).
                handler.removeMessages(100);
            }

            if (noisyReceiver != null) {
                try {
                    context.unregisterReceiver(noisyReceiver);
                }
                catch (Exception e) {
                    // The receiver may not be registered.
                }
            }

            stayAwake(false);
        }
    }

    /** Pauses every other registered controller when {@code picked} is registered. */
    public static synchronized void pauseOthers(final MediaPlayerController picked) {
        // Static and synchronized, so the scan runs under the class lock; the first loop confirms
        // picked is registered before any other controller is touched.
        if (picked == null) {
            return;
        }

        boolean pickedHit = false;
        for (WeakReference<MediaPlayerController> iter : instances) {
            MediaPlayerController element = iter.get();
            if (element == picked) {
                pickedHit = true;
                break;
            }
        }
        if (pickedHit) {
            for (WeakReference<MediaPlayerController> iter : instances) {
                final MediaPlayerController element = iter.get();
                // pause on a controller that is not STARTED or PAUSED only logs and records PAUSED
                // as its pending state.
                if (element != null && element != picked) {
                    element.pause();
                }
            }
        }
    }

    public final void stayAwake(boolean stayAwake) {
        // Acquire and release are guarded by isHeld, so repeated calls with the same flag change
        // nothing.
        if (wakeLock != null) {
            if (stayAwake && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            else if (!stayAwake && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        // The wifi lock is taken only for url items (type 0), though it is released whatever the
        // item type.
        if (wifiLock != null) {
            if (stayAwake && !wifiLock.isHeld()) {
                // Only while playing from a url.
                if (currentItem != null && currentItem.type == 0) {
                    wifiLock.acquire();
                }
            }
            else if (!stayAwake && wifiLock.isHeld()) {
                wifiLock.release();
            }
        }

        // Stored before updateScreenLock, which reads it.
        this.stayAwake = stayAwake;

        updateScreenLock();
    }

    /**
     * One playlist entry; type selects the setDataSource case and source holds the value that case
     * casts.
     */
    public static class PlaylistItem {
        // 0 url, 1 path, 2 raw resource id, 3 raw resource name, 4 assets file.
        public int type;

        // url, path, raw resource id or name, or assets file name.
        public Object source;

        public PlaylistItem(int type, Object source) {
            this.type = type;
            this.source = source;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            else if (obj == null) {
                return false;
            }
            else if (obj instanceof PlaylistItem) {
                PlaylistItem other = (PlaylistItem) obj;
                // source is compared with ==, so two items are equal only when they hold the same
                // object, for example the same String instance; play() relies on this to recognize
                // the current item.
                return type == other.type && source == other.source;
            }
            else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Type 2 sources are printed as their Integer value; all other types cast source to
            // String.
            return type == 2 ? "" + (Integer) source : (String) source;
        }
    }

    /**
     * Marker interfaces with no methods; controls and startRenderingListener are cast to concrete
     * classes where they are used.
     */
    public interface ControlsListener {
    }

    public interface PlaybackCallback {
    }

    public interface StartRenderingListener {
    }

    public interface ProgressCallback {
    }

    /**
     * Zero or negative times give all-zero text, with or without the hours field.
     */
    public static String formatTime(long timeInMilliseconds, boolean needHours) {
        if (timeInMilliseconds <= 0) {
            return needHours ? "00:00:00" : "00:00";
        }
        // Rounds to the nearest second: 3599600 ms gives 3600 s.
        int totalSeconds = Math.round(timeInMilliseconds / 1000f);
        // With hours, 3600 s gives 1 hour, 0 minutes and 0 seconds.
        int hours = needHours ? (totalSeconds / 3600) : 0;
        // Without hours, all minutes go into the minute field, so 3600 s gives 60 minutes.
        int minutes = needHours ? ((totalSeconds % 3600) / 60) : (totalSeconds / 60);
        int seconds = totalSeconds % 60;

        // The hour and minute strings are zero-padded to two digits when below 10.
        String sh = (hours < 10 ? "0" : "") + hours;
        String sm = (minutes < 10 ? "0" : "") + minutes;
        String ss = (seconds < 10 ? LogUtil.pad("0", seconds) : LogUtil.pad("", seconds));
        return needHours ? sh + ":" + sm + ":" + ss : LogUtil.join(sm, ":", ss);
    }

    /**
     * Static log tag used by the surface callbacks.
     */
    public static String getTag() {
        return "MediaPlayerController";
    }

    public final void createShufflePlaylist() {
        // Only for SHUFFLE with a non-empty list; other modes keep any earlier order.
        if (playMode == PlayMode.SHUFFLE && playlistSize > 0) {
            LogUtil.debug(TAG, " createShufflePlaylist()");

            int size = playlist.size();
            List<Integer> shuffleOrders = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                shuffleOrders.add(index);
            }

            Random random = new Random();
            // Fisher–Yates shuffle: each slot swaps with a random slot from itself to the end, so
            // every permutation is equally likely. For size 3, slot 0 draws from 0 to 2, slot 1
            // from 1 to 2, and slot 2 from itself.
            for (int index = 0; index < size; index++) {
                Collections.swap(shuffleOrders, index, (index + random.nextInt(size - index)));
            }

            // A new list replaces the old one rather than changing it in place.
            this.shuffleOrder = shuffleOrders;
        }
    }

    public final int nextIndex(int currentIndex, int size) {
        // Wraps to 0 past the end: nextIndex(2, 3) is 0 and nextIndex(-1, 3) is 0.
        currentIndex = currentIndex + 1;
        return currentIndex >= size ? 0 : currentIndex;
    }

    /**
     * Static, so the controller is passed in. The seek bar is filled to its end unless the user is
     * holding it.
     */
    public static void onPlaybackCompleted(final MediaPlayerController controller, boolean error) {
        if (controller.seekBar != null) {
            if (!controller.seekBar.isPressed()) {
                controller.seekBar.setProgress(controller.seekBar.getMax());
            }
        }

        // Monitoring stops before any next item is chosen; play() turns it on again through start.
        controller.setMonitoring(false);

        // After an error the play mode is not applied.
        if (error) {
            Log.e(TAG, TAG + " onPlaybackCompleted() failed, stop auto play next.");
            return;
        }

        // Nothing plays next when the playlist is empty.
        if (controller.playlistSize == 0) {
            return;
        }

        switch (controller.playMode) {
            case ONCE:
                break;
            // Replays the same index; play() sees the same item in PLAYBACK_COMPLETED and restarts
            // it in place.
            case ONCE_REPEAT:
                controller.play(controller.currentIndex);
                break;
            // Stops after the last item: currentIndex 4 with a size of 5 gives 5, which is not
            // below 5.
            case ORDER: {
                int next = controller.currentIndex + 1;
                if (next < controller.playlistSize) {
                    controller.play(next);
                }
                break;
            }
            // Wraps from the last index back to 0.
            case ALL_REPEAT:
                controller.play(controller.nextIndex(controller.currentIndex, controller.playlistSize));
                break;
            case SHUFFLE: {
                // Finds the current index in shuffleOrder and steps one place with wrap-around.
                // With order [2, 0, 1] and current index 0, position 1 becomes 2 and index 1
                // plays; if the current index is missing, indexOf gives -1 and position 0 is used.
                final int position = controller.nextIndex(
                        controller.shuffleOrder.indexOf(Integer.valueOf(controller.currentIndex)),
                        controller.playlistSize);
                final int shuffleNextIndex = controller.shuffleOrder.get(position);
                controller.play(shuffleNextIndex);
                break;
            }
        }
    }
}
