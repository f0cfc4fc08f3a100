/*
 * Captures 8 kHz mono 16-bit microphone audio on its own thread into a raw temp file in the given
 * folder, sending a loudness level from 0 to 9 to the handler after each read. start sets the run
 * flag before the thread begins; pause, cancel and finish clear it, join the thread, then release
 * the AudioRecord. Only finish goes on to convert the temp file into a UUID-named MP3 in an
 * AsyncTask, then deletes the temp file and posts what 2 with the name, or -1. An exception while
 * recording also posts -1.
 */
package com.calmeno.djandroidmould.activity.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.calmeno.djandroidmould.activity.LOG;
import com.samsung.sample.lame4android.LameActivity;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

//实现录音的阻塞式读取并写入临时文件，完成后转换保存为MP3格式
public class RecordThread extends Thread {
	private final String TAG = "RecordThread";	

	private static final int RECORDER_SAMPLERATE = 8000;	
	private static int SAMPLE_RATE_IN_HZ = RECORDER_SAMPLERATE;
	private final static String AUDIO_RECORDER_FILE_EXT = ".mp3";
	private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
	private String AUDIO_RECORDER_FOLDER = "";
	
	private AudioRecord ar;
	/**
	 * Minimum buffer size from AudioRecord; it is also used as the sample count for the array and
	 * for each read.
	 */
	private int bs;
	/**
	 * Loudness floor, fixed from the first rms passed to level.
	 */
	private double base;
	private Handler handler;
	
	/**
	 * Written by the caller's thread in start and stopLoop and read by the recording loop, hence
	 * volatile.
	 */
	private volatile boolean isRun = false;

