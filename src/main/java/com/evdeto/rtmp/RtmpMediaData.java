package com.evdeto.rtmp;

import com.smaxe.uv.stream.MediaData;

/**
 * The receiver RtmpClient hands to NetStream.play: the stream pushes each audio packet into
 * onAudioData, which hands it to the listener RtmpClient set.
 */
public class RtmpMediaData {

	public interface OnMediaDataListener {
		void onAudioData(MediaData mediaData);
	}

	private OnMediaDataListener mListener;

	public void setDataChangeListener(OnMediaDataListener listener) {
		mListener = listener;
	}

	/**
	 * Packets that arrive with no listener set, or empty ones, are dropped.
	 */
	public void onAudioData(MediaData mediaData) {
		OnMediaDataListener listener = mListener;
		if (listener != null && mediaData != null && mediaData.size() > 0) {
			listener.onAudioData(mediaData);
		}
	}
}
