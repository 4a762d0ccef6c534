/*
 * Throttles repeated actions: couldClick returns true only when more than period milliseconds have
 * passed since the last accepted call, and rejected calls do not restart the wait.
 */
package com.dorvivel.yjroottools.utils;

public class DoubleClickPrevent{

    private long period;
    private long lastClickTime;

    public DoubleClickPrevent(long period){
        this.period = period;
    }

    public boolean couldClick(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime > period){
            lastClickTime = currentTime;
            return true;
        }else{
            return false;
        }
    }

}