	public RecordThread(Handler handler,String AUDIO_RECORDER_FOLDER) {
		this.handler = handler;		
		this.AUDIO_RECORDER_FOLDER = AUDIO_RECORDER_FOLDER;
		LOG.d(TAG, "save path:"+AUDIO_RECORDER_FOLDER);
		
		isRun = false;
		base = 0;
		bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bs);
		LOG.i(TAG, bs + "BS");
	}

	@Override
	public void run() {
		super.run();
		try {
			ar.startRecording();
			short[] buffer = new short[bs];			
			DataOutputStream os = null;
			try {
				os = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(getTempFilename())));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// Set by start, cleared by pause, finish or cancel. The loop then exits after its current
			// read and closes the stream.
			while (isRun) {
				// r is the number of samples read, or a negative code; for negatives other than
				// ERROR_INVALID_OPERATION the for loop runs zero times.
				int r = ar.read(buffer, 0, bs);
				int v = 0;
				// 将 buffer 内容取出，进行平方和运算
				if (AudioRecord.ERROR_INVALID_OPERATION != r) {
					for (int i = 0; i < r; i++) {
						byte[] b = new byte[2];
						// Splits the sample into signed high and low bytes whose squares are
						// summed; e.g. 0x0102 adds 1 + 4 = 5.
						b[1] = (byte) (buffer[i] >> 8);
						b[0] = (byte) (buffer[i] >> 0);
						v += Math.pow(b[1], 2);
						v += Math.pow(b[0], 2);
						try {
							// DataOutputStream writes each short as two bytes, high byte first.
							os.writeShort(buffer[i]);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 平方和除以数据总长度，得到音量大小。
					double sum = (float) v / buffer.length;
					double rms = Math.sqrt(sum);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = level(rms);
					handler.sendMessage(msg);
				}
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	// 根据均方根计算音量等级
	public int level(double rms) {
		int level = 0;
		// Example: a first rms of 37.4 sets base to 30; later 45 gives round(7.5) = 8, anything
		// above 50 gives 9, and 30 or less gives 0.
		if (base == 0)
			base = (int) (rms / 10) * 10;
		if (rms > base && rms < base + 20) {
			level = (int) (Math.round((rms - base) / 2));
		} else if (rms > base + 20) {
			level = 9;
		}
		return level;
	}

	// 暂停调用
	public void pause() {
		stopLoop();
		if (ar != null) {
			if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
				ar.stop();
			}
			ar.release();
			ar = null;
		}
		LOG.d(TAG, "pause");
	}

	// 开始录音
	public void start() {
		if (!isRun) {
			isRun = true;
			super.start();
		}
		LOG.d(TAG, "start");
	}

	// 完成录音（停止并转换文件）
	public void finish() {
		
		stopLoop();
		if (ar != null) {
			if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
				ar.stop();
			}
			ar.release();
			ar = null;
		}

		// getFilename also sets this.filename, which the next line passes on, so the call must
		// come first.
		String filename = getFilename();
		// getNewTempFilename, unlike getTempFilename, does not delete the raw file being
		// converted.
		AsyncAdd asyncAdd = new AsyncAdd(getNewTempFilename(), filename,this.filename);
		asyncAdd.execute();

	}

	// Ends the read loop and waits until it has closed the temp file, before the recorder is
	// released and the file converted.
	private void stopLoop() {
		isRun = false;
		try {
			// Waits for the loop to close the stream; it returns at once if the thread was never
			// started.
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 取消录音
	public void cancel() {
		stopLoop();
		if (ar != null) {
			if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
				ar.stop();
			}
			ar.release();
			ar = null;
		}
		LOG.d(TAG, "cancel");
	}

	// 获取文件名
	private String filename = "";

	private String getFilename() {
		filename = (UUID.randomUUID().toString() + AUDIO_RECORDER_FILE_EXT);

		File file = new File(AUDIO_RECORDER_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}

		return (file.getAbsolutePath() + File.separator + filename);
	}

	/**
	 * Deletes any leftover temp file so each recording starts from an empty file.
	 */
	private String getTempFilename() {
		File file = new File(AUDIO_RECORDER_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}

		File tempFile = new File(AUDIO_RECORDER_FOLDER + File.separator
				+ AUDIO_RECORDER_TEMP_FILE);

		if (tempFile.exists())
			tempFile.delete();

		return (file.getAbsolutePath() + File.separator
				+ AUDIO_RECORDER_TEMP_FILE);
	}

	private String getNewTempFilename() {
		return (AUDIO_RECORDER_FOLDER + File.separator
				+ AUDIO_RECORDER_TEMP_FILE);
	}

	private void deleteTempFile() {
		File file = new File(getTempFilename());

		file.delete();
	}
	
	private void copyWaveFile(String inFilename, String outFilename){	
		LOG.d(TAG, "inFilename:"+inFilename+"\t\toutFilename:"+outFilename);
		
		int channels = 1;//1单声道，2双声道		
		// One channel at RECORDER_SAMPLERATE, matching the captured format.
		LameActivity converter = new LameActivity(channels,RECORDER_SAMPLERATE,96);
		converter.raw2mp3(inFilename, outFilename);
	}
	
	private class AsyncAdd extends AsyncTask<File,Integer,Integer>{

		private String sourceFile;
		private String targetFile;
		private String mfilename;
		public AsyncAdd(String sourceFile, String targetFile,String filename){
			this.sourceFile = sourceFile;
			this.targetFile = targetFile;
			this.mfilename = filename;
		}
		@Override
		protected Integer doInBackground(File... arrayLists) {
			try{
				File sfile = new File(sourceFile);
				if (sfile.exists()&&sfile.isFile()) {
					copyWaveFile(sourceFile, targetFile);
				}else {
					LOG.e(TAG, "AsyncAdd-源文件不存在:"+sourceFile);
					return 0;
				}
			}catch (Exception e) {
				LOG.e(TAG, "AsyncAdd-Exception:"+e.getMessage());
				e.printStackTrace();
				return 0;
			}
			return 1;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		@Override
		protected void onPostExecute(Integer param) {
			// Runs on the main thread, and the temp file is deleted in both outcomes.
			deleteTempFile();
			if (param==1) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = mfilename;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
			LOG.d(TAG, "finish");
		}
		
	}

}
