/*
 * Holds one profiled call: its key, method name, extra text, and a time that is the start
 * timestamp until setExecutionTime turns it into elapsed milliseconds.
 */
package pl.draberix.hetman.util.lightprofiler;

public class ProfiledObject {
    private Integer pointer;
    private String methodName;
    private String additionalInfo;
    private long time;


    public ProfiledObject(Integer pointer, String methodName,
            String additionalInfo, long time) {
        super();
        this.pointer = pointer;
        this.methodName = methodName;
        this.additionalInfo = additionalInfo;
        this.time = time;
    }
    public Integer getPointer() {
        return pointer;
    }
    public String getMethodName() {
        return methodName;
    }
    public String getAdditionalInfo() {
        return additionalInfo;
    }
    public long getTime() {
        return time;
    }

    /**
     * A start of 1000 and a stop of 1250 leave time at 250.
     */
    public void setExecutionTime(long stop) {
        time = stop - time;
    }

    
}
