/*
 * Stand-in for a video player library's video view (outside code that no registry serves),
 * written from the app's calls: it is Android's android.widget.VideoView, which plays through
 * android.media.MediaPlayer, and takes the library's listener interfaces, handing each event on
 * with the playing player wrapped as an io.vov.vitamio.MediaPlayer.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer current;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Always listens for prepared, to learn the player and attach the buffering listener.
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				current = new MediaPlayer(mp);
				if (bufferingListener != null) {
					current.setOnBufferingUpdateListener(bufferingListener);
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(current);
				}
			}
		});
	}

	private MediaPlayer wrap(android.media.MediaPlayer mp) {
		if (current == null || current.getAndroidPlayer() != mp) {
			current = new MediaPlayer(mp);
		}
		return current;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(wrap(mp));
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		super.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onError(wrap(mp), what, extra);
			}
		});
	}

	/** Takes effect on the player now playing and on each one prepared later. */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
		if (current != null) {
			current.setOnBufferingUpdateListener(listener);
		}
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}
}
