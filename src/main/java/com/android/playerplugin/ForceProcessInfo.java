/*
 * Holder for two strings that ForceQuery copies from a process element's mem_data and mem_cache
 * attributes and later parses as integers.
 */
package com.android.playerplugin;

public class ForceProcessInfo {
    
    String szData  = null;
    String szCache= null;
    
    public String getDataSize(){
        return szData;
    }
    
    public void setDataSize(String dataSize){
        szData= dataSize;
    }

    public String getCacheSize(){
        return szCache;
    }
    
    public void setCacheSize(String cacheSize){
        szCache= cacheSize;
    }

}
