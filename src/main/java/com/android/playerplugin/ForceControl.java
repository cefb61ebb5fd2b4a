package com.android.playerplugin;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ForceControl {
    public static final String TAG = "ForceControl";

    /**
     * exec only starts the process and does not wait for it, so true means the launch did not
     * throw, not that the helper is ready to take commands; an IOException is printed and gives
     * false.
     */
    public boolean setupForceTV() {
        boolean bstart = true;
        Log.d(TAG,"start Force P2P.........");
        try {
            String exec = "/system/bin/forcetv_android -f v2 -o 9906 -b 7";
            Runtime.getRuntime().exec(exec);
            Log.d(TAG, "p2p start cmd is" + exec);
        } catch (IOException e) {
            System.out.println("--------" + e.getMessage());
            bstart = false;
        }
        return bstart;
    }

    /**
     * Only logs the flag and returns true; nothing is started here.
     */
    public boolean startupForceTV(boolean iscdn){
        Log.d(TAG,"start something"+iscdn);
        return true;
    }

    public boolean openChannel(String addr, String channelid) {
        Log.d(TAG, "open force channel,p2p server:" + addr
                +" channel id:" + channelid);
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=start_chan&id="
                   + channelid + "&server=" + addr + ":9906";
        return forceQuest(httpUrl);
    }

    public boolean pauseChannel(String channelid) {
        Log.d(TAG, "pause force channel,channel id " + channelid);
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=pause_chan&id="
                + channelid;
        // The request's result is dropped, so pauseChannel returns true even when the request
        // fails.
        forceQuest(httpUrl);
        return true;
    }

    public boolean resumeChannel(String channelid) {
        Log.d(TAG, "resume force channel,channel id " + channelid);
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=resume_chan&id="
                + channelid;
        return forceQuest(httpUrl);
    }

    public boolean closeChannel(String channelid) {
        Log.d(TAG, "close force channel, channel id: " + channelid);
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=stop_chan&id="
                + channelid;
        return forceQuest(httpUrl);
    }
    
    public boolean exitForcetv(){
        Log.d(TAG, "exit force tv");
        // Takes no channel id; the command is addressed to the helper process as a whole.
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=exit_process";
        return forceQuest(httpUrl);
    }
    
    public boolean stopAllchan(){
        Log.d(TAG, "stop all chan");
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=stop_all_chan";
        return forceQuest(httpUrl);
    }

    /**
     * A new client is built for each call and shut down when it ends. Status 200 gives true; any
     * other status logs the response body and gives false.
     */
    public boolean forceQuest(String questUrl) {
        Log.d(TAG, "quest force channel,quest url:" + questUrl);

        HttpGet request = new HttpGet(questUrl);
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                return true;
            }else {
                String para = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "the quest url error is " + para);
                return false;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns and the caught exceptions, so each
            // call's connection manager is released.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only after a ClientProtocolException or IOException, which are printed and
        // reported as false.
        return false;
    }
}
