package com.dordador.sales.goals.full.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * A job with a progress dialog displayed whilst the job is running;
 * note that the job must manage sending a progress update from its thread.
 * 
 */
public class JobWithProgressDlg implements Runnable 
{
    /**
     * doJob runs on a worker thread. Messages and onJobFinished are handled on the thread that
     * built this object, whose Looper the Handler binds to. Construct it on the UI thread.
     */
    protected Context mContext;
    protected JobCaller mCaller;
    protected int mWindowTitleId;
    protected int mMessageId;
    protected int mJobId;
    
    /**
     * Send with a String obj; the handler casts it.
     */
    public static final int MSG_CHANGE_MESSAGE_TEXT = 1;
    
    protected ProgressDialog mProgressDialog;
    
    /**
     * Creates a new progress dialog job caller for a generic job.
     * @param id Job ID.
     * @param context Application context.
     * @param caller Class from which doJob() will be called.
     * @param windowTitleId Name of the job; used as the window title.
     * @param messageId Gives notice the user that the job has started.
     */
    public JobWithProgressDlg(int id, Context context, JobCaller caller, 
            int windowTitleId, int messageId) 
    {
        mContext = context;
        mCaller = caller;
        mWindowTitleId = windowTitleId;
        mMessageId = messageId;
        mJobId = id;
    }
    
    /**
     * Run the job with a progress dialog displayed
     * during the run.
     */
    public void runJob() {
        // Not cancelable, so the dialog stays up until the job posts its finish message.
        mProgressDialog = ProgressDialog.show(mContext, 
                mContext.getString(mWindowTitleId),
                mContext.getString(mMessageId), 
                true, // Indeterminate progress
                false); // Not cancelable
        
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Runs on the worker thread. The -1 finish sentinel must never equal any message code.
     */
    public void run() {
        // Run the job
        mCaller.doJob(this);
        // -1 tells the handler the job has finished
        mHandler.sendEmptyMessage(-1);
    }
    
    /**
     * Gets the Job ID passed to the constructor
     * @return the job ID.
     */
    public int getJobId() {
        return mJobId;
    }
    
    /**
     * Sends a message to the handler.
     * @param what what param to send in message.
     * @param obj object param to send in message.
     */
    public void sendMessage(int what, Object obj) {
        // Safe to call from doJob's worker thread, since the Handler delivers on its own thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
    
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                // The dialog is dismissed before the caller is told, so onJobFinished may open new
                // UI.
                mProgressDialog.dismiss();
                mCaller.onJobFinished(JobWithProgressDlg.this);     
            } else if (msg.what == MSG_CHANGE_MESSAGE_TEXT) {
                mProgressDialog.setMessage((String)msg.obj);
            }
        }
    };
    
    public interface JobCaller {
        /**
         * 
         * @param jobWithProgressDlg The job that called this event.
         */
        void doJob(JobWithProgressDlg jobWithProgressDlg);
        
        void onJobFinished(JobWithProgressDlg jobWithProgressDlg);
    }
}
