/*
 * Plain holder for a channel's string fields, with a getter and setter for each; every field
 * starts as null. ForceQuery's channel-info parser fills the duration from the reply's timesize
 * attribute and later reads it with getDuration.
 */
package com.android.playerplugin;

public class ForceChanInfo {
    
    String chnlid  = null;
    String duration= null;
    String byterate= null;
    String filesize= null;
    
    public String getChnlid(){
        return chnlid;
    }
    
    public void setChnlid(String id){
        chnlid = id;
    }

    public String getDuration(){
        return duration;
    }
    
    public void setDuration(String dur){
        duration = dur;
    }
        
    public  String getByterate(){
        return byterate;
    }

    public void setByterate(String byterate){
        this.byterate = byterate;
    }
        
    public  String getFilesize(){
        return filesize;
    }
    
    public void setFilesize(String filesize){
        this.filesize = filesize;
    }
}
