package com.velderel.mbtt_user.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone with AudioRecord into a WAV file: 16-bit mono PCM after a 44-byte header whose sizes
 * are filled in on stop. Use: getInstanse, setOutputFile, prepare, start, stop, release; reset makes it reusable.
 */
public class ExtAudioRecorder {
	private static final int HEADER_SIZE = 44;
	private final int sampleRate;
	private AudioRecord audioRecord;
	private byte[] buffer;
	private String filePath;
	private RandomAccessFile file;
	private Thread recorder;
	private volatile boolean recording;
	private int payloadSize;

	/**
	 * A compressed recording uses a lower sample rate, so the file is smaller.
	 */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		// 8000 or 16000 samples a second; at 2 bytes each, that is 16000 or 32000 bytes of audio
		// per second.
		return new ExtAudioRecorder(recordingCompressed ? 8000 : 16000);
	}

	private ExtAudioRecorder(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setOutputFile(String path) {
		filePath = path;
	}

	/** Opens the microphone and the file, and writes the header with sizes still zero. */
	public void prepare() {
		// At least sampleRate / 5 bytes; for example, 3200 bytes at 16000 Hz, which is 0.1 s of
		// 16-bit mono.
		int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5);
		buffer = new byte[size];
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		try {
			file = new RandomAccessFile(filePath, "rw");
			// Truncates an earlier file, so old audio cannot trail the new data.
			file.setLength(0);
			file.write(header(0));
			payloadSize = 0;
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + filePath, e);
		}
	}

	public void start() {
		audioRecord.startRecording();
		recording = true;
		recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					if (read > 0) {
						try {
							file.write(buffer, 0, read);
							// Only this thread adds to payloadSize; stop reads it only after join.
							payloadSize += read;
						} catch (IOException e) {
							// A write failure ends the loop; stop still fills the header with the
							// bytes written so far.
							recording = false;
						}
					}
				}
			}
		});
		recorder.start();
	}

	/** Stops recording and fills the header's sizes. */
	public void stop() {
		recording = false;
		try {
			// Waiting for the thread ensures the last write and payloadSize are final before the
			// header is rewritten.
			recorder.join();
			audioRecord.stop();
			file.seek(0);
			file.write(header(payloadSize));
			file.close();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + filePath, e);
		}
	}

	public void release() {
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/** Back to the start: ready for setOutputFile and prepare. */
	public void reset() {
		release();
		filePath = null;
		file = null;
	}

	private byte[] header(int dataSize) {
		// 16-bit mono uses 2 bytes a sample; 16000 Hz gives 32000.
		int byteRate = sampleRate * 2;
		byte[] h = new byte[HEADER_SIZE];
		put(h, 0, "RIFF");
		// The RIFF size counts everything after its first 8 bytes: the remaining 36 header bytes
		// plus the data.
		putInt(h, 4, 36 + dataSize);
		put(h, 8, "WAVE");
		put(h, 12, "fmt ");
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // mono
		putInt(h, 24, sampleRate);
		putInt(h, 28, byteRate);
		h[32] = 2; // block align
		h[34] = 16; // bits per sample
		put(h, 36, "data");
		putInt(h, 40, dataSize);
		return h;
	}

	private static void put(byte[] h, int at, String s) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] h, int at, int value) {
		for (int i = 0; i < 4; i++) {
			// Little-endian, low byte first; 16000 is written as 0x80 0x3E 0x00 0x00.
			h[at + i] = (byte) (value >> (8 * i));
		}
	}
}
