/*
 * Holds one request's names, display strings, stats and reward, stamped with its creation time;
 * copyRequest lets one instance take over another's values.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import java.util.Calendar;

public class StatesRequest {
    
    public boolean mFlag = false;
    public String mName = " ";
    public String mClient = " ";
    public String mStrLife = " ";
    public String mStrAtk = " ";
    public String mStrSpeed = " ";
    public long startTime; // 分
    
    public int mLife = 0;
    public int mAtk = 0;
    public int mSpeed = 0;
    public int matNum = 999;
    public int reward = 0;
    public int mNum = 0;
    
    StatesRequest() {
        Calendar calendar = Calendar.getInstance();
        // Time is stored in whole minutes, so 150000 ms becomes 2.
        startTime = calendar.getTimeInMillis() / (1000 * 60);
    }
    
    /**
     * Copies every field, startTime included, so the copy keeps the source's age; the strings are
     * shared references.
     */
    void copyRequest(StatesRequest _que) {
        mFlag = _que.mFlag;
        mName = _que.mName;
        mClient = _que.mClient;
        mStrLife = _que.mStrLife;
        mStrAtk = _que.mStrAtk;
        mStrSpeed = _que.mStrSpeed;
        mLife = _que.mLife;
        mAtk = _que.mAtk;
        mSpeed = _que.mSpeed;
        matNum = _que.matNum;
        reward = _que.reward;
        mNum = _que.mNum;
        startTime = _que.startTime;
    }
}
