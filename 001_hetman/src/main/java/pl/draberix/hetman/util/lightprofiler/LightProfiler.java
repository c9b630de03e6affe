/*
 * Times method calls and appends each result to the configured profiler file as
 * "methodName,elapsedMillis". A call to start records the start time under a new integer key and
 * returns that key. Passing the key to stop computes the elapsed time, forgets the entry and
 * writes the line.
 */
package pl.draberix.hetman.util.lightprofiler;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import pl.draberix.hetman.Root;

public class LightProfiler {
    private static final String SEPARATOR = ",";
    private HashMap<Integer,ProfiledObject> map;
    private Integer pointer;
    private String profilerFileName;

    private static volatile LightProfiler instance = null;

    /**
     * Lazily creates the single instance with double-checked locking on a volatile field. Creation
     * reads the file name from Root's configuration, so that configuration must be available by
     * then.
     */
    public static LightProfiler getInstance() {
        if(instance==null) {
            synchronized(LightProfiler.class) {
                if(instance==null) {
                    instance = new LightProfiler();
                }
            }
        }
        return instance;
    }

    private LightProfiler() {
        init();
    }

    private void init() {
        map = new HashMap<Integer, ProfiledObject>();
        pointer = 0;
        profilerFileName = Root.getInstance().getLogic().getConfiguration().getProfilerFile();
    }

    public Integer start(String methodName, String inputText) {
        synchronized(map) {
            long time = System.currentTimeMillis();
            ProfiledObject obj = new ProfiledObject(pointer, methodName, inputText, time);
            map.put(pointer, obj);
            pointer++;

            return obj.getPointer();
        }
        
    }

    /**
     * The key must come from start and be used only once, since the entry is removed here. Writing
     * happens inside the lock, so lines from different threads do not interleave, and write errors
     * are ignored.
     */
    public void stop(Integer pointer) {
        long stopTime = System.currentTimeMillis();
        ProfiledObject obj;
        synchronized(map) {
            obj = map.get(pointer);
            map.remove(pointer);
            obj.setExecutionTime(stopTime);
            writeToFile(obj);
        }
        
    }

    private void writeToFile(ProfiledObject obj) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(profilerFileName, true));
            writer.write(obj.getMethodName());
            writer.write(SEPARATOR);
            writer.write(String.valueOf(obj.getTime()));
            writer.write(System.getProperty("line.separator"));
            writer.close();
        } catch (IOException e) {
        }
        
    }
}
