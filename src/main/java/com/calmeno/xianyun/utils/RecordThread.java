/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz on its own thread, writes every sample to
 * a raw temp file and, after each read, posts a 0 to 9 volume level to the handler as what=1.
 * start() begins the loop; pause, cancel and finish all stop it through stopLoop and then release
 * the recorder. finish also picks a new .mp3 name and hands the temp file to AsyncAdd, which
 * encodes it, deletes the temp file and posts what=2 with the bare file name. Any exception in the
 * loop posts what=-1 instead.
 */
package com.calmeno.xianyun.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.sample.lame4android.LameActivity;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordThread extends Thread {

    private static final String AUDIO_RECORDER_FOLDER = "DJMengDoudou/sound";
    private static final String AUDIO_RECORDER_FILE_EXT  = ".mp3";
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
    /**
     * Used both to open the recorder and to tell the encoder in copyWaveFile the rate of the raw
     * data.
     */
    private static final int RECORDER_SAMPLERATE = 8000;

    private AudioRecord ar = null;
    /**
     * Serves as the recorder buffer size, as the short[] length in run and as the count passed to
     * each read.
     */
    private int bs = 0;      //缓存大小
    private Handler handler = null;
    private static int SAMPLE_RATE_IN_HZ = RECORDER_SAMPLERATE;
    private volatile boolean isRun = false;
    /**
     * Set from the first rms passed to level and kept from then on.
     */
    private double base;   //基位
    /**
     * 音频文件名
     */
    private String filename = "";

    public RecordThread(Handler handler) {
        this.handler = handler;
        isRun = false;
        base = 0;

        //缓存大小
        bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The recorder is made once per object; after pause, cancel or finish it is released and
        // ar is null.
        ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,bs);

        Log.i("Record", bs + "BS");
    }

    public void run() {
        super.run();
        try {

            ar.startRecording();
            short[] buffer = new short[bs];

            // If the file cannot be opened, os stays null, so the first writeShort throws a
            // NullPointerException that the outer catch turns into a what=-1 message.
            DataOutputStream os = null;
            try {
                os = new DataOutputStream(new BufferedOutputStream(new
                        FileOutputStream(getTempFilename())));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // isRun is set by start and cleared by pause, finish or cancel.
            while (isRun) {
                // r is the number of shorts read or a negative code; codes other than
                // ERROR_INVALID_OPERATION skip the loop and give volume 0.
                int r = ar.read(buffer, 0, bs);
                int v = 0;
                // 将 buffer 内容取出，进行平方和运算
                if (AudioRecord.ERROR_INVALID_OPERATION != r) {
                    for (int i = 0; i < r; i++) {
                        byte[] b = new byte[2];
                        // Each sample is split into its high and low signed bytes, whose squares
                        // are summed; for the sample 0x0102, v grows by 1 + 4 = 5.
                        b[1] = (byte) (buffer[i] >> 8);
                        b[0] = (byte) (buffer[i] >> 0);
                        v += Math.pow(b[1], 2);
                        v += Math.pow(b[0], 2);
                        try {
                            // DataOutputStream writes each short high byte first.
                            os.writeShort(buffer[i]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    double mean = v / (float) buffer.length;
                    double volume = Math.sqrt(mean);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = level(volume);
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

    /**
     * 计算音量
     * @return
     */
    public int level(double rms) {
        int l = 0;
        // A first rms under 10 gives base 0, so the next call sets it again.
        if (base == 0) {
            base = (int)(rms / 10) * 10;
        }
        // With base 30: rms 41 gives round(5.5) = 6, rms 55 gives 9, and rms 30 or exactly 50
        // gives 0.
        if (rms > base && rms < base + 20) {
            l = (int) Math.round((rms - base)/2);
        } else if (rms > base + 20) {
            l = 9;
        } else {
            l = 0;
        }

        return l;
    }

    /**
     * 停止录音
     */
    public void pause() {
        stopLoop();
        if (ar != null) {
            // AudioRecord.stop throws IllegalStateException on a recorder that did not initialise,
            // so it is only called when initialised.
            if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
                ar.stop();
            }
            ar.release();
            // Clearing ar lets a later pause, cancel or finish skip the release.
            ar = null;
        }
        Log.d("Record", "pause");

    }

    /**
     * 开始录音
     */
    public void start() {
        // The flag keeps a second call while recording from starting the thread again.
        if(!isRun) {
            isRun = true;
            super.start();
        }
        Log.d("Record", "start");
    }

    /**
     * 完成录音
     */
    public void finish() {
        stopLoop();
        if (ar != null) {
            if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
                ar.stop();
            }
            ar.release();
            ar = null;
        }
        // getFilename also sets this.filename, so it must run before this.filename is read on the
        // next line.
        String filename = getFilename();
        AsyncAdd asyncAdd = new AsyncAdd(getTempFilename(), filename, this.filename);
        // AsyncTask runs onPostExecute on the main thread, so the encoding in copyWaveFile runs
        // there.
        asyncAdd.execute(new File[0]);
    }

    /**
     * Ends the read loop and waits until it has closed the temp file, before the recorder is
     * released and the file converted.
     */
    private void stopLoop() {
        isRun = false;
        try {
            // Waits until run has left its loop and closed the file; if the thread never started,
            // join returns at once.
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消录音
     */
    public void cancel() {
        stopLoop();
        if (ar != null) {
            if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
                ar.stop();
            }
            ar.release();
            ar = null;
        }
        Log.d("Record", "cancel");
    }

    /**
     * 生成录音文件路径
     * @return
     */
    private String getFilename(){
        // The name comes from the current time in milliseconds; the folder under external storage
        // is created if missing.
        filename = System.currentTimeMillis() + AUDIO_RECORDER_FILE_EXT;
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath,AUDIO_RECORDER_FOLDER);

        if(!file.exists()){
            file.mkdirs();
        }

        return (file.getAbsolutePath() + File.separator + filename);
    }

    /**
     * 调用保存后需进行删除
     * @return
     */
    private String getTempFilename(){
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath,AUDIO_RECORDER_FOLDER);

        if(!file.exists()){
            file.mkdirs();
        }

        File tempFile = new File(filepath,AUDIO_RECORDER_TEMP_FILE);

        if(tempFile.exists())
            tempFile.delete();

        // Each call returns the same path, so run, finish and deleteTempFile all refer to one raw
        // file.
        return (file.getAbsolutePath() + "/" + AUDIO_RECORDER_TEMP_FILE);
    }

    /**
     * 保存后需要进行删除
     */
    private void deleteTempFile() {
        File file = new File(getTempFilename());
        file.delete();
    }

    private void copyWaveFile(String inFilename,String outFilename){
        int channels = 1;
        // The encoder reads the raw data at the rate it was recorded.
        LameActivity converter = new LameActivity(channels, RECORDER_SAMPLERATE, 96);
        converter.raw2mp3(inFilename, outFilename);
    }

    private class AsyncAdd extends AsyncTask<File , Integer, Integer>{
        private String sourceFile;
        private String targetFile;
        private String mfilename;

        public AsyncAdd(String sourceFile, String targetFile, String filename){
            this.sourceFile = sourceFile;
            this.targetFile = targetFile;
            this.mfilename = filename;
        }

        @Override
        protected Integer doInBackground(File... params) {
            // Does no work; the encoding, deletion and message all happen in onPostExecute.
            int r = 1;

            return r;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses){
        }

        @Override
        protected void onPostExecute(Integer result){
            copyWaveFile(sourceFile, targetFile);
            // Runs only after copyWaveFile has returned, so the raw data is gone once encoded.
            deleteTempFile();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = mfilename;
            // Only the bare name is sent; the file sits in the recorder folder built by
            // getFilename.
            handler.sendMessage(msg);

            Log.d("Record", "finish");
        }
    }

}
