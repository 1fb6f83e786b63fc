/*
 * Holds the two settings EasyCacheConsole reads once in its constructor: the disk cache directory
 * and an optional string encoder, both null until set.
 */
package cache;

import cache.joggle.IDataSaveExec;

public class CacheConfig {
    private String cachePath = null;
    private IDataSaveExec dataExec = null;

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public IDataSaveExec getDataExec() {
        return dataExec;
    }

    public void setDataExec(IDataSaveExec dataExec) {
        this.dataExec = dataExec;
    }
}
