/*
 * Stand-in for the lame4android sample's encoder (not served by any registry; it needed the native
 * LAME library): turns raw 16-bit big-endian PCM into MP3 with the served pure-Java encoder jump3r.
 */
package com.samsung.sample.lame4android;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class LameActivity {
	private final int channels;
	private final int sampleRate;
	private final int bitrate;

	public LameActivity(int channels, int sampleRate, int bitrate) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitrate = bitrate;
	}

	/** Throws IllegalStateException when a file can't be read or written. */
	public void raw2mp3(String rawPath, String mp3Path) {
		try {
			encode(rawPath, mp3Path);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void encode(String rawPath, String mp3Path) throws IOException {
		AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, true);
		LameEncoder encoder = new LameEncoder(format, bitrate,
				channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
				LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		InputStream in = new BufferedInputStream(new FileInputStream(rawPath));
		OutputStream out = new FileOutputStream(mp3Path);
		try {
			int n;
			while ((n = readFully(in, pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
			}
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} finally {
			encoder.close();
			in.close();
			out.close();
		}
	}

	private static int readFully(InputStream in, byte[] buf) throws IOException {
		int off = 0;
		for (int n; off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0;) {
			off += n;
		}
		return off;
	}
}
