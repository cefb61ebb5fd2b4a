package com.android.playerplugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ForceQuery {

    static final String TAG = "ForceQuery";
    /**
     * Milliseconds, used both for the first delay after starting and for each repeat.
     */
    static final int QUERY_PROCESS_INFO_INTERVAL = 2000;
    static final int FORCE_PROGRESS_MSG         = 0x2010;
    
    static {
        // Runs when the class is first initialized and provides the implementation of
        // bufferProcessChanged; System.load needs an absolute path and throws UnsatisfiedLinkError
        // if the library cannot be loaded.
        System.load("/system/lib/browser_plugin/libamlbrsplugin.so");
    }
    /** The progress handler */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that constructs
            // ForceQuery, so this method and mGetBuffer both run on that thread.
            switch(msg.what) {
            case FORCE_PROGRESS_MSG:
                ForceProcessInfo infot = (ForceProcessInfo)msg.obj;
                int szData = Integer.parseInt(infot.getDataSize());
                int szCache = Integer.parseInt(infot.getCacheSize());
                // A zero cache size skips the report entirely rather than dividing by zero.
                if(szCache != 0)
                {
                    // Data 300 and cache 1200 give 25. szData * 100 overflows int once szData
                    // exceeds 21474836.
                    int i = (szData*100) / szCache;
                    Log.d(TAG,"force buffering  value: "+ i);
                    bufferProcessChanged(i);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable mGetBuffer = new Runnable() {
        public void run() {
            // The HTTP request is made here, on the handler's thread, and blocks that thread until
            // the helper answers or the request fails.
            ForceProcessInfo infot = forceQueryProgressInfo();
            if(infot !=  null) {
                Message msg = mHandler.obtainMessage(FORCE_PROGRESS_MSG, infot);
                mHandler.sendMessage(msg);            
            }
            // Rescheduled whether or not the query succeeded, so polling carries on through
            // failures until forceStopQueryBuffer removes it.
            mHandler.postDelayed(this, QUERY_PROCESS_INFO_INTERVAL);
        }
    };
    
    public void forceStartQueryBuffer(){
        Log.d(TAG, "force start query buffering  ");
        // Removing pending runs first keeps a single polling chain when start is called
        // repeatedly; the first query happens 2000 ms later.
        mHandler.removeCallbacks(mGetBuffer);
        mHandler.postDelayed(mGetBuffer, QUERY_PROCESS_INFO_INTERVAL);
    }
    
    public void forceStopQueryBuffer(){
        Log.d(TAG, "force stop query buffering  ");
        // Removes only the pending mGetBuffer run; a FORCE_PROGRESS_MSG already in the queue is
        // still handled.
        mHandler.removeCallbacks(mGetBuffer);
    }
    
    /**
     * Returns the parsed info on status 200; it returns null when the status differs, when the
     * request throws, or when the reply cannot be parsed.
     */
    private ForceProcessInfo forceQueryProgressInfo(){
        ForceProcessInfo infot=null;
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=query_process_info";
        Log.d(TAG, "query force process info,query url:" + httpUrl);

        HttpGet request = new HttpGet(httpUrl);
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String para = EntityUtils.toString(httpResponse.getEntity());
                infot=forceParserProcessInfoXml(para);
                return infot;
            }else {
                String para = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "the quest url error is " + para);
                return infot;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return infot;       
     }

    /**
     * Reads the first process element found anywhere below the root; for example, mem_data="300"
     * and mem_cache="1200" are stored as "300" and "1200". IO, SAX and parser configuration
     * exceptions are swallowed and give null.
     */
    ForceProcessInfo forceParserProcessInfoXml(String in) {
        ForceProcessInfo infot=null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();

            InputSource is = new InputSource(new StringReader(in));
            Document doc = docBuilder.parse(is);
            Element element = doc.getDocumentElement();
            NodeList nl = element.getElementsByTagName("process");
            Element tmp = (Element)nl.item(0);
            String szCache = tmp.getAttribute("mem_cache");
            // The values are parsed here only for logging; the raw strings are what get stored,
            // and the handler parses them again.
            Log.d(TAG, "cache size is: " + Integer.parseInt(szCache));
            
            String szData = tmp.getAttribute("mem_data");
            Log.d(TAG, "data size is: " + Integer.parseInt(szData));
            infot = new ForceProcessInfo();
            infot.setDataSize(szData);
            infot.setCacheSize(szCache);
        } catch (IOException e) {
        } catch (SAXException e) {
        } catch (ParserConfigurationException e) {
        }
            return infot;
    }

    /**
     * Returns the duration as an int, or 0 when the query gives null; for example, timesize="3600"
     * yields 3600.
     */
    public int forceGetChanDuration() {
        int duration;
        ForceChanInfo ret = forceQueryChanInfo();
        if (ret != null) {
            duration = Integer.parseInt(ret.getDuration());
            Log.d(TAG, "return duration: " + duration);
        } else {
            duration = 0;
        }
        return duration;
    }

    /**
     * Unlike forceQueryProgressInfo, this also logs the reply body on success; it returns null on
     * a non-200 status, on an exception, or on a parse failure.
     */
    private ForceChanInfo forceQueryChanInfo() {
        ForceChanInfo infot = null;
        String httpUrl = "http://127.0.0.1:9906/cmd.xml?cmd=query_chan_info";
        Log.d(TAG, "query force channel info,query url:" + httpUrl);

        HttpGet request = new HttpGet(httpUrl);
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String para = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "query force channel info,result:" + para);
                infot=forceParserChanInfoXml(para);
            } else {
                String para = EntityUtils.toString(httpResponse.getEntity());
                Log.d("Cforcetv", "the quest url error is " + para);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return infot;
    }


    /**
     * Reads the first channel element below the root. DOM getAttribute gives an empty string when
     * timesize is absent, and that case is stored as "0", so forceGetChanDuration then returns 0.
     */
    ForceChanInfo forceParserChanInfoXml(String in) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();

            InputSource is = new InputSource(new StringReader(in));
            Document doc = docBuilder.parse(is);
            Element element = doc.getDocumentElement();
            NodeList nl = element.getElementsByTagName("channel");
            Element tmp = (Element)nl.item(0);
            ForceChanInfo infot= new ForceChanInfo();
            String timesize = tmp.getAttribute("timesize");
            if(timesize.length() == 0) {
                Log.d(TAG, "Can't get timesize,set default 0");
                infot.setDuration("0");
            }else {
                infot.setDuration(timesize);
            }
            Log.d(TAG, "timesize is: " + Integer.parseInt(infot.getDuration()));
            return infot;
        } catch (IOException e) {
        } catch (SAXException e) {
        } catch (ParserConfigurationException e) {
        }
  
        // Reached only when parsing throws one of the three caught exceptions.
        return null;
    }


    /**
     * Implemented in the library loaded by the static block; it receives the buffer percentage
     * computed in the handler.
     */
    private native void bufferProcessChanged(int value);
}
