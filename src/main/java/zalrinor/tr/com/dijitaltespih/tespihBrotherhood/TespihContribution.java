/*
 * A simple record of one user's contribution to one tespih: total count, total time, whether the
 * user is online and when the tespih was last used. The FIELD_ constants spell the stored names of
 * these fields, and the getters and setters read and write them. takeUidTuid combines the two ids
 * into one key string.
 */
package zalrinor.tr.com.dijitaltespih.tespihBrotherhood;

public class TespihContribution {

    /**
     * Spelled the same as the public members, so field names and stored keys match.
     */
    public static final String FIELD_UID = "uid";
    public static final String FIELD_TUID = "tuid";
    public static final String FIELD_TOTAL_COUNT = "totalCount";
    public static final String FIELD_TOTAL_TIME = "totalTime";
    public static final String FIELD_ONLINE = "online";
    public static final String FIELD_LAST_USE = "lastUseTime";

    public String uid;
    public String tuid;
    public long totalCount;
    public long totalTime;
    public boolean online;
    public long lastUseTime;

    /**
     * No-argument constructor that gives a blank record: null ids, zero counts and times, offline.
     */
    public TespihContribution() {
        this.uid=null;  this.tuid=null;
        this.totalCount=0; this.totalTime=0; this.online=false;
    this.lastUseTime=0;
    }

    public TespihContribution(String UID,String TUID,long totalCount,long totalTime,boolean online,long lastUseTime){
        this.uid=UID; this.tuid=TUID; this.totalCount=totalCount; this.totalTime=totalTime;
        this.online=online; this.lastUseTime=lastUseTime;
    }

    /**
     * Joins the two ids with an underscore, so "u1" and "t9" give "u1_t9"; a null id appears as
     * the text "null".
     */
    public String takeUidTuid(){
        String u=this.getUid();
        String t=this.getTuid();

        return u+"_"+ t;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getTuid() {
        return tuid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
} // TespihContribution her tespih ve her kullanıcı için özel bilgileri tutuyor...
