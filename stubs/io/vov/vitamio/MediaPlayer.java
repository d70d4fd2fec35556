/*
 * Stand-in for a video player library's media player (outside code that no registry serves),
 * written from the app's calls: it wraps the Android player a VideoView plays with, and its
 * listener interfaces are the ones the app implements.
 */
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	private final android.media.MediaPlayer player;

	/** Wraps an Android player, such as the one a VideoView plays with. */
	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/** The Android player this one hands on to. */
	public android.media.MediaPlayer getAndroidPlayer() {
		return player;
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener == null ? null : new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(MediaPlayer.this, percent);
			}
		});
	}
}
